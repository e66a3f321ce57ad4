package com.zalvolio.children.download;

import android.content.Context;

import com.zalvolio.children.bean.DownInfo;
import com.zalvolio.children.db.DaoMaster;
import com.zalvolio.children.db.DaoSession;
import com.zalvolio.children.db.DownInfoDao;

import java.util.List;

/**
 * Voice messages of the group chats, over the shared database file. Like UserInfoDbUtil, each call
 * builds a fresh DaoMaster and session, so no entity cache is shared between calls.
 */
public class DownInfoDbUtil {
    private final DaoMaster.DevOpenHelper mOpenHelper;
    private static DownInfoDbUtil db;

    private DownInfoDbUtil(Context context, String file) {
        mOpenHelper = new DaoMaster.DevOpenHelper(context, file);
    }

    /**
     * Must run before getInstance() is used.
     */
    public static void init(Context context, String file) {
        db = new DownInfoDbUtil(context, file);
    }

    /**
     * Returns null until init() has been called.
     */
    public static DownInfoDbUtil getInstance() {
        return db;
    }

    /**
     * 插入; the entity gets the new row id.
     */
    public long insert(DownInfo object) {
        DaoMaster daoMaster = new DaoMaster(mOpenHelper.getWritableDb());
        DaoSession daoSession = daoMaster.newSession();
        return daoSession.getDownInfoDao().insert(object);
    }

    /**
     * 更新 a row inserted before (the entity has its id).
     */
    public void update(DownInfo object) {
        DaoMaster daoMaster = new DaoMaster(mOpenHelper.getWritableDb());
        DaoSession daoSession = daoMaster.newSession();
        daoSession.getDownInfoDao().update(object);
    }

    /**
     * 查询群内所有语音, oldest first.
     */
    public List<DownInfo> queryAllByGroupId(Integer groupId) {
        DaoMaster daoMaster = new DaoMaster(mOpenHelper.getReadableDb());//读
        DaoSession daoSession = daoMaster.newSession();
        return daoSession.getDownInfoDao().queryBuilder()
                .where(DownInfoDao.Properties.GroupId.eq(groupId))
                .orderAsc(DownInfoDao.Properties.AddTime, DownInfoDao.Properties.Id)
                .list();
    }

    /**
     * 设置成已读: marks every row of this message index as read.
     */
    public void setReadedFlag(Integer infoIndex) {
        DaoMaster daoMaster = new DaoMaster(mOpenHelper.getWritableDb());
        DaoSession daoSession = daoMaster.newSession();
        DownInfoDao dao = daoSession.getDownInfoDao();
        List<DownInfo> list = dao.queryBuilder().where(DownInfoDao.Properties.InfoIndex.eq(infoIndex)).list();
        for (DownInfo info : list) {
            info.setReadInfoFlag(true);
        }
        dao.updateInTx(list);
    }
}
