/*
 * Shows one work order fetched by id. onCreate binds the views and reads workOrderId from the
 * launching intent, then posts a detail request. The callback maps the JSON result into
 * WorkOrderDetailsPojo, and setDetails writes labelled text into the fixed views. The
 * comma-separated accessory field becomes a list of image URLs shown in a grid through the inner
 * Adapter, and tapping a cell opens ImagePreviewActivity at that position. initView must run
 * before getWorkOrderDetail because the request reads workOrderId and the callback writes into the
 * bound views.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.pojo.WorkOrderDetailsPojo;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.view.DialogUtil;
import com.nortalor.beihaigas.view.MyGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The progress dialog is shown before the request and dismissed on both the response path and the
 * exception path, so it never outlives the call.
 */
public class WorkOrderDetailsActivity extends BaseActivity {

    private TextView name;//用户名字
    private TextView household_no;//用户编号
    private TextView address;//地址
    private TextView content;//报修内容
    private TextView type;
    private TextView total_cost;//费用合计
    private TextView time_cost;//时收合计
    private TextView repair_name;//维修人
    private TextView repair_name_phone;//维修人电话
    private TextView handle_group;//处理组
    private TextView handle_content;//处理内容
    private TextView handle_person;//处理人
    private TextView sign;
    private ImageView iv_sign;
    private RelativeLayout topMenuLeftTv;

