/*
 * Sets up one greenDAO session over a database and gives it its own data-access object (DAO) for
 * each of the 52 entity classes. For each DAO class it copies the matching configuration template
 * from the map and installs an identity scope of the requested type. It then builds the DAO on
 * that copy and registers it under its entity class. Callers reach a DAO through the public final
 * field, its getter, or the base class's generic entity methods, which look the DAO up by entity
 * class. The per-session configs are the state the session shares with its DAOs, and clear()
 * empties the scope kept in each of them. Every entity must go through config, then DAO, then
 * registration, in that order.
 */
package com.synorix.nationalmedicalPhone.db.dao;

import com.synorix.nationalmedicalPhone.bean.Book;
import com.synorix.nationalmedicalPhone.bean.Exam;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.offlinebook.Author;
import com.synorix.nationalmedicalPhone.bean.offlinebook.AuthorItem;
import com.synorix.nationalmedicalPhone.bean.offlinebook.AuthorItemContents;
import com.synorix.nationalmedicalPhone.bean.offlinebook.AuthorTitle;
import com.synorix.nationalmedicalPhone.bean.offlinebook.Chapter;
import com.synorix.nationalmedicalPhone.bean.offlinebook.Colleges;
import com.synorix.nationalmedicalPhone.bean.offlinebook.CombinationItem;
import com.synorix.nationalmedicalPhone.bean.offlinebook.Committee;
import com.synorix.nationalmedicalPhone.bean.offlinebook.Editors;
import com.synorix.nationalmedicalPhone.bean.offlinebook.KeyWord;
import com.synorix.nationalmedicalPhone.bean.offlinebook.LocalBook;
import com.synorix.nationalmedicalPhone.bean.offlinebook.MediaBlock;
import com.synorix.nationalmedicalPhone.bean.offlinebook.MediaPPTItem;
import com.synorix.nationalmedicalPhone.bean.offlinebook.MediaSequence;
import com.synorix.nationalmedicalPhone.bean.offlinebook.MediaSequencePictures;
import com.synorix.nationalmedicalPhone.bean.offlinebook.MediaStaticSequencePictures;
import com.synorix.nationalmedicalPhone.bean.offlinebook.MediaVideo;
import com.synorix.nationalmedicalPhone.bean.offlinebook.Medias;
import com.synorix.nationalmedicalPhone.bean.offlinebook.Paragraph;
import com.synorix.nationalmedicalPhone.bean.offlinebook.ParagraphAuthor;
import com.synorix.nationalmedicalPhone.bean.offlinebook.Section;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionAcknowledgements;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionBackCover;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionCETranslate;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionCaseSection;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionCasesItem;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionCasesItemAuthors;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionCover;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionDetail;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionDocument;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionDocumentItem;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionImprint;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionImprintEditor;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionLearningCenter;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionMainPoints;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionNameList;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionParagraph;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionPreface;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionPrefaceTitle;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionReference;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionShorthand;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionSummary;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionSummaryChinese;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionSummaryEnglish;
import com.synorix.nationalmedicalPhone.bean.offlinebook.SectionTranslate;
import com.synorix.nationalmedicalPhone.bean.offlinebook.TDView;
import com.synorix.nationalmedicalPhone.bean.offlinebook.TRView;
import com.synorix.nationalmedicalPhone.bean.offlinebook.TableView;

