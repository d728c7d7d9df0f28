/*
 * A lazily created singleton holding state shared between screens: several boolean refresh and
 * status flags, counts of complete and incomplete orders, a LocationBean, an activity id and a
 * fragment index. Each field has a plain getter and setter with no logic of its own. Values are
 * therefore shared only between callers that reach the same instance through getGoldUtils.
 */
package com.nortalor.beihaigas.utils;

import com.nortalor.beihaigas.pojo.LocationBean;

public class GoldUtil {
	public static GoldUtil goldUtils;
	private boolean isNeedRefresh = false;
	private boolean isNeedRefreshOrders = false;
	/**
	 * Unlike the other flags this one has no initializer, but a boolean field still starts false.
	 */
	private boolean isMeterRefresh;
	private int completeOrders = 0;
	private int incompleteOrders = 0;
	private LocationBean locationBean;
	private boolean isResquesting=false;
	private boolean isHaveUnOpenRedPackets = false;
	private String activityId;
	private int fragmentIndex = 0;
	private boolean isNeedRefreshRedForMine = false;
	
	public boolean isMeterRefresh() {
		return isMeterRefresh;
	}

	public void setIsMeterRefresh(boolean isMeterRefresh) {
		this.isMeterRefresh = isMeterRefresh;
	}
	
	public void setIsResquesting(boolean isResquesting){
		this.isResquesting=isResquesting;
	}
	
	public boolean isResquesting(){
		return isResquesting;
	}
	
	/**
	 * Built on first call. The inner null check under the class lock stops a thread that waited on
	 * the lock from creating a second instance.
	 */
	public static GoldUtil getGoldUtils() {
		if (goldUtils == null) {
			synchronized (GoldUtil.class) {
				if (goldUtils == null) {
					goldUtils = new GoldUtil();
				}
			}
		}
		return goldUtils;
	}

	public boolean isNeedRefresh() {
		return isNeedRefresh;
	}

	public void setNeedRefresh(boolean isNeedRefresh) {
		this.isNeedRefresh = isNeedRefresh;
	}

	public boolean isNeedRefreshOrders() {
		return isNeedRefreshOrders;
	}

	public void setIsNeedRefreshOrders(boolean isNeedRefreshOrders) {
		this.isNeedRefreshOrders = isNeedRefreshOrders;
	}

	public int getCompleteOrders() {
		return completeOrders;
	}

	public void setCompleteOrders(int completeOrders) {
		this.completeOrders = completeOrders;
	}

	public int getIncompleteOrders() {
		return incompleteOrders;
	}

	public void setIncompleteOrders(int incompleteOrders) {
		this.incompleteOrders = incompleteOrders;
	}

	public LocationBean getLocationBean() {
		// Never returns null. An empty LocationBean is created on first access and the same one is
		// returned afterwards, so callers can fill it in place.
		if (locationBean == null) {
			locationBean = new LocationBean();
		}
		return locationBean;
	}

	public boolean isHaveUnOpenRedPackets() {
		return isHaveUnOpenRedPackets;
	}

	public void setIsHaveUnOpenRedPackets(boolean isHaveUnOpenRedPackets) {
		this.isHaveUnOpenRedPackets = isHaveUnOpenRedPackets;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public int getFragmentIndex() {
		return fragmentIndex;
	}

	public void setFragmentIndex(int fragmentIndex) {
		this.fragmentIndex = fragmentIndex;
	}

	public boolean isNeedRefreshRedForMine() {
		return isNeedRefreshRedForMine;
	}

	public void setIsNeedRefreshRedForMine(boolean isNeedRefreshRedForMine) {
		this.isNeedRefreshRedForMine = isNeedRefreshRedForMine;
	}
	

}
