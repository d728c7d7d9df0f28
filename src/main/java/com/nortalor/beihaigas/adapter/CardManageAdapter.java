/*
 * Shows the user's bank cards with a bank logo, bank name, card kind and last four digits, and
 * passes a click on a row to the hosting CardManageActivity with all of that card's fields.
 * getView reuses rows through Holder tags, maps the bank code through BankNameEnum to a logo and
 * maps the card type code to a label. The context must be CardManageActivity, because the click
 * handler casts it.
 */
package com.nortalor.beihaigas.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.CardManageActivity;
import com.nortalor.beihaigas.enums.BankNameEnum;
import com.nortalor.beihaigas.pojo.BankCardPojo;

import java.util.List;

public class CardManageAdapter extends BaseAdapter {
	private List <BankCardPojo> mDataList;
	private LayoutInflater mInflater;// 视图容器
	private Context mContext;
	@SuppressWarnings("unused")
	private int mResource;//视图资源文件ID
	private String[] keyString;
	private int[] valueViewID;
	/**
	 * getView reassigns this shared field on every call, so it points at the current row's views
	 * only during that call.
	 */
	private Holder holder;


	public CardManageAdapter(Context c,List<BankCardPojo> dataList, int resource,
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
		if(convertView != null){
			holder = (Holder) convertView.getTag();
		}else{
			convertView = mInflater.inflate(mResource, null);
			holder = new Holder();
			holder.bankIcon = (ImageView) convertView.findViewById(valueViewID[0]);
			holder.bankNameText = (TextView) convertView.findViewById(valueViewID[1]);
			holder.cardTypeText = (TextView) convertView.findViewById(valueViewID[2]);
			holder.cardNumText = (TextView) convertView.findViewById(valueViewID[3]);
			convertView.setTag(holder);
		}

		BankCardPojo o = mDataList.get(position);
		if (o != null) {
			final String bankCardType;
			final String bankCardId;
			final String bankCode;
			final String bankName;
			final String cardNum;
			final String noAgree;
			
			//获取参数
			bankCardType = o.getBankCardType();
			bankCardId = o.getBankCardId();
			bankCode  = o.getBankCode();
			bankName  = o.getBankName();
			cardNum = o.getCardNum();
			noAgree = o.getNoAgree();


			// When bankCode is null the icon is not set, and a recycled row keeps the logo it
			// showed before.
			if (bankCode != null) {

				BankNameEnum bankNameEnum = BankNameEnum.ofBankCode(bankCode);
				switch(bankNameEnum){
					case CEB:
						holder.bankIcon.setImageResource(R.mipmap.gd_bank);
						break;
					case CMB:
						holder.bankIcon.setImageResource(R.mipmap.zs_bank);
						break;
					case ICBC:
						holder.bankIcon.setImageResource(R.mipmap.gs_bank);
						break;
					case CBC:
						holder.bankIcon.setImageResource(R.mipmap.js_bank);
						break;
					case ABC:
						holder.bankIcon.setImageResource(R.mipmap.ny_bank);
						break;
					case CITIC:
						holder.bankIcon.setImageResource(R.mipmap.zx_bank);
						break;
					case BC:
						holder.bankIcon.setImageResource(R.mipmap.zg_bank);
						break;
					case SPDB:
						holder.bankIcon.setImageResource(R.mipmap.pf_bank);
						break;
					case CTB:
						holder.bankIcon.setImageResource(R.mipmap.jt_bank);
						break;
					case CIB:
						holder.bankIcon.setImageResource(R.mipmap.xy_bank);
						break;
					default:
						holder.bankIcon.setImageResource(R.mipmap.default_bank);
						break;
				}
			}

			// An empty or null bank name falls back to the mycard string resource.
			holder.bankNameText.setText(TextUtils.isEmpty(bankName) ?mContext.getString(R.string.mycard):bankName);
			if (bankCardType != null) {
				// "2" shows debit card and "3" shows credit card. Any other code shows "未知", and a
				// null code leaves the recycled text unchanged.
				switch (bankCardType){
					case "2":
						holder.cardTypeText.setText("借记卡");
						break;
					case "3":
						holder.cardTypeText.setText("信用卡");
						break;
					default:
						holder.cardTypeText.setText("未知");
						break;
				}
			}
			if (cardNum != null) {
				// Shows only the last four characters, so "6222001234" displays "1234". The card
				// number needs at least four characters, or substring throws.
				holder.cardNumText.setText(cardNum.substring(cardNum.length()-4,cardNum.length()));
			}
			// The row is looked up by a fixed id on every call. The listener captures the final
			// card fields read above, so each click reports the card bound in the latest getView.
			RelativeLayout cardListItem = (RelativeLayout)convertView.findViewById(R.id.cardListItem);
			cardListItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((CardManageActivity)mContext).listItemClick(bankCardType, bankCardId,bankCode,bankName,cardNum, noAgree);
				}
			});
		}
		return convertView;
	}


	private class Holder{
		ImageView bankIcon;
		TextView bankNameText;
		TextView cardTypeText;
		TextView cardNumText;
	}
}
