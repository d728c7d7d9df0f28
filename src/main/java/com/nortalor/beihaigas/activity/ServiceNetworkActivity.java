/*
 * Loads the list of service sites once when the screen opens and shows them in a list, with an
 * empty-state view when the server returns none. queryServiceSite posts an empty parameter map and
 * passes the JSON reply to handler. handler turns each result entry into a ServiceDotPojo and adds
 * them to the adapter. Tapping a row opens MapActivity with that site's coordinates, name,
 * address, image url and phone.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.ServiceNetworkAdapter;
import com.nortalor.beihaigas.pojo.ServiceDotPojo;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceNetworkActivity extends BaseActivity {

	private ServiceNetworkAdapter adapter;
	private ListView listView;
	private LinearLayout topMenuUpLL;
	private LinearLayout empty;
	/**
	 * Replaced by handler on each successful reply; the row click reads sites by position from
	 * whichever list is current.
	 */
	private List<ServiceDotPojo> dotPojoList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_network);
		setTitle("服务网点");
		// findView has to run before initView and initClick, because both use the views it looks
		// up.
		findView();
		initView();
		initClick();
		queryServiceSite();
	}

	private void findView() {
		listView = (ListView) findViewById(R.id.listView);
		topMenuUpLL = (LinearLayout) findViewById(R.id.topMenuUpLL);
		empty = (LinearLayout) findViewById(R.id.empty);
	}

	private void initView() {
		adapter = new ServiceNetworkAdapter(this, dotPojoList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ServiceNetworkActivity.this,
						MapActivity.class);
				ServiceDotPojo pojo = dotPojoList.get(position);
				intent.putExtra("coordinates", pojo.getCoordinates());
				intent.putExtra("name", pojo.getName());
				intent.putExtra("addarss", pojo.getAddress());
				intent.putExtra("Img_url", pojo.getImg_url());
				intent.putExtra("tel", pojo.getPhone());
				startActivity(intent);
			}
		});
	}

	private void initClick() {
		topMenuUpLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void queryServiceSite() {
		showProgressDialog("加载中");
		HashMap<String, String> map = new HashMap<String, String>();
		HttpUtil.post("common/queryServiceSite", map,
				new HttpUtil.HttpJSONCallBack() {

					@Override
					public void onResponse(JSONObject response) {
						// The progress dialog is closed inside handler, so the success path
						// dismisses it as well as the failure path.
						handler(response);
					}

					@Override
					public void onException(Exception exp) {
						dismissProgerssDialog();
						showCommonErrToast();
					}
				});
	}

	private void handler(JSONObject object) {
		dotPojoList = new ArrayList<>();
		dismissProgerssDialog();

		String responseCode;
		// A missing responseCode becomes an empty string, which fails the "100000" check and leads
		// to the message dialog.
		if (object.get("responseCode") == null) {
			responseCode = "";
		} else {
			responseCode = object.get("responseCode").toString();
		}
		if ("100000".equals(responseCode)) {
			JSONArray result = (JSONArray) object.get("result");
			// Each entry in result is read as a JSONObject and its thirteen string fields are
			// copied into a new ServiceDotPojo; a key absent from the entry gives null for that
			// field.
			for (int i = 0; i < result.size(); i++) {
				JSONObject object1 = (JSONObject) result.get(i);
				ServiceDotPojo pojo = new ServiceDotPojo();
				pojo.setAddress(object1.getString("address"));
				pojo.setCoordinates(object1.getString("coordinates"));
				pojo.setDescription(object1.getString("description"));
				pojo.setVersion(object1.getString("version"));
				pojo.setServicetype(object1.getString("servicetype"));
				pojo.setOwnership(object1.getString("ownership"));
				pojo.setPhone(object1.getString("phone"));
				pojo.setImg_url(object1.getString("img_url"));
				pojo.setCoordinatesStyle(object1.getString("coordinatesStyle"));
				pojo.setName(object1.getString("name"));
				pojo.setId(object1.getString("id"));
				pojo.setState(object1.getString("state"));
				pojo.setCreateDate(object1.getString("createDate"));
				dotPojoList.add(pojo);
			}
			// With an empty result array nothing is added and the empty view becomes visible.
			adapter.addAll(dotPojoList);
			if (dotPojoList.size() == 0) {
				empty.setVisibility(View.VISIBLE);
			} else {
				empty.setVisibility(View.GONE);
			}
		} else {
			// Any other code shows the server's message field in a single-button dialog.
			showAlertSingleDialog(object.getString("message"), false);
		}
	}
}
