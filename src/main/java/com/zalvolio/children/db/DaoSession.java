/*
 * Builds one session over a database. For each of the three entity tables it copies the shared
 * DaoConfig, gives the copy an identity scope of the requested type, creates the DAO on that copy
 * and registers the DAO under its entity class. That way the session's generic calls and the typed
 * getters reach the same DAO instances, and sessions built from one config map share no cached
 * entities.
 */
package com.zalvolio.children.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.zalvolio.children.bean.DownInfo;
import com.zalvolio.children.bean.TimeRecord;
import com.zalvolio.children.bean.UserInfo;

/**
 * Session of the DAOs, written the way greenDAO's generator writes it. Each session keeps its own
 * identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downInfoDaoConfig;
    private final DaoConfig timeRecordDaoConfig;
    private final DaoConfig userInfoDaoConfig;

    private final DownInfoDao downInfoDao;
    private final TimeRecordDao timeRecordDao;
    private final UserInfoDao userInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope inside this session, whereas initializing the map's own
        // config would let every session share one cache. The map must hold a config for each of
        // the three DAO classes, or get returns null and this line throws.
        downInfoDaoConfig = daoConfigMap.get(DownInfoDao.class).clone();
        downInfoDaoConfig.initIdentityScope(type);

        timeRecordDaoConfig = daoConfigMap.get(TimeRecordDao.class).clone();
        timeRecordDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        downInfoDao = new DownInfoDao(downInfoDaoConfig, this);
        timeRecordDao = new TimeRecordDao(timeRecordDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);

        registerDao(DownInfo.class, downInfoDao);
        registerDao(TimeRecord.class, timeRecordDao);
        registerDao(UserInfo.class, userInfoDao);
    }

    public DownInfoDao getDownInfoDao() {
        return downInfoDao;
    }

    public TimeRecordDao getTimeRecordDao() {
        return timeRecordDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

}
