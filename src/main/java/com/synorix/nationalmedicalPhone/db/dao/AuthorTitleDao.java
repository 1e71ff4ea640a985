/*
 * Binds AuthorTitle objects to the AUTHOR_TITLE table, which has a single _id INTEGER PRIMARY KEY
 * column. greenDAO's AbstractDao calls these overrides to create or drop the table, bind an
 * entity's id into statements, rebuild entities from cursor rows and record the key assigned on
 * insert.
 */
package com.synorix.nationalmedicalPhone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.synorix.nationalmedicalPhone.bean.offlinebook.AuthorTitle;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AUTHOR_TITLE".
 */
public class AuthorTitleDao extends AbstractDao<AuthorTitle, Long> {

    public static final String TABLENAME = "AUTHOR_TITLE";

    /**
     * Properties of entity AuthorTitle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public AuthorTitleDao(DaoConfig config) {
        super(config);
    }
    
    public AuthorTitleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUTHOR_TITLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the plain DROP TABLE "AUTHOR_TITLE" fails if the table is absent;
        // true adds IF EXISTS so that case passes silently.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUTHOR_TITLE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AuthorTitle entity) {
        stmt.clearBindings();
 
        // A null id is left unbound and stays NULL after clearBindings, so inserting new
        // AuthorTitle(null) lets SQLite choose the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AuthorTitle entity) {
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
    public AuthorTitle readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the column at offset + 0, mapping a NULL _id to a null id
        // rather than reading it as a number.
        AuthorTitle entity = new AuthorTitle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AuthorTitle entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    @Override
    public final Long updateKeyAfterInsert(AuthorTitle entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AuthorTitle entity) {
        // Returns null for a null entity instead of throwing, unlike hasKey below.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AuthorTitle entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Declares the entity mutable, which matches the setId calls made in readEntity and
        // updateKeyAfterInsert.
        return true;
    }
    
}
