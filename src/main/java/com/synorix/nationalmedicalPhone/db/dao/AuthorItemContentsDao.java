/*
 * Reads and writes AuthorItemContents objects in the AUTHOR_ITEM_CONTENTS table, whose only column
 * is the _id primary key. greenDAO's AbstractDao calls these overrides in turn: createTable before
 * first use, bindValues on insert or update, readKey and readEntity when walking a cursor, and
 * updateKeyAfterInsert after each insert.
 */
package com.synorix.nationalmedicalPhone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.synorix.nationalmedicalPhone.bean.offlinebook.AuthorItemContents;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AUTHOR_ITEM_CONTENTS".
 */
public class AuthorItemContentsDao extends AbstractDao<AuthorItemContents, Long> {

    public static final String TABLENAME = "AUTHOR_ITEM_CONTENTS";

    /**
     * Properties of entity AuthorItemContents.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 ties this property to the offset + 0 cursor reads and to bind index 1; the
         * true flag marks it as the primary key stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public AuthorItemContentsDao(DaoConfig config) {
        super(config);
    }
    
    public AuthorItemContentsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUTHOR_ITEM_CONTENTS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this gives DROP TABLE IF EXISTS "AUTHOR_ITEM_CONTENTS", so dropping
        // an absent table does not throw; with false, SQLite reports the missing table as an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUTHOR_ITEM_CONTENTS\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AuthorItemContents entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AuthorItemContents entity) {
        // Both bindValues overloads must bind the same way, one for greenDAO's Database statements
        // and one for Android's SQLiteStatement; a null id stays unbound, so SQLite generates the
        // key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; isNull is checked first
        // so a NULL _id maps to null rather than to a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AuthorItemContents readEntity(Cursor cursor, int offset) {
        AuthorItemContents entity = new AuthorItemContents( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AuthorItemContents entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    @Override
    public final Long updateKeyAfterInsert(AuthorItemContents entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AuthorItemContents entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AuthorItemContents entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
