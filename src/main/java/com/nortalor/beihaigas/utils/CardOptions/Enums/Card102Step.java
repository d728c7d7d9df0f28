/*
 * Stage names for a 102 card operation; here CheckPassword comes before ReadCard.
 */
package com.nortalor.beihaigas.utils.CardOptions.Enums;

public enum Card102Step {
    INIT,
    CheckPassword,
    ReadCard,
    GetReadCardInfo,
    GetWriteCard,
    WriteCard,
    SYN
}
