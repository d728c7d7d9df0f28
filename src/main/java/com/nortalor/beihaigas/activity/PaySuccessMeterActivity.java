/*
 * Shows the result screen after a gas payment. It places a result fragment chosen by business
 * type, then polls the transaction and payment status endpoint every two seconds. Polling stops at
 * a final state or when the shared countdown `flag` runs out. Status answers drive the fragment's
 * success, transFailed, payFailed or pollingFailed calls, and some outcomes then fetch the
 * transaction's share config, which may reveal a red-envelope button. Tapping that button records
 * a share history, loads the share page, sets up Umeng WeChat friend and circle sharing and opens
 * the share panel. A share that fails removes the history entry again.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.seltaza.WriteCardActivity;
import com.nortalor.beihaigas.enums.BizTypeEnum;
import com.nortalor.beihaigas.enums.ICCardTypeEnum;
import com.nortalor.beihaigas.fragment.PaySuccessBaseFragment;
import com.nortalor.beihaigas.fragment.PaySuccessICFragment;
import com.nortalor.beihaigas.fragment.PaySuccessIOTFragment;
import com.nortalor.beihaigas.fragment.PaySuccessMecFragment;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付成功
 * 
 */
public class PaySuccessMeterActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mTopMenuLeftTv;
	private TextView mTopMenuRightTv;
	/**
	 * Hidden until a share config answer has switchDisplay "1"; a tap starts the add-history,
	 * share-page, share-panel chain.
	 */
	private ImageView getRedEnvelope;// 领取红包
	// ------------------分享--------------------

	private UMSocialService mController;
	private UMWXHandler wxHandler;// 微信微信好友
	private UMWXHandler wxCircleHandler; // 微信朋友圈
	private WeiXinShareContent weixinContent;
	private CircleShareContent circleMedia;
	private SocializeListeners.SnsPostListener mSnsPostListener;
	/**
	 * Read from the manifest meta-data keys APP_ID and APP_SECRET when the share page loads; both
	 * become empty strings if the package lookup fails.
	 */
	private String appID;
	private String appSecret;

	// 分享内容
	private String shareTopicCode;
	/**
	 * Activity id taken from the share config answer and sent with both the add and the remove
	 * share-history requests.
	 */
	private String actId;
	/**
	 * Returned by a successful add-share-history answer and appended to the shared target link.
	 */
	private String shareId;
	private GoldUtil goldUtils;

	// ---------支付传传过来的值-----------
	private String from;
	private String payBatchNum; // 缴费批次号
	private String transactionBatchNum;// 交易批次号
	/**
	 * The result object of the latest status answer with code 100000; the write-card click reads
	 * icType, appMeterId, factoryCode and companyCode from it, and it stays null until such an
	 * answer arrives.
	 */
	private JSONObject order; // 交易状态查询结果
	private BizTypeEnum bizType; // 业务类型

	/**
	 * Created in onCreate and cancelled and nulled by stopTimer.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;

	/**
	 * Receives every outcome call from the polling handlers; which subclass it is depends only on
	 * bizType.
	 */
	private PaySuccessBaseFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paysuccess_iot);
		setTitle(getString(R.string.paySuccess));

		goldUtils = GoldUtil.getGoldUtils();

		payBatchNum = getIntent().getStringExtra("payBatchNum");
		transactionBatchNum = getIntent().getStringExtra("transactionBatchNum");
		// IC and ESLINKIC_IC share the IC fragment, IOT gets the IoT fragment and ESLINKIC_MEC the
		// Mec fragment.
		bizType = (BizTypeEnum) getIntent().getSerializableExtra("biztype");

		switch (bizType) {
			case IC:
			case ESLINKIC_IC:
				fragment = new PaySuccessICFragment();
				break;
			case IOT:
				fragment = new PaySuccessIOTFragment();
				break;
			case ESLINKIC_MEC:
				fragment = new PaySuccessMecFragment();
				break;
		}
		getFragmentManager().beginTransaction().replace(R.id.contentLL, fragment).commit();

		getRedEnvelope = (ImageView) findViewById(R.id.getRedEnvelope);
		getRedEnvelope.setOnClickListener(this);

		mTopMenuLeftTv = (RelativeLayout) findViewById(R.id.topMenuLeftTv);
		// The left menu is hidden, so the right-hand text is the only on-screen way back and goes
		// through onBackPressed.
		mTopMenuLeftTv.setVisibility(View.GONE);
		mTopMenuRightTv = (TextView) findViewById(R.id.topMenuRightTv);
		mTopMenuRightTv.setText("返回");
		mTopMenuRightTv.setOnClickListener(this);

		// Ticks run on the timer's thread with no delay before the first, then every 2000 ms. A
		// tick only posts while flag is above zero, so after stopTimer sets it to 0 any queued
		// tick does nothing. With flag starting at 15 and one decrement per non-final answer,
		// polling gives up after about 15 ticks, roughly 30 seconds.
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (flag > 0) {
					initGetResult();
				}
			}
		};
		mTimer.schedule(mTimerTask, 0, 2000); // 每2000毫秒轮询一次
	}

	/**
	 * Shows a progress dialog that handlerGetSharePage dismisses; a failed request dismisses it
	 * here.
	 */
	private void getSharePage() {
		Map<String, String> property = new HashMap<>();
		property.put("shareTopicCode", shareTopicCode);

		showProgressDialog(getString(R.string.common_loading));
		HttpUtil.post("common/getSharePage", property, new HttpUtil.HttpJSONCallBack() {
			@Override
			public void onException(Exception exp) {
				dismissProgerssDialog();
				showCommonErrToast();
			}

			@Override
			public void onResponse(JSONObject response) {
				handlerGetSharePage(response);
			}
		});
	}

	// 获取交易分享配置
	private void getTransShareConfig() {
		// Called only from the polling outcomes; the answer may set shareTopicCode and actId and
		// reveal the red-envelope button.
		Map<String, String> property = new HashMap<>();
		property.put("userId", myApplication.getUserRelatedInfo().getUserId());
		property.put("transactionBatchNum", transactionBatchNum);

		HttpUtil.post("common/getTransShareConfig", property, new HttpUtil.HttpJSONCallBack() {
			@Override
			public void onException(Exception exp) {
				showCommonErrToast();
			}

			@Override
			public void onResponse(JSONObject response) {
				handlerGetTransShareConfig(response);
			}
		});
	}

	// 页面跳转 到主界面
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling, storing "0" under isToHomeFragement in the private
		// STATE preferences before opening HomeActivity.
		SharedPreferences share = getSharedPreferences("STATE", MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString("isToHomeFragement", "0");
		edit.commit();

		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
	}

	/**************************** 查询交易状态start***************************************/
	int flag = 15; // 剩余轮询次数

	/**
	 * Each call is one polling attempt; the ticks do not wait for earlier answers, so several
	 * requests can be in flight at once.
	 */
	private void initGetResult() {
		Map<String, String> property = new HashMap<>();
		property.put("payBatchNum", payBatchNum);
		property.put("transactionBatchNum", transactionBatchNum);

		HttpUtil.post("transaction/getTransactionAndPayStatus", property, new HttpUtil.HttpJSONCallBack() {
			@Override
			public void onException(Exception exp) {
				showCommonErrToast();
				// A failed request costs one attempt, just like a non-final answer; when the count
				// reaches zero the fragment shows the polling failure.
				flag--;
				if (flag <= 0) {
					stopTimer();
					fragment.pollingFailed();
				}
			}

			@Override
			public void onResponse(JSONObject response) {
				handlerGetResult(response);
			}
		});

	}

	/**
	 * 删除分享历史
	 * 
	 */
	private void removeShareHistory() {
		// Used when a share does not complete with code 200; its answer only closes the progress
		// dialog.
		Map<String, String> property = new HashMap<>();
		property.put("userId", myApplication.getUserRelatedInfo().getUserId());
		property.put("activityId", actId);

		HttpUtil.post("redpack/activity/removeShareHistory", property, new HttpUtil.HttpJSONCallBack() {
			@Override
			public void onException(Exception exp) {
				showCommonErrToast();
			}

			@Override
			public void onResponse(JSONObject response) {
				handlerRemoveShareHistory(response);
			}
		});

	}

	/**
	 * 增加分享历史
	 * 
	 */
	private void addShareHistory() {
		// Only a success answer moves on to getSharePage; any other code shows the server's
		// message in an alert.
		Map<String, String> property = new HashMap<>();
		property.put("userId", myApplication.getUserRelatedInfo().getUserId());
		property.put("activityId", actId);

		HttpUtil.post("redpack/activity/addShareHistory", property, new HttpUtil.HttpJSONCallBack() {
			@Override
			public void onException(Exception exp) {
				showCommonErrToast();
			}

			@Override
			public void onResponse(JSONObject response) {
				handlerAddShareHistory(response);
			}
		});

	}

	private void handlerRemoveShareHistory(Object object) {
		dismissProgerssDialog();
	}

	private void handlerGetTransShareConfig(Object object) {
		dismissProgerssDialog();

		JSONObject result = (JSONObject) object;
		// As in the other handlers, only the code 100000 counts as success; any other code, or
		// none, changes nothing here.
		String responseCode = result.get("responseCode") == null ? "" : result.get("responseCode").toString();
		if ("100000".equals(responseCode)) {
			JSONObject json = (JSONObject) result.get("result");
			shareTopicCode = json.get("shareTopicCode") == null ? "" : json.get("shareTopicCode").toString();
			actId = json.get("actId") == null ? "" : json.get("actId").toString();

			String switchDisplay = json.get("switchDisplay") == null ? "" : json.get("switchDisplay").toString();
			// 是否显示领取红包按钮 0：不显示 1：显示
			if ("1".equals(switchDisplay)) {
				getRedEnvelope.setVisibility(View.VISIBLE);// 显示领取红包
				// 加载动画
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.red_envelope);
				// The animation is applied only when the button becomes visible.
				getRedEnvelope.setAnimation(animation);
			}
		}
	}

	private void handlerAddShareHistory(Object object) {
		dismissProgerssDialog();

		JSONObject result = (JSONObject) object;
		String responseCode = result.get("responseCode") == null ? "" : result.get("responseCode").toString();
		if ("100000".equals(responseCode)) {
			JSONObject json = (JSONObject) result.get("result");
			// Kept so handlerGetSharePage can add it to the target link.
			shareId = json.get("shareId") == null ? "" : json.get("shareId").toString();

			getSharePage();
		} else {
			showAlertSingleDialog(result.getString("message"), false);
		}
	}

	private void handlerGetResult(Object object) {
		dismissProgerssDialog();
		JSONObject result = (JSONObject) object;
		// Unlike the other handlers, responseCode is read here without a null fallback.
		String responseCode = result.get("responseCode").toString();
		JSONObject data = (JSONObject) result.get("result");

		if ("100000".equals(responseCode)) {
			// The server's value replaces the intent's one, or becomes empty if absent; later
			// polls and the write-card screen use it.
			transactionBatchNum = data.get("transactionBatchNum") == null ? "" : data.get("transactionBatchNum").toString();
			order = data;
			String paymentStatus = data.get("paymentStatus") == null ? "" : data.get("paymentStatus").toString();// 缴费状态
			String transactionStatus = data.get("transactionStatus") == null ? "" : data.get("transactionStatus").toString();// 交易状态

			// paymentStatus "1" means the payment succeeded; what counts as final then depends on
			// bizType.
			if ("1".equals(paymentStatus)) {// 缴费成功
				if (BizTypeEnum.ESLINKIC_IC == bizType) {
					// 燃气卡：交易状态1、3视为成功，4、5视为交易失败，其余继续轮询
					switch (transactionStatus) {
						case "1":
						case "3":
							stopTimer();
							fragment.success();
							getTransShareConfig();
							break;
						// Status 4 fails without fetching share config, while 5 fails and still
						// fetches it.
						case "4":
							stopTimer();
							fragment.transFailed();
							break;
						case "5":
							stopTimer();
							fragment.transFailed();
							getTransShareConfig();
							break;
						default:
							// Any other status uses one attempt. For example, if status "2"
							// arrives while flag is 1, flag becomes 0, the timer stops, share
							// config is fetched because the status is not "0", and the fragment
							// shows the transaction failure.
							flag--;
							if (flag <= 0) {
								stopTimer();
								if (!"0".equals(transactionStatus)) {
									getTransShareConfig();
								}
								fragment.transFailed();
							}
							break;
					}
				} else if (BizTypeEnum.IOT == bizType || BizTypeEnum.ESLINKIC_MEC == bizType) {
					// 物联网：交易状态1视为成功，4、5视为交易失败，其余继续轮询
					switch (transactionStatus) {
						case "1":
							stopTimer();
							fragment.success();
							getTransShareConfig();
							break;
						case "4":
							stopTimer();
							fragment.transFailed();
							break;
						case "5":
							stopTimer();
							fragment.transFailed();
							getTransShareConfig();
							break;
						default:
							flag--;
							// Logs the remaining attempts on each non-final IoT or Mec answer.
							Log.e("flag", flag + " transactionStatus ");

							if (flag <= 0) {
								stopTimer();
								if (!"0".equals(transactionStatus)) {
									getTransShareConfig();
								}
								fragment.transFailed();
							}
							break;
					}
				} else if (BizTypeEnum.IC == bizType) {
					// IC卡缴费成功即视为成功
					stopTimer();
					fragment.success();
					getTransShareConfig();
				}
			} else if ("0".equals(paymentStatus) || "2".equals(paymentStatus)) {// 0:待操作 2:处理中，继续轮询
				// Statuses 0 and 2 use one attempt, like an unchanged transaction status.
				flag--;
				if (flag <= 0) {
					stopTimer();
					fragment.pollingFailed();
				}
			} else {
				// Any other payment status ends polling at once as a payment failure, with no
				// share config request.
				stopTimer();
				fragment.payFailed();
			}
		} else {// 轮询到交易时候，如果没有交易，就继续轮询
			// 轮询必须写，万一轮询一会，支付完成了只要稍微等一会就有交易的
			flag--;
			if (flag <= 0) {
				stopTimer();
				fragment.pollingFailed();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so no status requests start after the screen is gone.
		stopTimer();
	}

	private void stopTimer() {
		// Zeroing flag first makes any tick already running skip its request; the null check lets
		// the method be called more than once.
		flag = 0;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void handlerGetSharePage(Object obj) {
		dismissProgerssDialog();

		JSONObject result = (JSONObject) obj;
		String responseCode = result.get("responseCode") == null ? "" : result.get("responseCode").toString();
		JSONObject data = (JSONObject) result.get("result");
		// A missing result gives the generic error toast before the response code is even checked.
		if (data == null) {
			showCommonErrToast();
		} else {
			if ("100000".equals(responseCode)) {
				String title = data.get("title") == null ? "" : data.get("title").toString();
				String content = data.get("content") == null ? "" : data.get("content").toString();
				String imagelink = data.get("imagelink") == null ? "" : data.get("imagelink").toString();
				String targetlink = data.get("targetlink") == null ? "" : data.get("targetlink").toString();
				// For example, a targetlink "page" becomes
				// "page?sharerMobile=<phone>&shareId=<shareId>", so the share can be linked back
				// to the sharer and the history entry.
				targetlink += "?sharerMobile=" + myApplication.getUserRelatedInfo().getPhone() + "&shareId=" + shareId;

				try {
					ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
					appID = info.metaData.getString("APP_ID");
					appSecret = info.metaData.getString("APP_SECRET");
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					appID = "";
					appSecret = "";
				}
				mController = UMServiceFactory.getUMSocialService("com.umeng.share");

				// Both handlers use the same id and secret; the second is switched to the friend
				// circle with setToCircle(true).
				wxHandler = new UMWXHandler(this, appID, appSecret);
				wxHandler.addToSocialSDK();
				wxCircleHandler = new UMWXHandler(this, appID, appSecret);
				wxCircleHandler.setToCircle(true);
				wxCircleHandler.addToSocialSDK();
				// 网络图片
				UMImage urlImage = new UMImage(this, imagelink);
				// 微信
				weixinContent = new WeiXinShareContent();
				weixinContent.setShareContent(content);
				weixinContent.setTitle(title);
				weixinContent.setTargetUrl(targetlink);
				weixinContent.setShareMedia(urlImage);
				// Both the friend content and the circle content are set on the same controller,
				// each with the same title, text, image and target link.
				mController.setShareMedia(weixinContent);

				// 朋友圈
				circleMedia = new CircleShareContent();
				circleMedia.setShareContent(content);
				circleMedia.setTitle(title);
				circleMedia.setShareMedia(urlImage);
				circleMedia.setTargetUrl(targetlink);
				mController.setShareMedia(circleMedia);

				mController.setAppWebSite(SHARE_MEDIA.WEIXIN, targetlink);

				// Sina and Tencent are taken out of the share panel.
				mController.getConfig().removePlatform(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);

				/** 监听方式 只弹出分享 */
				mSnsPostListener = new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
						// Only status code 200 counts as a shared post; any other code rolls back
						// the history entry added before the panel opened.
						if (stCode == 200) {
							showToast("分享成功");
						} else {
							showToast("分享失败");
							removeShareHistory();// 删除分享历史
						}
					}
				};
				// The same listener is registered on the controller and passed to openShare.
				mController.registerListener(mSnsPostListener);

				mController.openShare(PaySuccessMeterActivity.this, mSnsPostListener);
			} else {
				// A non-success code with data present shows the server's message, or an empty
				// toast when there is none.
				showToast(result.get("message") == null ? "" : result.get("message").toString());
			}
		}
	}

	/******************************** 查询交易状态end***************************************/
	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view id; the write-card view is not bound in this class, so its
		// listener must be attached elsewhere.
		switch (v.getId()) {

			case R.id.topMenuRightTv:
				onBackPressed();
				break;
			case R.id.getRedEnvelope:// 点击领取红包 走本地接口 请求为1，显示分享界面
				addShareHistory();
				break;
			// Only IC card types open the card-writing screen, with the transaction number and the
			// order's card type, meter and company from the status answer. The Umeng click events
			// are logged for every business type.
			case R.id.operation:// 写卡
				if (BizTypeEnum.ESLINKIC_IC == bizType || BizTypeEnum.IC == bizType) {
					Intent intent = new Intent(this, WriteCardActivity.class);
					intent.putExtra("transactionBatchNum", transactionBatchNum);
					intent.putExtra("biztype", bizType);
					// The order's icType code is mapped to ICCardTypeEnum; the result comes back
					// with request code 1.
					intent.putExtra("icCardType", ICCardTypeEnum.ofBizCardTypeCode(order.getString("icType")));
					intent.putExtra("appMeterId", order.getString("appMeterId"));
					intent.putExtra("factoryCode", order.getString("factoryCode"));
					intent.putExtra("companyCode", order.getString("companyCode"));
					startActivityForResult(intent, 1);
				}

				// 写卡按钮统计
				MobclickAgent.onEvent(this, "click");
				MobclickAgent.onEvent(this, "click", "写卡按钮");
				break;

			// Other ids are ignored.
			default:

				break;
		}
	}

}
