/*
 * Lets greenDAO store Paragraph objects in the PARAGRAPH table, which holds nothing but the Long
 * key "_id". Inserts and updates flow through bindValues, and new keys return through
 * updateKeyAfterInsert. Query results flow back through readKey and readEntity, which read the key
 * column at the cursor offset the base class supplies.
 */
package com.synorix.nationalmedicalPhone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.synorix.nationalmedicalPhone.bean.offlinebook.Paragraph;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PARAGRAPH".
 */
public class ParagraphDao extends AbstractDao<Paragraph, Long> {

    public static final String TABLENAME = "PARAGRAPH";

    /**
     * Properties of entity Paragraph.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Used to build query conditions on "_id"; index 0 matches the offset + 0 reads below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }


    public ParagraphDao(DaoConfig config) {
        super(config);
    }
    
    public ParagraphDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Quotes the table and column names so SQLite treats them as identifiers; the IF NOT
        // EXISTS prefix is added only when ifNotExists is true.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PARAGRAPH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PARAGRAPH\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Paragraph entity) {
        // Cleared on every call because a reused statement keeps its old bindings, which would
        // otherwise carry one entity's id into the next when that id is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Paragraph entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL column maps to a null key, so an absent id is not read as 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Paragraph readEntity(Cursor cursor, int offset) {
        Paragraph entity = new Paragraph( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Paragraph entity, int offset) {
        // Overwrites only the id of the given object, reusing it instead of building a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }

    @Override
    public final Long updateKeyAfterInsert(Paragraph entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Paragraph entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Paragraph entity) {
        // Requires a non-null entity, unlike getKey; true means the object already has an id.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
