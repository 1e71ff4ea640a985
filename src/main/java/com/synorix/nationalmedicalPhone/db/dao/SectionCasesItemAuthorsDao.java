/*
 * Maps SectionCasesItemAuthors objects to the CasesItem_Author table through greenDAO's
 * AbstractDao. Each row holds one case-item id and one author id, both nullable text, with no
 * primary key. Writes go through bindValues and reads through readEntity, and both sides rely on
 * the same column order taken from the Properties ordinals. Because there is no key, readKey and
 * getKey return null and hasKey is false.
 */
package com.synorix.nationalmedicalPhone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionCasesItemAuthors;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CasesItem_Author".
 */
public class SectionCasesItemAuthorsDao extends AbstractDao<SectionCasesItemAuthors, Void> {

    public static final String TABLENAME = "CasesItem_Author";

    /**
     * Properties of entity SectionCasesItemAuthors.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Java field is cases_id but the column is CasesItem_id. Conditions built from this
         * Property use the column name, while hand-written SQL has to spell CasesItem_id.
         */
        public final static Property Cases_id = new Property(0, String.class, "cases_id", false, "CasesItem_id");
        public final static Property Authors_id = new Property(1, String.class, "authors_id", false, "authors_id");
    }


    public SectionCasesItemAuthorsDao(DaoConfig config) {
        super(config);
    }
    
    public SectionCasesItemAuthorsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, SectionCasesItemAuthors entity) {
        stmt.clearBindings();
 
        String cases_id = entity.getCases_id();
        if (cases_id != null) {
            stmt.bindString(1, cases_id);
        }
 
        String authors_id = entity.getAuthors_id();
        if (authors_id != null) {
            stmt.bindString(2, authors_id);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement overload, for a plain Android statement. The
     * two must keep the same indices, cases_id at 1 and authors_id at 2, or the same entity would
     * land in different columns depending on the statement type.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, SectionCasesItemAuthors entity) {
        stmt.clearBindings();
 
        String cases_id = entity.getCases_id();
        if (cases_id != null) {
            stmt.bindString(1, cases_id);
        }
 
        String authors_id = entity.getAuthors_id();
        if (authors_id != null) {
            stmt.bindString(2, authors_id);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public SectionCasesItemAuthors readEntity(Cursor cursor, int offset) {
        SectionCasesItemAuthors entity = new SectionCasesItemAuthors( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // cases_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // authors_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SectionCasesItemAuthors entity, int offset) {
        // Refreshes an existing instance in place. Both setters run every time, so a NULL column
        // clears the field rather than keeping the old value.
        entity.setCases_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAuthors_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    public final Void updateKeyAfterInsert(SectionCasesItemAuthors entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(SectionCasesItemAuthors entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SectionCasesItemAuthors entity) {
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
