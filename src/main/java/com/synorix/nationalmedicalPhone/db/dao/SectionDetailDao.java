/*
 * Maps SectionDetail objects to the section_detail table through greenDAO's AbstractDao as an id
 * and an extend value, both nullable text. Every method keeps the two columns in ordinal order:
 * indices 1 and 2 when binding, offset and offset+1 when reading. The id column is not declared a
 * primary key, so getKey and readKey yield null and hasKey is false.
 */
package com.synorix.nationalmedicalPhone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "section_detail".
 */
public class SectionDetailDao extends AbstractDao<SectionDetail, Void> {

    public static final String TABLENAME = "section_detail";

    /**
     * Properties of entity SectionDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", false, "id");
        public final static Property Extend = new Property(1, String.class, "extend", false, "extend");
    }


    public SectionDetailDao(DaoConfig config) {
        super(config);
    }
    
    public SectionDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * clearBindings runs before binding, so a null id or extend is stored as NULL rather than as a
     * value left from an earlier row.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, SectionDetail entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(2, extend);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SectionDetail entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(2, extend);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public SectionDetail readEntity(Cursor cursor, int offset) {
        // Reads id from offset and extend from offset+1; with offset 2, those are columns 2 and 3.
        // A NULL column yields null.
        SectionDetail entity = new SectionDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // extend
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SectionDetail entity, int offset) {
        // In this refresh form, both fields on the given instance are replaced, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setExtend(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    public final Void updateKeyAfterInsert(SectionDetail entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(SectionDetail entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SectionDetail entity) {
        // Always false: the table has no key column, so an id in the entity does not count as a
        // key.
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
