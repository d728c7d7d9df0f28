/*
 * Shows one bound bank card and lets the user unbind it. The card's fields arrive as intent
 * extras, with the same keys CardManageActivity.listItemClick writes. onCreate picks a logo from
 * the bank code, a label from the card type and the last four digits of the number. The top-right
 * button opens a DeleteCardPopupWindow. Its delete item asks for confirmation, then deleteCard
 * posts the unbind request, and a success marks GoldUtil for refresh and closes the screen.
 */
package com.nortalor.beihaigas.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.enums.BankNameEnum;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.view.popupwindow.DeleteCardPopupWindow;

import java.util.HashMap;
import java.util.Map;

public class CardDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout top_menu_left_tv;
    private Intent intent;
    private ImageView bankLogoIv;
    private TextView bankNameTv;
    private TextView cardNumTv2;
    private TextView cardTypeTv;
    private String cardNum;
    private String bankName;
    private String bankCode;
    private String cardType;
    private String cardId;
    private String noAgree;
    private DeleteCardPopupWindow deleteCardPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);
        intent = getIntent();
        cardType = intent.getStringExtra("cardType");
        cardId = intent.getStringExtra("cardId");
        bankCode = intent.getStringExtra("bankCode");
        bankName = intent.getStringExtra("bankName");
        cardNum = intent.getStringExtra("cardNum");
        noAgree = intent.getStringExtra("noAgree");
        // A missing or empty bankName falls back to the generic card title, here and in
        // bankNameTv.
        setTitle(TextUtils.isEmpty(bankName) ?
                getString(R.string.mycard) : bankName);
        top_menu_left_tv = (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        bankLogoIv = (ImageView) findViewById(R.id.bankLogoIv);
        bankNameTv = (TextView) findViewById(R.id.bankNameTv);
        cardNumTv2 = (TextView) findViewById(R.id.cardNumTv2);
        cardTypeTv = (TextView) findViewById(R.id.cardTypeTv);


        // Each bank code value with its own logo gets that logo; every other value, including
        // unknown codes, gets the default logo.
        BankNameEnum bankCodeEnum = BankNameEnum.ofBankCode(bankCode);


        switch (bankCodeEnum) {
            case ICBC:
                bankLogoIv.setImageResource(R.mipmap.gs_bank);
                break;
            case ABC:
                bankLogoIv.setImageResource(R.mipmap.ny_bank);
                break;
            case CMB:
                bankLogoIv.setImageResource(R.mipmap.zs_bank);
                break;
            case BC:
                bankLogoIv.setImageResource(R.mipmap.zg_bank);
                break;
            case CBC:
                bankLogoIv.setImageResource(R.mipmap.js_bank);
                break;
            case SPDB:
                bankLogoIv.setImageResource(R.mipmap.pf_bank);
                break;
            case CITIC:
                bankLogoIv.setImageResource(R.mipmap.zx_bank);
                break;
            case CIB:
                bankLogoIv.setImageResource(R.mipmap.xy_bank);
                break;
            case CEB:
                bankLogoIv.setImageResource(R.mipmap.gd_bank);
                break;
            case CTB:
                bankLogoIv.setImageResource(R.mipmap.jt_bank);
                break;
            default:
                bankLogoIv.setImageResource(R.mipmap.default_bank);
                break;
        }

        bankNameTv.setText(TextUtils.isEmpty(bankName) ?
                getString(R.string.mycard) : bankName);
        // Card type "2" shows 借记卡 and "3" shows 信用卡; any other value shows 未知.
        switch (cardType) {
            case "2":
                cardTypeTv.setText("借记卡");
                break;
            case "3":
                cardTypeTv.setText("信用卡");
                break;
            default:
                cardTypeTv.setText("未知");
                break;
        }
        // Only the last four characters are shown; for "6222020012345678" the label reads "5678".
        cardNumTv2.setText(cardNum.substring(cardNum.length() - 4,
                cardNum.length()));
        top_menu_left_tv.setOnClickListener(this);
        findViewById(R.id.topMenuRightLL).setOnClickListener(this);

    }

    /**
     * Sends the card id, the logged-in user's id and noAgree, all taken from the extras or the
     * application, to the unbind endpoint.
     */
    private void deleteCard() {
        Map<String, String> property = new HashMap<>();
        property.put("bankCardId", cardId);
        property.put("userId", myApplication.getUserRelatedInfo().getUserId());
        property.put("noAgree", noAgree);
        showProgressDialog(getString(R.string.common_loading));
        HttpUtil.post("user/unbindBankCard", property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerDeleteCard(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }

    private void handlerDeleteCard(Object response) {
        dismissProgerssDialog();
        JSONObject result = (JSONObject) response;
        String responseCode = result.get("responseCode") == null ? "" :
                result.get("responseCode").toString();
        if ("100000".equals(responseCode)) {
            showToast("删除成功");
            // Sets the shared GoldUtil refresh flag before closing, so code that reads it knows
            // the card data changed.
            GoldUtil.getGoldUtils().setNeedRefresh(true);
            finish();
        } else {
            // On failure the screen stays open and shows the server's message.
            showAlertSingleDialog(result.getString("message"), false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topMenuLeftTv:
                finish();
                break;
            case R.id.topMenuRightLL:
                // A new popup is created on each tap, and its item clicks go to itemsOnClick.
                deleteCardPopupWindow = new DeleteCardPopupWindow(this,
                        itemsOnClick);
                // Anchored to the cardListItem view, at the bottom and centred horizontally.
                deleteCardPopupWindow.showAtLocation((View) findViewById(R.id.cardListItem),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            default:
                break;
        }
    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed first so that it does not stay behind the confirmation
            // dialog.
            deleteCardPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.deleterCard:
                    // Only the confirm button runs deleteCard; the cancel button has a null
                    // listener and only closes the dialog.
                    showDoubleAlertDialog("确定删除该银行卡？", "确定删除", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteCard();
                                    dialog.dismiss();
                                }
                            }, null);
                    break;
                default:
                    break;
            }
        }
    };
}
