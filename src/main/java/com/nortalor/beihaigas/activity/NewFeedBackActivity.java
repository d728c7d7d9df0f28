/*
 * Feedback screen: the user fills in content, title, name and phone, attaches up to nine photos
 * from the camera or gallery, and submits them to user/addOpinion. Each photo is cropped and then
 * uploaded to common/upload straight away. urlString holds every attached photo with its local uri
 * and upload state, in grid order. imageUrls holds only the server URLs of successful uploads, in
 * the same relative order. The grid adapter draws urlString plus a trailing add tile, and submit
 * joins imageUrls with commas and posts them with the form fields.
 */
package com.nortalor.beihaigas.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.CropParamsBean;
import com.nortalor.beihaigas.pojo.UploadImager;
import com.nortalor.beihaigas.pojo.WorkOrderTypePojo;
import com.nortalor.beihaigas.utils.AppPermissionUtil;
import com.nortalor.beihaigas.utils.DensityUtil;
import com.nortalor.beihaigas.utils.crop.CropHelper;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.view.DialogUtil;
import com.nortalor.beihaigas.view.MyGridView;
import com.nortalor.beihaigas.view.popupwindow.SelectPicPopupWindow;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈界面
 */

public class NewFeedBackActivity extends BasePhotoCropActivity implements View.OnClickListener {
    /**
     * Supplies the fallback error text for failed uploads and the user id sent with the feedback.
     */
    private App myApplication;
    private EditText questionEdit, phoneEt, nameEt, titleEt;
    private Button submitBtn;
    private String TAG = getClass().getName();
    private TextView maxTextSize;
    private MyGridView gridView;
    private RelativeLayout topMenuLeftTv;
    private List<String> list;
    /**
     * Request codes passed to AppPermissionUtil.getPermission and matched again in
     * onRequestPermissionsResult.
     */
    private static final int TAKE_PHOTO_CODE = 1;
    private static final int READ_STORAGE_CODE = 2;
    /**
     * Set when a popup button is tapped and read when the permission result arrives, so each one
     * holds the action for the latest request of its kind.
     */
    private AppPermissionUtil.PermissionCallback photoPermissionCallback;
    private AppPermissionUtil.PermissionCallback storagePermissionCallback;
    /**
     * Replaced each time a photo source is chosen (true for the camera, false for the gallery);
     * getCropParams hands the current one to the crop flow.
     */
    private CropParamsBean mCropParams;
    private Adapter adapter;
    private DialogUtil dialogUtil;
    /**
     * One entry per attached photo in grid order, each in one of the three UPLOAD_ states; its
     * size decides the grid's cell count and where the add tile sits.
     */
    private List<UploadImager> urlString;
    /**
     * Holds URLs only for successful uploads, so the entry for a grid position is at
     * urlIndex(position), not at position.
     */
    private List<String> imageUrls;

