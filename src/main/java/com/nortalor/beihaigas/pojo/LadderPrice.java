/*
 * Holds a quantity interval and a price as two Strings, and SeltazaOrderPojo parses JSON arrays
 * into lists of it. The explicit empty constructor leaves both fields null.
 */
package com.nortalor.beihaigas.pojo;

public class LadderPrice {
    private String quantityInterval;
    private String price;

   public LadderPrice(){

   }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantityInterval() {
        return quantityInterval;
    }

    public void setQuantityInterval(String quantityInterval) {
        this.quantityInterval = quantityInterval;
    }
}