    private DialogUtil dialogUtil;
    private String workOrderId;
    private ScrollView scrollView;
    /**
     * Holds the split accessory URLs. It backs Adapter.getCount and the image loading, and stays
     * null until setDetails finds a non-empty accessory.
     */
    private String[] urlString;
    private MyGridView gridView;
    /**
     * Holds the same URLs as urlString, kept as an ArrayList so the click handler can put it into
     * the preview bundle.
     */
    private List<String> imgagUrl;
    private Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_details);
        setTitle("工单详情");
        dialogUtil = new DialogUtil();
        initView();
        getWorkOrderDetail();
    }

    private void initView() {
        name = findViewById(R.id.name);
        household_no = findViewById(R.id.household_no);
        address = findViewById(R.id.address);
        type = findViewById(R.id.type);
        content = findViewById(R.id.content);
        total_cost = findViewById(R.id.total_cost);
        time_cost = findViewById(R.id.time_cost);
        repair_name = findViewById(R.id.repair_name);
        repair_name_phone = findViewById(R.id.repair_name_phone);
        handle_group = findViewById(R.id.handle_group);
        handle_content = findViewById(R.id.handle_content);
        handle_person = findViewById(R.id.handle_person);
        sign = findViewById(R.id.sign);
        iv_sign = findViewById(R.id.iv_sign);
        topMenuLeftTv = findViewById(R.id.topMenuLeftTv);
        gridView = findViewById(R.id.gridView);
        topMenuLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scrollView = findViewById(R.id.scrollView);
        // Precondition: the launching intent must carry extras containing workOrderId, because
        // getExtras() is dereferenced directly.
        workOrderId = getIntent().getExtras().getString("workOrderId");
        // Keeps the scroll view at its top edge when the page opens.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * 请求工单明细
     */
    private void getWorkOrderDetail() {
        dialogUtil.showProgressDialog(this, "加载中...");
        Map<String, String> property = new HashMap<>();
        property.put("workOrderId", workOrderId);
        // Requires the application's user info to be loaded already, since its userId is read
        // without a check.
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("merchantCode", "BHRQ0001");
        HttpUtil.post("workorder/detail", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing responseCode becomes "", which fails the equals check below, so
                // nothing is displayed.
                String responseCode = response.get("responseCode") == null ? "" : response.get("responseCode").toString();
                // The result is cast before the code is checked; only a "100000" code leads to it
                // being converted and shown.
                JSONObject jb = (JSONObject) response.get("result");
                if ("100000".equals(responseCode)) {
                    WorkOrderDetailsPojo workOrderDetailsPojo = JSON.toJavaObject(jb, WorkOrderDetailsPojo.class);
                    setDetails(workOrderDetailsPojo);
                }
                // Runs for every response code, so a non-matching code just closes the dialog and
                // leaves the views at their layout defaults.
                dialogUtil.dismissProgerssDialog();
            }

            @Override
            public void onException(Exception exp) {
                dialogUtil.dismissProgerssDialog();
            }
        });
    }

    private void setDetails(WorkOrderDetailsPojo workOrderDetailsPojo) {
        name.setText("姓名：" + isNullString(workOrderDetailsPojo.getYhm()));
        household_no.setText("用户号：" + isNullString(workOrderDetailsPojo.getUserNo()));
        address.setText("地址：" + isNullString(workOrderDetailsPojo.getYhdz()));
        type.setText("类型：" + isNullString(workOrderDetailsPojo.getType()));
        content.setText("工单内容：" + isNullString(workOrderDetailsPojo.getProblemdescription()));
        total_cost.setText("费用合计：" + isNullString(workOrderDetailsPojo.getTotalMoney()));
        time_cost.setText("时收合计：" + isNullString(workOrderDetailsPojo.getFactReceive()));
        // Both the repairer field and the handler field (further down) read getProcessPerson, so
        // they show the same value.
        repair_name.setText("维修人：" + isNullString(workOrderDetailsPojo.getProcessPerson()));
        repair_name_phone.setText("维修人电话：" + isNullString(workOrderDetailsPojo.getPhone()));
        handle_content.setText("处理内容：" + isNullString(workOrderDetailsPojo.getProcesscontent()));
        handle_person.setText("处理人：" + isNullString(workOrderDetailsPojo.getProcessPerson()));
        handle_group.setText("处理组：" + isNullString(workOrderDetailsPojo.getAcceptancegroup()));
        // When there is no signature, both the text and the image view are hidden. Otherwise the
        // signature string is shown as text and the image view stays gone.
        if (workOrderDetailsPojo.getSignature() == null || workOrderDetailsPojo.getSignature().equals("")) {
            iv_sign.setVisibility(View.GONE);
            sign.setVisibility(View.GONE);
        } else {
            iv_sign.setVisibility(View.GONE);
            sign.setVisibility(View.VISIBLE);
            sign.setText(workOrderDetailsPojo.getSignature());
        }
        if (workOrderDetailsPojo.getAccessory() != null && !workOrderDetailsPojo.getAccessory().equals("")) {
            // String.split drops trailing empty entries. For example, "a.jpg,b.jpg," yields 2 URLs
            // and so 2 grid cells. An empty or null accessory skips this block, and the grid gets
            // no adapter.
            urlString = workOrderDetailsPojo.getAccessory().split(",");
            imgagUrl = new ArrayList<>();
            for (int i = 0; i < urlString.length; i++) {
                imgagUrl.add(urlString[i]);
            }
            adapter = new Adapter();
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(WorkOrderDetailsActivity.this, ImagePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    // The cast holds because imgagUrl is always created as an ArrayList in this
                    // method.
                    bundle.putStringArrayList("urlString", (ArrayList<String>) imgagUrl);
                    // The tapped grid position becomes the preview's starting index.
                    bundle.putInt("index", i);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    //判空
    private String isNullString(String string) {
        // Null or empty input gives the placeholder "暂无". A string of spaces is returned
        // unchanged.
        if (string == null || string.length() <= 0) {
            return "暂无";
        } else {
            return string;
        }
    }


    /**
     * Feeds the image grid from urlString. getItem and getItemId return constants, so the click
     * handler relies only on the position.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return urlString.length;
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = LayoutInflater.from(WorkOrderDetailsActivity.this);
            // A fresh item view is inflated on every call, and the recycled view argument is not
            // used.
            View v = inflater.inflate(R.layout.item_service_declare, gridView, false);
            ImageView iv = v.findViewById(R.id.iv);
            ImageView del = v.findViewById(R.id.del);
            TextView state = v.findViewById(R.id.state);
            // The item layout is shared with a layout that has a delete button and a status label,
            // so both are hidden here to make the cell display-only.
            del.setVisibility(View.GONE);
            state.setVisibility(View.GONE);
            // Picasso shows R.mipmap.pic until the image at position i has loaded.
            Picasso.with(WorkOrderDetailsActivity.this).load(urlString[i])
                    .placeholder(R.mipmap.pic)
                    .into(iv);
            return v;
        }
    }
}
