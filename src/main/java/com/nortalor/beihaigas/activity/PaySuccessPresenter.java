/*
 * Fetches the result of a payment and reports it to a PaySuccessView. getPayDetails picks the
 * endpoint by business type: gas and IC types use transaction/getTransactionAndPayStatus with both
 * batch numbers, while phone, electricity, water and JUSHIHUI use transaction/getPayInfo. Both
 * paths record the batch number and type and tell the view a query is running. They map the result
 * onto TransactionAndPayStatus and pass it to view.getGasOrderInfo on code 100000; every other
 * outcome asks the view to requery.
 */
package com.nortalor.beihaigas.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.enums.BizTypeEnum;
import com.nortalor.beihaigas.enums.ICCardTypeEnum;
import com.nortalor.beihaigas.pojo.TransactionAndPayStatus;
import com.nortalor.beihaigas.utils.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class PaySuccessPresenter {
  private PaySuccessView view;

  private String payBatchNum, appMeterId/*燃气表编号*/, factoryCode, companyCode;

  /**
   * Returns the type of the last query started; it stays null until one of the query methods has
   * run.
   */
  public BizTypeEnum getBizTypeEnum() {
    return bizTypeEnum;
  }

  private BizTypeEnum bizTypeEnum;
  private ICCardTypeEnum icCardTypeEnum;

  /**
   * Registers itself with the view, so the view can call back as soon as the presenter exists.
   */
  public PaySuccessPresenter(PaySuccessView payListView) {
    this.view = payListView;
    view.setPresenter(this);
  }

  /**
   * Stores the IC card parameters and forwards the same values to the view.
   */
  public void setIcCardTypeParams(ICCardTypeEnum icCardTypeEnum, String appMeterId, String factoryCode, String companyCode) {
    this.icCardTypeEnum = icCardTypeEnum;
    this.appMeterId = appMeterId;
    this.factoryCode = factoryCode;
    this.companyCode = companyCode;
    view.setIcCardTypeParams(icCardTypeEnum, appMeterId, factoryCode, companyCode);
  }

  /**
   * Business types not listed here start no query and leave the view unchanged.
   */
  public void getPayDetails(BizTypeEnum bizTypeEnum,String payBatchNum,String transactionBatchNum) {
    switch (bizTypeEnum) {
      case IC:
      case ESLINKIC_IC:
      case IOT:
      case SELTAZA_IOT:
      case ESLINKIC_MEC:
      case SELTAZA_CODE:
        getTransactionAndPayStatus(bizTypeEnum,payBatchNum,transactionBatchNum);
        break;
      case TELEPHONE:
      case ELECTRICITY:
      case WATER:
      case JUSHIHUI:
        getPayInfo(bizTypeEnum,payBatchNum);
        break;
    }
  }

  /*查询交易结果-燃气*/
  public void getTransactionAndPayStatus(final BizTypeEnum bizTypeEnum,String payBatchNum,String transactionBatchNum) {
    this.payBatchNum = payBatchNum;
    this.bizTypeEnum = bizTypeEnum;
    view.showQuering(payBatchNum,bizTypeEnum);
    // A requery sends the view's number, so it starts as the one asked for here.
    view.transactionBatchNum = transactionBatchNum;
    Map<String, String> property = new HashMap<>();
    property.put("payBatchNum", payBatchNum);
    property.put("transactionBatchNum", transactionBatchNum);
    HttpUtil.post("transaction/getTransactionAndPayStatus", property, new HttpUtil.HttpJSONCallBack() {
      @Override
      public void onResponse(JSONObject jo) {
      	String  responseCode = jo.get("responseCode").toString();
      	try {
      		JSONObject json = (JSONObject)jo.get("result");
            TransactionAndPayStatus result = JSON.toJavaObject(json, TransactionAndPayStatus.class);
            
            // The result is parsed before the code is checked; a parse failure lands in the catch
            // and also requeries.
            if ("100000".equals(responseCode)){
            	view.getGasOrderInfo(result);
            } else {
  	        	view.reQuerying();
  	        }
		} catch (Exception e) {
			e.printStackTrace();
			view.reQuerying();
		}
      }

      @Override
      public void onException(Exception exp) {
    	// A network failure requeries and shows an error toast, whereas the getPayInfo path only
    	// requeries.
    	view.reQuerying();
        view.showCommonErrorToast();
      }
    });
  }

  /*查询交易结果-水电*/
  public void getPayInfo(final BizTypeEnum bizTypeEnum,String payBatchNum) {
    this.payBatchNum = payBatchNum;
    this.bizTypeEnum = bizTypeEnum;
    view.showQuering(payBatchNum,bizTypeEnum);
    Map<String, String> property = new HashMap<>();
    property.put("payBatchNum", payBatchNum);
    HttpUtil.post("transaction/getPayInfo", property, new HttpUtil.HttpJSONCallBack() {
      @Override
      public void onResponse(JSONObject jo) {
    	String  responseCode = jo.get("responseCode").toString();
        JSONObject json = (JSONObject) jo.get("result");
        TransactionAndPayStatus resultt = JSON.toJavaObject(json, TransactionAndPayStatus.class);
        if ("100000".equals(responseCode)){
        	view.getGasOrderInfo(resultt);
        } else {
        	view.reQuerying();
        }
      }

      @Override
      public void onException(Exception exp) {
        view.reQuerying();
      }
    });
  }
}
