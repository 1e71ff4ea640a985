/*
 * Maps ParagraphAuthor objects to and from rows of the Paragraph_Author table for greenDAO's
 * AbstractDao, which calls these overrides while inserting, loading or refreshing rows. A row is
 * two nullable text columns, a paragraph id and an author id, with no primary key, so the key
 * methods report none. The ordinals in Properties fix one column order that every method here
 * follows: ordinal n is bound at statement index n+1 and read from cursor column offset+n. Adding
 * or moving a column therefore means changing Properties, both bindValues overloads and both
 * readEntity methods together.
 */
package com.synorix.nationalmedicalPhone.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.synorix.nationalmedicalPhone.bean.offlinebook.ParagraphAuthor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "Paragraph_Author".
 */
public class ParagraphAuthorDao extends AbstractDao<ParagraphAuthor, Void> {

    public static final String TABLENAME = "Paragraph_Author";

    /**
     * Properties of entity ParagraphAuthor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Paragraph_id = new Property(0, String.class, "Paragraph_id", false, "Paragraph_id");
        public final static Property Authors_id = new Property(1, String.class, "authors_id", false, "authors_id");
    }


    public ParagraphAuthorDao(DaoConfig config) {
        super(config);
    }
    
    public ParagraphAuthorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Binds Paragraph_id at index 1 and authors_id at index 2. clearBindings runs first, so a null
     * field is left as SQL NULL instead of keeping the value bound for the previous entity on a
     * reused statement.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, ParagraphAuthor entity) {
        stmt.clearBindings();
 
        String Paragraph_id = entity.getParagraph_id();
        if (Paragraph_id != null) {
            stmt.bindString(1, Paragraph_id);
        }
 
        String authors_id = entity.getAuthors_id();
        if (authors_id != null) {
            stmt.bindString(2, authors_id);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ParagraphAuthor entity) {
        stmt.clearBindings();
 
        String Paragraph_id = entity.getParagraph_id();
        if (Paragraph_id != null) {
            stmt.bindString(1, Paragraph_id);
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
    public ParagraphAuthor readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns counted from offset. With offset 3, Paragraph_id comes
        // from column 3 and authors_id from column 4, and a NULL column gives null without
        // getString being called on it.
        ParagraphAuthor entity = new ParagraphAuthor( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Paragraph_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // authors_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ParagraphAuthor entity, int offset) {
        entity.setParagraph_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAuthors_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    public final Void updateKeyAfterInsert(ParagraphAuthor entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ParagraphAuthor entity) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ParagraphAuthor entity) {
        // No key column exists, so this is false for any entity.
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
