/*
 * Collects free-text feedback of up to 150 characters and posts it with the user id to
 * user/addOpinion, showing a progress dialog until the JSON callback or an exception arrives. A
 * live "n/150" counter follows the text, and the submit button is enabled only while there is at
 * least one character. A grid below draws each image in urlString according to its upload state,
 * plus a trailing add tile while fewer than nine images are present. Deleting a tile removes that
 * index from both image lists and steps the upload sentinel back.
 */
package com.nortalor.beihaigas.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.UploadImager;
import com.nortalor.beihaigas.utils.crop.CropHelper;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.view.MyGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText questionEdit;
    private Button submitBtn;
    private MyGridView gridView;
    private TextView maxTextSize;
    private Adapter adapter;

    //哨兵 记录当前正在上传的第几张图片
    private int uploadNum = 0;

    /**
     * One entry per image cell, in grid order; each holds a uri and one of the UPLOAD_ states,
     * which decides how its cell is drawn.
     */
    private List<UploadImager> urlString = new ArrayList<UploadImager>();
    /**
     * Kept aligned with urlString by position, since a delete removes the same index from both
     * lists.
     */
    private List<String> imageUrls = new ArrayList<String>();
    private boolean isScrollBy = false;

    private String TAG = getClass().getName();
    /**
     * These values are compared against UploadImager.getState() when a grid cell is bound.
     */
    private static final int UPLOAD_LOGDING = 1; //正在上传图片
    private static final int UPLOAD_SUCCESS = 2; //上传图片成功
    private static final int UPLOAD_FAIL = 3;    //上传图片失败

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        setTitle(getString(R.string.feedBack));
        initView();
    }

    private void initView() {
        findViewById(R.id.topMenuLeftTv).setOnClickListener(this);
        questionEdit = (EditText) findViewById(R.id.questionEdit);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        maxTextSize = (TextView) findViewById(R.id.maxTextSize);

        gridView = (MyGridView) findViewById(R.id.gridView);
        adapter = new Adapter();
        gridView.setAdapter(adapter);

        submitBtn.setOnClickListener(this);
        questionEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's length instead of s, so twelve typed characters show "12/150".
                maxTextSize.setText(questionEdit.length() + "/150");
                if (questionEdit.length() > 0) {
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @NonNull
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard on every new touch, then passes the event on as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (v != null) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void submit() {
        Map<String, String> property = new HashMap<>();
        String context = questionEdit.getText() == null ? "" : questionEdit.getText().toString();
        // Checks run in this order: empty text shows the input prompt, more than 150 characters
        // shows the too-long prompt, and only otherwise is a request sent.
        if ("".equals(context)) {
            showAlertSingleDialog(getString(R.string.set_input_fedback), false);
        } else if (context.length() > 150) {
            showAlertSingleDialog(getString(R.string.set_too_many), false);
        } else {
            property.put("userId", myApplication.getUserRelatedInfo().getUserId());
            property.put("content",context);
            HttpUtil.post("user/addOpinion", property, new HttpUtil.HttpJSONCallBack() {
                @Override
                public void onResponse(JSONObject response) {
                    handlerFeedBack(response);
                }

                @Override
                public void onException(Exception exp) {
                    dismissProgerssDialog();
                    showCommonErrToast();
                }
            });
            // Shown after the request is queued; both callback paths dismiss it.
            showProgressDialog(getString(R.string.common_loading));
        }
    }

    private void handlerFeedBack(Object object) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        String responseCode = result.get("responseCode") == null ? "" : result.get("responseCode").toString();
        // "100000" is the only code treated as success; the success dialog is shown with true as
        // its flag and the server-message dialog with false.
        if ("100000".equals(responseCode)) {
            showAlertSingleDialog(getString(R.string.set_update_success), true);
        } else {
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitBtn:
                submit();
                break;
            case R.id.topMenuLeftTv:
                finish();
                break;
        }
    }

    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            // An empty list gives 1 cell (just the add tile), 3 images give 4, 8 give 9, and 9
            // images give 9 with no add tile, so the grid never exceeds nine cells.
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            //调用LayoutInflater的from方法得到yiewInflater实例
            LayoutInflater inflater = LayoutInflater.from(FeedBackActivity.this);
            //调用LayoutInflater的inflate方法加载布局得到View实例
            View v = inflater.inflate(R.layout.item_service_declare, gridView, false);
            //由于是加载的一个复杂的布局，所以必须指定该复杂布局的根元素，也就是我们所指的findViewById这里的findViewById必须View来调用
            ImageView iv = (ImageView) v.findViewById(R.id.iv);
            ImageView del = (ImageView) v.findViewById(R.id.del);
            TextView state = (TextView) v.findViewById(R.id.state);

            // The position equal to the list size is the trailing add tile; with an empty list
            // that is position 0, which the check below also matches.
            if (urlString.size() == 0) {
                iv.setBackgroundResource(R.mipmap.add_image);
                del.setVisibility(View.GONE);
                state.setVisibility(View.GONE);
            }
            if (urlString.size() == i) {
                iv.setBackgroundResource(R.mipmap.add_image);
                del.setVisibility(View.GONE);
                state.setVisibility(View.GONE);
            } else {
                // A state other than the three constants leaves the cell as inflated.
                switch (urlString.get(i).getState()) {
                    //正在上传
                    case UPLOAD_LOGDING:
                        Picasso.with(FeedBackActivity.this).load(urlString.get(i).getUri()).into(iv);
                        del.setVisibility(View.GONE);
                        iv.setVisibility(View.VISIBLE);
                        state.setVisibility(View.GONE);
                        break;
                    //上传成功
                    case UPLOAD_SUCCESS:
                        Picasso.with(FeedBackActivity.this).load(urlString.get(i).getUri()).into(iv);
                        del.setVisibility(View.VISIBLE);
                        state.setVisibility(View.GONE);
                        break;
                    //上传失败
                    case UPLOAD_FAIL:
                        // A failed image is decoded locally rather than loaded through Picasso,
                        // and the state label is shown over it with the retry text.
                        iv.setImageBitmap(CropHelper.decodeUriAsBitmap(FeedBackActivity.this,
                                urlString.get(i).getUri()));
                        del.setVisibility(View.GONE);
                        iv.setVisibility(View.VISIBLE);
                        state.setVisibility(View.VISIBLE);
                        state.setText("重传");
                        break;
                }
            }
            // The handler keeps the position i from bind time. notifyDataSetChanged then rebinds
            // every cell, so later tiles pick up their shifted positions; deleting index 1 of 3
            // moves the former index 2 to 1.
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e(TAG, imageUrls.size() + "删除前");
                    imageUrls.remove(i);
                    urlString.remove(i);

                    Log.e(TAG, imageUrls.size() + "删除后");
                    adapter.notifyDataSetChanged();
                    // Decremented on each delete, so the sentinel moves down as the list shrinks.
                    uploadNum--;
                }
            });
            return v;
        }
    }
}
