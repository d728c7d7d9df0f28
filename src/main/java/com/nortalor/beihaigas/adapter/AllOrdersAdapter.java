/*
 * Adapter for a user's transaction history. Each row gets a business icon, a description, a
 * trimmed timestamp, an amount rounded to two decimals and a status label, plus click and
 * long-click handlers. A tap opens OrderDetailsActivity with the batch number and business code. A
 * confirmed long press on a deletable order calls the "transaction/close" endpoint; on success the
 * row collapses, is removed from the list and is marked for re-inflation. Completed and incomplete
 * order counts are kept in the GoldUtil singleton and read after each collapse to decide whether
 * the empty layout and its animation show.
 */
package com.nortalor.beihaigas.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.OrderDetailsActivity;
import com.nortalor.beihaigas.enums.BizTypeEnum;
import com.nortalor.beihaigas.pojo.UserTransactionDetailsPojo;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.view.DialogUtil;
import com.nortalor.beihaigas.utils.view.ListScrollUtil;
import com.nortalor.beihaigas.view.CircleHeaderImageView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllOrdersAdapter extends BaseAdapter implements AbsListView.OnScrollListener{

    private Context context;
    private List<UserTransactionDetailsPojo> userTransactionDetailsList;
    private LayoutInflater inflater;
    /**
     * Placeholder layout made visible, with animationDrawable started, once the counters in
     * goldUtils both reach zero after a deletion.
     */
    private LinearLayout emptyLayout;
    private ListView mListView;
    private Animation pushRightIn;
    private AnimationDrawable animationDrawable;
    private GoldUtil goldUtils;

    static final int ANIMATION_DURATION = 200;
    /**
     * Visible window recorded by onScroll: index of the first visible row and one past the last.
     */
    private int mStart, mEnd;
    /**
     * When true, newly inflated rows play the push_right_in slide animation.
     */
    private boolean isFirstResetData;
    /**
     * Overwritten by every getView call, so it holds the category (finished or not) of the row
     * bound most recently; the empty-layout check after a collapse reads it.
     */
    private boolean isFinishOrder = false;
    private DialogUtil dialogUtil;
    
    private int completeOrders = 0;//已完成订单的数量
    private int incompleteOrders = 0;//未完成订单的数量

    public AllOrdersAdapter(Context context, List<UserTransactionDetailsPojo> list,
    		ListView mListView, LinearLayout emptyLayout, AnimationDrawable animationDrawable,
    		boolean isFirstResetData){
        this.context = context;
        this.mListView = mListView;
        this.emptyLayout = emptyLayout;
        userTransactionDetailsList = list;
        this.animationDrawable = animationDrawable;
        this.isFirstResetData = isFirstResetData;
        inflater = LayoutInflater.from(this.context);
        dialogUtil = new DialogUtil();
        goldUtils = GoldUtil.getGoldUtils();
        // The adapter registers itself as the list's scroll listener, which replaces any listener
        // set earlier.
        mListView.setOnScrollListener(this);
        // One Animation instance is loaded once and shared by every row that uses it.
        pushRightIn = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
    }
    
	@Override
	public int getCount() {
		return userTransactionDetailsList.size();
	}

	@Override
	public Object getItem(int position) {
		return userTransactionDetailsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final int thisPosition = position;
        final UserTransactionDetailsPojo userTransactionDetailsPojo = userTransactionDetailsList.get(position);

		// Views that were collapsed by the delete animation carry needInflate = true and are not
		// reused, because their height was shrunk and their visibility set to GONE.
		if(v == null) {
			v = inflater.inflate(R.layout.item_all_orders, parent,false);
            setViewHolder(v);
            if(isFirstResetData) {
                v.setAnimation(pushRightIn);
            }
		}else {
			//被删除动画折叠过的条目需要重新加载布局
			boolean nodeedInflate = ((ViewHolder) v.getTag()).needInflate;
			if(nodeedInflate) {
				v = inflater.inflate(R.layout.item_all_orders, parent,false);
                setViewHolder(v);
			}
		}

		// Either branch above has called setViewHolder, so the tag is always a ViewHolder at this
		// point.
		final ViewHolder holder = (ViewHolder) v.getTag();

        // Final copy captured by the long-click handler so the collapse animation runs on this
        // exact row view.
        final View itemView = v;

        String businessCode = userTransactionDetailsPojo.getBusinessCode();
        BizTypeEnum bizTypeEnum = BizTypeEnum.ofBizCode(businessCode);
        Intent intent = new Intent(context, OrderDetailsActivity.class);

        // Each business type only picks its icon; every branch builds the same details intent, and
        // unmatched types keep the intent created just above.
        switch (bizTypeEnum){
		case IC:
			holder.businessIv.setImageResource(R.mipmap.ic_icon);
			intent = new Intent(context, OrderDetailsActivity.class);
			break;
		case IOT:
			holder.businessIv.setImageResource(R.mipmap.things_icon);
			intent = new Intent(context, OrderDetailsActivity.class);
			break;
		case WATER:
			holder.businessIv.setImageResource(R.mipmap.water_icon);
			intent = new Intent(context, OrderDetailsActivity.class);
			break;
		case ELECTRICITY:
			holder.businessIv.setImageResource(R.mipmap.electric_icon);
			intent = new Intent(context, OrderDetailsActivity.class);
			break;
		case TELEPHONE:
			holder.businessIv.setImageResource(R.mipmap.phone_icon);
			intent = new Intent(context, OrderDetailsActivity.class);
			break;
		case ESLINKIC_IC:
			holder.businessIv.setImageResource(R.mipmap.ic_icon);
			intent = new Intent(context, OrderDetailsActivity.class);
			break;
		case ESLINKIC_MEC:
			holder.businessIv.setImageResource(R.mipmap.mechanical_meter);
			intent = new Intent(context, OrderDetailsActivity.class);
			break;
		case SELTAZA_CODE:
			holder.businessIv.setImageResource(R.mipmap.code_meter_icon);
			intent = new Intent(context, OrderDetailsActivity.class);
			break;
		case SELTAZA_IOT:
			holder.businessIv.setImageResource(R.mipmap.things_icon);
			intent = new Intent(context, OrderDetailsActivity.class);
			break;
		default:
			break;
		}
        
		holder.nameText.setText(userTransactionDetailsPojo.getTransactionDescribe());
		// fixTime cuts a fixed number of characters from both ends of the server timestamp.
		holder.timeText.setText(fixTime(userTransactionDetailsPojo.getLastModifyTime()));

		//交易金额保留两位小数
		BigDecimal bigDecimal = new BigDecimal(userTransactionDetailsPojo.getAmount());
		// The amount string is parsed exactly and rounded half-up to two places, e.g. "12.345"
		// becomes "12.35" and "5" becomes "5.00".
		holder.moneyText.setText(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString());

        String statusDescript = userTransactionDetailsPojo.getStatusDescript();
        boolean isHasStatusDescript = false;
        // A non-empty server-side status description wins over the built-in labels set in the
        // switch below.
        if(!TextUtils.isEmpty(statusDescript)){
            isHasStatusDescript = true;
            holder.stateText.setText(userTransactionDetailsPojo.getStatusDescript());
        }

        // Statuses 0, 1, 2 and 5 allow deletion, while 3, 4 and any other value block it. The
        // green colour marks open states and the grey one marks closed states.
        switch (userTransactionDetailsPojo.getTransactionStatus()) {
            //待付款或未支付
            case 0:
                userTransactionDetailsPojo.setIsAllowDelete(true);
                if(!isHasStatusDescript) {
                    holder.stateText.setText("待付款");
                }
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.theme_green_50));
                isFinishOrder = false;
                // Each branch stores the full list size (getCount), not a per-status tally, into
                // the matching GoldUtil counter.
                goldUtils.setIncompleteOrders(getCount());
                break;
            //交易成功
            case 1:
                userTransactionDetailsPojo.setIsAllowDelete(true);
                if(!isHasStatusDescript) {
                    holder.stateText.setText("充值成功");
                }
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.gray300));
                isFinishOrder = true;
                goldUtils.setCompleteOrders(getCount());
                break;
            //交易取消
            case 2:
                userTransactionDetailsPojo.setIsAllowDelete(true);
                if(!isHasStatusDescript) {
                    holder.stateText.setText("交易取消");
                }
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.gray300));
                isFinishOrder = true;
                goldUtils.setCompleteOrders(getCount());
                break;
            // 待充值
            case 3:
                // For status 3 only the label differs by type: IC orders read "awaiting card
                // write", every other type reads "recharging".
                userTransactionDetailsPojo.setIsAllowDelete(false);
                if(bizTypeEnum == BizTypeEnum.IC) {
                    if(!isHasStatusDescript) {
                        holder.stateText.setText("待写卡");
                    }
                    holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.theme_green_50));
                }else {
                    if(!isHasStatusDescript) {
                        holder.stateText.setText("充值中");
                    }
                    holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.theme_green_50));
                }

                isFinishOrder = false;
                goldUtils.setIncompleteOrders(getCount());
                break;
            //退款中
            case 4:
                userTransactionDetailsPojo.setIsAllowDelete(false);
                if(!isHasStatusDescript) {
                    holder.stateText.setText("退款中");
                }
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.theme_green_50));
                isFinishOrder = false;
                goldUtils.setIncompleteOrders(getCount());

                break;
            //已退款
            case 5:
                userTransactionDetailsPojo.setIsAllowDelete(true);
                if(!isHasStatusDescript) {
                    holder.stateText.setText("已退款");
                }
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.gray300));
                isFinishOrder = true;
                goldUtils.setCompleteOrders(getCount());
                break;
            // 其余状态
            default:
                userTransactionDetailsPojo.setIsAllowDelete(false);
                if(!isHasStatusDescript) {
                    holder.stateText.setText(userTransactionDetailsPojo.getStatusDescript());
                }
                holder.stateText.setTextColor(ContextCompat.getColor(context, R.color.theme_green_50));

                isFinishOrder = false;
                goldUtils.setIncompleteOrders(getCount());
        }

        // Copied into a final local so the anonymous click listener can capture it.
        final Intent finalIntent = intent;
        holder.orderItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(finalIntent != null){
                    // Null batch numbers and business codes become empty strings, so the extras
                    // are always present as strings.
                    finalIntent.putExtra("transactionBatchNum", userTransactionDetailsPojo.getTransactionBatchNum() == null ? "" : userTransactionDetailsPojo.getTransactionBatchNum());
                    finalIntent.putExtra("businessCode", userTransactionDetailsPojo.getBusinessCode() == null ? "" : userTransactionDetailsPojo.getBusinessCode());
                    context.startActivity(finalIntent);
                }



            }
        });
        //长按条目，将出现一个弹窗，是否确定删除该条目
        holder.orderItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                dialogUtil.showDoubleAlertDialog(context, "确定要删除该订单吗？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The allow-delete flag was set on the pojo during the last bind, so the
                        // status switch above decides which orders reach the server.
                        if (userTransactionDetailsPojo.isAllowDelete()) {
                            dialogUtil.showProgressDialog(context, "正在删除…");
                            // The progress dialog shown here is dismissed in both the response and
                            // the exception callbacks of deleteOrder.
                            deleteOrder(userTransactionDetailsPojo.getTransactionBatchNum(), itemView, thisPosition);
                        } else {
                            // The context must be an Activity here and in the error paths, because
                            // it is cast before the toast is shown.
                            dialogUtil.showToast((Activity) context, "订单状态为处理中状态，无法删除");
                        }
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });

		return v;
	}

    private void setViewHolder(View view){
        ViewHolder vh = new ViewHolder();
        vh.orderItem = (RelativeLayout) view.findViewById(R.id.orderItem);
        vh.titleStateText = (TextView) view.findViewById(R.id.titleStateTxt);
        vh.businessIv = (CircleHeaderImageView) view.findViewById(R.id.businessPic);
        vh.nameText = (TextView) view.findViewById(R.id.nameText);
        vh.timeText = (TextView) view.findViewById(R.id.timeText);
        vh.moneyText = (TextView) view.findViewById(R.id.moneyText);
        vh.stateText = (TextView) view.findViewById(R.id.stateText);
		vh.needInflate = false;

        view.setTag(vh);
    }

    private class ViewHolder{
		public RelativeLayout orderItem;
		public TextView titleStateText;
		public CircleHeaderImageView businessIv;
		public TextView nameText;
		public TextView timeText;
		public TextView moneyText;
		public TextView stateText;
		public boolean needInflate;
	}

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mStart = firstVisibleItem;
        // For example, first visible item 4 with 6 rows on screen gives mStart 4 and mEnd 10.
        mEnd = firstVisibleItem + visibleItemCount;
    }

    /**
     * 删除订单接口
     */
    public void deleteOrder(String transactionBatchNum, final View view, final int index){
        // The request carries only the batch number, sent to the "transaction/close" endpoint.
        Map<String, String> property = new HashMap<String, String>();
        property.put("transactionBatchNum", transactionBatchNum);
        HttpUtil.post("transaction/close", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject responseJSONObject) {
                dialogUtil.dismissProgerssDialog();
                dealWithdeleteOrder(responseJSONObject, view, index);
            }

            @Override
            public void onException(Exception e) {
                dialogUtil.dismissProgerssDialog();
                dialogUtil.showCommonErrToast((Activity) context);
            }
        });
    }

    /**
     * 处理删除接口返回的数据
     */
    private void dealWithdeleteOrder(JSONObject responseJSONObject, View view, int index){
        // A missing responseCode becomes "", so it falls into the failure branch; only "100000"
        // leads to the row collapse.
        String responseCode = (responseJSONObject.get("responseCode") == null ? "" : responseJSONObject.get("responseCode").toString());
        if("100000".equals(responseCode)){
            //如果删除成功
            deleteCell(view, index);
        }else {
            // Without a message field the dialog falls back to the app's common_error string.
            String message = (responseJSONObject.get("message") == null ? App.getInstance().getString(R.string.common_error) : responseJSONObject.get("message").toString());
            dialogUtil.showAlertSingleDialog(context, "", message, "确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

	/**
	 * 返回指定条目的交易状态
	 */
	public int getOrdersState(int position) {
		// Throws if position is outside the current list, which shrinks after each deletion.
		return userTransactionDetailsList.get(position).getTransactionStatus();
	}

    public String fixTime(String data){
        // Drops the first five and last three characters, so a 19-character timestamp keeps
        // indices 5 through 15 (11 characters); strings shorter than eight characters make
        // subSequence throw.
        return data.subSequence(5, data.length() - 3).toString();
    }




/**
 * The data removal waits for the collapse to finish, so the row visibly shrinks before the list
 * re-binds.
 */
private void deleteCell(final View v, final int index) {
	Animation.AnimationListener al = new Animation.AnimationListener() {
		@Override public void onAnimationEnd(Animation arg0) {
			// index is the position captured when the row was bound; removing by it assumes no
			// other row was removed in between.
			userTransactionDetailsList.remove(index);
			ViewHolder vh = (ViewHolder) v.getTag();
			// Flags the collapsed view so getView inflates a fresh layout instead of reusing this
			// zero-height, GONE view.
			vh.needInflate = true;
			notifyDataSetChanged();
            // After the data change the ListView is passed to
            // ListScrollUtil.setListViewHeightBasedOnChildren.
            ListScrollUtil.setListViewHeightBasedOnChildren(mListView);
		}
		@Override public void onAnimationRepeat(Animation animation) {}
		@Override public void onAnimationStart(Animation animation) {}
	};

	collapse(v, al);
}

private void collapse(final View view, Animation.AnimationListener al) {
	// Measured before the animation starts, so every frame scales from the full row height.
	final int initialHeight = view.getMeasuredHeight();

	Animation anim = new Animation() {
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// On the last frame the row is hidden outright instead of set to height zero, and the
			// empty-layout check runs once here.
			if (interpolatedTime == 1) {
				view.setVisibility(View.GONE);
				tellIfShowEmptyAndFinishLayout();
			} else {
				// Height shrinks linearly with progress, e.g. an initial 120 px at
				// interpolatedTime 0.25 becomes 120 - 30 = 90 px.
				view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
				view.requestLayout();
			}
		}
		@Override
		public boolean willChangeBounds() { return true; }
	};

	if (al!=null) {
		anim.setAnimationListener(al);
	}
	// 200 ms collapse; the listener's onAnimationEnd then removes the data.
	anim.setDuration(ANIMATION_DURATION);
	view.startAnimation(anim);
}
    /**
     * 删除条目后根据剩余订单数量决定是否显示emptyLayout
     */
    private void tellIfShowEmptyAndFinishLayout(){

        //如果是要删除的指定条目是查询完成订单
        if(isFinishOrder){
            //完成订单数量减一，并判断是否减为0了，如果减完是0那就需要判断未完成订单是不是也是0，如果都是0了，那emptyLayout就该显示了。
            if(goldUtils.getCompleteOrders() - 1 <= 0){
                // A counter is decremented only when the decrement brings it to zero or below;
                // otherwise nothing is written and the empty layout is just hidden. For example, a
                // completed count of 1 becomes 0, and if the incomplete count is also 0 the empty
                // layout appears and its animation starts.
                goldUtils.setCompleteOrders(goldUtils.getCompleteOrders() - 1);//当前cell的所有订单数量减一
                // The other category's counter is only read, never changed, so the empty layout
                // shows only when both counters are at zero or below.
                if(goldUtils.getIncompleteOrders() <= 0){
                    emptyLayout.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                }else {
                    emptyLayout.setVisibility(View.GONE);
                    animationDrawable.stop();
                }
            }else {
                //如果完成订单数量减一不为0，那就直接隐藏emptyLayout就行
                emptyLayout.setVisibility(View.GONE);
                animationDrawable.stop();
            }
        }else {
            // Mirror of the completed-order branch with the roles of the two counters swapped.
            if(goldUtils.getIncompleteOrders() - 1 <= 0){
                goldUtils.setIncompleteOrders(goldUtils.getIncompleteOrders() - 1);
                if(goldUtils.getCompleteOrders() <= 0){
                    emptyLayout.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                }else {
                    emptyLayout.setVisibility(View.GONE);
                    animationDrawable.stop();
                }
            }else {
                // More incomplete orders remain, so the placeholder stays hidden and its animation
                // stopped.
                emptyLayout.setVisibility(View.GONE);
                animationDrawable.stop();
                if(goldUtils.getCompleteOrders() <= 0){
                }
            }
        }
    }
}
