/*
 * Contract for a counting-number text view with chained setup, a start trigger and an end
 * listener.
 */
package com.nortalor.beihaigas.view;

public interface IRiseNumber {
    RiseNumberTextView withNumber(String start, String val, String end, int k);

    void start();

    RiseNumberTextView setDuration(long duration);

    void setOnEnd(RiseNumberTextView.EndListener endListener);
}
