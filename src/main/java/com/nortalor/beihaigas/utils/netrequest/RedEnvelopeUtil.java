/*
 * Selects red envelopes against a payment amount. Each envelope's RedPackAMT is compared with the
 * amount after BigDecimalCal.null2Zero has converted both sides. getTruthRedEnvelope picks the
 * single largest envelope below the amount, while getTruthRedEnvelopeList reorders the whole list
 * so that envelopes below the amount come first.
 */
package com.nortalor.beihaigas.utils.netrequest;

import com.nortalor.beihaigas.pojo.RedEnvelopePojo;
import com.nortalor.beihaigas.utils.BigDecimalCal;

import java.util.ArrayList;
import java.util.List;

public class RedEnvelopeUtil {
    /**
     * 获取最大额小于对比金额的红包实体对象
     *
     * @param redEnvelopePojoList
     * @param compareMoney
     * @return
     */
    public static RedEnvelopePojo getTruthRedEnvelope(List<RedEnvelopePojo> redEnvelopePojoList, String compareMoney){
        RedEnvelopePojo result = null;
        // Null or empty input returns null, and null also comes back when no envelope is below the
        // amount.
        if(redEnvelopePojoList == null || redEnvelopePojoList.size() == 0){
            return result;
        }
        for(int i = 0 ; i < redEnvelopePojoList.size(); i++){
            // Only envelopes strictly below compareMoney qualify; an equal amount does not. E.g.
            // with amounts 5, 10, 20 and compareMoney 10, only 5 qualifies and is returned.
            if(BigDecimalCal.null2Zero(redEnvelopePojoList.get(i).getRedPackAMT()).compareTo(BigDecimalCal.null2Zero(compareMoney)) == -1){
                if(result == null){
                    result = redEnvelopePojoList.get(i);
                }else if(BigDecimalCal.null2Zero(redEnvelopePojoList.get(i).getRedPackAMT()).compareTo(BigDecimalCal.null2Zero(result.getRedPackAMT())) == 1){
                    result = redEnvelopePojoList.get(i);
                }
            }
        }
        return result;
    }

    /**
     * 获取满减红包列表
     * @param redEnvelopePojoList
     * @param compareMoney
     * @return
     */
    public static List<RedEnvelopePojo> getTruthRedEnvelopeList(List<RedEnvelopePojo> redEnvelopePojoList, String compareMoney){
        List<RedEnvelopePojo> result = null;
        // Null or empty input returns null; any other input comes back with every element, only
        // reordered.
        if(redEnvelopePojoList == null || redEnvelopePojoList.size() == 0){
            return result;
        }
        result = new ArrayList<>();
        // The first pass keeps envelopes below compareMoney and the second appends the rest, each
        // pass in original order; e.g. amounts 20, 5, 10 with compareMoney 10 give 5, 20, 10.
        for(int i = 0 ; i < redEnvelopePojoList.size(); i++){
            if(BigDecimalCal.null2Zero(redEnvelopePojoList.get(i).getRedPackAMT()).compareTo(BigDecimalCal.null2Zero(compareMoney)) == -1){
                result.add(redEnvelopePojoList.get(i));
            }
        }
        for(int i = 0 ; i < redEnvelopePojoList.size(); i++){
            if(BigDecimalCal.null2Zero(redEnvelopePojoList.get(i).getRedPackAMT()).compareTo(BigDecimalCal.null2Zero(compareMoney)) != -1){
                result.add(redEnvelopePojoList.get(i));
            }
        }
        return result;
    }

}
