/*
 * Maps SectionPrefaceTitle objects to the Preface_titles table through greenDAO's AbstractDao.
 * Each row holds a preface id and a titles value, both nullable text. Both bindValues overloads
 * and both readEntity methods keep the Properties ordinal order, binding at indices 1 and 2 and
 * reading at offset and offset+1. There is no primary key, so readKey and getKey return null and
 * hasKey returns false.
 */
package com.synorix.nationalmedicalPhone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionPrefaceTitle;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "Preface_titles".
 */
public class SectionPrefaceTitleDao extends AbstractDao<SectionPrefaceTitle, Void> {

    public static final String TABLENAME = "Preface_titles";

    /**
     * Properties of entity SectionPrefaceTitle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property and column are both Preface_id. Use this constant, not a literal, when building
         * QueryBuilder conditions on it.
         */
        public final static Property Preface_id = new Property(0, String.class, "Preface_id", false, "Preface_id");
        public final static Property Titles = new Property(1, String.class, "titles", false, "titles");
    }


    public SectionPrefaceTitleDao(DaoConfig config) {
        super(config);
    }
    
    public SectionPrefaceTitleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * A null Preface_id or titles is skipped after clearBindings, so it is written as NULL rather
     * than as a value bound for a previous row.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, SectionPrefaceTitle entity) {
        stmt.clearBindings();
 
        String Preface_id = entity.getPreface_id();
        if (Preface_id != null) {
            stmt.bindString(1, Preface_id);
        }
 
        String titles = entity.getTitles();
        if (titles != null) {
            stmt.bindString(2, titles);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, SectionPrefaceTitle entity) {
        stmt.clearBindings();
 
        String Preface_id = entity.getPreface_id();
        if (Preface_id != null) {
            stmt.bindString(1, Preface_id);
        }
 
        String titles = entity.getTitles();
        if (titles != null) {
            stmt.bindString(2, titles);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public SectionPrefaceTitle readEntity(Cursor cursor, int offset) {
        // With offset 4, Preface_id is read from column 4 and titles from column 5. A NULL column
        // is returned as null.
        SectionPrefaceTitle entity = new SectionPrefaceTitle( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Preface_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // titles
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SectionPrefaceTitle entity, int offset) {
        // Both setters run on the given instance, so a NULL column overwrites the old field with
        // null.
        entity.setPreface_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitles(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    public final Void updateKeyAfterInsert(SectionPrefaceTitle entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(SectionPrefaceTitle entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SectionPrefaceTitle entity) {
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
