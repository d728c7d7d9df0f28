/*
 * Shows a PDF (an e-invoice) as a vertical list of page images. onCreate reads the path extra that
 * show sets. If the path starts with http, it is downloaded into the cache directory; otherwise it
 * is opened as a local file. The download runs on a plain thread and returns to the UI thread,
 * which either renders the file or deletes the cache file and shows an error. displayFile renders
 * each page as a bitmap as wide as the screen and adds it to filePagesLl, hiding the status text
 * once all pages are shown.
 */
package com.nortalor.beihaigas.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.beihaigas.AppConfig;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.utils.DensityUtil;
import com.syvador.superfileview.LoadFileApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 文件预览（电子发票 pdf）：网络地址先下载到缓存目录，再逐页显示
 */
public class FileDisplayActivity extends BaseActivity implements View.OnClickListener {

    private TextView fileStateTv;
    private LinearLayout filePagesLl;

    /**
     * The url goes in as a Serializable extra under "path", and onCreate reads it back with
     * getSerializableExtra under the same key.
     */
    public static void show(Context context, String url) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("path", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_display);
        setTitle("电子发票");
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        fileStateTv = (TextView) findViewById(R.id.fileStateTv);
        filePagesLl = (LinearLayout) findViewById(R.id.filePagesLl);

        String path = (String) getIntent().getSerializableExtra("path");
        if (TextUtils.isEmpty(path)) {
            fileStateTv.setText("文件地址为空");
        } else if (path.startsWith("http")) {
            downLoadFromNet(path);
        } else {
            displayFile(new File(path));
        }
    }

    /**
     * 下载到缓存目录后显示；已下载过的文件直接显示
     */
    private void downLoadFromNet(final String url) {
        // The name comes from the url's hash, so opening the same url again reuses the downloaded
        // file; different urls with equal hashes would share one file.
        final File cacheFile = new File(getCacheDir(), "file_" + Math.abs(url.hashCode()) + ".pdf");
        // A zero-length file counts as absent and is downloaded again.
        if (cacheFile.exists() && cacheFile.length() > 0) {
            displayFile(cacheFile);
            return;
        }
        fileStateTv.setText("文件加载中...");
        final LoadFileApi api = new Retrofit.Builder().baseUrl(AppConfig.SERVICEURL).build().create(LoadFileApi.class);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    // execute runs the request synchronously on the calling thread, which is why
                    // the whole download sits on a background thread.
                    Response<ResponseBody> response = api.loadPdfFile(url).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(cacheFile);
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        out.close();
                        in.close();
                        success = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // success is reassigned, so it is copied to a final local that the inner Runnable
                // can capture.
                final boolean downloaded = success;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloaded) {
                            displayFile(cacheFile);
                        } else {
                            // Deleting a partly written file matters because the cache check above
                            // only tests for a non-zero length; otherwise a broken download would
                            // be shown next time.
                            cacheFile.delete();
                            fileStateTv.setText("文件下载失败");
                        }
                    }
                });
            }
        }).start();
    }

    private void displayFile(File file) {
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            int width = DensityUtil.getScreenWidth(this);
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Integer arithmetic keeps the page's aspect ratio: a 595 x 842 page on a
                // 1080-pixel-wide screen gives 1080 * 842 / 595 = 1528 pixels high.
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                // The bitmap is filled white before rendering, so areas the page does not paint
                // show as white.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next openPage.
                page.close();
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(bitmap);
                filePagesLl.addView(imageView);
            }
            renderer.close();
            // The status text is hidden only after every page has rendered; an exception leaves
            // the pages already added in place and shows the failure text instead.
            fileStateTv.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            fileStateTv.setText("文件打开失败");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the top-left menu view registers this listener, so its id is the only one handled.
        switch (v.getId()) {
            case R.id.topMenuLeftTv:
                finish();
                break;
        }
    }
}
