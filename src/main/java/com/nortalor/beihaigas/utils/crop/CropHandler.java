/*
 * Callback contract for photo cropping: the implementer supplies the crop parameters and an
 * Activity, and receives the cropped image Uri, a cancel or a failure message.
 */
package com.nortalor.beihaigas.utils.crop;

import android.app.Activity;
import android.net.Uri;

import com.nortalor.beihaigas.pojo.CropParamsBean;

public interface CropHandler {
    /**
     * 照片剪辑结果
     */
    void onPhotoCropped(Uri uri);

    /**
     * 当取消时触发
     */
    void onCropCancel();

    /**
     * 剪辑出现问题触发
     */
    void onCropFailed(String message);

    /**
     * 剪辑参数
     */
    CropParamsBean getCropParams();

    /**
     * 返回上下文对象
     */
    Activity getContext();
}
