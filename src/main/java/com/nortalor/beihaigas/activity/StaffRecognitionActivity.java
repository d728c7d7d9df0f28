/*
 * Checks a staff QR code. On creation it launches CaptureActivity, and the scanned text that comes
 * back is parsed for the query parameters ownership and systemCode. These, with the fixed merchant
 * code "BHRQ0001", are posted to "common/queryEmployeeInfo". A successful lookup fills the name,
 * job number, gender and department views and may load a head image. Every failure hides the info
 * frame and shows a warning in the no-data layout instead. A scan that does not return the
 * expected result code closes the screen through onBackPressed.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.activity.CaptureActivity;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.StaffInfo;
import com.nortalor.beihaigas.utils.Logger;
import com.nortalor.beihaigas.utils.StringUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * StaffRecognitionActivity:员工识别二维码
 */

public class StaffRecognitionActivity extends BaseActivity {

    @BindView(R.id.staff_recognition_id_tv)
    TextView idTv;

    @BindView(R.id.staff_recognition_name_tv)
    TextView nameTv;

    @BindView(R.id.staff_recognition_sex_tv)
    TextView sexTv;

    @BindView(R.id.staff_recognition_department_tv)
    TextView departmentTv;

    @BindView(R.id.staff_recognition_header_iv)
    ImageView headerIv;

    @BindView(R.id.staff_recognition_nodata_ll)
    LinearLayout nodataLl;

    @BindView(R.id.staff_recognition_info_fl)
    FrameLayout infoFl;

    @BindView(R.id.staff_recognition_nodata_tv)
    TextView nodataTv;

    /**
     * This instance field hides Activity.RESULT_OK, which is -1, so onActivityResult accepts a
     * scan only when CaptureActivity returns 161.
     */
    private int RESULT_OK = 161;
    private static final int REQUEST_SCAN_CODE = 101;

    @OnClick(R.id.topMenuLeftLL)
    void backClick(){
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_recognition);
        setTitle(getString(R.string.staff_recognition));
        // Binding happens after setContentView so the views exist, and before the scanner starts
        // so the fields are ready when its result arrives.
        ButterKnife.bind(this);

        Intent codeIntent = new Intent(this, CaptureActivity.class);
        startActivityForResult(codeIntent, REQUEST_SCAN_CODE);
    }

    public void getUserInfos(String scanUrlStr) {
        // Both an unparsable scan (null map) and a map missing either required key lead to the
        // same QR error message.
        Map<String, String> query_pairs = StringUtil.getParams(scanUrlStr);
        if (query_pairs == null){
            showErrInfo();
            return;
        }
        String ownership = query_pairs.get("ownership");
        String systemCode = query_pairs.get("systemCode");

        if(TextUtils.isEmpty(ownership) || TextUtils.isEmpty(systemCode)){
            showErrInfo();;
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("ownership",ownership);
        map.put("systemCode",systemCode);
        map.put("merchantCode", "BHRQ0001");
        String url = "common/queryEmployeeInfo";
        HttpUtil.post(url, map, new HttpUtil.HttpJSONCallBack() {

            @Override
            public void onResponse(JSONObject response) {
                // Any code other than "100000" puts the server's message text on the error page.
                if (response.getString("responseCode").equals("100000")) {
                    // fastjson maps the "result" object into StaffInfo, and an absent result gives
                    // null, which showStaffInfo reports as "not found".
                    StaffInfo staffInfo = response.getObject("result", StaffInfo.class);
                    showStaffInfo(staffInfo);
                } else {
                    showErrPage(response.getString("message"));
                }
            }

            @Override
            public void onException(Exception exp) {
                exp.printStackTrace();
                // Network or parsing exceptions show a fixed "system busy" message instead of the
                // server text.
                showErrPage("系统繁忙，请稍后再试");
            }
        });
    }

    //显示错误页面
    private void showErrPage(String string) {
        infoFl.setVisibility(View.GONE);
        nodataLl.setVisibility(View.VISIBLE);
        nodataTv.setText(string);
    }

    //二维码无法识别用户时显示错误信息
    private void showErrInfo() {
        showErrPage("员工二维码有误，请您谨慎处理，防止上当受骗");
    }

    private void showStaffInfo(StaffInfo staffInfo) {
        if (staffInfo == null) {
            showErrPage("未查询到对应的员工信息，请您谨慎处理，防止上当受骗");
        }else {
            // The head image is requested only for a non-empty URL, and the placeholder is shown
            // while Picasso loads it.
            if(!TextUtils.isEmpty(staffInfo.getHeadImgUrl())){
                Picasso.with(this).load(staffInfo.getHeadImgUrl()).placeholder(R.mipmap.pic).into(headerIv);
            }
            nameTv.setText(staffInfo.getName());
            idTv.setText(staffInfo.getJobNumber());
            sexTv.setText(staffInfo.getGender().getDescription());
            departmentTv.setText(staffInfo.getOrgnization().getDescription());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and the custom 161 result code must match before the scan text is
        // used.
        if (resultCode == RESULT_OK&&requestCode==REQUEST_SCAN_CODE) {
            String scanResultStr = data.getStringExtra("qr_scan_result");
            Logger.e("aaaa","=======onActivityResult===scanResultStr===" + scanResultStr);
            getUserInfos(scanResultStr);
        }else if(requestCode==REQUEST_SCAN_CODE) {
            onBackPressed();
        }
    }

}
