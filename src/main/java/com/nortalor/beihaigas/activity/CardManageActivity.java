/*
 * Lists the user's bound bank cards. onResume fetches them from the server each time the screen
 * shows, and handlerSelectAllBankCard turns the reply into a BankCardListPojo, showing either the
 * list or the noCard image. A CardManageAdapter, which receives this activity, fills the rows, and
 * listItemClick opens CardDetailActivity for one card.
 */
package com.nortalor.beihaigas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.adapter.CardManageAdapter;
import com.nortalor.beihaigas.pojo.BankCardInfoPojo;
import com.nortalor.beihaigas.pojo.BankCardListPojo;
import com.nortalor.beihaigas.pojo.BankCardPojo;
import com.nortalor.beihaigas.pojo.UserRelatedInfoPojo;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardManageActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout top_menu_left_tv;
    private ListView cardListLv;
    private BankCardListPojo bankCardListPojo;
    private List<BankCardPojo> bankCardPojoList;
    private BankCardInfoPojo bankCardInfoPojo;
    private List<BankCardInfoPojo> bankCardInfoPojoList;
    private ImageView noCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_manage);
        setTitle("银行卡");
        cardListLv = (ListView) findViewById(R.id.cardListLv);
        noCard = (ImageView)findViewById(R.id.noCard);
        top_menu_left_tv = (RelativeLayout) findViewById(R.id.topMenuLeftTv);
        top_menu_left_tv.setOnClickListener(this);
        UserRelatedInfoPojo user = myApplication.getUserRelatedInfo();
        bankCardInfoPojoList = user.getBankInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched from the server each time this screen shows, so a card unbound on
        // its detail screen leaves it.
        selectAllBankCard();
    }

    /**
     * Posts the logged-in user's id; the reply goes to handlerSelectAllBankCard, and a failed
     * request shows the generic error toast.
     */
    private void selectAllBankCard(){
        Map<String,String> property = new HashMap<>();
        property.put("userId",myApplication.getUserRelatedInfo().getUserId());
        HttpUtil.post("user/selectAllBankCard",property, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                handlerSelectAllBankCard(response);
            }

            @Override
            public void onException(Exception exp) {
                dismissProgerssDialog();
                showCommonErrToast();
            }
        });
    }

    private void handlerSelectAllBankCard(Object response){
        dismissProgerssDialog();
        JSONObject result = (JSONObject) response;
        String responseCode = result.get("responseCode") == null?"":
                result.get("responseCode").toString();
        if("100000".equals(responseCode)){
            // The whole reply is mapped by fastjson onto BankCardListPojo, and its result field
            // gives the card list.
            bankCardListPojo = JSONObject.toJavaObject(result,BankCardListPojo.class);
            bankCardPojoList = bankCardListPojo.getResult();
            if(bankCardPojoList == null || bankCardPojoList.size() == 0){
                cardListLv.setVisibility(View.GONE);
                noCard.setVisibility(View.VISIBLE);
            }else{
                cardListLv.setVisibility(View.VISIBLE);
                noCard.setVisibility(View.GONE);
                initList();
            }
        }else if("203005".equals(responseCode)){
            cardListLv.setVisibility(View.GONE);
            noCard.setVisibility(View.VISIBLE);
        } else{
            // Any other code shows the server message, or an empty toast if it has none.
            showToast(result.get("message") == null?"":result.get("message").toString());
        }
    }

    private void initList() {
        // The "from" array is empty, so the adapter fills the rows through the view ids listed
        // next to it.
        String[] from = {};

        CardManageAdapter cardManageAdapter = new CardManageAdapter(this, bankCardPojoList,
                R.layout.activity_card_manage_item,from,new int[]{R.id.bankLogoIv,
                R.id.bankNameTv, R.id.cardTypeTv,R.id.cardNumTv2});
        cardListLv.setAdapter(cardManageAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topMenuLeftTv:
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * Sends the tapped card's fields as string extras whose keys match what
     * CardDetailActivity.onCreate reads.
     */
    public void listItemClick(String cardType,String cardId,String bankCode,String bankName,
                              String  cardNum,String noAgree) {
        Intent intent = new Intent(this,CardDetailActivity.class);
        intent.putExtra("cardType",cardType);
        intent.putExtra("cardId",cardId);
        intent.putExtra("bankCode",bankCode);
        intent.putExtra("bankName",bankName);
        intent.putExtra("cardNum",cardNum);
        intent.putExtra("noAgree",noAgree);
        startActivity(intent);
    }

}
