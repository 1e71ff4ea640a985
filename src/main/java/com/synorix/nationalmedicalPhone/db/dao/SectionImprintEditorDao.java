/*
 * Maps SectionImprintEditor objects to the Imprint_editors table through greenDAO's AbstractDao.
 * Each row pairs an imprint id with an editors value, both nullable text and without a primary
 * key. Writing goes through the two bindValues overloads and reading through the two readEntity
 * methods, all using the column order given by the Properties ordinals. Because no key exists, the
 * key methods return null or false.
 */
package com.synorix.nationalmedicalPhone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionImprintEditor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "Imprint_editors".
 */
public class SectionImprintEditorDao extends AbstractDao<SectionImprintEditor, Void> {

    public static final String TABLENAME = "Imprint_editors";

    /**
     * Properties of entity SectionImprintEditor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is column Imprint_id and ordinal 1 below is editors. These ordinals decide the
         * bind indices (1 and 2) and the cursor columns (offset and offset+1).
         */
        public final static Property Imprint_id = new Property(0, String.class, "Imprint_id", false, "Imprint_id");
        public final static Property Editors = new Property(1, String.class, "editors", false, "editors");
    }


    public SectionImprintEditorDao(DaoConfig config) {
        super(config);
    }
    
    public SectionImprintEditorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SectionImprintEditor entity) {
        stmt.clearBindings();
 
        String Imprint_id = entity.getImprint_id();
        if (Imprint_id != null) {
            stmt.bindString(1, Imprint_id);
        }
 
        String editors = entity.getEditors();
        if (editors != null) {
            stmt.bindString(2, editors);
        }
    }

    /**
     * This is the Android SQLiteStatement form of the binding above, and it has to bind the same
     * fields at the same indices.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, SectionImprintEditor entity) {
        stmt.clearBindings();
 
        String Imprint_id = entity.getImprint_id();
        if (Imprint_id != null) {
            stmt.bindString(1, Imprint_id);
        }
 
        String editors = entity.getEditors();
        if (editors != null) {
            stmt.bindString(2, editors);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public SectionImprintEditor readEntity(Cursor cursor, int offset) {
        // Constructs the entity from two columns counted from offset. For offset 5, Imprint_id is
        // column 5 and editors is column 6, with NULL read as null.
        SectionImprintEditor entity = new SectionImprintEditor( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Imprint_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // editors
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SectionImprintEditor entity, int offset) {
        // Updates an existing instance. Both fields are reassigned, so a NULL column clears a
        // value the object held before.
        entity.setImprint_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEditors(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    public final Void updateKeyAfterInsert(SectionImprintEditor entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(SectionImprintEditor entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SectionImprintEditor entity) {
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
