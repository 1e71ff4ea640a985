package app.database;

import android.content.Context;

import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.db.dao.BookDao;
import com.synorix.nationalmedicalPhone.db.dao.DaoMaster;
import com.synorix.nationalmedicalPhone.db.dao.DaoSession;
import com.synorix.nationalmedicalPhone.db.dao.UserBookDao;
import com.synorix.nationalmedicalPhone.db.dao.UserDao;

/**
 * The greenDAO database of users, books and shelves. It is opened on first use with the
 * application context of MyApplication.mContext, and opened again when that context changes.
 */
public class AppDatabase {
    private static final String DB_NAME = "nationalmedical.db";

    private static AppDatabase instance;

    private final Context context;
    private final DaoSession daoSession;

    private AppDatabase(Context context) {
        this.context = context;
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(context, DB_NAME).getWritableDb()).newSession();
    }

    public static synchronized AppDatabase getInstance() {
        Context context = MyApplication.mContext;
        if (instance == null || instance.context != context) {
            instance = new AppDatabase(context);
        }
        return instance;
    }

    public static DaoSession getDaoSession() {
        return getInstance().daoSession;
    }

    public UserDao getUserDao() {
        return daoSession.getUserDao();
    }

    public BookDao getBookDao() {
        return daoSession.getBookDao();
    }

    public UserBookDao getUserBookDao() {
        return daoSession.getUserBookDao();
    }
}