import app.entity.UserBook;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Extends AbstractDaoSession, which keeps the Database given to super and the class-to-DAO
 * registry filled by registerDao; this subclass only adds typed fields and getters on top. Adding
 * an entity means touching seven places here: the DAO field, the config field, the clone-and-scope
 * pair, the construction, the registration, the clear() line and the getter. Forgetting only the
 * clear() line still compiles and runs, but that entity's cache is then never emptied by clear().
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One DAO per entity type, each built once in the constructor on the config field of the same
     * name and bound to this session. Because the fields are final, a reference never changes for
     * the session's lifetime, so the field and its getter always give the same object.
     */
    public final AuthorDao authorDao;
    public final AuthorItemDao authorItemDao;
    public final AuthorItemContentsDao authorItemContentsDao;
    public final AuthorTitleDao authorTitleDao;
    public final BookDao bookDao;
    public final ChapterDao chapterDao;
    public final CollegesDao collegesDao;
    public final CombinationItemDao combinationItemDao;
    public final CommitteeDao committeeDao;
    public final EditorsDao editorsDao;
    public final ExamDao examDao;
    public final KeyWordDao keyWordDao;
    public final LocalBookDao localBookDao;
    public final MediaBlockDao mediaBlockDao;
    public final MediaPPTItemDao mediaPPTItemDao;
    public final MediaSequenceDao mediaSequenceDao;
    public final MediaSequencePicturesDao mediaSequencePicturesDao;
    public final MediaStaticSequencePicturesDao mediaStaticSequencePicturesDao;
    public final MediaVideoDao mediaVideoDao;
    public final MediasDao mediasDao;
    public final ParagraphAuthorDao paragraphAuthorDao;
    public final ParagraphDao paragraphDao;
    public final SectionAcknowledgementsDao sectionAcknowledgementsDao;
    public final SectionBackCoverDao sectionBackCoverDao;
    public final SectionCETranslateDao sectionCETranslateDao;
    public final SectionCaseSectionDao sectionCaseSectionDao;
    public final SectionCasesItemAuthorsDao sectionCasesItemAuthorsDao;
    public final SectionCasesItemDao sectionCasesItemDao;
    public final SectionCoverDao sectionCoverDao;
    public final SectionDao sectionDao;
    public final SectionDetailDao sectionDetailDao;
    public final SectionDocumentDao sectionDocumentDao;
    public final SectionDocumentItemDao sectionDocumentItemDao;
    public final SectionImprintDao sectionImprintDao;
    public final SectionImprintEditorDao sectionImprintEditorDao;
    public final SectionLearningCenterDao sectionLearningCenterDao;
    public final SectionMainPointsDao sectionMainPointsDao;
    public final SectionNameListDao sectionNameListDao;
    public final SectionParagraphDao sectionParagraphDao;
    public final SectionPrefaceDao sectionPrefaceDao;
    public final SectionPrefaceTitleDao sectionPrefaceTitleDao;
    public final SectionReferenceDao sectionReferenceDao;
    public final SectionShorthandDao sectionShorthandDao;
    public final SectionSummaryChineseDao sectionSummaryChineseDao;
    public final SectionSummaryDao sectionSummaryDao;
    public final SectionSummaryEnglishDao sectionSummaryEnglishDao;
    public final SectionTranslateDao sectionTranslateDao;
    public final TDViewDao tDViewDao;
    public final TRViewDao tRViewDao;
    public final TableViewDao tableViewDao;
    public final UserBookDao userBookDao;
    public final UserDao userDao;

    /**
     * Per-session copies of the configuration templates. They are kept as fields because each one
     * holds the identity scope its DAO uses, and clear() must reach those scopes after
     * construction. Being public, any one of them can also be cleared on its own from outside,
     * which empties that single DAO's cache and leaves the rest untouched.
     */
    public final DaoConfig authorDaoConfig;
    public final DaoConfig authorItemDaoConfig;
    public final DaoConfig authorItemContentsDaoConfig;
    public final DaoConfig authorTitleDaoConfig;
    public final DaoConfig bookDaoConfig;
    public final DaoConfig chapterDaoConfig;
    public final DaoConfig collegesDaoConfig;
    public final DaoConfig combinationItemDaoConfig;
    public final DaoConfig committeeDaoConfig;
    public final DaoConfig editorsDaoConfig;
    public final DaoConfig examDaoConfig;
    public final DaoConfig keyWordDaoConfig;
    public final DaoConfig localBookDaoConfig;
    public final DaoConfig mediaBlockDaoConfig;
    public final DaoConfig mediaPPTItemDaoConfig;
    public final DaoConfig mediaSequenceDaoConfig;
    public final DaoConfig mediaSequencePicturesDaoConfig;
    public final DaoConfig mediaStaticSequencePicturesDaoConfig;
    public final DaoConfig mediaVideoDaoConfig;
    public final DaoConfig mediasDaoConfig;
    public final DaoConfig paragraphAuthorDaoConfig;
    public final DaoConfig paragraphDaoConfig;
    public final DaoConfig sectionAcknowledgementsDaoConfig;
    public final DaoConfig sectionBackCoverDaoConfig;
    public final DaoConfig sectionCETranslateDaoConfig;
    public final DaoConfig sectionCaseSectionDaoConfig;
    public final DaoConfig sectionCasesItemAuthorsDaoConfig;
    public final DaoConfig sectionCasesItemDaoConfig;
    public final DaoConfig sectionCoverDaoConfig;
    public final DaoConfig sectionDaoConfig;
    public final DaoConfig sectionDetailDaoConfig;
    public final DaoConfig sectionDocumentDaoConfig;
    public final DaoConfig sectionDocumentItemDaoConfig;
    public final DaoConfig sectionImprintDaoConfig;
    public final DaoConfig sectionImprintEditorDaoConfig;
    public final DaoConfig sectionLearningCenterDaoConfig;
    public final DaoConfig sectionMainPointsDaoConfig;
    public final DaoConfig sectionNameListDaoConfig;
    public final DaoConfig sectionParagraphDaoConfig;
    public final DaoConfig sectionPrefaceDaoConfig;
    public final DaoConfig sectionPrefaceTitleDaoConfig;
    public final DaoConfig sectionReferenceDaoConfig;
    public final DaoConfig sectionShorthandDaoConfig;
    public final DaoConfig sectionSummaryChineseDaoConfig;
    public final DaoConfig sectionSummaryDaoConfig;
    public final DaoConfig sectionSummaryEnglishDaoConfig;
    public final DaoConfig sectionTranslateDaoConfig;
    public final DaoConfig tDViewDaoConfig;
    public final DaoConfig tRViewDaoConfig;
    public final DaoConfig tableViewDaoConfig;
    public final DaoConfig userBookDaoConfig;
    /**
     * Each config field is assigned once in the constructor; within this class it is read again
     * only by clear().
     */
    public final DaoConfig userDaoConfig;

    /**
     * Requires daoConfigMap to hold an entry for each of the 52 DAO classes looked up below.
     * Map.get returns null for a missing class, and the clone() that follows then throws
     * NullPointerException, so no session is created. The single type argument is applied to every
     * config, so all DAOs in one session cache the same way; two sessions built from the same map
     * can still differ in type.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Gives the database to the base class, which keeps it for the session-wide transaction
        // helpers such as runInTx and callInTx. Java requires this call before any field is
        // assigned.
        super(db);

        // clone() gives this session a private copy of the template, so the scope installed on the
        // next line belongs to this session alone. The entry in the map stays unchanged and can be
        // used again to build further sessions with separate caches.
        authorDaoConfig = daoConfigMap.get(AuthorDao.class).clone();
        // With IdentityScopeType.None no scope is created, and every load builds a fresh entity
        // object. With Session a key-to-entity cache is created, and loading the same row twice
        // returns the same instance. This must run before AuthorDao is constructed below, because
        // an AbstractDao reads the scope from its config when it is built; a DAO created first
        // would keep working without any cache.
        authorDaoConfig.initIdentityScope(type);

        // The same clone-then-scope pair repeats for every DAO class. The pairs are independent,
        // so their order among themselves does not matter; what matters is that each pair finishes
        // before its DAO is constructed.
        authorItemDaoConfig = daoConfigMap.get(AuthorItemDao.class).clone();
        authorItemDaoConfig.initIdentityScope(type);

        authorItemContentsDaoConfig = daoConfigMap.get(AuthorItemContentsDao.class).clone();
        authorItemContentsDaoConfig.initIdentityScope(type);

        authorTitleDaoConfig = daoConfigMap.get(AuthorTitleDao.class).clone();
        authorTitleDaoConfig.initIdentityScope(type);

        bookDaoConfig = daoConfigMap.get(BookDao.class).clone();
        bookDaoConfig.initIdentityScope(type);

        chapterDaoConfig = daoConfigMap.get(ChapterDao.class).clone();
        chapterDaoConfig.initIdentityScope(type);

        collegesDaoConfig = daoConfigMap.get(CollegesDao.class).clone();
        collegesDaoConfig.initIdentityScope(type);

        combinationItemDaoConfig = daoConfigMap.get(CombinationItemDao.class).clone();
        combinationItemDaoConfig.initIdentityScope(type);

        committeeDaoConfig = daoConfigMap.get(CommitteeDao.class).clone();
        committeeDaoConfig.initIdentityScope(type);

        editorsDaoConfig = daoConfigMap.get(EditorsDao.class).clone();
        editorsDaoConfig.initIdentityScope(type);

        // Exam, like Book and User, comes from the top-level bean package rather than
        // bean.offlinebook. To the session this makes no difference, since only the class objects
        // are used as keys.
        examDaoConfig = daoConfigMap.get(ExamDao.class).clone();
        examDaoConfig.initIdentityScope(type);

        keyWordDaoConfig = daoConfigMap.get(KeyWordDao.class).clone();
        keyWordDaoConfig.initIdentityScope(type);

        localBookDaoConfig = daoConfigMap.get(LocalBookDao.class).clone();
        localBookDaoConfig.initIdentityScope(type);

        mediaBlockDaoConfig = daoConfigMap.get(MediaBlockDao.class).clone();
        mediaBlockDaoConfig.initIdentityScope(type);

        mediaPPTItemDaoConfig = daoConfigMap.get(MediaPPTItemDao.class).clone();
        mediaPPTItemDaoConfig.initIdentityScope(type);

        mediaSequenceDaoConfig = daoConfigMap.get(MediaSequenceDao.class).clone();
        mediaSequenceDaoConfig.initIdentityScope(type);

        mediaSequencePicturesDaoConfig = daoConfigMap.get(MediaSequencePicturesDao.class).clone();
        mediaSequencePicturesDaoConfig.initIdentityScope(type);

        mediaStaticSequencePicturesDaoConfig = daoConfigMap.get(MediaStaticSequencePicturesDao.class).clone();
        mediaStaticSequencePicturesDaoConfig.initIdentityScope(type);

        mediaVideoDaoConfig = daoConfigMap.get(MediaVideoDao.class).clone();
        mediaVideoDaoConfig.initIdentityScope(type);

        mediasDaoConfig = daoConfigMap.get(MediasDao.class).clone();
        mediasDaoConfig.initIdentityScope(type);

        paragraphAuthorDaoConfig = daoConfigMap.get(ParagraphAuthorDao.class).clone();
        paragraphAuthorDaoConfig.initIdentityScope(type);

        paragraphDaoConfig = daoConfigMap.get(ParagraphDao.class).clone();
        paragraphDaoConfig.initIdentityScope(type);

        sectionAcknowledgementsDaoConfig = daoConfigMap.get(SectionAcknowledgementsDao.class).clone();
        sectionAcknowledgementsDaoConfig.initIdentityScope(type);

        sectionBackCoverDaoConfig = daoConfigMap.get(SectionBackCoverDao.class).clone();
        sectionBackCoverDaoConfig.initIdentityScope(type);

        sectionCETranslateDaoConfig = daoConfigMap.get(SectionCETranslateDao.class).clone();
        sectionCETranslateDaoConfig.initIdentityScope(type);

        sectionCaseSectionDaoConfig = daoConfigMap.get(SectionCaseSectionDao.class).clone();
        sectionCaseSectionDaoConfig.initIdentityScope(type);

        sectionCasesItemAuthorsDaoConfig = daoConfigMap.get(SectionCasesItemAuthorsDao.class).clone();
        sectionCasesItemAuthorsDaoConfig.initIdentityScope(type);

        sectionCasesItemDaoConfig = daoConfigMap.get(SectionCasesItemDao.class).clone();
        sectionCasesItemDaoConfig.initIdentityScope(type);

        sectionCoverDaoConfig = daoConfigMap.get(SectionCoverDao.class).clone();
        sectionCoverDaoConfig.initIdentityScope(type);

        // Section and the many Section-prefixed entities each have their own DAO class and config.
        // Scoping or clearing one of them never touches another's cache.
        sectionDaoConfig = daoConfigMap.get(SectionDao.class).clone();
        sectionDaoConfig.initIdentityScope(type);

        sectionDetailDaoConfig = daoConfigMap.get(SectionDetailDao.class).clone();
        sectionDetailDaoConfig.initIdentityScope(type);

        sectionDocumentDaoConfig = daoConfigMap.get(SectionDocumentDao.class).clone();
        sectionDocumentDaoConfig.initIdentityScope(type);

        sectionDocumentItemDaoConfig = daoConfigMap.get(SectionDocumentItemDao.class).clone();
        sectionDocumentItemDaoConfig.initIdentityScope(type);

        sectionImprintDaoConfig = daoConfigMap.get(SectionImprintDao.class).clone();
        sectionImprintDaoConfig.initIdentityScope(type);

        sectionImprintEditorDaoConfig = daoConfigMap.get(SectionImprintEditorDao.class).clone();
        sectionImprintEditorDaoConfig.initIdentityScope(type);

        sectionLearningCenterDaoConfig = daoConfigMap.get(SectionLearningCenterDao.class).clone();
        sectionLearningCenterDaoConfig.initIdentityScope(type);

        sectionMainPointsDaoConfig = daoConfigMap.get(SectionMainPointsDao.class).clone();
        sectionMainPointsDaoConfig.initIdentityScope(type);

        sectionNameListDaoConfig = daoConfigMap.get(SectionNameListDao.class).clone();
        sectionNameListDaoConfig.initIdentityScope(type);

        sectionParagraphDaoConfig = daoConfigMap.get(SectionParagraphDao.class).clone();
        sectionParagraphDaoConfig.initIdentityScope(type);

        sectionPrefaceDaoConfig = daoConfigMap.get(SectionPrefaceDao.class).clone();
        sectionPrefaceDaoConfig.initIdentityScope(type);

        sectionPrefaceTitleDaoConfig = daoConfigMap.get(SectionPrefaceTitleDao.class).clone();
        sectionPrefaceTitleDaoConfig.initIdentityScope(type);

        sectionReferenceDaoConfig = daoConfigMap.get(SectionReferenceDao.class).clone();
        sectionReferenceDaoConfig.initIdentityScope(type);

        sectionShorthandDaoConfig = daoConfigMap.get(SectionShorthandDao.class).clone();
        sectionShorthandDaoConfig.initIdentityScope(type);

        sectionSummaryChineseDaoConfig = daoConfigMap.get(SectionSummaryChineseDao.class).clone();
        sectionSummaryChineseDaoConfig.initIdentityScope(type);

        sectionSummaryDaoConfig = daoConfigMap.get(SectionSummaryDao.class).clone();
        sectionSummaryDaoConfig.initIdentityScope(type);

        sectionSummaryEnglishDaoConfig = daoConfigMap.get(SectionSummaryEnglishDao.class).clone();
        sectionSummaryEnglishDaoConfig.initIdentityScope(type);

        sectionTranslateDaoConfig = daoConfigMap.get(SectionTranslateDao.class).clone();
        sectionTranslateDaoConfig.initIdentityScope(type);

        tDViewDaoConfig = daoConfigMap.get(TDViewDao.class).clone();
        tDViewDaoConfig.initIdentityScope(type);

        tRViewDaoConfig = daoConfigMap.get(TRViewDao.class).clone();
        tRViewDaoConfig.initIdentityScope(type);

        tableViewDaoConfig = daoConfigMap.get(TableViewDao.class).clone();
        tableViewDaoConfig.initIdentityScope(type);

        userBookDaoConfig = daoConfigMap.get(UserBookDao.class).clone();
        userBookDaoConfig.initIdentityScope(type);

        // After this pair every config field has been assigned. Java requires each final field to
        // be assigned exactly once in the constructor, so dropping or duplicating a pair would not
        // compile.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // Each DAO gets the config cloned above and a back-reference to this session, which it
        // keeps for later use. The session is still under construction here: DAO fields on later
        // lines are null until their own line runs, so anything reading session fields from inside
        // a DAO constructor would see null for them.
        authorDao = new AuthorDao(authorDaoConfig, this);
        authorItemDao = new AuthorItemDao(authorItemDaoConfig, this);
        authorItemContentsDao = new AuthorItemContentsDao(authorItemContentsDaoConfig, this);
        authorTitleDao = new AuthorTitleDao(authorTitleDaoConfig, this);
        bookDao = new BookDao(bookDaoConfig, this);
        chapterDao = new ChapterDao(chapterDaoConfig, this);
        collegesDao = new CollegesDao(collegesDaoConfig, this);
        combinationItemDao = new CombinationItemDao(combinationItemDaoConfig, this);
        committeeDao = new CommitteeDao(committeeDaoConfig, this);
        editorsDao = new EditorsDao(editorsDaoConfig, this);
        examDao = new ExamDao(examDaoConfig, this);
        keyWordDao = new KeyWordDao(keyWordDaoConfig, this);
        localBookDao = new LocalBookDao(localBookDaoConfig, this);
        mediaBlockDao = new MediaBlockDao(mediaBlockDaoConfig, this);
        mediaPPTItemDao = new MediaPPTItemDao(mediaPPTItemDaoConfig, this);
        mediaSequenceDao = new MediaSequenceDao(mediaSequenceDaoConfig, this);
        mediaSequencePicturesDao = new MediaSequencePicturesDao(mediaSequencePicturesDaoConfig, this);
        mediaStaticSequencePicturesDao = new MediaStaticSequencePicturesDao(mediaStaticSequencePicturesDaoConfig,
                this);
        mediaVideoDao = new MediaVideoDao(mediaVideoDaoConfig, this);
        mediasDao = new MediasDao(mediasDaoConfig, this);
        paragraphAuthorDao = new ParagraphAuthorDao(paragraphAuthorDaoConfig, this);
        paragraphDao = new ParagraphDao(paragraphDaoConfig, this);
        sectionAcknowledgementsDao = new SectionAcknowledgementsDao(sectionAcknowledgementsDaoConfig, this);
        sectionBackCoverDao = new SectionBackCoverDao(sectionBackCoverDaoConfig, this);
        sectionCETranslateDao = new SectionCETranslateDao(sectionCETranslateDaoConfig, this);
        sectionCaseSectionDao = new SectionCaseSectionDao(sectionCaseSectionDaoConfig, this);
        sectionCasesItemAuthorsDao = new SectionCasesItemAuthorsDao(sectionCasesItemAuthorsDaoConfig, this);
        sectionCasesItemDao = new SectionCasesItemDao(sectionCasesItemDaoConfig, this);
        sectionCoverDao = new SectionCoverDao(sectionCoverDaoConfig, this);
        sectionDao = new SectionDao(sectionDaoConfig, this);
        sectionDetailDao = new SectionDetailDao(sectionDetailDaoConfig, this);
        sectionDocumentDao = new SectionDocumentDao(sectionDocumentDaoConfig, this);
        sectionDocumentItemDao = new SectionDocumentItemDao(sectionDocumentItemDaoConfig, this);
        sectionImprintDao = new SectionImprintDao(sectionImprintDaoConfig, this);
        sectionImprintEditorDao = new SectionImprintEditorDao(sectionImprintEditorDaoConfig, this);
        sectionLearningCenterDao = new SectionLearningCenterDao(sectionLearningCenterDaoConfig, this);
        sectionMainPointsDao = new SectionMainPointsDao(sectionMainPointsDaoConfig, this);
        sectionNameListDao = new SectionNameListDao(sectionNameListDaoConfig, this);
        sectionParagraphDao = new SectionParagraphDao(sectionParagraphDaoConfig, this);
        sectionPrefaceDao = new SectionPrefaceDao(sectionPrefaceDaoConfig, this);
        sectionPrefaceTitleDao = new SectionPrefaceTitleDao(sectionPrefaceTitleDaoConfig, this);
        sectionReferenceDao = new SectionReferenceDao(sectionReferenceDaoConfig, this);
        sectionShorthandDao = new SectionShorthandDao(sectionShorthandDaoConfig, this);
        sectionSummaryChineseDao = new SectionSummaryChineseDao(sectionSummaryChineseDaoConfig, this);
        sectionSummaryDao = new SectionSummaryDao(sectionSummaryDaoConfig, this);
        sectionSummaryEnglishDao = new SectionSummaryEnglishDao(sectionSummaryEnglishDaoConfig, this);
        sectionTranslateDao = new SectionTranslateDao(sectionTranslateDaoConfig, this);
        tDViewDao = new TDViewDao(tDViewDaoConfig, this);
        tRViewDao = new TRViewDao(tRViewDaoConfig, this);
        tableViewDao = new TableViewDao(tableViewDaoConfig, this);
        userBookDao = new UserBookDao(userBookDaoConfig, this);
        // All 52 DAO fields are assigned before registration begins, so registerDao never receives
        // a null DAO.
        userDao = new UserDao(userDaoConfig, this);

        // registerDao records the entity class against its DAO in the base class registry. Generic
        // session calls such as insert(entity), update(entity), delete(entity) or load(Class, key)
        // find the DAO through this registry by the entity's class. An entity class left out here
        // would be rejected by those calls with a DaoException, even though its DAO field and
        // getter still work.
        registerDao(Author.class, authorDao);
        registerDao(AuthorItem.class, authorItemDao);
        registerDao(AuthorItemContents.class, authorItemContentsDao);
        registerDao(AuthorTitle.class, authorTitleDao);
        registerDao(Book.class, bookDao);
        registerDao(Chapter.class, chapterDao);
        registerDao(Colleges.class, collegesDao);
        registerDao(CombinationItem.class, combinationItemDao);
        registerDao(Committee.class, committeeDao);
        registerDao(Editors.class, editorsDao);
        registerDao(Exam.class, examDao);
        registerDao(KeyWord.class, keyWordDao);
        registerDao(LocalBook.class, localBookDao);
        registerDao(MediaBlock.class, mediaBlockDao);
        registerDao(MediaPPTItem.class, mediaPPTItemDao);
        registerDao(MediaSequence.class, mediaSequenceDao);
        registerDao(MediaSequencePictures.class, mediaSequencePicturesDao);
        registerDao(MediaStaticSequencePictures.class, mediaStaticSequencePicturesDao);
        registerDao(MediaVideo.class, mediaVideoDao);
        registerDao(Medias.class, mediasDao);
        registerDao(ParagraphAuthor.class, paragraphAuthorDao);
        registerDao(Paragraph.class, paragraphDao);
        registerDao(SectionAcknowledgements.class, sectionAcknowledgementsDao);
        registerDao(SectionBackCover.class, sectionBackCoverDao);
        registerDao(SectionCETranslate.class, sectionCETranslateDao);
        registerDao(SectionCaseSection.class, sectionCaseSectionDao);
        registerDao(SectionCasesItemAuthors.class, sectionCasesItemAuthorsDao);
        registerDao(SectionCasesItem.class, sectionCasesItemDao);
        registerDao(SectionCover.class, sectionCoverDao);
        // Lookup is by exact class, so an object of any Section-prefixed entity reaches its own
        // DAO and never sectionDao.
        registerDao(Section.class, sectionDao);
        registerDao(SectionDetail.class, sectionDetailDao);
        registerDao(SectionDocument.class, sectionDocumentDao);
        registerDao(SectionDocumentItem.class, sectionDocumentItemDao);
        registerDao(SectionImprint.class, sectionImprintDao);
        registerDao(SectionImprintEditor.class, sectionImprintEditorDao);
        registerDao(SectionLearningCenter.class, sectionLearningCenterDao);
        registerDao(SectionMainPoints.class, sectionMainPointsDao);
        registerDao(SectionNameList.class, sectionNameListDao);
        registerDao(SectionParagraph.class, sectionParagraphDao);
        registerDao(SectionPreface.class, sectionPrefaceDao);
        registerDao(SectionPrefaceTitle.class, sectionPrefaceTitleDao);
        registerDao(SectionReference.class, sectionReferenceDao);
        registerDao(SectionShorthand.class, sectionShorthandDao);
        registerDao(SectionSummaryChinese.class, sectionSummaryChineseDao);
        registerDao(SectionSummary.class, sectionSummaryDao);
        registerDao(SectionSummaryEnglish.class, sectionSummaryEnglishDao);
        registerDao(SectionTranslate.class, sectionTranslateDao);
        registerDao(TDView.class, tDViewDao);
        registerDao(TRView.class, tRViewDao);
        registerDao(TableView.class, tableViewDao);
        // UserBook comes from the app.entity package, outside the bean packages, yet it is
        // registered the same way; only the class object matters to the registry.
        registerDao(UserBook.class, userBookDao);
        // The registry now holds 52 entries. Each entry and its field refer to the same DAO
        // object, so work done through either shares one cache.
        registerDao(User.class, userDao);
    }

    /**
     * Empties the identity cache of every DAO in this session without touching the database. Rows
     * stay stored, but entity objects handed out earlier are no longer tracked, so the next load
     * of the same key builds a new instance. Clearing matters after data changes made outside
     * these DAOs, because with Session scope a load of a cached key returns the cached object
     * without reading the row again. If the session was built with IdentityScopeType.None, the
     * configs hold no scope and each call here does nothing.
     */
    public void clear() {
        // This works through the config because each DAO holds the very scope object its config
        // created, so clearing here clears that DAO's cache as well.
        authorDaoConfig.clearIdentityScope();
        authorItemDaoConfig.clearIdentityScope();
        authorItemContentsDaoConfig.clearIdentityScope();
        authorTitleDaoConfig.clearIdentityScope();
        // For example, with Session scope, loading key k from bookDao twice returns one Book
        // object. Once this line runs, a third load of k reads the row again and returns a
        // different object, while the first object stays in the caller's hands, detached from the
        // cache.
        bookDaoConfig.clearIdentityScope();
        chapterDaoConfig.clearIdentityScope();
        collegesDaoConfig.clearIdentityScope();
        combinationItemDaoConfig.clearIdentityScope();
        committeeDaoConfig.clearIdentityScope();
        editorsDaoConfig.clearIdentityScope();
        examDaoConfig.clearIdentityScope();
        keyWordDaoConfig.clearIdentityScope();
        localBookDaoConfig.clearIdentityScope();
        mediaBlockDaoConfig.clearIdentityScope();
        mediaPPTItemDaoConfig.clearIdentityScope();
        mediaSequenceDaoConfig.clearIdentityScope();
        mediaSequencePicturesDaoConfig.clearIdentityScope();
        mediaStaticSequencePicturesDaoConfig.clearIdentityScope();
        mediaVideoDaoConfig.clearIdentityScope();
        mediasDaoConfig.clearIdentityScope();
        paragraphAuthorDaoConfig.clearIdentityScope();
        paragraphDaoConfig.clearIdentityScope();
        sectionAcknowledgementsDaoConfig.clearIdentityScope();
        sectionBackCoverDaoConfig.clearIdentityScope();
        sectionCETranslateDaoConfig.clearIdentityScope();
        sectionCaseSectionDaoConfig.clearIdentityScope();
        sectionCasesItemAuthorsDaoConfig.clearIdentityScope();
        sectionCasesItemDaoConfig.clearIdentityScope();
        sectionCoverDaoConfig.clearIdentityScope();
        sectionDaoConfig.clearIdentityScope();
        sectionDetailDaoConfig.clearIdentityScope();
        sectionDocumentDaoConfig.clearIdentityScope();
        sectionDocumentItemDaoConfig.clearIdentityScope();
        sectionImprintDaoConfig.clearIdentityScope();
        sectionImprintEditorDaoConfig.clearIdentityScope();
        sectionLearningCenterDaoConfig.clearIdentityScope();
        sectionMainPointsDaoConfig.clearIdentityScope();
        sectionNameListDaoConfig.clearIdentityScope();
        sectionParagraphDaoConfig.clearIdentityScope();
        sectionPrefaceDaoConfig.clearIdentityScope();
        sectionPrefaceTitleDaoConfig.clearIdentityScope();
        sectionReferenceDaoConfig.clearIdentityScope();
        sectionShorthandDaoConfig.clearIdentityScope();
        sectionSummaryChineseDaoConfig.clearIdentityScope();
        sectionSummaryDaoConfig.clearIdentityScope();
        sectionSummaryEnglishDaoConfig.clearIdentityScope();
        sectionTranslateDaoConfig.clearIdentityScope();
        tDViewDaoConfig.clearIdentityScope();
        tRViewDaoConfig.clearIdentityScope();
        tableViewDaoConfig.clearIdentityScope();
        userBookDaoConfig.clearIdentityScope();
        // Every config is cleared, with no way to select only some of them. Clearing a single
        // cache means calling clearIdentityScope on that one public config field directly.
        userDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same final instance as the public field, created once in the
     * constructor; calling it again never builds a new DAO.
     */
    public AuthorDao getAuthorDao() {
        return authorDao;
    }

    public AuthorItemDao getAuthorItemDao() {
        return authorItemDao;
    }

    public AuthorItemContentsDao getAuthorItemContentsDao() {
        return authorItemContentsDao;
    }

    public AuthorTitleDao getAuthorTitleDao() {
        return authorTitleDao;
    }

    public BookDao getBookDao() {
        return bookDao;
    }

    public ChapterDao getChapterDao() {
        return chapterDao;
    }

    public CollegesDao getCollegesDao() {
        return collegesDao;
    }

    public CombinationItemDao getCombinationItemDao() {
        return combinationItemDao;
    }

    public CommitteeDao getCommitteeDao() {
        return committeeDao;
    }

    public EditorsDao getEditorsDao() {
        return editorsDao;
    }

    public ExamDao getExamDao() {
        return examDao;
    }

    public KeyWordDao getKeyWordDao() {
        return keyWordDao;
    }

    public LocalBookDao getLocalBookDao() {
        return localBookDao;
    }

    public MediaBlockDao getMediaBlockDao() {
        return mediaBlockDao;
    }

    public MediaPPTItemDao getMediaPPTItemDao() {
        return mediaPPTItemDao;
    }

    public MediaSequenceDao getMediaSequenceDao() {
        return mediaSequenceDao;
    }

    public MediaSequencePicturesDao getMediaSequencePicturesDao() {
        return mediaSequencePicturesDao;
    }

    public MediaStaticSequencePicturesDao getMediaStaticSequencePicturesDao() {
        return mediaStaticSequencePicturesDao;
    }

    public MediaVideoDao getMediaVideoDao() {
        return mediaVideoDao;
    }

    public MediasDao getMediasDao() {
        return mediasDao;
    }

    public ParagraphAuthorDao getParagraphAuthorDao() {
        return paragraphAuthorDao;
    }

    public ParagraphDao getParagraphDao() {
        return paragraphDao;
    }

    public SectionAcknowledgementsDao getSectionAcknowledgementsDao() {
        return sectionAcknowledgementsDao;
    }

    public SectionBackCoverDao getSectionBackCoverDao() {
        return sectionBackCoverDao;
    }

    public SectionCETranslateDao getSectionCETranslateDao() {
        return sectionCETranslateDao;
    }

    public SectionCaseSectionDao getSectionCaseSectionDao() {
        return sectionCaseSectionDao;
    }

    public SectionCasesItemAuthorsDao getSectionCasesItemAuthorsDao() {
        return sectionCasesItemAuthorsDao;
    }

    public SectionCasesItemDao getSectionCasesItemDao() {
        return sectionCasesItemDao;
    }

    public SectionCoverDao getSectionCoverDao() {
        return sectionCoverDao;
    }

    /**
     * getSectionDao serves only the Section entity; each Section-prefixed entity has its own
     * getter.
     */
    public SectionDao getSectionDao() {
        return sectionDao;
    }

    public SectionDetailDao getSectionDetailDao() {
        return sectionDetailDao;
    }

    public SectionDocumentDao getSectionDocumentDao() {
        return sectionDocumentDao;
    }

    public SectionDocumentItemDao getSectionDocumentItemDao() {
        return sectionDocumentItemDao;
    }

    public SectionImprintDao getSectionImprintDao() {
        return sectionImprintDao;
    }

    public SectionImprintEditorDao getSectionImprintEditorDao() {
        return sectionImprintEditorDao;
    }

    public SectionLearningCenterDao getSectionLearningCenterDao() {
        return sectionLearningCenterDao;
    }

    public SectionMainPointsDao getSectionMainPointsDao() {
        return sectionMainPointsDao;
    }

    public SectionNameListDao getSectionNameListDao() {
        return sectionNameListDao;
    }

    public SectionParagraphDao getSectionParagraphDao() {
        return sectionParagraphDao;
    }

    public SectionPrefaceDao getSectionPrefaceDao() {
        return sectionPrefaceDao;
    }

    public SectionPrefaceTitleDao getSectionPrefaceTitleDao() {
        return sectionPrefaceTitleDao;
    }

    public SectionReferenceDao getSectionReferenceDao() {
        return sectionReferenceDao;
    }

    public SectionShorthandDao getSectionShorthandDao() {
        return sectionShorthandDao;
    }

    public SectionSummaryChineseDao getSectionSummaryChineseDao() {
        return sectionSummaryChineseDao;
    }

    public SectionSummaryDao getSectionSummaryDao() {
        return sectionSummaryDao;
    }

    public SectionSummaryEnglishDao getSectionSummaryEnglishDao() {
        return sectionSummaryEnglishDao;
    }

    public SectionTranslateDao getSectionTranslateDao() {
        return sectionTranslateDao;
    }

    /**
     * The getter name keeps the entity's capital letters, while the field it returns starts with a
     * lower-case t; both refer to one object.
     */
    public TDViewDao getTDViewDao() {
        return tDViewDao;
    }

    public TRViewDao getTRViewDao() {
        return tRViewDao;
    }

    public TableViewDao getTableViewDao() {
        return tableViewDao;
    }

    public UserBookDao getUserBookDao() {
        return userBookDao;
    }

    /**
     * Like every getter here, it returns a DAO whose cache follows this session's identity-scope
     * type and is emptied by clear().
     */
    public UserDao getUserDao() {
        return userDao;
    }

}
