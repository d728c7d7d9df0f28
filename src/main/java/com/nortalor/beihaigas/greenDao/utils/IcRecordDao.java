/*
 * Saves, looks up and deletes IcReccordModel rows through the session that GreenDaoManager
 * provides, matching them by transaction batch number or by user id. Each method returns a
 * DaoRespModel. For a blank batch number, the method sets success to false and a message and does
 * not touch the database. put first stamps the logged-in user's id on the entity, then updates the
 * stored row with the same batch number or inserts a new one. One shared instance is reached
 * through getInstance.
 */
package com.nortalor.beihaigas.greenDao.utils;

import android.text.TextUtils;

import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.greenDao.IcReccordModel;
import com.nortalor.beihaigas.greenDao.gen.IcReccordModelDao;

import java.util.List;

public class IcRecordDao {

    /**
     * The holder class is initialised only on the first call, and the JVM runs that initialisation
     * once even when threads race.
     */
    public static IcRecordDao getInstance() {
        return IcRecordDao.SingleInstanceHolder.INSTANCE;
    }

    /**
     * 插入数据
     */
    public DaoRespModel put(IcReccordModel specification) {
        // When the entity is saved, this result is returned as constructed, with neither success
        // nor message set.
        DaoRespModel result = new DaoRespModel();
        if (TextUtils.isEmpty(specification.getTransactionBatchNum())) {
            result.setMessage("交易流水号为空");
            result.setSuccess(false);
        } else {
            // Replaces any user id already on the entity with the logged-in user's id.
            specification.setUserId(App.getInstance().getUserRelatedInfo().getUserId());
            DaoRespModel<IcReccordModel> queryResult = queryByTransactionBatchNum(specification.getTransactionBatchNum());
            //如果已存在,更新
            if (queryResult.isSuccess() && queryResult.getResult() != null) {
                // Copies the stored batch number and primary key so that update targets the
                // existing row. For example, " B1 " matches a stored "B1" because the query trims
                // its input, and the entity then takes "B1" and that row's id.
                specification.setTransactionBatchNum(queryResult.getResult().getTransactionBatchNum());
                specification.setId(queryResult.getResult().getId());
                //更新数据
                GreenDaoManager.getInstance().getDaoSession().getIcReccordModelDao().update(specification);
            } else {
                // Used only when no row has this batch number.
                GreenDaoManager.getInstance().getDaoSession().getIcReccordModelDao().insertOrReplace(specification);
            }
        }
        return result;
    }

    /**
     * 通过批次号查询记录
     */
    public DaoRespModel<IcReccordModel> queryByTransactionBatchNum(String batchNumber) {
        DaoRespModel<IcReccordModel> result = new DaoRespModel<>();
        if (TextUtils.isEmpty(batchNumber)) {
            result.setMessage("交易流水号为空");
            result.setSuccess(false);
        } else {
            //search by transactionBatchNum
            List<IcReccordModel> list = GreenDaoManager.getInstance()
                    .getDaoSession()
                    .getIcReccordModelDao()
                    .queryBuilder()
                    .where(IcReccordModelDao.Properties.TransactionBatchNum.eq(batchNumber.trim()))
                    .list();
            // When several rows share the batch number, the first one returned is used. When none
            // match, the result is null and success is left untouched.
            if (list.size() > 0) {
                result.setResult(list.get(0));
            } else {
                result.setResult(null);
            }
        }
        return result;
    }

    /**
     * 通过用户id查询所有记录
     */
    public DaoRespModel<List<IcReccordModel>> queryAllByUserId(String userId) {
        DaoRespModel<List<IcReccordModel>> result = new DaoRespModel<>();
        // No blank check here. userId must be non-null because it is trimmed before the query.
        List<IcReccordModel> list = GreenDaoManager.getInstance()
                .getDaoSession()
                .getIcReccordModelDao()
                .queryBuilder()
                .where(IcReccordModelDao.Properties.UserId.eq(userId.trim()))
                .list();
        result.setResult(list);
        return result;

    }

    /**
     * 通过批次号删除记录
     */
    public DaoRespModel delete(String batchNumber) {
        DaoRespModel result = new DaoRespModel();
        if (TextUtils.isEmpty(batchNumber)) {
            result.setMessage("交易流水号为空");
            result.setSuccess(false);
        } else {
            //delete by transactionBatchNum
            GreenDaoManager.getInstance()
                    .getDaoSession()
                    .getIcReccordModelDao()
                    .queryBuilder()
                    .where(IcReccordModelDao.Properties.TransactionBatchNum.eq(batchNumber.trim()))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
        return result;
    }

    private static class SingleInstanceHolder {
        private static final IcRecordDao INSTANCE = new IcRecordDao();
    }

    private static IcRecordDao INSTANCE = null;

}
