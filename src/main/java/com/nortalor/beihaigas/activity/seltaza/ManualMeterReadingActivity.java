/*
 * Lets the user record a gas meter reading by hand: an 8-digit value typed into a digit grid, a
 * photo of the meter, and a post of both to the server. onCreate picks the starting meter from the
 * app-wide meter list by the "pos" extra, shows its name and archive code, and fetches its last
 * reading. A dropdown popup can switch to another meter of type SELTAZA_METER_TYPE_MECMETER.
 * Tapping the image offers camera or gallery after a permission request; onPhotoCropped previews
 * the cropped image and uploads it, keeping the returned URL in pics. The upload button sends the
 * current meter's id, the displayed last reading, the typed reading and pics together.
 */
package com.nortalor.beihaigas.activity.seltaza;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.BasePhotoCropActivity;
import com.nortalor.beihaigas.adapter.MeterNameAdapter;
import com.nortalor.beihaigas.enums.MeterTypeEnum;
import com.nortalor.beihaigas.pojo.CropParamsBean;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;
import com.nortalor.beihaigas.pojo.MeterReadingResult;
import com.nortalor.beihaigas.utils.AppPermissionUtil;
import com.nortalor.beihaigas.utils.FileUploadUtils;
import com.nortalor.beihaigas.utils.crop.CropHelper;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.view.popupwindow.SelectPicPopupWindow;
import com.jungly.gridpasswordview.GridPasswordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手动抄表
 */
