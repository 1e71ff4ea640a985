/*
 * Maps SectionPreface objects to the Section_Preface table through greenDAO's AbstractDao, with
 * four nullable text columns: id, mark, mark1 and timestamp. bindValues writes them at statement
 * indices 1 to 4, and readEntity reads them from cursor columns offset to offset+3, both in the
 * ordinal order from Properties. A column change therefore has to be made in Properties and in all
 * four of these methods. The id column is not a primary key, so the key methods report no key.
 */
package com.synorix.nationalmedicalPhone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionPreface;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "Section_Preface".
 */
public class SectionPrefaceDao extends AbstractDao<SectionPreface, Void> {

    public static final String TABLENAME = "Section_Preface";

    /**
     * Properties of entity SectionPreface.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Not flagged as a primary key, so greenDAO treats id as an ordinary column.
         */
        public final static Property Id = new Property(0, String.class, "id", false, "ID");
        public final static Property Mark = new Property(1, String.class, "mark", false, "mark");
        public final static Property Mark1 = new Property(2, String.class, "mark1", false, "mark1");
        /**
         * The timestamp is held as a String in both directions, so this DAO does no date
         * conversion.
         */
        public final static Property Timestamp = new Property(3, String.class, "timestamp", false, "timestamp");
    }


    public SectionPrefaceDao(DaoConfig config) {
        super(config);
    }
    
    public SectionPrefaceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * clearBindings resets all four indices first. Each field is then bound only when non-null, so
     * a null one is written as NULL.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, SectionPreface entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String mark = entity.getMark();
        if (mark != null) {
            stmt.bindString(2, mark);
        }
 
        String mark1 = entity.getMark1();
        if (mark1 != null) {
            stmt.bindString(3, mark1);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(4, timestamp);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SectionPreface entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String mark = entity.getMark();
        if (mark != null) {
            stmt.bindString(2, mark);
        }
 
        String mark1 = entity.getMark1();
        if (mark1 != null) {
            stmt.bindString(3, mark1);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(4, timestamp);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public SectionPreface readEntity(Cursor cursor, int offset) {
        // Column positions are relative to offset: with offset 0, id is column 0, mark 1, mark1 2
        // and timestamp 3. NULL columns give null, and the argument order must follow the
        // SectionPreface constructor.
        SectionPreface entity = new SectionPreface( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mark
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mark1
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SectionPreface entity, int offset) {
        // Refreshes all four fields of a given instance, replacing earlier values with null where
        // the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMark(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMark1(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    public final Void updateKeyAfterInsert(SectionPreface entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(SectionPreface entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SectionPreface entity) {
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
