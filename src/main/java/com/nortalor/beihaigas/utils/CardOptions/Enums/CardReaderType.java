/*
 * Four constants naming card reader types, with no data attached.
 */
package com.nortalor.beihaigas.utils.CardOptions.Enums;

public enum CardReaderType {
    WATCH,
    MINGHUA,
    PRMT,
    GOLDCARD
}