    private WorkOrderTypePojo pojo;
    /**
     * Upload states stored on each UploadImager; getView and the grid click handler branch on
     * them.
     */
    private static final int UPLOAD_LOGDING = 1;
    private static final int UPLOAD_SUCCESS = 2;
    private static final int UPLOAD_FAIL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle("意见反馈");
        myApplication = App.getInstance();
        initView();
    }

    private void initView() {
        questionEdit = (EditText) findViewById(R.id.questionEdit);
        phoneEt = (EditText)findViewById(R.id.feed_back_phone_et);
        nameEt = (EditText)findViewById(R.id.feed_back_user_name_tv);
        titleEt = (EditText)findViewById(R.id.feedd_back_advise_title_et);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        maxTextSize = (TextView) findViewById(R.id.maxTextSize);

        gridView = (MyGridView) findViewById(R.id.gridView);
        // 返回
        topMenuLeftTv = (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        topMenuLeftTv.setOnClickListener(this);

        // The lists and the adapter are created before setAdapter because the adapter reads
        // urlString as soon as the grid asks for its count.
        list = new ArrayList<>();
        mCropParams = new CropParamsBean(true);
        dialogUtil = new DialogUtil();
        urlString = new ArrayList<>();
        imageUrls = new ArrayList<>();
        adapter = new Adapter();
        gridView.setAdapter(adapter);

        // 图片添加、重传、预览监听
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile is the cell just past the last photo. With 3 photos, position 3
                // opens the picker. With 9 photos getCount has no add tile, so this branch never
                // matches and every position is a photo.
                if (position == urlString.size() && urlString.size() < 9) {
                    selectWindow = new SelectPicPopupWindow(NewFeedBackActivity.this, itemsOnClick);
                    // 菜单出现的位置
                    selectWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL, 0, 0);
                }else if (urlString.get(position).getState() == UPLOAD_FAIL){
                    // 重新上传
                    reUpload(position);

                } else if (urlString.get(position).getState() == UPLOAD_SUCCESS) {
                    Intent intent = new Intent(NewFeedBackActivity.this, ImagePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    // The preview gets the list of server URLs, and the index is the number of
                    // successful images before this grid position, because imageUrls only holds
                    // successful uploads.
                    bundle.putStringArrayList("urlString", (ArrayList<String>) imageUrls);
                    bundle.putInt("index", urlIndex(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // 意见反馈监听
        questionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the live length as, for example, 42/150; submit enforces the same 150
                // limit.
                maxTextSize.setText(questionEdit.length()+"/150");
                showSubmitEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //需要监听手机号、姓名、标题、意见内容
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showSubmitEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showSubmitEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        titleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showSubmitEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The button is enabled only while all four fields hold at least one character; each field's
     * watcher calls this, so it follows every edit.
     */
    private void showSubmitEnable(){
        boolean isEnable = true;
        isEnable &= questionEdit.length()>0;
        isEnable &= nameEt.length()>0;
        isEnable &= titleEt.length()>0;
        isEnable &= phoneEt.length()>0;
        submitBtn.setEnabled(isEnable);
    }

    /**
     * Retries the upload of one failed grid entry. It leaves uploadNum alone, because that counter
     * only tracks first-time uploads from setUploadFile.
     */
    private void reUpload(final int position) {
        dialogUtil.showProgressDialog(this,"上传中...");
        // Switching to LOADING before the request hides the retry label while the upload runs.
        urlString.get(position).setState(UPLOAD_LOGDING);
        adapter.notifyDataSetChanged();

        File file = new File(urlString.get(position).getUri().getPath());
        Map<String, String> params = new HashMap<>();
        HttpUtil.post("common/upload", params, "file", file, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                String respCode;
                // A missing responseCode becomes an empty string, so it fails the success check
                // and is treated as an error.
                if (result.get("responseCode") == null) {
                    respCode = "";
                } else {
                    respCode = result.get("responseCode").toString();
                }
                if ("100000".equals(respCode)) {
                    dialogUtil.dismissProgerssDialog();
                    showToast("上传成功！");
                    JSONObject data = result.getJSONObject("result");
                    // On a retry the URL is placed in imageUrls after the successful images that
                    // precede it in the grid. A missing "result" object adds a null entry.
                    imageUrls.add(urlIndex(position), data == null ? null : data.getString("imageUrl"));
                    urlString.get(position).setState(UPLOAD_SUCCESS);
                    adapter.notifyDataSetChanged();
                }else {
                    dialogUtil.dismissProgerssDialog();
                    String msg;
                    if (result.get("message") == null) {
                        msg = myApplication.getString(R.string.common_error);
                    } else {
                        msg = result.get("message").toString();
                    }
                    dialogUtil.showAlertSingleDialog(NewFeedBackActivity.this, "", msg, "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // FAIL makes getView show the retry label again, so the user can tap to retry.
                    urlString.get(position).setState(UPLOAD_FAIL);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onException(Exception exp) {
                dialogUtil.dismissProgerssDialog();
                showToast("上传失败");
                // A network exception also returns the entry to FAIL.
                urlString.get(position).setState(UPLOAD_FAIL);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBtn:
                submit();
                break;
            case R.id.topMenuLeftTv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each case passes its own request code, the received code, the grant results and the
        // callback stored when the request was made to doNext.
        switch (requestCode) {
            case TAKE_PHOTO_CODE:
                AppPermissionUtil.doNext(TAKE_PHOTO_CODE, requestCode,
                        grantResults, photoPermissionCallback);

            case READ_STORAGE_CODE:
                AppPermissionUtil.doNext(READ_STORAGE_CODE, requestCode,
                        grantResults, storagePermissionCallback);
                break;
            default:
                break;
        }
    }

    private SelectPicPopupWindow selectWindow;

    // 为弹出窗口实现监听类  
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is dismissed before any permission request is made.
            selectWindow.dismiss();
            switch (v.getId()) {
                // 拍照
                case R.id.btnTakePhoto:
                    // The camera path requests camera and storage permissions. The callback is
                    // assigned after the request and is read only when the permission result comes
                    // back.
                    AppPermissionUtil.getPermission(NewFeedBackActivity.this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}, TAKE_PHOTO_CODE);
                    photoPermissionCallback = new AppPermissionUtil.PermissionCallback() {
                        @Override
                        public void onGetPermissionFailed() {
                            showToast("请到设置中开启金管家的相机权限");
                        }

                        @Override
                        public void onGetPermissionSuccess() {
                            mCropParams = new CropParamsBean(true);
                            // The capture intent targets the uri of the new crop params; 128 is
                            // the request code for the camera result.
                            Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
                            startActivityForResult(intent, 128);
                        }
                    };
                    break;
                // 相册选择图片
                case R.id.btnPickPhoto:
                    AppPermissionUtil.getPermission(NewFeedBackActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}, READ_STORAGE_CODE);
                    storagePermissionCallback = new AppPermissionUtil.PermissionCallback() {
                        @Override
                        public void onGetPermissionFailed() {
                            showToast("请到设置中开启金管家的读取文件权限");
                        }

                        @Override
                        public void onGetPermissionSuccess() {
                            mCropParams = new CropParamsBean(false);
                            // The cached crop file at the new uri is cleared before the gallery
                            // crop starts; 127 is its request code.
                            CropHelper.clearCachedCropFile(mCropParams.uri);
                            startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams),
                                    127);
                        }
                    };
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Grid adapter over urlString. getItem and getItemId return placeholders, so clicks are
     * resolved by position only.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Example: 0 photos gives 1 cell (the add tile), 5 photos give 6, and 9 photos give 9
            // with no add tile.
            return urlString.size() == 0 ? urlString.size() + 1 : urlString.size() < 9 ? urlString.size() + 1 : urlString.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is not reused, so each delete
            // listener captures only its own position.
            View v = LayoutInflater.from(NewFeedBackActivity.this).inflate(R.layout.item_service_declare, parent, false);
            ImageView iv = (ImageView) v.findViewById(R.id.iv);
            ImageView del = (ImageView) v.findViewById(R.id.del);
            TextView state = (TextView) v.findViewById(R.id.state);

            if (urlString.size()==0){
                iv.setBackgroundResource(R.mipmap.add_image);
                del.setVisibility(View.GONE);
                state.setVisibility(View.GONE);
            }

            // The position equal to the list size is the add tile: it shows the add image with no
            // delete button or state label.
            if (urlString.size()==position){
                iv.setBackgroundResource(R.mipmap.add_image);
                del.setVisibility(View.GONE);
                state.setVisibility(View.GONE);
            }else {
                // LOADING shows the photo with no delete button, SUCCESS adds the delete button,
                // and FAIL decodes the local file and shows the retry label.
                switch (urlString.get(position).getState()){
                    case UPLOAD_LOGDING:
                        Picasso.with(NewFeedBackActivity.this)
                                .load(urlString.get(position).getUri())
                                .into(iv);
                        del.setVisibility(View.GONE);
                        iv.setVisibility(View.VISIBLE);
                        state.setVisibility(View.GONE);
                        break;
                    case UPLOAD_SUCCESS:
                        Picasso.with(NewFeedBackActivity.this)
                                .load(urlString.get(position).getUri())
                                .into(iv);
                        del.setVisibility(View.VISIBLE);
                        state.setVisibility(View.GONE);
                        break;
                    case UPLOAD_FAIL:
                        // Failed photos are decoded straight from the local uri instead of going
                        // through Picasso.
                        Bitmap bmp = CropHelper.decodeUriAsBitmap(NewFeedBackActivity.this,urlString.get(position).getUri());
                        iv.setImageBitmap(bmp);
                        del.setVisibility(View.GONE);
                        iv.setVisibility(View.VISIBLE);
                        state.setVisibility(View.VISIBLE);
                        state.setText("重传");
                        break;
                    default:
                        break;
                }
            }

            // The delete button is visible only on SUCCESS entries, so the imageUrls slot computed
            // below holds that photo's URL.
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, imageUrls.size() + "删除前");
                    // The URL index is the number of successful images before this grid position,
                    // since imageUrls only holds successful uploads.
                    imageUrls.remove(urlIndex(position));
                    // urlString is changed only after imageUrls, because urlIndex reads the states
                    // of the entries before position.
                    urlString.remove(position);
                    Log.e(TAG, imageUrls.size() + "删除后");
                    adapter.notifyDataSetChanged();
                    // Lowering the counter keeps it on the next pending first-time upload after
                    // the list shifts. Example: with 3 entries and uploadNum 2, deleting position
                    // 0 moves the third entry to index 1 and uploadNum becomes 1.
                    uploadNum--;
                }
            });
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            // Cells are square. Example: a 1080-pixel screen where 60dp and 10dp convert to 180
            // and 30 pixels gives (1080 − 180) / 3 − 30 = 270 pixels per side.
            float width = ((float) DensityUtil.getScreenWidth(NewFeedBackActivity.this) - (float) DensityUtil.dip2px(NewFeedBackActivity.this, 60)) / 3-(float)DensityUtil.dip2px(NewFeedBackActivity.this, 10);
            layoutParams.width = (int) width;
            layoutParams.height = (int) width;
            v.setLayoutParams(layoutParams);
            return v;
        }
    }

    /**
     * Index in urlString of the next entry waiting for its first upload result. uploadComplete
     * matches each response to an entry by this counter, so results are paired with entries in the
     * order the photos were added.
     */
    private int uploadNum = 0;

    /**
     * The place in imageUrls of the image at this grid position: images before it that failed have
     * no url there.
     */
    private int urlIndex(int position) {
        // Counts the SUCCESS entries before position. Example: states SUCCESS, FAIL, SUCCESS at
        // position 2 give 1.
        int index = 0;
        for (int i = 0; i < position; i++) {
            if (urlString.get(i).getState() == UPLOAD_SUCCESS) {
                index++;
            }
        }
        return index;
    }

    @Override
    public void showToast(String showString) {
        // A new DialogUtil is made for each toast, separate from the one that shows progress
        // dialogs.
        DialogUtil dialogUtil = new DialogUtil();
        dialogUtil.showToast(this,showString);
    }

    @Override
    public CropParamsBean getCropParams() {
        // Returns whichever params the last popup choice created.
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        Log.d(TAG, "Crop Uri in path: " + uri.getPath());
        // Every cropped photo is added to the grid and uploaded at once.
        setUploadFile(uri);
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {

    }

    /**
     * The entry is appended as LOADING before the request, so the grid shows the photo while it
     * uploads.
     */
    private void setUploadFile(Uri uri) {
        UploadImager imager = new UploadImager();
        imager.setState(UPLOAD_LOGDING);
        imager.setUri(uri);
        urlString.add(imager);
        adapter.notifyDataSetChanged();
        dialogUtil.showProgressDialog(this,"上传中...");
        File file = new File(uri.getPath());
        Map<String, String> params = new HashMap<>();
        HttpUtil.post("common/upload", params, "file", file, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                String respCode;
                if (result.get("responseCode") == null) {
                    respCode = "";
                } else {
                    respCode = result.get("responseCode").toString();
                }
                if ("100000".equals(respCode)) {
                    showToast("上传成功！");
                    // A successful first-time upload appends its URL to the end of imageUrls.
                    imageUrls.add(result.getJSONObject("result").getString("imageUrl"));
                    uploadComplete(true);
                } else {
                    dialogUtil.dismissProgerssDialog();
                    String msg;
                    if (result.get("message") == null) {
                        msg = myApplication.getString(R.string.common_error);
                    } else {
                        msg = result.get("message").toString();
                    }
                    dialogUtil.showAlertSingleDialog(NewFeedBackActivity.this, "", msg, "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    uploadComplete(false);
                }
            }

            @Override
            public void onException(Exception exp) {
                showToast("上传失败");
                uploadComplete(false);
            }
        });
    }


    /**
     * Marks the entry at uploadNum as succeeded or failed, redraws the grid and moves the counter
     * on to the next pending entry.
     */
    private void uploadComplete(boolean isSuccess){
        dialogUtil.dismissProgerssDialog();
        if (isSuccess){
            urlString.get(uploadNum).setState(UPLOAD_SUCCESS);
        }else {
            urlString.get(uploadNum).setState(UPLOAD_FAIL);
        }
        adapter.notifyDataSetChanged();
        uploadNum++;
    }

    /** 提交意见反馈*/
    private void submit() {

        // Blank or overlong content stops the submit before any request. The other three fields
        // are guarded only by the button's enabled state.
        Map<String, String> parms = new HashMap<String, String>();
        String question;
        if (questionEdit.getText() == null) {
            question = "";
        } else {
            question = questionEdit.getText().toString();
        }
        if ("".equals(question)) {
            showAlertSingleDialog(getString(R.string.set_input_fedback), false);
            return;
        } else if (question.length() > 150) {
            showAlertSingleDialog(getString(R.string.set_too_many), false);
            return;
        }
        String imgUrls = "";
        // Joins the URLs with commas and no trailing comma. Example: two URLs a and b give "a,b",
        // and no URLs give an empty string.
        for (int i = 0; i < imageUrls.size(); i++) {
            if (i == imageUrls.size() - 1) {
                imgUrls = imgUrls + imageUrls.get(i);
            } else {
                imgUrls = imgUrls + imageUrls.get(i) + ",";
            }
            Log.e(TAG, imageUrls.get(i));
        }
        // The user id comes from the application's stored user info.
        parms.put("userId", myApplication.getUserRelatedInfo().getUserId());
        parms.put("content", question);
        // Title, name and phone are trimmed, while the content is sent as typed.
        parms.put("title",titleEt.getText().toString().trim());
        parms.put("userName",nameEt.getText().toString().trim());
        parms.put("mobile",phoneEt.getText().toString().trim());
        parms.put("pics", imgUrls);
        HttpUtil.post("user/addOpinion", parms,  new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                handlerFeedBack(result);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });

        // The loading dialog is shown after the request is issued; handlerFeedBack or onException
        // dismisses it.
        showProgressDialog(getString(com.nortalor.beihaigas.R.string.common_loading));
    }

    private void handlerFeedBack(JSONObject result) {
        // The dialog is dismissed first so that either result alert appears on a clear screen.
        dismissProgerssDialog();
        String respCode;
        if (result.get("responseCode") == null) {
            respCode = "";
        } else {
            respCode = result.get("responseCode").toString();
        }
        // Only the code "100000" counts as success. A missing code fails the check and shows the
        // server message instead.
        if ("100000".equals(respCode)) {
            showAlertSingleDialog(getString(R.string.set_update_success), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // RESULT_OK goes back to the caller, and the screen closes only after the user
                    // confirms the success alert.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

}
