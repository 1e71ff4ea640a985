/*
 * Maps UserBook entities to the 14-column "UserBook" table through greenDAO's AbstractDao. Unlike
 * the integer-keyed tables, the key is a caller-supplied TEXT id. Inserts therefore never take
 * SQLite's row id as the key, and updateKeyAfterInsert just returns the entity's own id.
 * bindValues writes fields to statement indexes 1 to 14, and readEntity reads them back from
 * offset + 0 to offset + 13, in the order of the Properties ordinals. Adding or moving a column
 * means changing Properties, createTable, both bindValues overloads and both readEntity methods
 * together.
 */
package com.synorix.nationalmedicalPhone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.entity.UserBook;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UserBook".
 */
public class UserBookDao extends AbstractDao<UserBook, String> {

    public static final String TABLENAME = "UserBook";

    /**
     * Properties of entity UserBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Key property: ordinal 0, String-typed, primary key. Unlike the section tables, its
         * column is named "id", not "_id".
         */
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        /**
         * Property names and column names differ here. Queries by UId use the "uId" column while
         * the entity field is userId; BIsbn likewise maps isbn to "bIsbn".
         */
        public final static Property UId = new Property(1, String.class, "userId", false, "uId");
        public final static Property BIsbn = new Property(2, String.class, "isbn", false, "bIsbn");
        public final static Property DownloadState = new Property(3, String.class, "downloadState", false, "downloadState");
        public final static Property BuyStatus = new Property(4, String.class, "buyStatus", false, "buyStatus");
        public final static Property Deadline = new Property(5, String.class, "deadline", false, "deadline");
        public final static Property Day = new Property(6, String.class, "day", false, "day");
        public final static Property Expired = new Property(7, String.class, "expired", false, "expired");
        public final static Property Type = new Property(8, String.class, "type", false, "type");
        public final static Property SectionId = new Property(9, String.class, "sectionId", false, "sectionId");
        public final static Property SectionName = new Property(10, String.class, "sectionName", false, "sectionName");
        /**
         * The only primitive property. As an int it has no null state, which matches the NOT NULL
         * order column.
         */
        public final static Property Order = new Property(11, int.class, "order", false, "order");
        public final static Property PatchVersion = new Property(12, String.class, "patchVersion", false, "patchVersion");
        public final static Property NonWifi = new Property(13, String.class, "nonWifi", false, "nonWifi");
    }


    public UserBookDao(DaoConfig config) {
        super(config);
    }
    
    public UserBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"UserBook\" (" + //
                "\"id\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"uId\" TEXT," + // 1: userId
                "\"bIsbn\" TEXT," + // 2: isbn
                "\"downloadState\" TEXT," + // 3: downloadState
                "\"buyStatus\" TEXT," + // 4: buyStatus
                "\"deadline\" TEXT," + // 5: deadline
                "\"day\" TEXT," + // 6: day
                "\"expired\" TEXT," + // 7: expired
                "\"type\" TEXT," + // 8: type
                "\"sectionId\" TEXT," + // 9: sectionId
                "\"sectionName\" TEXT," + // 10: sectionName
                "\"order\" INTEGER NOT NULL ," + // 11: order
                "\"patchVersion\" TEXT," + // 12: patchVersion
                "\"nonWifi\" TEXT);"); // 13: nonWifi
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UserBook\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, UserBook entity) {
        // Clearing matters because this table has many nullable columns. A reused statement would
        // otherwise keep a previous entity's value at any index whose field is now null.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above each Property ordinal: id is ordinal 0 at index
            // 1, and nonWifi is ordinal 13 at index 14.
            stmt.bindString(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String isbn = entity.getIsbn();
        if (isbn != null) {
            stmt.bindString(3, isbn);
        }
 
        String downloadState = entity.getDownloadState();
        if (downloadState != null) {
            stmt.bindString(4, downloadState);
        }
 
        String buyStatus = entity.getBuyStatus();
        if (buyStatus != null) {
            stmt.bindString(5, buyStatus);
        }
 
        // The deadline column is written from getBookDeadline, while readEntity fills it back
        // through setDeadline.
        String deadline = entity.getBookDeadline();
        if (deadline != null) {
            stmt.bindString(6, deadline);
        }
 
        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(7, day);
        }
 
        // isExpired returns a String here and is bound like the other text columns.
        String expired = entity.isExpired();
        if (expired != null) {
            stmt.bindString(8, expired);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
 
        String sectionId = entity.getSectionId();
        if (sectionId != null) {
            stmt.bindString(10, sectionId);
        }
 
        String sectionName = entity.getSectionName();
        if (sectionName != null) {
            stmt.bindString(11, sectionName);
        }
        // order is bound unconditionally with bindLong because the int cannot be null. The value
        // widens to long, so 3 binds as 3L.
        stmt.bindLong(12, entity.getOrder());
 
        String patchVersion = entity.getPatchVersion();
        if (patchVersion != null) {
            stmt.bindString(13, patchVersion);
        }
 
        String nonWifi = entity.getNonWifi();
        if (nonWifi != null) {
            stmt.bindString(14, nonWifi);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, UserBook entity) {
        // Same sequence as the DatabaseStatement overload, but against Android's SQLiteStatement.
        // Any change to one overload must be mirrored in the other.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String isbn = entity.getIsbn();
        if (isbn != null) {
            stmt.bindString(3, isbn);
        }
 
        String downloadState = entity.getDownloadState();
        if (downloadState != null) {
            stmt.bindString(4, downloadState);
        }
 
        String buyStatus = entity.getBuyStatus();
        if (buyStatus != null) {
            stmt.bindString(5, buyStatus);
        }
 
        String deadline = entity.getBookDeadline();
        if (deadline != null) {
            stmt.bindString(6, deadline);
        }
 
        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(7, day);
        }
 
        String expired = entity.isExpired();
        if (expired != null) {
            stmt.bindString(8, expired);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
 
        String sectionId = entity.getSectionId();
        if (sectionId != null) {
            stmt.bindString(10, sectionId);
        }
 
        String sectionName = entity.getSectionName();
        if (sectionName != null) {
            stmt.bindString(11, sectionName);
        }
        stmt.bindLong(12, entity.getOrder());
 
        String patchVersion = entity.getPatchVersion();
        if (patchVersion != null) {
            stmt.bindString(13, patchVersion);
        }
 
        String nonWifi = entity.getNonWifi();
        if (nonWifi != null) {
            stmt.bindString(14, nonWifi);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the TEXT key from the first column of this entity's slice of the row, offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public UserBook readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 13, and each TEXT column is checked with
        // isNull so SQL NULL arrives as null. order at offset + 11 is read with getInt without an
        // isNull check, relying on its NOT NULL column.
        UserBook entity = new UserBook( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // isbn
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // downloadState
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // buyStatus
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // deadline
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // day
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // expired
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sectionId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // sectionName
            cursor.getInt(offset + 11), // order
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // patchVersion
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // nonWifi
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserBook entity, int offset) {
        // Refreshes an existing instance field by field in the same column order. An object that
        // callers already hold then picks up the row's current values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsbn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDownloadState(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBuyStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeadline(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDay(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExpired(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSectionId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSectionName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // As in the constructor path, order skips the null check because the column is NOT NULL
        // and the field is an int.
        entity.setOrder(cursor.getInt(offset + 11));
        entity.setPatchVersion(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setNonWifi(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }

    @Override
    public final String updateKeyAfterInsert(UserBook entity, long rowId) {
        // rowId is ignored because the TEXT key is not the SQLite row id. The entity's own id,
        // already bound at index 1, is the key.
        return entity.getId();
    }

    @Override
    public String getKey(UserBook entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserBook entity) {
        // Returns false for a null id. There is no null-entity guard as in getKey, so the entity
        // itself must be non-null.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Constant true reported to the AbstractDao base class. The method is final, so subclasses
        // cannot turn it off.
        return true;
    }
    
}
