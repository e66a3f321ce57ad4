/*
 * Maps DownInfo entities to the DOWN_INFO table for greenDAO. The Properties ordinals, the CREATE
 * TABLE column order, the bind positions and the cursor offsets all follow one column order, so
 * property n is bound at position n+1 and read at offset+n. On insert greenDAO binds through
 * bindValues and writes the new row id back with updateKeyAfterInsert; on load it reads the key
 * with readKey and builds or refills entities with readEntity. Nullable wrapper fields go to
 * nullable columns, primitive fields to NOT NULL ones.
 */
package com.zalvolio.children.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.zalvolio.children.bean.DownInfo;

/**
 * DAO for table "DOWN_INFO", written the way greenDAO's generator writes it. DownInfo's position
 * is not a column.
 */
public class DownInfoDao extends AbstractDao<DownInfo, Long> {

    public static final String TABLENAME = "DOWN_INFO";

    /**
     * Properties of entity DownInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal. A new column needs the next
         * ordinal here, the same place in createTable, and matching bind and read positions. Only
         * Id is the primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property SavePath = new Property(2, String.class, "savePath", false, "SAVE_PATH");
        public final static Property InfoIndex = new Property(3, Integer.class, "infoIndex", false, "INFO_INDEX");
        public final static Property UserType = new Property(4, int.class, "userType", false, "USER_TYPE");
        public final static Property UserId = new Property(5, int.class, "userId", false, "USER_ID");
        public final static Property GroupId = new Property(6, int.class, "groupId", false, "GROUP_ID");
        public final static Property TimeLength = new Property(7, int.class, "timeLength", false, "TIME_LENGTH");
        /**
         * Dates are kept as epoch milliseconds in an INTEGER column, see bindValues and
         * readEntity.
         */
        public final static Property AddTime = new Property(8, java.util.Date.class, "addTime", false, "ADD_TIME");
        public final static Property PlayTime = new Property(9, Integer.class, "playTime", false, "PLAY_TIME");
        public final static Property CountLength = new Property(10, int.class, "countLength", false, "COUNT_LENGTH");
        public final static Property ReadLength = new Property(11, int.class, "readLength", false, "READ_LENGTH");
        public final static Property DownState = new Property(12, int.class, "downState", false, "DOWN_STATE");
        public final static Property UploadState = new Property(13, int.class, "uploadState", false, "UPLOAD_STATE");
        /**
         * A Java boolean kept as INTEGER 1 or 0.
         */
        public final static Property ReadInfoFlag = new Property(14, boolean.class, "readInfoFlag", false, "READ_INFO_FLAG");
    }

    public DownInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement leaves an existing table as it is instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on the INTEGER primary key lets SQLite pick the id when none is bound, and
        // keeps it from reusing ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"SAVE_PATH\" TEXT," + // 2: savePath
                "\"INFO_INDEX\" INTEGER," + // 3: infoIndex
                "\"USER_TYPE\" INTEGER NOT NULL ," + // 4: userType
                "\"USER_ID\" INTEGER NOT NULL ," + // 5: userId
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 6: groupId
                "\"TIME_LENGTH\" INTEGER NOT NULL ," + // 7: timeLength
                "\"ADD_TIME\" INTEGER," + // 8: addTime
                "\"PLAY_TIME\" INTEGER," + // 9: playTime
                "\"COUNT_LENGTH\" INTEGER NOT NULL ," + // 10: countLength
                "\"READ_LENGTH\" INTEGER NOT NULL ," + // 11: readLength
                "\"DOWN_STATE\" INTEGER NOT NULL ," + // 12: downState
                "\"UPLOAD_STATE\" INTEGER NOT NULL ," + // 13: uploadState
                "\"READ_INFO_FLAG\" INTEGER NOT NULL );"); // 14: readInfoFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists a missing table is not an error; the rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownInfo entity) {
        // Clearing first matters because null fields are skipped rather than bound: a reused
        // statement would otherwise keep the previous entity's value at that position instead of
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // An unbound id goes in as NULL, so SQLite assigns the next row id on insert.
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(3, savePath);
        }

        Integer infoIndex = entity.getInfoIndex();
        if (infoIndex != null) {
            stmt.bindLong(4, infoIndex);
        }
        // Primitive fields are always bound, matching their NOT NULL columns.
        stmt.bindLong(5, entity.getUserType());
        stmt.bindLong(6, entity.getUserId());
        stmt.bindLong(7, entity.getGroupId());
        stmt.bindLong(8, entity.getTimeLength());

        java.util.Date addTime = entity.getAddTime();
        if (addTime != null) {
            // getTime() gives epoch milliseconds, so a Date 1000 ms after the epoch is stored as
            // 1000.
            stmt.bindLong(9, addTime.getTime());
        }

        Integer playTime = entity.getPlayTime();
        if (playTime != null) {
            stmt.bindLong(10, playTime);
        }
        stmt.bindLong(11, entity.getCountLength());
        stmt.bindLong(12, entity.getReadLength());
        stmt.bindLong(13, entity.getDownState());
        stmt.bindLong(14, entity.getUploadState());
        // true is stored as 1 and false as 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(15, entity.getReadInfoFlag() ? 1L: 0L);
    }

    /**
     * Same bindings for the platform SQLiteStatement. The two overloads must change together, or
     * rows written through them would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(3, savePath);
        }

        Integer infoIndex = entity.getInfoIndex();
        if (infoIndex != null) {
            stmt.bindLong(4, infoIndex);
        }
        stmt.bindLong(5, entity.getUserType());
        stmt.bindLong(6, entity.getUserId());
        stmt.bindLong(7, entity.getGroupId());
        stmt.bindLong(8, entity.getTimeLength());

        java.util.Date addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(9, addTime.getTime());
        }

        Integer playTime = entity.getPlayTime();
        if (playTime != null) {
            stmt.bindLong(10, playTime);
        }
        stmt.bindLong(11, entity.getCountLength());
        stmt.bindLong(12, entity.getReadLength());
        stmt.bindLong(13, entity.getDownState());
        stmt.bindLong(14, entity.getUploadState());
        stmt.bindLong(15, entity.getReadInfoFlag() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query on this
        // table; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownInfo readEntity(Cursor cursor, int offset) {
        // Reads column offset+n for property n. Nullable columns are checked with isNull so that a
        // NULL maps back to null; for example, a NULL ADD_TIME yields a null addTime rather than a
        // Date.
        DownInfo entity = new DownInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // savePath
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // infoIndex
                cursor.getInt(offset + 4), // userType
                cursor.getInt(offset + 5), // userId
                cursor.getInt(offset + 6), // groupId
                cursor.getInt(offset + 7), // timeLength
                cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // addTime
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // playTime
                cursor.getInt(offset + 10), // countLength
                cursor.getInt(offset + 11), // readLength
                cursor.getInt(offset + 12), // downState
                cursor.getInt(offset + 13), // uploadState
                cursor.getShort(offset + 14) != 0 // readInfoFlag
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownInfo entity, int offset) {
        // Refills an entity already in memory from the current row, in the same column order as
        // the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSavePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInfoIndex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUserType(cursor.getInt(offset + 4));
        entity.setUserId(cursor.getInt(offset + 5));
        entity.setGroupId(cursor.getInt(offset + 6));
        entity.setTimeLength(cursor.getInt(offset + 7));
        entity.setAddTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setPlayTime(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setCountLength(cursor.getInt(offset + 10));
        entity.setReadLength(cursor.getInt(offset + 11));
        entity.setDownState(cursor.getInt(offset + 12));
        entity.setUploadState(cursor.getInt(offset + 13));
        entity.setReadInfoFlag(cursor.getShort(offset + 14) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(DownInfo entity, long rowId) {
        // Copies the row id SQLite gave the insert into the entity, so a later update or delete
        // through this DAO finds the row by its id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownInfo entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownInfo entity) {
        // Unlike getKey, this expects a non-null entity; an entity whose id is null has no row key
        // yet for update or delete to use.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Fixed at true; DownInfo has setters for every column, which the three-argument
        // readEntity relies on.
        return true;
    }

}
