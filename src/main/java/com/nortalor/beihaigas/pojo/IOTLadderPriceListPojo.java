/*
 * Wraps a list of IOTLadderPriceInfoPojo entries in a Serializable holder; the list reference is
 * stored and returned directly, with no copy or null check.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;
import java.util.List;

public class IOTLadderPriceListPojo implements Serializable {
    private List<IOTLadderPriceInfoPojo> ladderPriceInfoPojos;

    public List<IOTLadderPriceInfoPojo> getLadderPriceInfoPojos() {
        return ladderPriceInfoPojos;
    }

    public void setLadderPriceInfoPojos(List<IOTLadderPriceInfoPojo> ladderPriceInfoPojos) {
        this.ladderPriceInfoPojos = ladderPriceInfoPojos;
    }
}
