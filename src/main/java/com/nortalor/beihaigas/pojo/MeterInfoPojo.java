/*
 * Holds one meter account as a flat set of string fields, plus a list of ladder price entries and
 * an integer index, exposed only through getter/setter pairs. No method reads another field, so
 * nothing is computed or checked here. Codes, amounts, flags and times are kept as the text given,
 * and each caller decides how to parse or compare them. The class is Serializable, and that
 * extends to the ladder price list and its elements when an instance is written out.
 */
package com.nortalor.beihaigas.pojo;

import java.io.Serializable;
import java.util.List;

public class MeterInfoPojo implements Serializable {
    /**
     * Fixed at 1 so the serialized form keeps the same version id when fields are added or
     * removed; without it, Java computes an id from the class shape, and older streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String bindId;
    /**
     * Kept separate from balance; nothing here subtracts or combines the two, so any
     * available-amount figure must be computed by the caller after parsing both strings.
     */
    private String blockedBalance;//冻结金额
    private String name;
    private String archivesCode;//燃气表档案号
    private String address;
    /**
     * Any string is accepted. Compare by value, as in "1".equals(getGasmeterType()), because == on
     * strings checks identity, and a null field would throw if used as the receiver of equals.
     */
    private String gasmeterType;//表具类型,1、气量表 2、金额表如果为金额表则直接用金额计费
    private String rechargeType;//充值类型，1、先充值后用气 2、先用气后充值
    private String priceId;//气价id
    private String price;//当购气充值为先用气后充值时，价格为”“
    /**
     * A text flag rather than a boolean. Boolean.parseBoolean(getPurchase()) yields true only for
     * "true" in any letter case, so "TRUE" gives true, while "yes", "1" or null all give false.
     */
    private String purchase;//是否是购气充值，当此值为true时为购气充值，false时为售价
    private String companyCode;//气价company_code
    private String companyId;
    private String companyName;//缴费机构名称
    private String payAgencyCode;//缴费机构编码
    private String meterId;//当为金额表时，表具id
    private String meterNo;
    private String cardNumber;
    private String totalUsageAmount;//当为金额表时，用气总金额
    private String cycleTotalVolume;
    /**
     * Stored as text and not linked to ladderPirce. A value that turns ladder pricing on does not
     * fill the list by itself, and the list may still be null.
     */
    private String isUseLadder;//是否使用阶梯售气. 1:使用,2:不使用
    private String balance;
    private String nickName;
    private String accountOpenTime;
    private String companyLogo;
    private String householderPhone;
    private String voltage;
    private String valveStatus;
    /**
     * Text code with no check here; compare it by string value, as with the other code fields.
     */
    private String serviceType;//1：燃气服务2：热力服务

    /**
     * The setter keeps the caller's list reference and the getter returns that same reference, so
     * changes made through either side are seen by both. When the meter info is serialized, each
     * element is serialized too and must be Serializable at runtime, or writing fails with
     * NotSerializableException.
     */
    private List<ICLadderPriceInfoPojo> ladderPirce;
    private String appMeterId;

    private String factoryCode;
    private String icType;

    /**
     * Primitive int, so it reads 0 until setIndex is called and cannot tell an unset position from
     * position 0.
     */
    private int index;

    public String getBlockedBalance() {
        return blockedBalance;
    }

    public void setBlockedBalance(String blockedBalance) {
        this.blockedBalance = blockedBalance;
    }

    public String getBindId() {
        return bindId;
    }
    public void setBindId(String bindId) {
        this.bindId = bindId;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getArchivesCode() {
        return archivesCode;
    }
    public void setArchivesCode(String archivesCode) {
        this.archivesCode = archivesCode;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getGasmeterType() {
        return gasmeterType;
    }
    public void setGasmeterType(String gasmeterType) {
        this.gasmeterType = gasmeterType;
    }
    public String getRechargeType() {
        return rechargeType;
    }
    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }
    public String getPriceId() {
        return priceId;
    }
    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }
    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public String getPurchase() {
        return purchase;
    }
    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }
    public String getCompanyCode() {
        return companyCode;
    }
    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }
    public String getCompanyId() {
        return companyId;
    }
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
    public String getCompanyName() {
        return companyName;
    }
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
    public String getPayAgencyCode() {
        return payAgencyCode;
    }
    public void setPayAgencyCode(String payAgencyCode) {
        this.payAgencyCode = payAgencyCode;
    }
    public String getMeterId() {
        return meterId;
    }
    public void setMeterId(String meterId) {
        this.meterId = meterId;
    }
    public String getMeterNo() {
        return meterNo;
    }
    public void setMeterNo(String meterNo) {
        this.meterNo = meterNo;
    }
    public String getCardNumber() {
        return cardNumber;
    }
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
    public String getTotalUsageAmount() {
        return totalUsageAmount;
    }
    public void setTotalUsageAmount(String totalUsageAmount) {
        this.totalUsageAmount = totalUsageAmount;
    }
    public String getCycleTotalVolume() {
        return cycleTotalVolume;
    }
    public void setCycleTotalVolume(String cycleTotalVolume) {
        this.cycleTotalVolume = cycleTotalVolume;
    }
    public String getIsUseLadder() {
        return isUseLadder;
    }
    public void setIsUseLadder(String isUseLadder) {
        this.isUseLadder = isUseLadder;
    }
    public String getBalance() {
        return balance;
    }
    public void setBalance(String balance) {
        this.balance = balance;
    }
    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public String getAccountOpenTime() {
        return accountOpenTime;
    }
    public void setAccountOpenTime(String accountOpenTime) {
        this.accountOpenTime = accountOpenTime;
    }
    public String getCompanyLogo() {
        return companyLogo;
    }
    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }
    public String getHouseholderPhone() {
        return householderPhone;
    }
    public void setHouseholderPhone(String householderPhone) {
        this.householderPhone = householderPhone;
    }
    public String getVoltage() {
        return voltage;
    }
    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }
    public String getValveStatus() {
        return valveStatus;
    }
    public void setValveStatus(String valveStatus) {
        this.valveStatus = valveStatus;
    }

    public List<ICLadderPriceInfoPojo> getLadderPirce() {
        return ladderPirce;
    }

    public void setLadderPirce(List<ICLadderPriceInfoPojo> ladderPirce) {
        this.ladderPirce = ladderPirce;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getAppMeterId() {
        return appMeterId;
    }

    public void setAppMeterId(String appMeterId) {
        this.appMeterId = appMeterId;
    }

    public String getFactoryCode() {
        return factoryCode;
    }

    public void setFactoryCode(String factoryCode) {
        this.factoryCode = factoryCode;
    }

    public String getIcType() {
        return icType;
    }

    public void setIcType(String icType) {
        this.icType = icType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

}
