/*
 * Builds camera and gallery-crop intents that write their result to a URI the caller supplies. The
 * same URI is later read by decodeUriAsBitmap or deleted by clearCachedCropFile.
 */
package com.nortalor.beihaigas.utils.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.nortalor.beihaigas.pojo.CropParamsBean;

import java.io.File;
import java.io.InputStream;

/**
 * 拍照、相册裁剪的 Intent 与结果处理
 */
public class CropHelper {
    /**
     * 拍照：照片写入 uri
     */
    public static Intent buildCaptureIntent(Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }

    /**
     * 从相册选择并裁剪：结果写入 params.uri
     */
    public static Intent buildCropFromGalleryIntent(CropParamsBean params) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // These crop extras are not part of the ACTION_GET_CONTENT contract; a picker that ignores
        // them returns an uncropped image.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", params.aspectX);
        intent.putExtra("aspectY", params.aspectY);
        intent.putExtra("outputX", params.outputX);
        intent.putExtra("outputY", params.outputY);
        // With return-data false, the image is not carried in the result intent's extras and is
        // expected at EXTRA_OUTPUT instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
        return intent;
    }

    public static boolean clearCachedCropFile(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        // Only a URI whose path is a file path works here; for a content URI the path names no
        // file, so false is returned.
        File file = new File(uri.getPath());
        // False when the file is missing or could not be deleted.
        return file.exists() && file.delete();
    }

    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        // try-with-resources closes the stream. Any failure, such as a URI that cannot be opened,
        // yields null, as does data that decodeStream cannot decode.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
