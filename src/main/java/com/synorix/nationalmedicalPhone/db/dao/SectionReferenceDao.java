/*
 * Maps SectionReference entities to a one-column SQLite table for greenDAO's AbstractDao, which
 * calls these methods on every insert, load and refresh. The single column, "_id" INTEGER PRIMARY
 * KEY, acts as SQLite's row id. An insert that binds no id therefore gets one from SQLite, and
 * updateKeyAfterInsert writes it back into the entity. Reads index the cursor from a
 * caller-supplied offset.
 */
package com.synorix.nationalmedicalPhone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionReference;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SECTION_REFERENCE".
 */
public class SectionReferenceDao extends AbstractDao<SectionReference, Long> {

    public static final String TABLENAME = "SECTION_REFERENCE";

    /**
     * Properties of entity SectionReference.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor column offset + 0 and bind index 1. The true flag marks it as
         * the key, and "_id" is the column name that queries use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public SectionReferenceDao(DaoConfig config) {
        super(config);
    }
    
    public SectionReferenceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SECTION_REFERENCE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SECTION_REFERENCE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SectionReference entity) {
        // Statements are reused, so clearing is needed first. Otherwise an id bound for the
        // previous entity would stay at index 1 when this entity's id is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves index 1 NULL, and SQLite picks the row id. For example, it assigns 7
        // when the largest existing id is 6.
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SectionReference entity) {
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
    public SectionReference readEntity(Cursor cursor, int offset) {
        SectionReference entity = new SectionReference( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SectionReference entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    @Override
    public final Long updateKeyAfterInsert(SectionReference entity, long rowId) {
        // Storing the assigned row id keeps the object in step with its row, so later updates and
        // deletes by key find it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SectionReference entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SectionReference entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
