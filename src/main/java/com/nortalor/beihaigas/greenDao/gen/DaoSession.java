package com.nortalor.beihaigas.greenDao.gen;

import com.nortalor.beihaigas.greenDao.IcReccordModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of all DAOs for current session of database.
 * You can access and persist entities with DAO's by using methods like {@link #insert(Object)},
 * {@link #update(Object)}, {@link #refresh(Object)}, {@link #delete(Object)} and others.
 */
public class DaoSession extends AbstractDaoSession {

    private final IcReccordModelDao icReccordModelDao;
    private final DaoConfig icReccordModelDaoConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The shared config is cloned so this session gets its own identity scope without altering
        // the map entry.
        icReccordModelDaoConfig = daoConfigMap.get(IcReccordModelDao.class).clone();
        icReccordModelDaoConfig.initIdentityScope(type);

        icReccordModelDao = new IcReccordModelDao(icReccordModelDaoConfig, this);

        registerDao(IcReccordModel.class, icReccordModelDao);
    }

    /**
     * Only the identity-scope cache is cleared; rows in the database are untouched.
     */
    public void clear() {
        icReccordModelDaoConfig.clearIdentityScope();
    }

    public IcReccordModelDao getIcReccordModelDao() {
        return icReccordModelDao;
    }

}
