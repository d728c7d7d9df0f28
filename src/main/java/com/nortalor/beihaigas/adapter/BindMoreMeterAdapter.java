/*
 * Shows a list of meters with their archive code, meter id, address, payment kind and bind state,
 * and binds a meter to the current user through the meter/bindMeter request. getView fills each
 * recycled row from its MeterAndUserPojo. A row flagged as needing binding starts a request as
 * soon as it is drawn, and a click on an enabled row starts one too. bindGas sends the request and
 * hands the reply to handlerBindMeter, which sets the row's icon and reports "1" or "2" for the
 * position to the hosting BindingMoreMeterActivity. The context passed in must be that activity,
 * since the callbacks cast it to it, and GoldUtil's shared request and refresh flags are set along
 * the way.
 */
package com.nortalor.beihaigas.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.BindingMoreMeterActivity;
import com.nortalor.beihaigas.enums.MeterTypeEnum;
import com.nortalor.beihaigas.pojo.MeterAndUserPojo;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.view.DialogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindMoreMeterAdapter extends BaseAdapter {
	private List <MeterAndUserPojo> mDataList;
	private LayoutInflater mInflater;// 视图容器
	private Context mContext;
	@SuppressWarnings("unused")
	private int mResource;//视图资源文件ID
	private String[] keyString;
	private int[] valueViewID;
	private Holder holder;
	DialogUtil dialogUtil =  new DialogUtil();
	@SuppressWarnings("unused")
	private boolean isShownDialog = false;
	private GoldUtil goldUtils = GoldUtil.getGoldUtils();


	/**
	 * The from and to arrays are copied, so later changes to the caller's arrays do not reach the
	 * adapter. getView reads the view ids in to by position: index 0 is the status icon and 1 to 4
	 * are the text views, so to needs at least five entries. resource is the layout inflated for
	 * each new row.
	 */
	public BindMoreMeterAdapter(Context c,List<MeterAndUserPojo> dataList, int resource,
			String[] from, int[] to) {
		mDataList = dataList;
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.keyString = new String[from.length];
		this.valueViewID = new int[to.length];
		this.mResource = resource;
		System.arraycopy(from, 0, keyString, 0, from.length);
		System.arraycopy(to, 0, valueViewID, 0, to.length);
	}
	@Override
	public int getCount() {
		return mDataList.size();
	}
	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This local holder shadows the field, so each row uses only the holder stored in its own
		// tag.
		Holder holder;
		if(convertView != null){
			holder = (Holder) convertView.getTag();
		}else{
			convertView = mInflater.inflate(mResource, null);
			holder = new Holder();
			holder.statusIcon = (ImageView) convertView.findViewById(valueViewID[0]);
			holder.archivesCodeText = (TextView) convertView.findViewById(valueViewID[1]);
			holder.meterIdText = (TextView) convertView.findViewById(valueViewID[2]);
			holder.addressText = (TextView) convertView.findViewById(valueViewID[3]);
			holder.meterTypeText = (TextView) convertView.findViewById(valueViewID[4]);
			// The clickable row layout is found by a fixed id rather than through the to array, so
			// the row layout must contain mainLayout.
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.mainLayout);
			convertView.setTag(holder);
		}

		MeterAndUserPojo o = mDataList.get(position);
		if (o != null) {
			String archivesCode ="";
			String meterId = "";
			String address ="";
			String meterType="";
			final String bindStatus;
			final boolean needBind;

			//获取参数
			archivesCode = o.getArchivesCode();
			meterId = o.getMeterId();
			address = o.getAddress();
			meterType = o.getMeterType();
			bindStatus = o.getBindStatus();
			needBind = o.isNeedBind();
			// TextUtils.isEmpty is true for both null and "", so either case shows "未知".
			holder.archivesCodeText.setText(TextUtils.isEmpty(archivesCode)?"未知":archivesCode);
			holder.meterIdText.setText(TextUtils.isEmpty(meterId)?"未知":meterId);
			holder.addressText.setText(TextUtils.isEmpty(address)?"未知":address);

			MeterTypeEnum meterTypeEnum = MeterTypeEnum.ofCode(meterType);
			switch(meterTypeEnum){
				case METER_TYPE_IOTMETER:
				case SELTAZA_METER_TYPE_IOTMETER:
					holder.meterTypeText.setText("物联网充值");
					break;
				case METER_TYPE_MECMETER:
				case SELTAZA_METER_TYPE_MECMETER:
					holder.meterTypeText.setText("账单缴费");
					break;
				case METER_TYPE_ICMETER:
				case SELTAZA_METER_TYPE_ICMETER:
					holder.meterTypeText.setText("IC卡购气");
					break;
				default:
					holder.meterTypeText.setText("未知");
					break;
			}


			// Only "0" leaves the row clickable; "1", "2" and "3" disable it, and anything else
			// keeps whatever icon and enabled state the recycled view already had.
			switch (bindStatus){
				//可绑定
				case "0":{
					holder.statusIcon.setImageResource(R.mipmap.bind_icon);
					holder.itemLayout.setEnabled(true);
				}break;
				//无需绑定或已绑定
				case "1":{
					holder.statusIcon.setImageResource(R.mipmap.choose);
					holder.itemLayout.setEnabled(false);
				}break;
				//未绑定
				case "2":{
					holder.statusIcon.setImageResource(R.mipmap.meterbind_fail);
					holder.itemLayout.setEnabled(false);
				}break;
				//绑定中
				case "3":{
					holder.statusIcon.setImageResource(R.mipmap.readcard_progress);
					holder.itemLayout.setEnabled(false);
					startAnimation(holder.statusIcon);
				}break;
				default:break;
			}
			// Setting the stored status to "3" and clearing the flag before the request means that
			// a redraw of this position, for example after a scroll, goes through case "3" and
			// shows the spinner instead of sending a second request.
			if(needBind){
				mDataList.get(position).setBindStatus("3");
				mDataList.get(position).setIsNeedBind(false);
				holder.itemLayout.setEnabled(false);
				holder.statusIcon.setImageResource(R.mipmap.readcard_progress);
				startAnimation(holder.statusIcon);
				String nickName = "";
				// The nickname is cut to its first 15 characters; a 20-character name sends
				// characters 0 to 14.
				if(o.getUserName().length()>15){
					nickName = o.getUserName().substring(0,15);
				}else{
					nickName = o.getUserName();
				}
				bindGas(o.getAppMeterId(),nickName,holder.statusIcon, o.getCompanyCode(),position);
			}
			// The listener needs a final reference to the holder. Because views are recycled,
			// getView sets a new listener on every call, so the click always acts on the position
			// last bound to this row.
			final Holder itemHolder = holder;
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDataList.get(position).setBindStatus("3");
					itemHolder.itemLayout.setEnabled(false);
					itemHolder.statusIcon.setImageResource(R.mipmap.readcard_progress);
					startAnimation(itemHolder.statusIcon);
					String nickName = "";
					if(o.getUserName().length()>15){
						nickName = o.getUserName().substring(0,15);
					}else{
						nickName = o.getUserName();
					}
					bindGas(o.getAppMeterId(),nickName,itemHolder.statusIcon, o.getCompanyCode(), position);
				}
			});
		}
		return convertView;
	}



	/**
	 * Sets the shared GoldUtil request flag before sending and clears it in both callbacks. The
	 * body carries appMeterId, the logged-in user's id and a fixed merchant code, and it carries
	 * nickName only when one is given. The image view and position are kept for the callbacks.
	 */
	public void bindGas(String appMeterId,String userName,final ImageView imageView, String merchantCode, final int position){

		Map<String,String> property = new HashMap<String,String>();
		goldUtils.setIsResquesting(true);
		property.put("appMeterId",appMeterId);
		property.put("userId", App.getInstance().getUserRelatedInfo().getUserId());
		property.put("merchantCode","BHRQ0001");
		if (!TextUtils.isEmpty(userName)) {
			property.put("nickName",userName);
		}

		HttpUtil.post("meter/bindMeter",property, new HttpUtil.HttpJSONCallBack() {
			@Override
			public void onResponse(JSONObject response) {
				goldUtils.setIsResquesting(false);
				handlerBindMeter(response,imageView,position);
			}

			@Override
			public void onException(Exception exp){
				// On a network failure the spinner stops, the fail icon is shown and the activity
				// is told the position is "2", the same as a refused bind.
				dialogUtil.showToast((Activity) mContext,"系统繁忙，请稍后再试");
				imageView.clearAnimation();
				imageView.setImageResource(R.mipmap.meterbind_fail);
				((BindingMoreMeterActivity)mContext).listItemClick(position,"2");
				goldUtils.setIsResquesting(false);

			}
		});
	}

	// 处理绑定表接口响应的结果
	private void handlerBindMeter(Object object, ImageView imageView,int position) {
		JSONObject result = (JSONObject)object;

		// A missing responseCode becomes "", which fails the "100000" check and takes the failure
		// branch.
		String responseCode = result.get("responseCode") == null ? "" :result.get("responseCode").toString();
		// The spinner is stopped before either branch, so it ends whatever the outcome.
		imageView.clearAnimation();
		if("100000".equals(responseCode)){
			//将当前表设置为已绑定
			((BindingMoreMeterActivity)mContext).listItemClick(position,"1");
			imageView.setImageResource(R.mipmap.choose);

			//设置需要刷新
			GoldUtil.getGoldUtils().setNeedRefresh(true);
			GoldUtil.getGoldUtils().setIsMeterRefresh(true);

			//设置当前页面已经不是首绑
			SharedPreferences share = mContext.getSharedPreferences("STATE", mContext.MODE_PRIVATE);
			SharedPreferences.Editor edit = share.edit();
			// ISFIRST is stored as "0" in the private "STATE" preferences, and commit writes it
			// before returning.
			edit.putString("ISFIRST", "0");
			edit.commit();
		}
		else{
			((BindingMoreMeterActivity)mContext).listItemClick(position,"2");

			String responseMessage = result.get("message") == null ? "" :result.get("message").toString();

			imageView.setImageResource(R.mipmap.meterbind_fail);
		}
	}



	// 开始动画
	private void startAnimation(ImageView image) {
		// The rotation is loaded fresh on each call with a linear interpolator, so it turns at a
		// steady speed. startAnimation on the view replaces any animation already running on it.
		Animation readingAni;
		LinearInterpolator lin;
		readingAni = AnimationUtils.loadAnimation(mContext, R.anim.readcard_progress_rotate);
		lin = new LinearInterpolator();
		readingAni.setInterpolator(lin);
		image.startAnimation(readingAni);
	}





	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	private class Holder{
		ImageView statusIcon;
		TextView archivesCodeText;
		TextView meterIdText;
		TextView addressText;
		TextView meterTypeText;
		LinearLayout itemLayout;
	}
}
