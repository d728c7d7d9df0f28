/*
 * IC card types, each holding a name string; the lookup takes a separate two-digit card type code
 * rather than that name.
 */
package com.nortalor.beihaigas.enums;

/***
 * IC卡类型
 */
public enum ICCardTypeEnum {
    /**
     * 102卡
     */
    C102("102"),
    /**
     * 4442卡
     */
    C4442("4442"),
    /**
     * CPU卡
     */
    Ccpu("cpu"),
    /**
     * 1608卡
     */
    C1608("1608");


    private String name;

    private ICCardTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static ICCardTypeEnum ofBizCardTypeCode(String cardTypeCode) {
        // Codes 00 to 03 map in declaration order, so 02 gives Ccpu; any other code returns null,
        // and a null argument throws NullPointerException.
        switch (cardTypeCode) {
            case "00": {
                return C102;
            }
            case "01": {
                return C4442;
            }
            case "02": {
                return Ccpu;
            }
            case "03": {
                return C1608;
            }
            default: {
                return null;
            }

        }
    }
}
