/*
 * Stage names for a 4442 card operation; here CheckPassword comes just before WriteCard.
 */
package com.nortalor.beihaigas.utils.CardOptions.Enums;

public enum Card4442Step {
    INIT,
    ReadCard,
    GetReadCardInfo,
    GetWriteCard,
    CheckPassword,
    WriteCard,
    SYN
}
