/*
 * Runs the service-declaration form. It loads work-order types from the server and fills in a
 * default meter and type, lets the user pick a meter and a type with option pickers, and collects
 * up to nine photos, each uploaded as soon as it is cropped. Photos are tracked in two parallel
 * lists: urlString holds one UploadImager per grid tile with its upload state, and imageUrls holds
 * only the server URLs of successful uploads, in grid order; urlIndex maps a tile position to its
 * URL slot. Submitting checks the text fields, joins the URLs with commas and posts the work
 * order, closing the screen on success. The adapter, the delete button and both upload paths all
 * change these shared lists, so their indexes must stay in step.
 */
package com.nortalor.beihaigas.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.CropParamsBean;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;
import com.nortalor.beihaigas.pojo.UploadImager;
import com.nortalor.beihaigas.pojo.WorkOrderTypePojo;
import com.nortalor.beihaigas.utils.AppPermissionUtil;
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
 * 服务申报选择类型
 */
public class ServiceDeclareTypeActivity extends BasePhotoCropActivity implements View.OnClickListener {
    private String TAG = getClass().getName();
    private LinearLayout type;
    private RelativeLayout topMenuLeftTv;
    private EditText contact_person,contact_phone,address,content;
    private TextView tv_type,userName,select_no,tv_no;
    private LinearLayout main;
    private ScrollView scrollView;
    /**
     * Set when the content field is touched or clicked. The layout listener scrolls the form for
     * the keyboard only while this is true, and clears it once the keyboard hides.
     */
    private boolean isScrollBy = false;
    private Button create;
    private OptionsPickerView typeOption,pvOptions;
    /**
     * Type names for the type picker, added by types() in response order, so entry i matches
     * pojo.getResult().get(i).
     */
    private List<String> list;
    /**
     * Parsed work-order types; null until types() gets a response, so selectType and setDefault
     * depend on it being loaded.
     */
    private WorkOrderTypePojo pojo;
    private DialogUtil dialogUtil;
    /**
     * Permission request codes; onRequestPermissionsResult switches on them to pick the stored
     * callback.
     */
    private static final int TAKE_PHOTO_CODE = 1;//拍照
    private static final int READ_STORAGE_CODE = 2;//相册
    /**
     * Upload states stored on each UploadImager. The adapter picks a tile look from them, and the
     * grid click handler retries tiles in state 3 and previews tiles in state 2.
     */
    private static final int UPLOAD_LOGDING = 1;
    private static final int UPLOAD_SUCCESS = 2;
    private static final int UPLOAD_FAIL = 3;
    /**
     * Meter id sent with the work order. setDefault sets it first, and selectNo replaces it when
     * the user picks a meter.
     */
    private String appMeterId;
    /**
     * Holds a type name, not an id. It starts empty, and createWorkOrder leaves typeName out of
     * the request while it is still empty.
     */
    private String typeId="";
    private MyGridView gridView;
    /**
     * Server URLs of successful uploads only, in grid order; joined into the photos field on
     * submit.
     */
    private List<String> imageUrls;
    private Adapter adapter;
    /**
     * One entry per picked image, in grid order, each with its local Uri and upload state; its
     * size also decides whether the add tile is shown.
     */
    private List<UploadImager> urlString;
    private App myApplication;
    private SelectPicPopupWindow selectWindow;
    /**
     * Built anew for each photo choice and returned by getCropParams; null before the first
     * choice.
     */
    private CropParamsBean mCropParams;
    /**
     * The callbacks are stored in fields rather than passed to getPermission;
     * onRequestPermissionsResult reads them when the grant result for the matching request code
     * arrives.
     */
    private AppPermissionUtil.PermissionCallback photoPermissionCallback;
    private AppPermissionUtil.PermissionCallback storagePermissionCallback;
    /**
     * Handles the two buttons of the photo popup: it requests the permissions first, then stores
     * the callback that starts the camera or gallery activity once access is granted.
     */
    private View.OnClickListener itemsOnClick=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            //选择完popupwindow后，需要手动关闭
            selectWindow.dismiss();
            switch(v.getId()){
                //拍照
                case R.id.btnTakePhoto:
                    // The request is sent before the callback is assigned. This works because the
                    // callback is only read later, when onRequestPermissionsResult runs.
                    AppPermissionUtil.getPermission( ServiceDeclareTypeActivity.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS},TAKE_PHOTO_CODE);
                    photoPermissionCallback = new AppPermissionUtil.PermissionCallback() {
                        @Override
                        public void onGetPermissionSuccess() {
                            // The flag passed is true for camera capture and false for gallery
                            // picking; the capture intent writes to the Uri held by these params.
                            mCropParams = new CropParamsBean(true);
                            Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
                            startActivityForResult(intent, 128);
                        }

                        @Override
                        public void onGetPermissionFailed() {
                            showToast("请到设置中开启金管家的相机权限");
                        }
                    };
                    break;
                //相册读取
                case R.id.btnPickPhoto:
                    AppPermissionUtil.getPermission( ServiceDeclareTypeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS},READ_STORAGE_CODE);
                    storagePermissionCallback = new AppPermissionUtil.PermissionCallback() {
                        @Override
                        public void onGetPermissionSuccess() {
                            mCropParams = new CropParamsBean(false);
                            // Clears any cached crop file at the target Uri before the gallery
                            // crop writes to it.
                            CropHelper.clearCachedCropFile(mCropParams.uri);
                            Intent intent = CropHelper.buildCropFromGalleryIntent(mCropParams);
                            startActivityForResult(intent, 127);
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
    /**
     * Counts finished new uploads, less deletions, and is used by uploadComplete as the urlString
     * index of the entry to update.
     */
    private int uploadNum=0;
    /**
     * Stays 0 in the shown code, so setDefault always picks the first eligible meter and the first
     * work-order type.
     */
    private int index=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_declare_type);
        setTitle("服务申报");
        myApplication=App.getInstance();
        // initView must run first: it creates the lists, dialogUtil and the text views that the
        // types() callback and setDefault write to. It also opens the progress dialog that types()
        // closes.
        initView();
        //处理请求类型
        types();
        addLayout();

    }

    /**
     * Binds the views, sets up the click targets and the photo grid, and shows a loading dialog
     * that stays open until the type request finishes.
     */
    private void initView() {
        contact_person= (EditText) findViewById(R.id.contact_person);
        contact_phone= (EditText) findViewById(R.id.contact_phone);
        address= (EditText) findViewById(R.id.address);
        content= (EditText) findViewById(R.id.content);
        type= (LinearLayout) findViewById(R.id.type);
        select_no= (TextView) findViewById(R.id.select_no);
        tv_type= (TextView) findViewById(R.id.tv_type);
        tv_no= (TextView) findViewById(R.id.tv_no);
        userName= (TextView) findViewById(R.id.user_name);
        gridView= (MyGridView) findViewById(R.id.gridView);
        create= (Button) findViewById(R.id.create);
        topMenuLeftTv= (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        content.setOnClickListener(this);
        topMenuLeftTv.setOnClickListener(this);
        select_no.setOnClickListener(this);
        type.setOnClickListener(this);
        create.setOnClickListener(this);
        list=new ArrayList<>();
        dialogUtil=new DialogUtil();
        dialogUtil.showProgressDialog(this,"加载中");
        urlString=new ArrayList<>();
        imageUrls=new ArrayList<>();
        adapter=new Adapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tile at position urlString.size() is the add tile, which exists only while
                // fewer than nine images are held. At nine, every position is a real image, so the
                // later urlString.get(position) calls stay in range.
                if (position == urlString.size() && urlString.size()<9) {
                    selectWindow = new SelectPicPopupWindow(ServiceDeclareTypeActivity.this, itemsOnClick);
                    //显示窗口
                    selectWindow.showAtLocation((View) ServiceDeclareTypeActivity.this.findViewById(R.id.main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                } else if (urlString.get(position).getState()==3){        //上传失败的图片再上传
                    // Only failed tiles are retried. Tiles still uploading have state 1 and fall
                    // through with no action.
                    reUpload(position);
                }else if (urlString.get(position).getState()==2){
                    Intent intent=new Intent(ServiceDeclareTypeActivity.this,ImagePreviewActivity.class);
                    Bundle bundle=new Bundle();
                    // The preview gets the server urls of uploaded images, with the tapped image's
                    // place among them as its start index.
                    bundle.putStringArrayList("urlString", (ArrayList) imageUrls);
                    // For example, with tile states [success, fail, success], tapping position 2
                    // opens the preview at index 1, the second uploaded URL.
                    bundle.putInt("index",urlIndex(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Returns false so the EditText still handles the touch as usual; it only marks that the
        // keyboard was raised for the content field.
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isScrollBy=true;
                return false;
            }
        });

    }

    /**
     * Uploads a failed tile again in place. The tile keeps its grid position, and its URL is
     * inserted at the matching imageUrls slot rather than appended.
     */
    private void reUpload(final int position) {
        dialogUtil.showProgressDialog(this,"上传中...");
        // Setting state 1 first makes the adapter hide the retry label and delete button while the
        // request runs.
        urlString.get(position).setState(1);
        adapter.notifyDataSetChanged();
        String url="common/upload";
        Map<String,String > map=new HashMap<>();
        // The upload reads the local file at the Uri's path, so the Uri is expected to be a file
        // path, as the crop flow supplies.
        File file=new File(urlString.get(position).getUri().getPath());
        HttpUtil.post(url, map, "file", file, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                String code = "";
                if (response.get("responseCode") != null) {
                    code = response.get("responseCode").toString();
                }
                // A missing responseCode becomes an empty string, so it takes the error branch.
                if ("100000".equals(code)) {
                    dialogUtil.dismissProgerssDialog();
                    showToast("上传成功！");
                    // the upload response carries the image url inside "result"
                    JSONObject data = response.getJSONObject("result");
                    // The result object is read first, with a top-level imageUrl as a fallback.
                    // urlIndex is computed while this tile is still failed, so it gives the slot
                    // between the URLs of earlier and later successful tiles.
                    imageUrls.add(urlIndex(position), data != null ? data.getString("imageUrl") : (String) response.get("imageUrl"));
                    urlString.get(position).setState(UPLOAD_SUCCESS);
                    adapter.notifyDataSetChanged();
                } else {
                    dialogUtil.dismissProgerssDialog();
                    String message = response.get("message") == null ? myApplication.getString(R.string.common_error) : response.get("message").toString();
                    dialogUtil.showAlertSingleDialog(ServiceDeclareTypeActivity.this, "", message, "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    urlString.get(position).setState(UPLOAD_FAIL);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onException(Exception exp) {
                dialogUtil.dismissProgerssDialog();
                showToast("上传失败");
                urlString.get(position).setState(UPLOAD_FAIL);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.select_no:
                selectNo();
                break;
            case R.id.content:
                isScrollBy=true;
                break;
            case R.id.type:
                selectType();
                break;
            case R.id.create:
                createWorkOrder();
                break;
            case R.id.topMenuLeftTv:
                finish();
                break;
        }
    }

    /**
     * Builds a new picker on each tap over the names loaded by types(), so the list is empty if
     * that request failed.
     */
    private void selectType() {
        //条件选择器控制
        typeOption = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The chosen type's name goes both into typeId, which is submitted, and into the
                // label.
                typeId=pojo.getResult().get(options1).getTypeName();
                tv_type.setText(pojo.getResult().get(options1).getTypeName());
            }
        }).setTitleText("").setContentTextSize(20).setDividerColor(0xFFCCCCCC).setSelectOptions(0, 1)
                .setBgColor(0xffffffff).setTitleBgColor(0xffffffff).setTitleColor(0xffffffff)
                .setCancelColor(ContextCompat.getColor(this, R.color.gray700))
                .setSubmitColor(ContextCompat.getColor(this, R.color.theme_green_50))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.gray700))
                .isCenterLabel(true)
                .setLabels("", "", "").setBackgroundId(0x66000000).build();
        typeOption.setPicker(list);
        typeOption.show();
    }

    /**
     * Lists the user's meters, leaving out those whose gasmeterType is "5", with labels of the
     * form archivesCode(name).
     */
    private void selectNo() {
        final List<String> stringList=new ArrayList<>();
        final List<MeterInfoPojo> strings=new ArrayList<>();
        // strings is filled in the same loop as stringList, so the picked position options1
        // indexes the matching meter directly.
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String name=strings.get(options1).getName();
                userName.setText(name);
                tv_no.setText(strings.get(options1).getArchivesCode());
                appMeterId=strings.get(options1).getAppMeterId();
            }
        }).setTitleText("").setContentTextSize(20).setDividerColor(0xFFCCCCCC).setSelectOptions(0, 1)
                .setBgColor(0xffffffff).setTitleBgColor(0xffffffff).setTitleColor(0xffffffff)
                .setCancelColor(ContextCompat.getColor(this, R.color.gray700))
                .setSubmitColor(ContextCompat.getColor(this, R.color.theme_green_50))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.gray700))
                .isCenterLabel(true)
                .setLabels("", "", "").setBackgroundId(0x66000000).build();
        int size=myApplication.getUserRelatedInfo().getMeterInfo().size();
        for (int i=0;i<size;i++){
            if (!myApplication.getUserRelatedInfo().getMeterInfo().get(i).getGasmeterType().equals("5")){
                stringList.add( myApplication.getUserRelatedInfo().getMeterInfo().get(i).getArchivesCode()+"("+myApplication.getUserRelatedInfo().getMeterInfo().get(i).getName()+")");
                strings.add(myApplication.getUserRelatedInfo().getMeterInfo().get(i));
            }
        }
        pvOptions.setPicker(stringList);
        pvOptions.show();
    }

    /**
     * Loads the work-order types for this user and merchant. On a usable result it fills list and
     * applies defaults; in every case it closes the loading dialog.
     */
    private void types() {
        Map<String,String> map=new HashMap<>();
        map.put("userId",myApplication.getUserRelatedInfo().getUserId());
        map.put("merchantCode", "BHRQ0001");
        HttpUtil.post("workorder/types", map, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                // fastjson maps the whole response onto WorkOrderTypePojo; if there is no result
                // array, list stays empty and no defaults are set.
                pojo= JSON.toJavaObject(response, WorkOrderTypePojo.class);
                if (pojo!=null && pojo.getResult()!=null){
                    for (int i=0;i<pojo.getResult().size();i++){
                        list.add(pojo.getResult().get(i).getTypeName());
                    }
                    setDefault();
                }

                dialogUtil.dismissProgerssDialog();
            }

            @Override
            public void onException(Exception exp) {
                dialogUtil.dismissProgerssDialog();
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case TAKE_PHOTO_CODE:
                AppPermissionUtil.doNext(1, requestCode, grantResults, photoPermissionCallback);
            case READ_STORAGE_CODE:
                AppPermissionUtil.doNext(2, requestCode, grantResults, storagePermissionCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Validates the form, then posts the work order with the uploaded photo URLs.
     */
    private void createWorkOrder() {
        String photo="";
        // Joins the URLs with commas and no trailing comma: ["a","b","c"] gives "a,b,c", and an
        // empty list gives "".
        for (int i=0;i<imageUrls.size();i++){
            if (i==imageUrls.size()-1){
                photo=photo+imageUrls.get(i);
            }else {
                photo=photo+imageUrls.get(i)+",";
            }

            Log.e(TAG,imageUrls.get(i));
        }
        // Fields are checked in order, and only the first empty one is reported. Photos, meter and
        // type are not required here.
        if (TextUtils.isEmpty(contact_person.getText())){
            showToast("请输入联系人");
        } else if (TextUtils.isEmpty(contact_phone.getText())){
            showToast("请输入联系电话");
        }else if (TextUtils.isEmpty(address.getText())){
            showToast("请输入地址");
        }else if (TextUtils.isEmpty(content.getText())){
            showToast("请输入内容");
        }else{
            dialogUtil.showProgressDialog(this,"加载中...");
            Map<String,String > map=new HashMap<>();
            map.put("appMeterId",appMeterId);
            map.put("userName",contact_person.getText().toString());
            map.put("phone",contact_phone.getText().toString());
            map.put("address",address.getText().toString());
            map.put("content",content.getText().toString());
            map.put("photos",photo);
            map.put("userId",App.getInstance().getUserRelatedInfo().getUserId());
            map.put("merchantCode","BHRQ0001");
            // The type is sent only once one has been set, either by the default or by the picker.
            if (!typeId.equals("")){
                map.put("typeName",typeId);
            }

            HttpUtil.post("workorder/create", map, new HttpUtil.HttpJSONCallBack() {
                @Override
                public void onResponse(JSONObject response) {
                    String code = "";
                    if (response.get("responseCode") != null) {
                        code = response.get("responseCode").toString();
                    }
                    // On success the screen closes. The error branch closes the dialog and shows
                    // the server message, or a common error text when there is none.
                    if ("100000".equals(code)) {
                        showToast("申报成功");
                        finish();
                    } else {
                        dialogUtil.dismissProgerssDialog();
                        String message = response.get("message") == null ? myApplication.getString(R.string.common_error) : response.get("message").toString();
                        dialogUtil.showAlertSingleDialog(ServiceDeclareTypeActivity.this, "", message, "确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                    dialogUtil.dismissProgerssDialog();
                }

                @Override
                public void onException(Exception exp) {
                dialogUtil.dismissProgerssDialog();
                    dialogUtil.showCommonErrToast(ServiceDeclareTypeActivity.this);
                }
            });

        }
    }
    /**
     * Adds a new tile in the loading state, then uploads the file. Whatever the outcome,
     * uploadComplete updates the tile's state.
     */
    private void setUploadFile(final Uri uri) {
        final UploadImager image=new UploadImager();
        image.setState(UPLOAD_LOGDING);
        image.setUri(uri);
        // The tile is added before the request starts, so the grid shows the thumbnail at once and
        // the add tile moves one place right.
        urlString.add(image);
        adapter.notifyDataSetChanged();
        dialogUtil.showProgressDialog(this,"上传中...");
        String url="common/upload";
        Map<String,String > map=new HashMap<>();
        final File file=new File(uri.getPath());
        HttpUtil.post(url, map, "file", file, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                String code = "";
                if (response.get("responseCode") != null) {
                    code = response.get("responseCode").toString();
                }
                if ("100000".equals(code)) {
                    showToast("上传成功！");
                    // New URLs are appended, which keeps imageUrls in grid order because new tiles
                    // are always added at the end of urlString.
                    imageUrls.add(response.getJSONObject("result").getString("imageUrl"));
                    uploadComplete(true);
                } else {
                    dialogUtil.dismissProgerssDialog();
                    String message = response.get("message") == null ? myApplication.getString(R.string.common_error) : response.get("message").toString();
                    dialogUtil.showAlertSingleDialog(ServiceDeclareTypeActivity.this, "", message, "确认", new DialogInterface.OnClickListener() {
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
     * Fills the default meter and type after the types load, using the same filter that leaves out
     * gasmeterType "5" as selectNo.
     */
    private void setDefault() {

        final List<MeterInfoPojo> stringList=new ArrayList<>();
        int size=myApplication.getUserRelatedInfo().getMeterInfo().size();
        for (int i=0;i<size;i++){
            if (!myApplication.getUserRelatedInfo().getMeterInfo().get(i).getGasmeterType().equals("5")){
                stringList.add( myApplication.getUserRelatedInfo().getMeterInfo().get(i));
            }
        }
        String name=stringList.get(index).getName();
        tv_no.setText(stringList.get(index).getArchivesCode());
        appMeterId=stringList.get(index).getAppMeterId();
        // The type default uses the same index as the meter default, so both come from position 0
        // while index is unchanged.
        typeId=""+pojo.getResult().get(index).getTypeName();
        tv_type.setText(pojo.getResult().get(index).getTypeName());
        userName.setText(name);

    }

    /**
     * The place in imageUrls of the image at this grid position: images before it that failed have
     * no url there.
     */
    private int urlIndex(int position) {
        // For example, with states [success, fail, success] and position 2, one earlier tile
        // succeeded, so the method returns 1.
        int index = 0;
        for (int i = 0; i < position; i++) {
            if (urlString.get(i).getState() == UPLOAD_SUCCESS) {
                index++;
            }
        }
        return index;
    }

    /**
     * Closes the progress dialog and marks urlString.get(uploadNum) as succeeded or failed. The
     * entry is found through the counter, not through the image object captured in setUploadFile.
     */
    private void uploadComplete(boolean isSuccess){
        dialogUtil.dismissProgerssDialog();
        if (isSuccess){
            urlString.get(uploadNum).setState(UPLOAD_SUCCESS);
        }else {
            urlString.get(uploadNum).setState(UPLOAD_FAIL);
        }
        adapter.notifyDataSetChanged();
        // Moves the counter past the entry just finished; the delete handler lowers it again when
        // a tile is removed.
        uploadNum++;
    }

    /**
     * Resolves a Uri to a file path. With no scheme or a file scheme it returns the Uri's path,
     * with a content scheme it queries the media DATA column, and in every other case, including
     * null input, it returns null.
     */
    public String getFilePathFromContentUri(Uri uri) {
        String filePath = null;
        if (uri != null) {
            String uriPath = uri.getScheme();
            if (uriPath == null) {
                filePath = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(uriPath)) {
                filePath = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(uriPath)) {
                ContentResolver cr = this.getContentResolver();
                String[] projection = new String[] { MediaStore.Images.ImageColumns.DATA };
                // The cursor may be null or empty; either way filePath stays null. The cursor is
                // closed whenever it was opened.
                Cursor cursor = cr.query(uri, projection, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (columnIndex > -1) {
                            filePath = cursor.getString(columnIndex);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return filePath;
    }

    @Override
    public void showToast(String showString) {
        DialogUtil dialogUtil=new DialogUtil();
        dialogUtil.showToast(this,showString);
    }
    @Override
    public CropParamsBean getCropParams() {
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        Log.d(TAG, "Crop Uri in path: " + uri.getPath());

            setUploadFile(uri);
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {

    }

    /**
     * Watches layout changes to detect the soft keyboard and scrolls the form when the content
     * field has raised it.
     */
    private void addLayout() {
        main = (LinearLayout) findViewById(R.id.main);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                main.getWindowVisibleDisplayFrame(rect);
                // The height below the visible frame is taken as the keyboard. For example, a root
                // height of 1920 and a visible bottom of 1100 give 820, which is over the 100 px
                // threshold, so the keyboard counts as shown.
                int mainInvisibleHeight = main.getRootView().getHeight() - rect.bottom;
                Log.e(TAG,mainInvisibleHeight+"a");
                Log.e(TAG, main.getRootView().getHeight()+"Height");
                if (mainInvisibleHeight > 100) {

                    int[] location = new int[2];
                    //获取scrollToView在窗体的坐标
                    create.getLocationInWindow(location);
                    //计算root滚动高度，使scrollToView在可见区域
                    int srollHeight = (location[1]+create.getHeight()) - rect.bottom ;
                    if (isScrollBy){
                        // Scrolls by a fixed 70 dp. Layout callbacks keep firing while the
                        // keyboard stays up, and each one scrolls again while isScrollBy is set.
                        scrollView.smoothScrollBy(0,dp2px(70));

                    }

                } else {
                    //键盘隐藏
                    isScrollBy=false;
                    scrollView.smoothScrollBy(0,0);
                }
            }
        });
    }

    /**
     * Converts dp to pixels, rounding to the nearest value: at density 3.0, 70 dp gives 70*3+0.5 =
     * 210.5, cut to 210.
     */
    private int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Grid adapter over urlString, with one extra add tile while fewer than nine images are held.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts the add tile: 0 images give 1 tile, 4 give 5, and 9 give exactly 9 with no
            // add tile.
            return urlString.size()==0?urlString.size()+1:urlString.size()<9?urlString.size()+1:urlString.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed; the click handler and getView index urlString by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh tile and ignores convertView, so no visibility or image
            // state carries over from an earlier tile.
            LayoutInflater inflater = LayoutInflater.from(ServiceDeclareTypeActivity.this);
            View v = inflater.inflate(R.layout.item_service_declare, gridView, false);
            ImageView iv= (ImageView) v.findViewById(R.id.iv);
            ImageView del= (ImageView) v.findViewById(R.id.del);
            TextView state= (TextView) v.findViewById(R.id.state);
            if (urlString.size()==0){
                iv.setBackgroundResource(R.mipmap.add_image);
                del.setVisibility(View.GONE);
                state.setVisibility(View.GONE);
            }
            // The add tile sits at position urlString.size() and shows only the add icon.
            if (urlString.size()==position){
                iv.setBackgroundResource(R.mipmap.add_image);
                del.setVisibility(View.GONE);
                state.setVisibility(View.GONE);
            }else {
                switch (urlString.get(position).getState()){
                    case UPLOAD_LOGDING:
                        // Picasso loads the local Uri. Uploading tiles show no delete button, so
                        // an entry cannot be removed while uploadComplete still has to reach it.
                        Picasso.with(ServiceDeclareTypeActivity.this).load(urlString.get(position).getUri()).into(iv);
                        del.setVisibility(View.GONE);
                        iv.setVisibility(View.VISIBLE);
                        state.setVisibility(View.GONE);
                        break;
                    case UPLOAD_SUCCESS:
                        Picasso.with(ServiceDeclareTypeActivity.this).load(urlString.get(position).getUri()).into(iv);
                        del.setVisibility(View.VISIBLE);
                        state.setVisibility(View.GONE);
                        break;
                    case UPLOAD_FAIL:
                        // Failed tiles are decoded directly to a bitmap and show the retry label,
                        // which the click handler acts on.
                        Bitmap bitmap= CropHelper.decodeUriAsBitmap(ServiceDeclareTypeActivity.this,urlString.get(position).getUri());
                        iv.setImageBitmap(bitmap);
                        del.setVisibility(View.GONE);
                        iv.setVisibility(View.VISIBLE);
                        state.setVisibility(View.VISIBLE);
                        state.setText("重传");
                        break;
                }
            }
            // Only uploaded tiles show this button, so each deleted tile has a URL in imageUrls to
            // remove.
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG,imageUrls.size()+"删除前");
                    // imageUrls holds only uploaded images, so the url's place is counted from the
                    // grid position. uploadNum is lowered so it keeps pointing at the same pending
                    // entry.
                    imageUrls.remove(urlIndex(position));
                    // Removes the tile only after urlIndex has read the states up to it, since
                    // that count depends on the earlier entries still being in place.
                    urlString.remove(position);
                    Log.e(TAG,imageUrls.size()+"删除后");
                    notifyDataSetChanged();
                    // Lowered because the list shrank by one, so that uploadNum still points at
                    // the same entry relative to the remaining tiles.
                    uploadNum--;
                }
            });
            return v;

        }
    }
}
