/*
 * Base class for screens that take a photo or pick one from the gallery. onActivityResult handles
 * only request codes 127 and 128. It asks the subclass for crop parameters and reports through
 * onPhotoCropped, onCropCancel or onCropFailed. An image counts as received only when a file
 * exists at the path of the parameters' Uri. The default hooks do nothing and getCropParams
 * returns null, so unless a subclass overrides it, every OK result ends in onCropFailed.
 */
package com.nortalor.beihaigas.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.pojo.CropParamsBean;
import com.nortalor.beihaigas.utils.crop.CropHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 需要拍照或从相册裁剪图片的界面的基类：处理请求码 127（相册裁剪）和 128（拍照）的结果
 */
public class BasePhotoCropActivity extends BaseActivity implements CropHandler {
    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA) {
            return;
        }
        CropParamsBean params = getCropParams();
        // Cancel is checked before the parameters, so a cancelled result reaches onCropCancel even
        // when params is null.
        if (resultCode != Activity.RESULT_OK) {
            onCropCancel();
            return;
        }
        if (params == null || params.uri == null) {
            onCropFailed("图片保存失败");
            return;
        }
        File file = new File(params.uri.getPath());
        // 相册只返回所选图片的 Uri 时，把它复制到裁剪参数的位置
        if (!file.exists() && data != null && data.getData() != null) {
            copy(data.getData(), file);
        }
        if (file.exists()) {
            onPhotoCropped(params.uri);
        } else {
            onCropFailed("图片保存失败");
        }
    }

    /**
     * Open or copy errors are only printed; the caller decides success afterwards by whether the
     * target file exists.
     */
    private void copy(Uri from, File to) {
        try (InputStream in = getContentResolver().openInputStream(from);
             OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPhotoCropped(Uri uri) {
    }

    @Override
    public void onCropCancel() {
    }

    @Override
    public void onCropFailed(String message) {
    }

    @Override
    public CropParamsBean getCropParams() {
        return null;
    }

    @Override
    public Activity getContext() {
        return this;
    }
}
