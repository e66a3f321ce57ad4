package com.zalvolio.children.download;

import android.content.Context;

import com.zalvolio.children.bean.TimeRecord;
import com.zalvolio.children.db.DaoMaster;
import com.zalvolio.children.db.DaoSession;
import com.zalvolio.children.db.TimeRecordDao;

import java.util.List;

/**
 * One TimeRecord per (user, group): the mark of the last message request, the unread count and
 * the latest message time, as text in whatever format the caller gives ("yyyy-MM-dd HH:mm:ss" is
 * what the group list parses). Each call builds a fresh DaoMaster and session, like
 * UserInfoDbUtil.
 */
public class TimeRecordDbUtil {
    private final DaoMaster.DevOpenHelper mOpenHelper;
    private static TimeRecordDbUtil db;

    private TimeRecordDbUtil(Context context, String file) {
        mOpenHelper = new DaoMaster.DevOpenHelper(context, file);
    }

    /**
     * Must run before getInstance() is used.
     */
    public static void init(Context context, String file) {
        db = new TimeRecordDbUtil(context, file);
    }

    /**
     * Returns null until init() has been called.
     */
    public static TimeRecordDbUtil getInstance() {
        return db;
    }

    /**
     * 查询,没有则插入: never returns null. A new record has no marks, no time and 0 unread.
     * Both ids are unboxed, so neither may be null.
     */
    public TimeRecord queryAndCreateByUserIdAndGroupId(Integer userId, Integer groupId) {
        DaoMaster daoMaster = new DaoMaster(mOpenHelper.getWritableDb());
        DaoSession daoSession = daoMaster.newSession();
        TimeRecordDao dao = daoSession.getTimeRecordDao();
        List<TimeRecord> list = dao.queryBuilder()
                .where(TimeRecordDao.Properties.UserId.eq(userId), TimeRecordDao.Properties.GroupId.eq(groupId))
                .list();
        if (!list.isEmpty()) {
            return list.get(0);
        }
        TimeRecord record = new TimeRecord(userId.intValue(), groupId.intValue(), null, null, 0, null);
        dao.insert(record);
        return record;
    }

    /**
     * 清空未读记录数
     */
    public void emptyUnreadRecordNumber(Integer userId, Integer groupId) {
        TimeRecord record = queryAndCreateByUserIdAndGroupId(userId, groupId);
        record.setUnreadNumber(0);
        update(record);
    }

    /**
     * The group's chat is in front: the message is seen, so nothing is unread; the time becomes
     * the latest.
     */
    public void foregroundUpdateUnreadRecordAndLastestTime(Integer userId, Integer groupId, String time) {
        TimeRecord record = queryAndCreateByUserIdAndGroupId(userId, groupId);
        record.setUnreadNumber(0);
        record.setLastestTime(time);
        update(record);
    }

    /**
     * The group's chat is not in front: one more unread message; the time becomes the latest.
     */
    public void backgroundUpdateUnreadRecordAndLastestTime(Integer userId, Integer groupId, String time) {
        TimeRecord record = queryAndCreateByUserIdAndGroupId(userId, groupId);
        record.setUnreadNumber(record.getUnreadNumber() + 1);
        record.setLastestTime(time);
        update(record);
    }

    /**
     * 更新信息请求时间戳: the next message request asks for what came after markTime.
     */
    public void updateInfoRequestTime(Integer userId, Integer groupId, String markTime) {
        TimeRecord record = queryAndCreateByUserIdAndGroupId(userId, groupId);
        record.setInfoRequestMark(markTime);
        update(record);
    }

    private void update(TimeRecord record) {
        DaoMaster daoMaster = new DaoMaster(mOpenHelper.getWritableDb());
        DaoSession daoSession = daoMaster.newSession();
        daoSession.getTimeRecordDao().update(record);
    }
}