public class ManualMeterReadingActivity extends BasePhotoCropActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Request codes passed to AppPermissionUtil.getPermission and matched again in
     * onRequestPermissionsResult to choose which stored callback gets the grant results.
     */
    private static final int TAKE_PHOTO_CODE = 1;
    private static final int READ_STORAGE_CODE = 2;

    private ImageView showReadingIv;
    private Button uploadBtn;
    private GridPasswordView meterReadGPV;
    private LinearLayout selectLayout;
    private TextView meterNameTv;   //气表名 or 昵称
    private TextView userNoTv;   //用户编码 or 表户号（可能没有）

    private TextView lastReadingDateTv;
    private TextView lastReadingTv;

    private SelectPicPopupWindow selectWindow;

    private PopupWindow mPopupWindow;
    private View popupView;
    /**
     * Replaced each time the user chooses camera or gallery; getCropParams hands it out and
     * onPhotoCropped decodes the preview from its uri.
     */
    private CropParamsBean mCropParams;
    /**
     * URL of the last successful photo upload, or null after a failed one; the upload button
     * refuses to post while it is empty.
     */
    private String pics;
    /**
     * Set when a photo option is tapped, so that onRequestPermissionsResult can reach the callback
     * later.
     */
    private AppPermissionUtil.PermissionCallback photoPermissionCallback, storagePermissionCallback;
    /**
     * The meter now being read: first taken from the "pos" extra, then replaced by a popup choice;
     * its appMeterId keys both server requests.
     */
    private MeterInfoPojo meter;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_meter_reading);

        setTitle("手动抄表");

        showReadingIv = ((ImageView) findViewById(R.id.showReadingIv));
        uploadBtn = (Button) findViewById(R.id.uploadBtn);
        meterReadGPV = (GridPasswordView) findViewById(R.id.meterReadGPV);

        selectLayout = (LinearLayout) findViewById(R.id.selectLayout);
        meterNameTv = ((TextView) findViewById(R.id.meterNameTv));
        userNoTv = ((TextView) findViewById(R.id.userNoTv));
        lastReadingDateTv = ((TextView) findViewById(R.id.last_reading_time_tv));
        lastReadingTv = ((TextView) findViewById(R.id.last_reading_num_tv));
        uploadBtn.setOnClickListener(this);
        showReadingIv.setOnClickListener(this);
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        selectLayout.setOnClickListener(this);

        // A missing extra yields -1; the method then shows an error toast and returns, so the
        // meter, the digit grid and the popup are not set up.
        int pos = getIntent().getIntExtra("pos", -1);
        if (pos == -1) {
            showCommonErrToast();
            return;
        }
        // "pos" indexes the full, unfiltered meter list held by App.
        meter = App.getInstance().getUserRelatedInfo().getMeterInfo().get(pos);
        showMeterInfo(meter);

        //设置是否隐藏明文
        meterReadGPV.setBackgroundDrawables(R.drawable.gridpassword_head_bg,
                R.drawable.gridpassword_1_bg, R.drawable.gridpassword_1_bg, R.drawable.gridpassword_1_bg,
                R.drawable.gridpassword_1_bg, R.drawable.gridpassword_2_bg, R.drawable.gridpassword_2_bg,
                R.drawable.gridpassword_tail_bg);
        meterReadGPV.togglePasswordVisibility();
        meterReadGPV.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                // Called once every cell of the grid is filled, so focus is dropped and the
                // reading is ready to submit.
                meterReadGPV.loseFocus();
            }
        });
        initGasPopupWindow();
    }

    private void showMeterInfo(MeterInfoPojo meter) {
        // TextUtils.isEmpty treats null and "" alike, so a meter without a nickname shows its
        // name.
        meterNameTv.setText(TextUtils.isEmpty(meter.getNickName()) ? meter.getName() : meter.getNickName());
        userNoTv.setText(meter.getArchivesCode());
        // Every meter switch fetches that meter's last reading again.
        getMeterReading();
    }

    /**
     * 获取表码信息
     */
    private void getMeterReading() {
        String url = "meter/queryCodeTableInfo";
        Map<String, String> map = new HashMap<>();
        map.put("appMeterId", meter.getAppMeterId());
        HttpUtil.post(url, map, new HttpUtil.HttpJSONCallBack() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String respCode = response.getString("responseCode");
                        // "100000" is the success code checked here and in the reading upload; any
                        // other code shows the server's message.
                        if ("100000".equals(respCode)) {
                            MeterReadingResult meterReadingResult = response.getObject("result", MeterReadingResult.class);
                            // getObject may give null when "result" is absent; showMeterReading
                            // handles that.
                            showMeterReading(meterReadingResult);
                        } else {
                            showToast(response.getString("message"));
                        }
                    }

                    @Override
                    public void onException(Exception exp) {
                        exp.printStackTrace();
                        showCommonErrToast();
                    }
                }

        );
    }

    private void showMeterReading(MeterReadingResult meterReadingResult) {
        // Cleared first so that, when a newly chosen meter has no result, the previous meter's
        // reading and date do not stay on screen.
        lastReadingTv.setText("");
        lastReadingDateTv.setText("");
        if (meterReadingResult != null) {
            lastReadingTv.setText(meterReadingResult.getMeterReading());
            lastReadingDateTv.setText(meterReadingResult.getMeterReadingDate());
        }
    }

    private void initGasPopupWindow() {
        //气表名称弹出
        popupView = getLayoutInflater().inflate(R.layout.ppw_gas_name_manual, null);
        ListView gasNameList = ((ListView) popupView.findViewById(R.id.watchView));
        // The popup lists only meters of the SELTAZA_METER_TYPE_MECMETER type, so its positions
        // differ from the "pos" extra.
        final MeterNameAdapter adapter = new MeterNameAdapter(ManualMeterReadingActivity.this, getMeters(MeterTypeEnum.SELTAZA_METER_TYPE_MECMETER));
        gasNameList.setAdapter(adapter);
        gasNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                mPopupWindow.dismiss();
                // Read from the adapter rather than the App list, because the filtered positions
                // do not match the full list.
                meter = (MeterInfoPojo) parent.getAdapter().getItem(position);
                showMeterInfo(meter);
                // Marks the chosen row so the adapter can highlight it the next time the popup
                // opens.
                adapter.setSelectedPositon(position);
                adapter.notifyDataSetChanged();
            }
        });
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        //enable dismiss
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A non-null background drawable, even one with a null bitmap, is what lets PopupWindow
        // dismiss on an outside touch on older Android versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //打开相机权限
        switch (requestCode) {
            case TAKE_PHOTO_CODE:
                AppPermissionUtil.doNext(TAKE_PHOTO_CODE, requestCode, grantResults, photoPermissionCallback);
            case READ_STORAGE_CODE:
                AppPermissionUtil.doNext(READ_STORAGE_CODE, requestCode, grantResults, storagePermissionCallback);
        }

    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The picker window is closed before either action runs.
            selectWindow.dismiss();
            switch (v.getId()) {
                case R.id.btnTakePhoto:
                    // Camera and storage permissions are asked for together; the answer returns
                    // through onRequestPermissionsResult with TAKE_PHOTO_CODE.
                    AppPermissionUtil.getPermission(ManualMeterReadingActivity.this,
                            new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}, TAKE_PHOTO_CODE);
                    photoPermissionCallback = new AppPermissionUtil.PermissionCallback() {
                        @Override
                        public void onGetPermissionFailed() {
                            showToast("请在设置-权限管理中开启相机权限");
                        }

                        @Override
                        public void onGetPermissionSuccess() {
                            // CropParamsBean is built with true for the camera and false for the
                            // gallery; the capture intent writes into its uri.
                            mCropParams = new CropParamsBean(true);
                            Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
                            // 128 marks a camera capture and 127 a gallery crop.
                            startActivityForResult(intent, 128);
                        }
                    };
                    break;
                case R.id.btnPickPhoto:
                    AppPermissionUtil.getPermission(ManualMeterReadingActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}, READ_STORAGE_CODE);
                    storagePermissionCallback = new AppPermissionUtil.PermissionCallback() {
                        @Override
                        public void onGetPermissionFailed() {
                            showToast("请在设置-权限管理中开启读取文件权限");
                        }

                        @Override
                        public void onGetPermissionSuccess() {
                            mCropParams = new CropParamsBean(false);
                            // Clears any cached crop file at the new uri before the gallery crop
                            // starts.
                            CropHelper.clearCachedCropFile(mCropParams.uri);
                            startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams), 127);
                        }
                    };
                    break;
            }

        }

    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selectLayout:
                // The meter list drops down directly under the tapped selection row.
                mPopupWindow.showAsDropDown(view);
                break;
            case R.id.showReadingIv:
                //实例化SelectPicPopupWindow
                selectWindow = new SelectPicPopupWindow(ManualMeterReadingActivity.this, itemsOnClick);
                //显示窗口
                selectWindow.showAtLocation((View) ManualMeterReadingActivity.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                break;
            case R.id.uploadBtn:
                final String reading = meterReadGPV.getPassWord();
                // The reading must fill all eight cells; for example, seven typed digits give the
                // toast and no request is sent.
                if (reading.length() != 8) {
                    showToast("请输入正确的表读数！");
                    return;
                }
                // pics is empty if no photo has been uploaded yet or if the last upload failed.
                if (TextUtils.isEmpty(pics)) {
                    showToast("请重新上传图片！");
                    return;
                }
                showProgressDialog(getString(R.string.common_loading));
                // The parameters are built with an anonymous HashMap subclass whose instance
                // initializer runs the puts.
                HttpUtil.post("esmeter/readMeterByUser", new HashMap<String, String>() {
                            {
                                put("appMeterId", meter.getAppMeterId());
                                // The last reading is taken from the screen text, so it is an
                                // empty string when the reading query failed or returned no
                                // result.
                                put("meterLastReading", lastReadingTv.getText().toString().trim());
                                put("meterNowReading", reading);
                                put("pics", pics);
                            }
                        },
                        new HttpUtil.HttpJSONCallBack() {
                            @Override
                            public void onResponse(JSONObject response) {
                                dismissProgerssDialog();
                                String respCode = response.getString("responseCode");
                                if ("100000".equals(respCode)) {
                                    showToast("上传成功");
                                    // After a successful submit the screen closes; on a failure
                                    // code it stays open so the user can try again.
                                    finish();
                                } else {
                                    showToast(response.getString("message"));
                                }
                            }

                            @Override
                            public void onException(Exception exp) {
                                dismissProgerssDialog();
                                // A network exception shows an error dialog, while a failure code
                                // from the server only shows a toast.
                                showCommonErrDialog();
                            }
                        }

                );
                break;
            case R.id.topMenuLeftTv:
                finish();
                break;
        }
    }

    @Override
    public CropParamsBean getCropParams() {
        // Stays null until the user has chosen camera or gallery at least once.
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The preview is decoded from mCropParams.uri, while the upload below uses the path of the
        // uri argument.
        showReadingIv.setImageBitmap(CropHelper.decodeUriAsBitmap(ManualMeterReadingActivity.this, mCropParams.uri));
        FileUploadUtils.upload(uri.getPath(), new FileUploadUtils.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                // pics holds the URL only once onSuccess runs; pressing upload before then is
                // refused by the empty check.
                pics = url;
            }

            @Override
            public void onFailed(String messge) {
                // Cleared so that the previous photo's URL is not submitted alongside the new
                // preview.
                pics = null;
                showToast("图片上传失败");
            }
        });
    }

    /**
     * Cancelling a crop does nothing, so pics and the preview keep their earlier values.
     */
    @Override
    public void onCropCancel() {

    }

    /**
     * A failed crop is ignored in the same way; the user can tap the image to try again.
     */
    @Override
    public void onCropFailed(String message) {

    }

    /**
     * Keeps the meters whose gasmeterType equals the enum's code, in their original order; for
     * example, a three-meter list with two matches gives a list of those two.
     */
    public List<MeterInfoPojo> getMeters(MeterTypeEnum icCardTypeEnum) {
        List<MeterInfoPojo> meters = new ArrayList<>();
        for (MeterInfoPojo meter : App.getInstance().getUserRelatedInfo().getMeterInfo()) {
            if (meter.getGasmeterType().equals(icCardTypeEnum.code())) {
                meters.add(meter);
            }
        }
        return meters;
    }
}
