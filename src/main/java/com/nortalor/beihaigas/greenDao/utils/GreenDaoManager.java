/*
 * Keeps one greenDAO session for the app database "beihaigas.db", created with the application
 * context the first time getInstance is called and reused afterwards.
 */
package com.nortalor.beihaigas.greenDao.utils;

import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.greenDao.gen.DaoMaster;
import com.nortalor.beihaigas.greenDao.gen.DaoSession;

/**
 * Holds the one session of the app database, opened on first use.
 */
public class GreenDaoManager {
    private static final String DB_NAME = "beihaigas.db";
    private static GreenDaoManager instance;
    private DaoSession daoSession;

    private GreenDaoManager() {
        // DevOpenHelper from greenDAO drops and recreates all tables when the schema version
        // rises, so local rows are lost on upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(App.getInstance(), DB_NAME);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = daoMaster.newSession();
    }

    /**
     * Synchronized so two threads on first use cannot open the database twice.
     */
    public static synchronized GreenDaoManager getInstance() {
        if (instance == null) {
            instance = new GreenDaoManager();
        }
        return instance;
    }

    /**
     * The same session is returned on every call.
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }
}
