/*
 * Picks which of the user's meters fit a set of allowed meter types and tells SelectMeterActivity
 * what to show. start decides by count: with none it routes on with null, with one it routes on
 * with that meter and closes the activity, and with more it shows the list. getMeterIndex maps a
 * meter back to its position in the user's full meter list.
 */
package com.nortalor.beihaigas.activity;

import com.nortalor.beihaigas.enums.MeterTypeEnum;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;
import com.nortalor.beihaigas.pojo.UserRelatedInfoPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择燃气表Presenter
 * 功能：获得符合TO BizActivity的燃气表列表
 */

public class SelectMeterPresenter {
    SelectMeterActivity view;
    MeterTypeEnum[] meterTypeEnums;
    UserRelatedInfoPojo user;

    public SelectMeterPresenter(SelectMeterActivity view, UserRelatedInfoPojo user, MeterTypeEnum[] meterTypeEnums) {
        this.view = view;
        this.meterTypeEnums = meterTypeEnums;
        this.user = user;
    }

    public void start(){
        List<MeterInfoPojo> meterList = getMeterList(meterTypeEnums);
        if(meterList.size()==0){
            view.showBizActivity(null);
        }else if(meterList.size()==1){
            view.showBizActivity(meterList.get(0));
            // With a single meter the picker is closed after the next screen starts, so going back
            // skips it.
            view.finish();
        }else{
            view.showList(meterList);
        }


    }

    //获得某燃气表在默认用户下燃气表列表的索引
    public int getMeterIndex(MeterInfoPojo meterInfoPojo){
        int index = -1;
        List<MeterInfoPojo> meters = getUser().getMeterInfo();
        if(meters!=null){
            int i = 0;
            for(MeterInfoPojo meter:getUser().getMeterInfo()){
                // Matching uses MeterInfoPojo.equals, and a null argument never matches, so it
                // returns -1.
                if(meter.equals(meterInfoPojo)){
                    index = i;
                    break;
                }
                i++;
            }
        }
        return index;
    }

    private List<MeterInfoPojo> getMeterList(MeterTypeEnum[] meterTypeEnums){
        List<MeterInfoPojo> meterList = new ArrayList<>();
        List<MeterInfoPojo> meters = getUser().getMeterInfo();
        if(meters!=null && meters.size()!=0) {
            for (MeterInfoPojo meter : meters) {
                // A meter is added once for each matching entry in meterTypeEnums, so a type
                // listed twice adds the meter twice; the order follows the user's list.
                for (MeterTypeEnum meterTypeEnum : meterTypeEnums) {
                    if (meter.getGasmeterType().equals(meterTypeEnum.code())) {
                        meterList.add(meter);
                    }
                }
            }
        }

        return meterList;

    }

    private UserRelatedInfoPojo getUser(){
        return  user;
    }



}
