package com.nortalor.beihaigas.utils.CardOptions;

import com.nortalor.beihaigas.enums.ICCardTypeEnum;
import com.nortalor.beihaigas.utils.CardOptions.Enums.CardReaderType;

/**
 * Card settings shared by the read and write screens.
 */
public class Constants {
    /**
     * The reader the card screens build: WATCH (WDBleReader, found by BluetoothSeacher) or MINGHUA
     * (BluetoothLeService, found by BluetoothScaner).
     */
    public static CardReaderType cardReaderType = CardReaderType.WATCH;

    /**
     * Wrong password tries after which a card is locked: the error counter of a 4442 card holds 3
     * tries, a 102 card 4 and a 1608 card 8.
     */
    public static int getMaxWrongTime(ICCardTypeEnum icCardTypeEnum) {
        // A null type throws NullPointerException; any type not listed gets 3 tries.
        switch (icCardTypeEnum) {
            case C102:
                return 4;
            case C1608:
                return 8;
            case C4442:
            default:
                return 3;
        }
    }
}
