package com.nortalor.beihaigas.pojo;

import java.io.Serializable;

/**
 * Where on the card to read: zone, start offset and length in bytes.
 */
public class CardAccessConfig implements Serializable {
    /**
     * No serialVersionUID, so changing fields breaks reading older serialized copies.
     */
    private int zone;
    private int offset;
    /**
     * offset + length is the first byte not read: offset 16 with length 8 reads bytes 16 to 23.
     * Nothing here checks the range.
     */
    private int length;

    public int getZone() {
        return zone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
