/*
 * Stores SectionNameList entities in a greenDAO table whose only column is the integer primary key
 * "_id". createTable and dropTable manage that table, each with an optional guard against the
 * table already existing or being absent. During inserts, bindValues binds the id when present and
 * leaves it NULL otherwise. updateKeyAfterInsert afterwards puts the rowid SQLite chose onto the
 * entity. readKey and readEntity read the same column at offset + 0, so the Properties ordinal,
 * the bind index and the offset describe one value.
 */
package com.synorix.nationalmedicalPhone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionNameList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SECTION_NAME_LIST".
 */
public class SectionNameListDao extends AbstractDao<SectionNameList, Long> {

    public static final String TABLENAME = "SECTION_NAME_LIST";

    /**
     * Properties of entity SectionNameList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 ties this property to the offset + 0 reads, and "_id" ties it to the CREATE
         * TABLE column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public SectionNameListDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This variant also hands the DaoSession that owns the DAO to the base class. The config-only
     * constructor does not.
     */
    public SectionNameListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SECTION_NAME_LIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SECTION_NAME_LIST\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SectionNameList entity) {
        // Needed because a reused statement keeps its bindings and a null id would not overwrite
        // them.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When the id is null, the parameter stays NULL and SQLite assigns the next rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SectionNameList entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reading at offset, not a fixed index, allows this column to follow other columns in a
        // combined row. A NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SectionNameList readEntity(Cursor cursor, int offset) {
        SectionNameList entity = new SectionNameList( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SectionNameList entity, int offset) {
        // Refreshes an existing entity's id from the cursor, using null when the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    @Override
    public final Long updateKeyAfterInsert(SectionNameList entity, long rowId) {
        // Example: a name list inserted with no id that gets rowId 2 afterwards returns 2 from
        // getId().
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SectionNameList entity) {
        // Guards against a null entity and returns null in that case.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SectionNameList entity) {
        // Requires a non-null entity, since no null check precedes getId.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
