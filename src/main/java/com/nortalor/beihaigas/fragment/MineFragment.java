/*
 * Implements the "mine" tab: it shows the cached user's avatar, name, sex, signature and balance,
 * opens other screens from its rows, shares a download page through JShare, and logs out. Data
 * comes from App's cached UserRelatedInfoPojo through initData, which runs when BaseFragment
 * reports user info loaded and again on pull-to-refresh. The user fields read there are kept so a
 * tap on the user row can forward them to UserInformationActivity. Logging out first asks for
 * confirmation in a dialog and then posts to the server. On success it clears the login state in
 * SharedPreferences and the cached user id, resets the shared GoldUtil flags, opens LoginActivity
 * and trims the activity stack.
 */
package com.nortalor.beihaigas.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatFavorite;
import cn.jiguang.share.wechat.WechatMoments;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.AppConfig;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.AboutUsActivity;
import com.nortalor.beihaigas.activity.AllRedEnvelopeActivity;
import com.nortalor.beihaigas.activity.CardManageActivity;
import com.nortalor.beihaigas.activity.LoginActivity;
import com.nortalor.beihaigas.activity.ReservationServiceActivity;
import com.nortalor.beihaigas.activity.ScanInstallActivity;
import com.nortalor.beihaigas.activity.SetActivity;
import com.nortalor.beihaigas.activity.SuggestionListActivity;
import com.nortalor.beihaigas.activity.UserInformationActivity;
import com.nortalor.beihaigas.activity.WebViewActivity;
import com.nortalor.beihaigas.pojo.UserRelatedInfoPojo;
import com.nortalor.beihaigas.utils.BigDecimalCal;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.StackManager;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.view.DialogUtil;
import com.nortalor.beihaigas.view.CircleHeaderImageView;
import com.nortalor.beihaigas.view.popupwindow.SelectSharePlatWindow;
import com.nortalor.beihaigas.view.pulltorefresh.PullToRefreshLayout;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MineFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

	private View mineView;
	private GoldUtil goldUtils;

	// 分享自定义windows popupWindow
	private SelectSharePlatWindow selectWindow;

	private LinearLayout accountBalanceLayout;

	private LinearLayout userInfoLayout;
	private LinearLayout moreLayout;
	private LinearLayout bankCardLayout;
	private LinearLayout redPacketLayout;
	private LinearLayout gasServiceLayout;
	private CircleHeaderImageView headerImg;
	private ImageView iconRedIv;
	private TextView userNameTxt;
	private TextView userSexTxt;
	private TextView userSignatureTxt;
	private TextView balanceTxt;

	private UserRelatedInfoPojo user;

	/**
	 * These four start as defaults, are overwritten by initData, and whatever they hold at tap
	 * time is sent to UserInformationActivity.
	 */
	private String userHeadImgUrl = "";
	private String userName = "";
	private String userSex = "-1";
	private String userSignature = "";

	/**
	 * Set in onAttach and used for toasts from the share and logout callbacks, which may arrive
	 * after the tap that started them.
	 */
	private BaseActivity mActivity;

	private DialogUtil dialogUtil;

	/**
	 * 弹窗实现按钮Click时间的监听
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		// The popup is dismissed before the tapped id is matched. This relies on selectWindow
		// having been assigned in onClick before the popup was shown.
		public void onClick(View v) {
			selectWindow.dismiss();
			String platName = "";
			switch (v.getId()) {
			case R.id.share_wxMoments: // 分享到微信朋友圈
				platName = WechatMoments.Name;
				break;
			case R.id.share_wx: // 分享到微信对话
				platName = Wechat.Name;
				break;
			case R.id.share_wxCollect: // 微信收藏
				platName = WechatFavorite.Name;
				break;
			case R.id.share_QQ: // QQ
				platName = QQ.Name;
				break;
			case R.id.share_QQZone: // QQ空间
				platName = QZone.Name;
				break;
			default:
				break;
			}
			// An id that matches no platform leaves platName empty, so nothing is shared.
			if (!TextUtils.isEmpty(platName)) {
				share(platName);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dialogUtil = new DialogUtil();
		goldUtils = GoldUtil.getGoldUtils();
		// Set true at creation; onResume clears it, and resetFlag sets it true again after logout.
		goldUtils.setIsNeedRefreshRedForMine(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a BaseActivity, otherwise this cast throws ClassCastException.
		mActivity = (BaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (mineView != null) {
		} else {
			mineView = inflater.inflate(R.layout.fragment_mine, null);
		}
		// The kept view may still sit under the previous container; removing it avoids
		// IllegalStateException when it is added again.
		ViewGroup parent = (ViewGroup) mineView.getParent();
		if (parent != null) {
			parent.removeView(mineView);
		}

		accountBalanceLayout = (LinearLayout) mineView.findViewById(R.id.accountBalanceLayout);
		// The balance row is hidden every time the view is created, even though initData still
		// fills balanceTxt.
		accountBalanceLayout.setVisibility(View.GONE);

		userInfoLayout = (LinearLayout) mineView.findViewById(R.id.userInfoLayout);
		userInfoLayout.setOnClickListener(this);
		moreLayout = (LinearLayout) mineView.findViewById(R.id.moreLayout);
		moreLayout.setOnClickListener(this);
		bankCardLayout = (LinearLayout) mineView.findViewById(R.id.bankCardLayout);
		bankCardLayout.setOnClickListener(this);
		redPacketLayout = (LinearLayout) mineView.findViewById(R.id.redPacketLayout);
		redPacketLayout.setOnClickListener(this);
		gasServiceLayout = (LinearLayout) mineView.findViewById(R.id.gasServiceLayout);
		gasServiceLayout.setOnClickListener(this);

		headerImg = (CircleHeaderImageView) mineView.findViewById(R.id.header);
		iconRedIv = (ImageView) mineView.findViewById(R.id.iconRedIv);
		userNameTxt = (TextView) mineView.findViewById(R.id.userNameTxt);
		userSexTxt = (TextView) mineView.findViewById(R.id.userSexTxt);
		userSignatureTxt = (TextView) mineView.findViewById(R.id.userSignatureTxt);
		balanceTxt = (TextView) mineView.findViewById(R.id.balanceTxt);

		mineView.findViewById(R.id.aboutUsLayout).setOnClickListener(this);
		mineView.findViewById(R.id.helpLayout).setOnClickListener(this);
		mineView.findViewById(R.id.logOut).setOnClickListener(this);
		mineView.findViewById(R.id.qr_code_install).setOnClickListener(this);
		mineView.findViewById(R.id.recomend2Friends).setOnClickListener(this);
		mineView.findViewById(R.id.feedbackLayout).setOnClickListener(this);

		initPullRefrersh();

		return mineView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only clears the flag here; the check-then-clear means a second resume does nothing until
		// the flag is set again.
		if (goldUtils.isNeedRefreshRedForMine()) {
			goldUtils.setIsNeedRefreshRedForMine(false);
		}
	}

	@Override
	protected void onUserInfoGetSuccess() {
		// Override of a BaseFragment hook; each time it fires, the views are refilled from App's
		// cached user.
		initData();
	}

	@Override
	protected void onDestroyFragment() {

	}

	private void initData() {
		user = App.getInstance().getUserRelatedInfo();
		// With no cached user, a toast is shown and every view and forwarded field keeps its
		// previous value.
		if (user != null) {
			userHeadImgUrl = user.getImg();
			if (!TextUtils.isEmpty(userHeadImgUrl)) {
				// Picasso shows the default picture while loading and again if the load fails; an
				// empty URL skips the request and sets that picture directly.
				Picasso.with(getContext()).load(userHeadImgUrl).placeholder(R.mipmap.pic).error(R.mipmap.pic).into(headerImg);
			} else {
				headerImg.setImageResource(R.mipmap.pic);
			}
			userName = user.getUserName();
			if (TextUtils.isEmpty(userName)) {
				userNameTxt.setText("未设置姓名");
			} else {
				userNameTxt.setText(userName);
			}
			userSex = user.getSex();
			if (!TextUtils.isEmpty(userSex)) {
				// Only "2" gets the female label; any other value, such as "1" or the default
				// "-1", falls to the male label, as does an empty value.
				switch (userSex) {
				case "2":
					userSexTxt.setText("女");
					break;
				default:
					userSexTxt.setText("男");
					break;
				}
			} else {
				userSexTxt.setText("男");
			}
			userSignature = user.getSignature();
			if (TextUtils.isEmpty(userSignature)) {
				userSignatureTxt.setText("无个性，不签名");
			} else {
				userSignatureTxt.setText(userSignature);
			}
			// The figure shown is balance plus blocked balance. When balance is null, the text
			// view keeps whatever it showed before.
			if (user.getBalance() != null) {
				balanceTxt.setText(BigDecimalCal.add(user.getBalance(), user.getBlockedBalance(), 0).toString());
			}
		} else {
			dialogUtil.showToast(getActivity(), "用户信息获取失败！");
		}
	}

	public void initPullRefrersh() {
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A refresh rereads App's cache; it does not fetch anything from the network.
		initData();
		finishRefresh();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		finishRefresh();
	}
	
	private void finishRefresh() {
	}
	
	/**
	 * Title and text are built from the app name resource. The result of the share is reported
	 * only through toasts on mActivity.
	 */
	private void share(String platName) {
		ShareParams shareParams = new ShareParams();
		shareParams.setTitle("快来下载" + getString(R.string.appName) + "APP");
		shareParams.setText("下载" + getString(R.string.appName) + "APP上线了，以后您缴费就可以足不出户，方便便捷，欢迎下载使用.");
		shareParams.setShareType(3);
		shareParams.setUrl("http://download.example/appdownload/download-app.html");
		shareParams.setImagePath(App.getInstance().getImagePath());
		JShareInterface.share(platName, shareParams, new PlatActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
				mActivity.showToast("分享成功");
			}

			@Override
			public void onError(Platform arg0, int arg1, int arg2, Throwable arg3) {
				mActivity.showToast("分享失败");
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				mActivity.showToast("分享取消");
			}
		});
	}

	/**
	 * 实现类，响应按钮点击事件
	 */
	@Override
	public void onClick(View view) {
		// Only the help case uses this variable; the other cases build their intents inline.
		Intent intent;
		switch (view.getId()) {
		case R.id.aboutUsLayout://->about us
			startActivity(new Intent(getActivity(), AboutUsActivity.class));
			break;
		case R.id.feedbackLayout:
			startActivity(new Intent(getActivity(), SuggestionListActivity.class));
			break;
		case R.id.helpLayout:
			intent = new Intent(getActivity(), WebViewActivity.class);
			// The help page address is built from AppConfig.SERVICEURL and handed to
			// WebViewActivity under the "link_url" key.
			String helpUrl = AppConfig.SERVICEURL + "html/help.html";
			intent.putExtra("link_url", helpUrl);
			intent.putExtra("which_way", 3);
			startActivity(intent);
			break;
		case R.id.logOut:
			// The confirm listener is passed first and the cancel listener second; cancel only
			// closes the dialog.
			showDoubleAlertDialog(getString(R.string.set_logout), "确认", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					// 退出登录
					// 发送退出登录接口
					MobclickAgent.onProfileSignOff();
					logOut();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
			break;
		case R.id.userInfoLayout:
			// If tapped before initData has run, the default field values are sent.
			Intent intentToUserInformation = new Intent(getActivity(), UserInformationActivity.class);
			intentToUserInformation.putExtra("userHeadImgUrl", userHeadImgUrl);
			intentToUserInformation.putExtra("userName", userName);
			intentToUserInformation.putExtra("userSex", userSex);
			intentToUserInformation.putExtra("userSignature", userSignature);
			startActivity(intentToUserInformation);
			break;
		case R.id.recomend2Friends:
			// A new popup is built on every tap and stored in selectWindow, which itemsOnClick
			// then dismisses.
			selectWindow = new SelectSharePlatWindow(getActivity(), itemsOnClick);
			// Anchored to the layout's main view, at the bottom and centred horizontally.
			selectWindow.showAtLocation((View) mineView.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.qr_code_install:
			startActivity(new Intent(getContext(), ScanInstallActivity.class));
			break;
		case R.id.bankCardLayout://->my bank card list
			startActivity(new Intent(getActivity(), CardManageActivity.class));
			break;
		case R.id.redPacketLayout:
			startActivity(new Intent(getActivity(), AllRedEnvelopeActivity.class));
			break;
		case R.id.gasServiceLayout://->预约服务
			startActivity(new Intent(getActivity(), ReservationServiceActivity.class));
			break;
		// In a switch, the position of default does not matter: moreLayout is still matched by its
		// own case, and each case ends with break.
		default:
			break;
		case R.id.moreLayout:
			startActivity(new Intent(getActivity(), SetActivity.class));
			break;
		}
	}

	private void logOut() {
		String url = "user/log-out-registrationId";
		Map<String, String> map = new HashMap<>();
		map.put("merchantCode", "BHRQ0001");
		HttpUtil.post(url, map, new HttpUtil.HttpJSONCallBack() {
			@Override
			public void onResponse(JSONObject response) {
				String responseCode;
				// A missing responseCode becomes "", which fails the success check below and leads
				// to the error toast.
				if (response.get("responseCode") == null) {
					responseCode = "";
				} else {
					responseCode = response.get("responseCode").toString();
				}
				// Only this exact code counts as success; any other code leaves local state
				// untouched and shows a generic error.
				if ("100000".equals(responseCode)) {
					// Mode 0 is MODE_PRIVATE. putString with null removes accountNo, and commit
					// writes to disk synchronously before the screens change.
					SharedPreferences share = getActivity().getSharedPreferences("STATE", 0);
					SharedPreferences.Editor edit = share.edit();
					edit.putString("LoginState", "0");// 0 代表未登录，1代表已登陆
					edit.putInt("MeterState", 1);
					edit.putString("accountNo", null);
					edit.commit(); // 把你的数据保存下！	

					// The cached user object is kept, and only its id is cleared when the info
					// is present.
					UserRelatedInfoPojo cachedUser = App.getInstance().getUserRelatedInfo();
					if (cachedUser != null) {
						cachedUser.setUserId(null);
					}
					// LoginActivity is started before the stack is trimmed, and the trim call
					// names LoginActivity as the activity to keep.
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					resetFlag();
					StackManager.getStackManager().popAllBottomActivityExceptOne(LoginActivity.class);
				} else {
					mActivity.showCommonErrToast();
				}
			}

			@Override
			public void onException(Exception exp) {
				exp.printStackTrace();
				// A network exception shows the same toast as a failure code, and nothing is
				// cleared.
				mActivity.showCommonErrToast();
			}
		});
	}

	private void resetFlag() {
		// Restores GoldUtil's shared flags: fragment index 0, and both refresh flags true, the
		// same red-refresh value onCreate sets.
		goldUtils.setFragmentIndex(0);
		goldUtils.setNeedRefresh(true);
		goldUtils.setIsNeedRefreshRedForMine(true);
	}

	/**
	 * 带有2个按钮的alert dilog
	 */
	protected void showDoubleAlertDialog(String msg, String btnleft, String btnrignt, DialogInterface.OnClickListener onClickListener1, DialogInterface.OnClickListener onClickListener2) {
		// Passes the message, both labels and both listeners through to DialogUtil unchanged and
		// in the same order.
		dialogUtil.showDoubleAlertDialog(getActivity(), msg, btnleft, btnrignt, onClickListener1, onClickListener2);
	}
}
