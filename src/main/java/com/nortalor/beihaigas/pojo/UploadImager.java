/*
 * Pairs an Android content Uri with an int state for an image upload; the state reads 0 until
 * setState is called.
 */
package com.nortalor.beihaigas.pojo;

import android.net.Uri;

public class UploadImager {
    private Uri uri;
    private int state;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Uri getUri() {
        return uri;
    }

    public int getState() {
        return state;
    }


}
