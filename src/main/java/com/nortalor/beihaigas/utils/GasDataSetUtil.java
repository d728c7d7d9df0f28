/*
 * Holds app-wide gas usage chart data in a static list that can be searched by UUID, and splits
 * usage records into two chart beans. fixGasMonthOrDayDataList copies each record's cycle volume
 * and reading time into parallel lists, first half then second half, so each bean's two lists stay
 * index-aligned. A lazily created singleton carries the animation flag, while the list and the
 * lookup are static and need no instance.
 */
package com.nortalor.beihaigas.utils;

import com.nortalor.beihaigas.pojo.GasDataBean;
import com.nortalor.beihaigas.pojo.UseGasDetialPojo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GasDataSetUtil {

	public static GasDataSetUtil utils;
	public static ArrayList<GasDataBean> gasDataList = new ArrayList<>();

	public boolean isUseAnimation = false;

	/**
	 * Creates the instance on first call and checks again inside the class lock.
	 */
	public static GasDataSetUtil getUtils() {
		if (utils == null) {
			synchronized (GasDataSetUtil.class) {
				if (utils == null) {
					utils = new GasDataSetUtil();
				}
			}
		}
		return utils;
	}

	public static ArrayList<GasDataBean> getGasDataList() {
		return gasDataList;
	}

	public static void setGasDataList(ArrayList<GasDataBean> gasDataList) {
		GasDataSetUtil.gasDataList = gasDataList;
	}

	public ArrayList<GasDataBean> fixGasMonthOrDayDataList(List<UseGasDetialPojo> useGasDetialPojoList) {

		ArrayList<GasDataBean> datas = new ArrayList<>();

		// 前半部分数据
		GasDataBean gasDataBean1 = new GasDataBean();
		ArrayList<String> dataList1 = new ArrayList<>();
		// The split point is size / 2, so an odd count puts the extra record in the second half: 5
		// records give 2 and 3. An empty list gives two empty beans.
		for (int i = 0; i < useGasDetialPojoList.size() / 2; i++) {
			dataList1.add(useGasDetialPojoList.get(i).getCycleTotalVolume());
		}
		gasDataBean1.setDataList(dataList1);
		ArrayList<String> dateList1 = new ArrayList<>();
		for (int i = 0; i < useGasDetialPojoList.size() / 2; i++) {
			dateList1.add(useGasDetialPojoList.get(i).getReadingTime());
		}
		gasDataBean1.setDateList(dateList1);
		gasDataBean1.setGasType(GasDataBean.GasType.MONTH);
		datas.add(gasDataBean1);

		// 后半部分数据
		GasDataBean gasDataBean2 = new GasDataBean();
		ArrayList<String> dataList2 = new ArrayList<>();
		for (int i = useGasDetialPojoList.size() / 2; i < useGasDetialPojoList.size(); i++) {
			dataList2.add(useGasDetialPojoList.get(i).getCycleTotalVolume());
		}
		gasDataBean2.setDataList(dataList2);
		ArrayList<String> dateList2 = new ArrayList<>();
		for (int i = useGasDetialPojoList.size() / 2; i < useGasDetialPojoList.size(); i++) {
			dateList2.add(useGasDetialPojoList.get(i).getReadingTime());
		}
		gasDataBean2.setDateList(dateList2);
		gasDataBean2.setGasType(GasDataBean.GasType.MONTH);
		datas.add(gasDataBean2);
		return datas;
	}

	public static GasDataBean getGasDataBean(UUID gasId) {
		for (GasDataBean gasDataBean : gasDataList) {
			// Returns the first bean whose gasId equals the given one, or null when none matches.
			if (gasDataBean.getGasId().equals(gasId)) {
				return gasDataBean;
			}
		}
		return null;
	}

	public boolean isUseAnimation() {
		return isUseAnimation;
	}

	public void setUseAnimation(boolean isUseAnimation) {
		this.isUseAnimation = isUseAnimation;
	}

}
