/*
 * Holds the details of one metered account as a flat bean of thirty-four fields, each with its own
 * getter and setter and no logic. Twenty-two fields are Strings, eleven are plain Object and one,
 * bindStatus, is an int. Nothing is validated, converted or defaulted beyond Java's own defaults,
 * so every value reaches a caller exactly as it was set.
 */
package com.nortalor.beihaigas.pojo;

/**
 * Unlike IotUsagePojo and the ladder price pojos, this class does not implement Serializable. The
 * implicit constructor leaves every reference field null and bindStatus 0.
 */
public class IotDetailInfoPojo {
    private String appMeterId;
    private String companyCode;
    private String companyName;
    /**
     * companyId, like identityNo, priceID and the other Object fields, keeps whatever runtime type
     * it was given, so callers must check the type before casting.
     */
    private Object companyId;
    private String userNo;
    private String userName;
    private String meterNo;
    private String cardNo;
    private String userType;
    private String mobilePhone;
    private String vallageName;
    private String address;
    private Object identityNo;
    private String createTime;
    private Object priceID;
    private String meterState;
    private String state;
    private String meterClass;
    private String meterType;
    /**
     * balance and totalVolume are text, so any arithmetic on them needs parsing first, and empty
     * or non-numeric values have to be handled by the caller.
     */
    private String balance;
    private String totalVolume;
    /**
     * curPrice, cycleTotalVolume and ladderCycle are Object here. ICLadderPriceListPojo keeps
     * curPrice as Float and ladderCycle as String, and IotUsagePojo keeps cycleTotalVolume as
     * String, so moving values between these classes needs an explicit conversion.
     */
    private Object curPrice;
    private Object cycleTotalVolume;
    private Object ladderCycle;
    private Object bindId;
    private Object userId;
    /**
     * This is the only primitive field. It defaults to 0 when never set, so an unset status and an
     * explicit 0 look the same to getBindStatus.
     */
    private int bindStatus;
    /**
     * modifyTime is Object while createTime is String, so the two time fields cannot be compared
     * without converting modifyTime first.
     */
    private Object modifyTime;
    private String voltage;
    private String valveStatus;
    private String nickName;
    private Object storedAmount;
    private Object logo;
    /**
     * Held as text rather than boolean, so a check on it is a string comparison, and null, empty
     * and unexpected values all need handling by the caller.
     */
    private String isShow;

    /**
     * All setters come first and the getters follow in the same field order; only appMeterId's
     * pair sits apart, at the end.
     */
    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyId(Object companyId) {
        this.companyId = companyId;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMeterNo(String meterNo) {
        this.meterNo = meterNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setVallageName(String vallageName) {
        this.vallageName = vallageName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIdentityNo(Object identityNo) {
        this.identityNo = identityNo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPriceID(Object priceID) {
        this.priceID = priceID;
    }

    public void setMeterState(String meterState) {
        this.meterState = meterState;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setMeterClass(String meterClass) {
        this.meterClass = meterClass;
    }

    public void setMeterType(String meterType) {
        this.meterType = meterType;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setTotalVolume(String totalVolume) {
        this.totalVolume = totalVolume;
    }

    public void setCurPrice(Object curPrice) {
        this.curPrice = curPrice;
    }

    public void setCycleTotalVolume(Object cycleTotalVolume) {
        this.cycleTotalVolume = cycleTotalVolume;
    }

    public void setLadderCycle(Object ladderCycle) {
        this.ladderCycle = ladderCycle;
    }

    public void setBindId(Object bindId) {
        this.bindId = bindId;
    }

    public void setUserId(Object userId) {
        this.userId = userId;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setModifyTime(Object modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public void setValveStatus(String valveStatus) {
        this.valveStatus = valveStatus;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setStoredAmount(Object storedAmount) {
        this.storedAmount = storedAmount;
    }

    public void setLogo(Object logo) {
        this.logo = logo;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * Returns the stored Object as is. Casting it straight to String throws ClassCastException if
     * a number or other type was stored.
     */
    public Object getCompanyId() {
        return companyId;
    }

    public String getUserNo() {
        return userNo;
    }

    public String getUserName() {
        return userName;
    }

    public String getMeterNo() {
        return meterNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getUserType() {
        return userType;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getVallageName() {
        return vallageName;
    }

    public String getAddress() {
        return address;
    }

    public Object getIdentityNo() {
        return identityNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Object getPriceID() {
        return priceID;
    }

    public String getMeterState() {
        return meterState;
    }

    public String getState() {
        return state;
    }

    public String getMeterClass() {
        return meterClass;
    }

    public String getMeterType() {
        return meterType;
    }

    public String getBalance() {
        return balance;
    }

    public String getTotalVolume() {
        return totalVolume;
    }

    public Object getCurPrice() {
        return curPrice;
    }

    public Object getCycleTotalVolume() {
        return cycleTotalVolume;
    }

    public Object getLadderCycle() {
        return ladderCycle;
    }

    public Object getBindId() {
        return bindId;
    }

    public Object getUserId() {
        return userId;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public Object getModifyTime() {
        return modifyTime;
    }

    public String getVoltage() {
        return voltage;
    }

    public String getValveStatus() {
        return valveStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public Object getStoredAmount() {
        return storedAmount;
    }

    public Object getLogo() {
        return logo;
    }

    public String getIsShow() {
        return isShow;
    }

    public String getAppMeterId() {
        return appMeterId;
    }

    public void setAppMeterId(String appMeterId) {
        this.appMeterId = appMeterId;
    }
}
