/*
 * Maps TimeRecord entities to the TIME_RECORD table for greenDAO with one shared column order:
 * property n sits at ordinal n in Properties and createTable, is bound at position n+1 and is read
 * at cursor offset+n. Inserts bind through bindValues and get their row id back through
 * updateKeyAfterInsert; loads read the key with readKey, then build or refill an entity with
 * readEntity. The int fields are NOT NULL columns, while the String fields and the id may be NULL.
 */
package com.zalvolio.children.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.zalvolio.children.bean.TimeRecord;

/**
 * DAO for table "TIME_RECORD", written the way greenDAO's generator writes it.
 */
public class TimeRecordDao extends AbstractDao<TimeRecord, Long> {

    public static final String TABLENAME = "TIME_RECORD";

    /**
     * Properties of entity TimeRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must stay in step with createTable, bindValues and readEntity. LastestTime is a
         * TEXT column holding whatever string the entity carries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, int.class, "userId", false, "USER_ID");
        public final static Property GroupId = new Property(2, int.class, "groupId", false, "GROUP_ID");
        public final static Property InfoRequestMark = new Property(3, String.class, "infoRequestMark", false, "INFO_REQUEST_MARK");
        public final static Property StateRequestMark = new Property(4, String.class, "stateRequestMark", false, "STATE_REQUEST_MARK");
        public final static Property UnreadNumber = new Property(5, int.class, "unreadNumber", false, "UNREAD_NUMBER");
        public final static Property LastestTime = new Property(6, String.class, "lastestTime", false, "LASTEST_TIME");
    }

    public TimeRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets the call succeed when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With no id bound, SQLite chooses the AUTOINCREMENT key and never reuses the id of a
        // deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"TIME_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 2: groupId
                "\"INFO_REQUEST_MARK\" TEXT," + // 3: infoRequestMark
                "\"STATE_REQUEST_MARK\" TEXT," + // 4: stateRequestMark
                "\"UNREAD_NUMBER\" INTEGER NOT NULL ," + // 5: unreadNumber
                "\"LASTEST_TIME\" TEXT);"); // 6: lastestTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS keeps a missing table from raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIME_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TimeRecord entity) {
        // Nullable strings are skipped when null, so bindings are cleared first to leave those
        // positions NULL rather than holding a value from the last entity bound on this statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Position is ordinal+1, so userId, at ordinal 1, binds at 2.
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getGroupId());

        String infoRequestMark = entity.getInfoRequestMark();
        if (infoRequestMark != null) {
            stmt.bindString(4, infoRequestMark);
        }

        String stateRequestMark = entity.getStateRequestMark();
        if (stateRequestMark != null) {
            stmt.bindString(5, stateRequestMark);
        }
        stmt.bindLong(6, entity.getUnreadNumber());

        String lastestTime = entity.getLastestTime();
        if (lastestTime != null) {
            stmt.bindString(7, lastestTime);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for the platform statement type; keep both
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TimeRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getGroupId());

        String infoRequestMark = entity.getInfoRequestMark();
        if (infoRequestMark != null) {
            stmt.bindString(4, infoRequestMark);
        }

        String stateRequestMark = entity.getStateRequestMark();
        if (stateRequestMark != null) {
            stmt.bindString(5, stateRequestMark);
        }
        stmt.bindLong(6, entity.getUnreadNumber());

        String lastestTime = entity.getLastestTime();
        if (lastestTime != null) {
            stmt.bindString(7, lastestTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0. offset is nonzero when these columns follow others in the
        // cursor; for example, 3 puts _id at index 3 and LASTEST_TIME at 9.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TimeRecord readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull so that a NULL comes back as null; the int
        // columns, declared NOT NULL, are read directly.
        TimeRecord entity = new TimeRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // userId
                cursor.getInt(offset + 2), // groupId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // infoRequestMark
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // stateRequestMark
                cursor.getInt(offset + 5), // unreadNumber
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // lastestTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TimeRecord entity, int offset) {
        // Refreshes an existing instance column by column, using the same positions as the
        // constructor call.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setGroupId(cursor.getInt(offset + 2));
        entity.setInfoRequestMark(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStateRequestMark(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUnreadNumber(cursor.getInt(offset + 5));
        entity.setLastestTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(TimeRecord entity, long rowId) {
        // Stores the SQLite row id in the entity after insert and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TimeRecord entity) {
        // Tolerates a null entity and returns null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TimeRecord entity) {
        // Dereferences entity, so it must not be null; returns true once the entity carries a row
        // id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Fixed at true; TimeRecord has a setter for every column, which the three-argument
        // readEntity uses.
        return true;
    }

}
