/*
 * Keeps one member-list string per user and group pair in a greenDAO UserInfo table. init wraps a
 * DevOpenHelper for the given database file in a single shared holder, which getInstance returns
 * afterwards. Every method opens a fresh DaoMaster and DaoSession on that helper, so no session
 * state carries from one call to the next.
 */
package com.zalvolio.children.download;

import android.content.Context;

import com.zalvolio.children.bean.UserInfo;
import com.zalvolio.children.db.DaoMaster;
import com.zalvolio.children.db.DaoSession;
import com.zalvolio.children.db.UserInfoDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class UserInfoDbUtil {
    private final DaoMaster.DevOpenHelper mOpenHelper;
    /**
     * Stays null until init runs, so getInstance before init returns null; a second init replaces
     * the holder with one on a new helper.
     */
    private static UserInfoDbUtil db;

    private UserInfoDbUtil(Context context,String file) {
        mOpenHelper = new DaoMaster.DevOpenHelper(context, file);
    }

    public static void init(Context context,String file){
        db = new UserInfoDbUtil(context,file);
    }

    public static UserInfoDbUtil getInstance(){
        return db;
    }

    /**
     * 插入
     */
    public long insert(UserInfo object) {
        // Returns the row id greenDAO assigns to the inserted entity.
        DaoMaster daoMaster = new DaoMaster(mOpenHelper.getWritableDb());
        DaoSession daoSession = daoMaster.newSession();
        UserInfoDao userInfoDao = daoSession.getUserInfoDao();
        return userInfoDao.insert(object);
    }

    /**
     * Insert or update keyed by userId and groupId: with no match both ids are unboxed, so they
     * must be non-null there; otherwise only userList of the first match is overwritten.
     */
    public void updateGroupUserList(Integer userId, Integer groupId,String userList){
        UserInfo info = queryByUserIdAndGroupId(userId,groupId);
        if(info == null){
            info = new UserInfo(userId.intValue(),groupId.intValue(),userList);
            insert(info);
        }else{
            DaoMaster daoMaster = new DaoMaster(mOpenHelper.getWritableDb());
            DaoSession daoSession = daoMaster.newSession();
            UserInfoDao dao = daoSession.getUserInfoDao();
            info.setUserList(userList);
            dao.update(info);
        }
    }

    /**
     * 根据标识查询
     */
    public UserInfo queryByUserIdAndGroupId(Integer userId,Integer groupId){
        DaoMaster daoMaster = new DaoMaster(mOpenHelper.getReadableDb());//读
        DaoSession daoSession = daoMaster.newSession();
        UserInfoDao userInfoDao = daoSession.getUserInfoDao();

        QueryBuilder<UserInfo> queryBuilder = userInfoDao.queryBuilder();

        queryBuilder.where(UserInfoDao.Properties.UserId.eq(userId),UserInfoDao.Properties.GroupId.eq(groupId));
        List<UserInfo> list = queryBuilder.list();
        if(list.isEmpty()){
            return null;
        }
        // When several rows match, only the first one listed is returned.
        return list.get(0);
    }

    /**
     * 根据标识删除
     */
    public void deleteByUserIdAndGroupId(Integer userId,Integer groupId){
        DaoMaster daoMaster = new DaoMaster(mOpenHelper.getReadableDb());//读
        DaoSession daoSession = daoMaster.newSession();
        UserInfoDao userInfoDao = daoSession.getUserInfoDao();

        QueryBuilder<UserInfo> queryBuilder = userInfoDao.queryBuilder();

        // Deletes every row matching both ids in one statement; UserInfo objects already loaded
        // through greenDAO stay attached to their session.
        queryBuilder.where(UserInfoDao.Properties.UserId.eq(userId),UserInfoDao.Properties.GroupId.eq(groupId)).buildDelete().executeDeleteWithoutDetachingEntities();

    }
}
