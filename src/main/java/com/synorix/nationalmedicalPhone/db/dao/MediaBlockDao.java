/*
 * Maps MediaBlock objects to the MEDIA_BLOCK table, made of a single integer primary key column,
 * "_id". bindValues feeds the id into write statements and leaves it unbound when null, so SQLite
 * creates one. readKey and readEntity decode rows starting at a cursor offset, and
 * updateKeyAfterInsert puts the generated id on the object.
 */
package com.synorix.nationalmedicalPhone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.synorix.nationalmedicalPhone.bean.offlinebook.MediaBlock;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MEDIA_BLOCK".
 */
public class MediaBlockDao extends AbstractDao<MediaBlock, Long> {

    public static final String TABLENAME = "MEDIA_BLOCK";

    /**
     * Properties of entity MediaBlock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the position read at offset + 0, and the true flag marks this property as
         * the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public MediaBlockDao(DaoConfig config) {
        super(config);
    }
    
    public MediaBlockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column takes a generated rowid when an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA_BLOCK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_BLOCK\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MediaBlock entity) {
        // Clearing before binding stops a reused statement from carrying the previous MediaBlock's
        // id into this one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MediaBlock entity) {
        // Raw Android statement form of the binding above; both must bind the same values at the
        // same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MediaBlock readEntity(Cursor cursor, int offset) {
        // A NULL id column yields a MediaBlock whose id is null rather than an exception.
        MediaBlock entity = new MediaBlock( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MediaBlock entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    @Override
    public final Long updateKeyAfterInsert(MediaBlock entity, long rowId) {
        // Example: a MediaBlock inserted without an id that SQLite stores as row 21 gets id 21,
        // and 21 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MediaBlock entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MediaBlock entity) {
        // Needs a non-null entity, unlike getKey, which returns null for a null one.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
