/*
 * Builds and tears down the whole offline database schema and hands out sessions for the DAOs. The
 * static createAllTables and dropAllTables run each DAO's own CREATE or DROP statement in turn.
 * The constructor registers every DAO class so that daoConfigMap holds a configuration for each,
 * and newSession passes that map on to a DaoSession. OpenHelper ties table creation to the first
 * open of the database file, and DevOpenHelper handles a version change by wiping and recreating
 * every table. A DaoMaster must be constructed, and so its DAO classes registered, before any
 * session is created.
 */
package com.synorix.nationalmedicalPhone.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs. Tables whose DAO has no createTable are not
 * created here.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the AbstractDaoMaster constructor and to the open helpers. Raising it makes
     * Android's open helper call onUpgrade on a database file stored with a lower version, and in
     * DevOpenHelper that discards all data.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true each statement becomes CREATE TABLE IF NOT EXISTS, so calling this
        // on a database that already has some tables only adds the missing ones. With false, the
        // first table that already exists makes execSQL throw, and the calls after it never run.
        AuthorDao.createTable(db, ifNotExists);
        AuthorItemDao.createTable(db, ifNotExists);
        AuthorItemContentsDao.createTable(db, ifNotExists);
        AuthorTitleDao.createTable(db, ifNotExists);
        BookDao.createTable(db, ifNotExists);
        ChapterDao.createTable(db, ifNotExists);
        CollegesDao.createTable(db, ifNotExists);
        CombinationItemDao.createTable(db, ifNotExists);
        CommitteeDao.createTable(db, ifNotExists);
        EditorsDao.createTable(db, ifNotExists);
        ExamDao.createTable(db, ifNotExists);
        KeyWordDao.createTable(db, ifNotExists);
        LocalBookDao.createTable(db, ifNotExists);
        MediaBlockDao.createTable(db, ifNotExists);
        MediaPPTItemDao.createTable(db, ifNotExists);
        MediaSequenceDao.createTable(db, ifNotExists);
        MediaSequencePicturesDao.createTable(db, ifNotExists);
        MediaStaticSequencePicturesDao.createTable(db, ifNotExists);
        MediaVideoDao.createTable(db, ifNotExists);
        MediasDao.createTable(db, ifNotExists);
        ParagraphDao.createTable(db, ifNotExists);
        SectionAcknowledgementsDao.createTable(db, ifNotExists);
        SectionBackCoverDao.createTable(db, ifNotExists);
        SectionCETranslateDao.createTable(db, ifNotExists);
        SectionCaseSectionDao.createTable(db, ifNotExists);
        SectionCasesItemDao.createTable(db, ifNotExists);
        SectionCoverDao.createTable(db, ifNotExists);
        SectionDocumentDao.createTable(db, ifNotExists);
        SectionDocumentItemDao.createTable(db, ifNotExists);
        SectionImprintDao.createTable(db, ifNotExists);
        SectionLearningCenterDao.createTable(db, ifNotExists);
        SectionMainPointsDao.createTable(db, ifNotExists);
        SectionNameListDao.createTable(db, ifNotExists);
        SectionParagraphDao.createTable(db, ifNotExists);
        SectionReferenceDao.createTable(db, ifNotExists);
        SectionShorthandDao.createTable(db, ifNotExists);
        SectionSummaryChineseDao.createTable(db, ifNotExists);
        SectionSummaryDao.createTable(db, ifNotExists);
        SectionSummaryEnglishDao.createTable(db, ifNotExists);
        SectionTranslateDao.createTable(db, ifNotExists);
        TDViewDao.createTable(db, ifNotExists);
        TRViewDao.createTable(db, ifNotExists);
        TableViewDao.createTable(db, ifNotExists);
        UserBookDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true a missing table is skipped instead of raising an error, which lets
        // this run against a schema that was only partly built.
        AuthorDao.dropTable(db, ifExists);
        AuthorItemDao.dropTable(db, ifExists);
        AuthorItemContentsDao.dropTable(db, ifExists);
        AuthorTitleDao.dropTable(db, ifExists);
        BookDao.dropTable(db, ifExists);
        ChapterDao.dropTable(db, ifExists);
        CollegesDao.dropTable(db, ifExists);
        CombinationItemDao.dropTable(db, ifExists);
        CommitteeDao.dropTable(db, ifExists);
        EditorsDao.dropTable(db, ifExists);
        ExamDao.dropTable(db, ifExists);
        KeyWordDao.dropTable(db, ifExists);
        LocalBookDao.dropTable(db, ifExists);
        MediaBlockDao.dropTable(db, ifExists);
        MediaPPTItemDao.dropTable(db, ifExists);
        MediaSequenceDao.dropTable(db, ifExists);
        MediaSequencePicturesDao.dropTable(db, ifExists);
        MediaStaticSequencePicturesDao.dropTable(db, ifExists);
        MediaVideoDao.dropTable(db, ifExists);
        MediasDao.dropTable(db, ifExists);
        ParagraphDao.dropTable(db, ifExists);
        SectionAcknowledgementsDao.dropTable(db, ifExists);
        SectionBackCoverDao.dropTable(db, ifExists);
        SectionCETranslateDao.dropTable(db, ifExists);
        SectionCaseSectionDao.dropTable(db, ifExists);
        SectionCasesItemDao.dropTable(db, ifExists);
        SectionCoverDao.dropTable(db, ifExists);
        SectionDocumentDao.dropTable(db, ifExists);
        SectionDocumentItemDao.dropTable(db, ifExists);
        SectionImprintDao.dropTable(db, ifExists);
        SectionLearningCenterDao.dropTable(db, ifExists);
        SectionMainPointsDao.dropTable(db, ifExists);
        SectionNameListDao.dropTable(db, ifExists);
        SectionParagraphDao.dropTable(db, ifExists);
        SectionReferenceDao.dropTable(db, ifExists);
        SectionShorthandDao.dropTable(db, ifExists);
        SectionSummaryChineseDao.dropTable(db, ifExists);
        SectionSummaryDao.dropTable(db, ifExists);
        SectionSummaryEnglishDao.dropTable(db, ifExists);
        SectionTranslateDao.dropTable(db, ifExists);
        TDViewDao.dropTable(db, ifExists);
        TRViewDao.dropTable(db, ifExists);
        TableViewDao.dropTable(db, ifExists);
        UserBookDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's StandardDatabase, so both constructors end
        // up on the same registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Every DAO class must be registered here, not only those that createAllTables builds.
        // registerDaoClass creates the DaoConfig that newSession hands on through daoConfigMap, so
        // a DAO left out of this list has no entry there.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AuthorDao.class);
        registerDaoClass(AuthorItemDao.class);
        registerDaoClass(AuthorItemContentsDao.class);
        registerDaoClass(AuthorTitleDao.class);
        registerDaoClass(BookDao.class);
        registerDaoClass(ChapterDao.class);
        registerDaoClass(CollegesDao.class);
        registerDaoClass(CombinationItemDao.class);
        registerDaoClass(CommitteeDao.class);
        registerDaoClass(EditorsDao.class);
        registerDaoClass(ExamDao.class);
        registerDaoClass(KeyWordDao.class);
        registerDaoClass(LocalBookDao.class);
        registerDaoClass(MediaBlockDao.class);
        registerDaoClass(MediaPPTItemDao.class);
        registerDaoClass(MediaSequenceDao.class);
        registerDaoClass(MediaSequencePicturesDao.class);
        registerDaoClass(MediaStaticSequencePicturesDao.class);
        registerDaoClass(MediaVideoDao.class);
        registerDaoClass(MediasDao.class);
        registerDaoClass(ParagraphAuthorDao.class);
        registerDaoClass(ParagraphDao.class);
        registerDaoClass(SectionAcknowledgementsDao.class);
        registerDaoClass(SectionBackCoverDao.class);
        registerDaoClass(SectionCETranslateDao.class);
        registerDaoClass(SectionCaseSectionDao.class);
        registerDaoClass(SectionCasesItemAuthorsDao.class);
        registerDaoClass(SectionCasesItemDao.class);
        registerDaoClass(SectionCoverDao.class);
        registerDaoClass(SectionDao.class);
        registerDaoClass(SectionDetailDao.class);
        registerDaoClass(SectionDocumentDao.class);
        registerDaoClass(SectionDocumentItemDao.class);
        registerDaoClass(SectionImprintDao.class);
        registerDaoClass(SectionImprintEditorDao.class);
        registerDaoClass(SectionLearningCenterDao.class);
        registerDaoClass(SectionMainPointsDao.class);
        registerDaoClass(SectionNameListDao.class);
        registerDaoClass(SectionParagraphDao.class);
        registerDaoClass(SectionPrefaceDao.class);
        registerDaoClass(SectionPrefaceTitleDao.class);
        registerDaoClass(SectionReferenceDao.class);
        registerDaoClass(SectionShorthandDao.class);
        registerDaoClass(SectionSummaryChineseDao.class);
        registerDaoClass(SectionSummaryDao.class);
        registerDaoClass(SectionSummaryEnglishDao.class);
        registerDaoClass(SectionTranslateDao.class);
        registerDaoClass(TDViewDao.class);
        registerDaoClass(TRViewDao.class);
        registerDaoClass(TableViewDao.class);
        registerDaoClass(UserBookDao.class);
        registerDaoClass(UserDao.class);
    }

    public DaoSession newSession() {
        // Session scope gives the returned DaoSession an identity scope, so loading the same key
        // twice within that session yields the same object instead of a new one.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick another scope, such as None, where every query builds fresh
        // objects. Each call returns a separate session sharing the same db and configs.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The helper compares SCHEMA_VERSION with the version stored in the database file to
            // decide whether onCreate, onUpgrade or neither runs.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs when the database file is first created and no table is expected to exist yet,
            // so plain CREATE TABLE without IF NOT EXISTS is used.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Dropping must come before onCreate, because onCreate issues CREATE TABLE without IF
            // NOT EXISTS and would fail on any table that survived. Every row in every table is
            // lost, whatever oldVersion and newVersion are.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
