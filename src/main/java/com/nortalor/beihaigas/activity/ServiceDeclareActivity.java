/*
 * Collects a service declaration and posts it as a work order. It also lets the user pick a photo
 * source and choose from a fixed list of numbers. Tapping declare reads the app-wide user info,
 * takes the id and name of the first meter, copies the typed phone, address and content into
 * fields, and then calls createWorkOrder, which sends them with the user id to "workorder/create".
 * Tapping the photo opens a popup whose two items each request permissions under their own request
 * code and store a callback in a field. onRequestPermissionsResult later hands the grant result to
 * those stored callbacks, which start the camera capture or the gallery crop.
 */
package com.nortalor.beihaigas.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.CropParamsBean;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;
import com.nortalor.beihaigas.utils.AppPermissionUtil;
import com.nortalor.beihaigas.utils.crop.CropHelper;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.view.popupwindow.SelectPicPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceDeclareActivity extends BaseActivity implements View.OnClickListener {

    private TextView select_no;
    private ImageView photo;
    private EditText user_name;
    /**
     * userName, phone, addressStr and contentStr start with fixed values, but the declare branch
     * of onClick overwrites all four before createWorkOrder reads them.
     */
    private String  userName="1111";
    private String phone="13800000000";
    private EditText contact_person;
    private EditText contact_phone;
    private String addressStr="郑州市";
    private EditText address;
    private String contentStr="我也不知道啊";
    private EditText content;
    private Button declare;

    private OptionsPickerView pvOptions;
    /**
     * Filled from the first meter in the declare branch and sent as "appMeterId"; it stays null
     * until declare has been tapped.
     */
    private String appMeterId;
    private String secondTypeId;

    /**
     * Kept in a field so that itemsOnClick can dismiss the popup that onClick created.
     */
    private SelectPicPopupWindow selectWindow;
    /**
     * Request codes that onRequestPermissionsResult compares to route a grant result to
     * photoPermissionCallback or storagePermissionCallback, so the two values must stay distinct.
     */
    private static final int TAKE_PHOTO_CODE = 1;
    private static final int READ_STORAGE_CODE = 0x02;
    /**
     * Assigned when a popup item is tapped and read later, when the system reports the permission
     * result.
     */
    private AppPermissionUtil.PermissionCallback photoPermissionCallback;
    private AppPermissionUtil.PermissionCallback storagePermissionCallback;
    /**
     * Replaced on each photo choice: it is built with true for camera capture and false for a
     * gallery pick, and its uri is handed to the capture or crop intent.
     */
    private CropParamsBean mCropParams;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_declare);
        setTitle("服务申报");
        // initView must run after setContentView, since it looks up every view by id in that
        // layout.
        initView();
    }

    private void initView() {
        select_no = (TextView) findViewById(R.id.select_no);
        select_no.setOnClickListener(this);
        photo = (ImageView) findViewById(R.id.photo);
        photo.setOnClickListener(this);
        user_name = (EditText) findViewById(R.id.user_name);
        contact_person = (EditText) findViewById(R.id.contact_person);
        contact_phone = (EditText) findViewById(R.id.contact_phone);
        address = (EditText) findViewById(R.id.address);
        content = (EditText) findViewById(R.id.content);
        declare = (Button) findViewById(R.id.declare);
        declare.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_no:
                selectNo();
                break;

            case R.id.photo:
                selectWindow = new SelectPicPopupWindow(this, itemsOnClick);
                // The popup is anchored to the view with id main, at the bottom edge, centred
                // horizontally, with no offset.
                selectWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.declare:
                // Only the first meter in the user's list is used; with no meters no request is sent.
                if (myApplication.getUserRelatedInfo().getMeterInfo() == null
                        || myApplication.getUserRelatedInfo().getMeterInfo().isEmpty()) {
                    showToast("暂无表具信息");
                    break;
                }
                // The list element is cast to MeterInfoPojo, and the same element supplies both
                // the meter id and the user name sent with the order.
                appMeterId=((MeterInfoPojo) myApplication.getUserRelatedInfo().getMeterInfo().get(0)).getAppMeterId();
                userName=((MeterInfoPojo) myApplication.getUserRelatedInfo().getMeterInfo().get(0)).getName();
                // The request carries the text typed into the form's phone, address and content views.
                phone = contact_phone.getText().toString();
                addressStr = address.getText().toString();
                contentStr = content.getText().toString();
                // No input is checked here, so an empty text box is sent as an empty string.
                createWorkOrder();
                break;
        }
    }

    /**
     * Builds a new options picker on every tap, styled with fixed colours, and shows the entries
     * listed below; setSelectOptions(0, 1) sets the initial selection.
     */
    private void selectNo() {
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

            }
        }).setTitleText("")
                .setContentTextSize(20)
                .setDividerColor(0xffCCCCCC)
                .setSelectOptions(0, 1)
                .setBgColor(0xFFffffff)
                .setTitleBgColor(0xFFffffff)
                .setTitleColor(0xFFffffff)
                .setCancelColor(ContextCompat.getColor(this,R.color.gray700))
                .setSubmitColor(ContextCompat.getColor(this,R.color.theme_green_50))
                .setTextColorCenter(0xFFCCCCCC)
                .isCenterLabel(true)
                .setLabels("", "", "")
                .setBackgroundId(0X66000000)
                .build();

        // The choices are four fixed strings, not data from the server.
        List<String> list=new ArrayList<>();
        list.add("1000001");
        list.add("1000002");
        list.add("1000003");
        list.add("1000004");
        pvOptions.setPicker(list);
        pvOptions.show();
    }

    /**
     * Posts the work order; the success callback is empty, so success is not shown to the user;
     * a failure shows a toast.
     */
    private void createWorkOrder() {
        Map<String, String> property = new HashMap<>();
        property.put("appMeterId", appMeterId);
        // Concatenating with an empty string turns a null name into the text "null" rather than a
        // null value.
        property.put("userName", ""+userName);
        property.put("phone", phone);
        property.put("address", addressStr);
        property.put("content", contentStr);
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        // Every order carries the same fixed merchant code, which SetActivity also sends when
        // logging out.
        property.put("merchantCode", "BHRQ0001");

        HttpUtil.post("workorder/create", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {

            }

            @Override
            public void onException(Exception exp) {
                showCommonErrToast();
            }
        });
    }

    /**
     * Handles the two popup items: it dismisses the popup first, whichever item was chosen, and
     * any other id does nothing more.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // 为弹出窗口实现监听类
        @Override
        public void onClick(View view) {
            selectWindow.dismiss();
            switch (view.getId()) {
                // 拍照
                case R.id.btnTakePhoto:
                    // Asks for camera, external storage write and mount permissions under
                    // TAKE_PHOTO_CODE; the callback stored just after this is what
                    // onRequestPermissionsResult later calls with the outcome.
                    AppPermissionUtil.getPermission(ServiceDeclareActivity.this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}, TAKE_PHOTO_CODE);
                    photoPermissionCallback = new AppPermissionUtil.PermissionCallback() {
                        @Override
                        public void onGetPermissionFailed() {
                            showToast("请到设置中开启金管家的相机权限");
                        }

                        @Override
                        public void onGetPermissionSuccess() {
                            // On grant, a capture-mode CropParamsBean supplies the uri for the
                            // camera intent, which is started with request code 128.
                            mCropParams = new CropParamsBean(true);
                            Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
                            startActivityForResult(intent, 128);
                        }
                    };
                    break;
                // 相册选择图片
                case R.id.btnPickPhoto:
                    // The gallery branch asks only for the storage write and mount permissions,
                    // under READ_STORAGE_CODE.
                    AppPermissionUtil.getPermission(ServiceDeclareActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}, READ_STORAGE_CODE);
                    storagePermissionCallback = new AppPermissionUtil.PermissionCallback() {
                        @Override
                        public void onGetPermissionFailed() {
                            showToast("请到设置中开启金管家的读取文件权限");
                        }

                        @Override
                        public void onGetPermissionSuccess() {
                            // A gallery-mode CropParamsBean is created, any cached crop file at
                            // its uri is cleared, and the gallery crop intent is started with
                            // request code 127.
                            mCropParams = new CropParamsBean(false);
                            CropHelper.clearCachedCropFile(mCropParams.uri);
                            startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams), 127);
                        }
                    };
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Routes a permission result through AppPermissionUtil.doNext, which receives the expected
     * code, the actual code, the grant results and the callback stored for that request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case TAKE_PHOTO_CODE:
                AppPermissionUtil.doNext(TAKE_PHOTO_CODE, requestCode, grantResults, photoPermissionCallback);
            case READ_STORAGE_CODE:
                AppPermissionUtil.doNext(READ_STORAGE_CODE, requestCode, grantResults, storagePermissionCallback);
                break;
            default:
                break;
        }
    }

}
