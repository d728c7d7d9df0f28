/*
 * Shows and edits the signed-in user's profile (avatar, name, sex and signature) and posts the
 * changes to the server. onCreate fills the form from intent extras and the app-wide user info,
 * and shows a masked phone number. Tapping the avatar opens a picker popup. Choosing camera or
 * gallery requests permissions and stores a callback that onRequestPermissionsResult hands on, and
 * that callback starts capture or gallery selection with a fresh CropParamsBean whose cropped
 * result arrives in onPhotoCropped. Tapping save sends the text fields, the current sex code and
 * the cropped file path.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.CropParamsBean;
import com.nortalor.beihaigas.pojo.UserRelatedInfoPojo;
import com.nortalor.beihaigas.utils.AppPermissionUtil;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.KeyBoardUtils;
import com.nortalor.beihaigas.utils.crop.CropHelper;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.net.NetUtils;
import com.nortalor.beihaigas.view.CircleHeaderImageView;
import com.nortalor.beihaigas.view.popupwindow.SelectPicPopupWindow;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserInformationActivity extends BasePhotoCropActivity implements View.OnClickListener {
    private TextView phoneTv;
    /**
     * Log tag taken from the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();
    //性别
    private String sex = "";
    //个性签名
    private String signature = "";
    //用户姓名
    private String name = "";
    //选择性别
    private LinearLayout maleLayout, femaleLayout;
    /**
     * Check marks for the sex choice; judgeSex keeps at most one of them visible.
     */
    private ImageView imageMale, imageFemale;
    //个签
    private EditText signatureEdit,nameEdit;
    //用户信息
    private UserRelatedInfoPojo userInfo;
    //头像
    private String imgUrl = "";
    private boolean hasMeasured = false;
    //拍照的头像地址
    private String fileName = "";
    /**
     * Built anew on each avatar tap; itemsOnClick dismisses it, so it must exist before any item
     * is clicked.
     */
    private SelectPicPopupWindow selectWindow;
    /**
     * These request codes let onRequestPermissionsResult tell the camera request from the storage
     * request.
     */
    private static final int TAKE_PHOTO_CODE = 1;
    private static final int READ_STORAGE_CODE = 2;
    /**
     * Stored when a permission is requested and read back when the grant result arrives.
     */
    private AppPermissionUtil.PermissionCallback photoPermissionCallback;
    private AppPermissionUtil.PermissionCallback storagePermissionCallback;
    /**
     * Null until a camera or gallery permission succeeds; getCropParams returns it and its uri is
     * used to decode the cropped preview.
     */
    private CropParamsBean mCropParams;
    private CircleHeaderImageView headerImg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_information);
        setTitle(getString(R.string.userInfomation));

        //获取用户信息
        userInfo = App.getInstance().getUserRelatedInfo();
        //头像地址
        imgUrl = getIntent().getStringExtra("userHeadImgUrl");
        // The text "null" means "no avatar". For a non-empty URL, subUrl becomes the last path
        // segment, e.g. "img/head/a.png" gives "a.png". A URL ending in "/null" therefore also
        // falls back to the default picture.
        String subUrl = "null";
        if (!TextUtils.isEmpty(imgUrl)) {
            subUrl = imgUrl.substring(imgUrl.lastIndexOf("/")+1);
        }
        // Missing or empty name and signature extras leave the fields blank with a hint instead of
        // text.
        name = getIntent().getStringExtra("userName");
        sex = getIntent().getStringExtra("userSex");
        signature = getIntent().getStringExtra("userSignature");

        ((TextView) findViewById(R.id.topMenuRightTv)).setText("保存");
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        findViewById(R.id.topMenuRightLL).setOnClickListener(this);
        headerImg = findViewById(R.id.header);
        findViewById(R.id.headerLayout).setOnClickListener(this);
        if (subUrl.equals("null")) {
            headerImg.setImageResource(R.mipmap.pic);
        } else {
            Picasso.with(this)
                    .load(imgUrl)
                    .placeholder(R.mipmap.pic)
                    .into(headerImg);
        }
        nameEdit=findViewById(R.id.nameEdit);
        if(TextUtils.isEmpty(name)){
            nameEdit.setHint("请输入姓名");
        }else{
            nameEdit.setText(name);
        }
        if(!TextUtils.isEmpty(name)&&name.length()>8){
        }
        phoneTv=findViewById(R.id.phoneTv);
        // userInfo from App must be non-null here, or this call throws.
        phoneTv.setText(getShowPhone(userInfo.getPhone()));
        maleLayout = (LinearLayout) findViewById(R.id.maleLayout);
        maleLayout.setOnClickListener(this);
        femaleLayout = (LinearLayout) findViewById(R.id.femaleLayout);
        femaleLayout.setOnClickListener(this);
        imageMale = (ImageView) findViewById(R.id.imageMale);
        imageFemale = (ImageView) findViewById(R.id.imageFemale);
        // judgeSex also turns any unknown code into "-1".
        if (!TextUtils.isEmpty(sex)) {
            judgeSex(sex);
        }
        signatureEdit = (EditText) findViewById(R.id.signatureEdit);
        if (TextUtils.isEmpty(signature)) {
            signatureEdit.setHint("无个性，不签名");
        } else {
            signatureEdit.setText(signature);
        }
    }

    //焦点获取
    @Override
    @NonNull
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every touch-down the keyboard of the focused view is hidden. The event is still
        // dispatched normally, so the tap reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {         //把操作放在用户点击的时候
            View v = getCurrentFocus();      //得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
            if (v != null) {                 //有焦点时隐藏键盘
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each case passes the grant results, with the callback stored when that request was made,
        // to AppPermissionUtil.doNext.
        switch (requestCode) {
            case TAKE_PHOTO_CODE:
                //调用相机权限回调
                AppPermissionUtil.doNext(TAKE_PHOTO_CODE, requestCode, grantResults, photoPermissionCallback);
            case READ_STORAGE_CODE:
                //读取文件权限回调
                AppPermissionUtil.doNext(READ_STORAGE_CODE, requestCode, grantResults, storagePermissionCallback);
                break;
            default:
                break;
        }
    }
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //隐藏弹窗
            selectWindow.dismiss();
            // The popup is dismissed first, whichever item was tapped.
            switch (v.getId()) {
                case R.id.btnTakePhoto: {
                    /**
                     * 判断拍照权限
                     */
                    //申请权限
                    AppPermissionUtil.getPermission(UserInformationActivity.this,
                            new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}, TAKE_PHOTO_CODE);
                    // The callback is kept in a field so onRequestPermissionsResult can reach it
                    // by request code.
                    photoPermissionCallback = new AppPermissionUtil.PermissionCallback() {
                        @Override
                        public void onGetPermissionSuccess() {
                            Log.e(TAG, System.currentTimeMillis() + "LOGN");
                            // 拍照后裁剪的保存地址
                            mCropParams = new CropParamsBean(true);
                            // 调用相机拍照
                            Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
                            // Capture writes to mCropParams.uri, and the crop flow reads these
                            // params back through getCropParams.
                            startActivityForResult(intent, 128);

                        }

                        @Override
                        public void onGetPermissionFailed() {
                            showToast("请到设置中开启金管家的相机权限");
                        }
                    };

                    break;
                }
                case R.id.btnPickPhoto:

                    /**
                     * 判断相册权限
                     */
                    //申请权限
                    AppPermissionUtil.getPermission(UserInformationActivity.this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}, READ_STORAGE_CODE);
                    storagePermissionCallback = new AppPermissionUtil.PermissionCallback() {
                        @Override
                        public void onGetPermissionSuccess() {
                            // A new gallery params object replaces any earlier one before the
                            // cached file at its uri is cleared, so the crop starts without a
                            // stale image.
                            mCropParams = new CropParamsBean(false);
                            Log.e(TAG, System.currentTimeMillis() + "LOGN");
                            // 清理上次的缓存图片
                            CropHelper.clearCachedCropFile(mCropParams.uri);
                            // 调用相册选图
                            startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams), 127);
                        }

                        @Override
                        public void onGetPermissionFailed() {
                            showToast("请到设置中开启金管家的读取文件权限");
                        }
                    };



                    break;
                default:
                    break;
            }

        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.topMenuLeftTv:
                finish();
                break;
            case R.id.topMenuRightLL:
                // The dialog is shown before the network check and dismissed on every exit path:
                // no connection, response, or exception.
                showProgressDialog("保存中…");
                // The refresh flag is set before the request, whatever its outcome.
                GoldUtil.getGoldUtils().setNeedRefresh(true);
                // 保存操作
                if (!NetUtils.isConnected(this)) {
                    dismissProgerssDialog();
                    showCommonErrToast();
                    return;
                }
                String newUserName = nameEdit.getText().toString();
                String newSignature = signatureEdit.getText().toString();
                Map<String,String> params = new HashMap<>();
                params.put("userId",userInfo.getUserId());
                params.put("sex",sex);
                params.put("userName",newUserName);
                params.put("signature",newSignature);
                params.put("merchantCode","BHRQ0001");
                // fileName stays empty unless a crop has finished, so without a new avatar this
                // File wraps an empty path.
                File file = new File(fileName);
                HttpUtil.post("user/modifyUserNew", params, "file", file, new HttpUtil.HttpJSONCallBack() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissProgerssDialog();
                        String responseCode = response.getString("responseCode");
                        // Only the response code "100000" counts as success and closes the screen.
                        // Any other code shows the server's message and keeps the form open for
                        // another try.
                        if ("100000".equals(responseCode)) {
                            showToast("保存成功！");
                            finish();
                        } else {
                            showToast(response.getString("message"));
                        }
                    }
                    @Override
                    public void onException(Exception exp) {
                        dismissProgerssDialog();
                        showCommonErrToast();
                    }
                });
                break;
            //更换头像
            case R.id.headerLayout:
                // A fresh popup is built per tap. Closing the keyboard keeps it from covering the
                // popup anchored at the bottom.
                selectWindow = new SelectPicPopupWindow(this, itemsOnClick);
                //显示窗口
                selectWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                KeyBoardUtils.closeKeyboard(signatureEdit,this);
                break;
            //男
            case R.id.maleLayout:
                judgeSex("1");
                break;
            //女
            case R.id.femaleLayout:
                judgeSex("2");
                break;
        }

    }



    /**
     * Sets the sex code and the check marks together so they never disagree. "1" shows the male
     * mark and "2" the female one. "-1" and any other value hide both and store "-1"; for example
     * "0" becomes "-1".
     */
    public void judgeSex(String flag) {
        switch (flag) {
            //保密
            case "-1":
                imageMale.setVisibility(View.INVISIBLE);
                imageFemale.setVisibility(View.INVISIBLE);
                sex = "-1";
                break;
            //男
            case "1":
                imageMale.setVisibility(View.VISIBLE);
                imageFemale.setVisibility(View.INVISIBLE);
                sex = "1";
                break;
            //女
            case "2":
                imageMale.setVisibility(View.INVISIBLE);
                imageFemale.setVisibility(View.VISIBLE);
                sex = "2";
                break;
            default:
                imageMale.setVisibility(View.INVISIBLE);
                imageFemale.setVisibility(View.INVISIBLE);
                sex = "-1";
                break;
        }
    }
    @Override
    public CropParamsBean getCropParams() {
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // 在这里获取到裁剪后的图片Uri
        Log.d(TAG, "Crop Uri in path: " + uri.getPath());
        // The cropped file's path becomes the upload file for the next save. The preview itself is
        // decoded from mCropParams.uri.
        fileName = uri.getPath();
        //裁剪后的封面
        headerImg.setImageBitmap(CropHelper.decodeUriAsBitmap(this, mCropParams.uri));

    }


    /**
     * Cancelling leaves fileName and the preview unchanged, so the next save uploads the previous
     * choice.
     */
    @Override
    public void onCropCancel() {

    }

    /**
     * A failed crop likewise leaves the earlier file and preview in place.
     */
    @Override
    public void onCropFailed(String message) {

    }
    /**
     * Masks an 11-character number as its first 3 characters, "****", and its last 4, e.g.
     * "13812345678" gives "138****5678". Null, empty or any other length returns "".
     */
    private String getShowPhone(String phone){
        String result="";
        if(!TextUtils.isEmpty(phone)&&phone.length()==11){
            result=phone.substring(0,3)+"****"+phone.substring(7,11);
        }
        return result;
    }

}
