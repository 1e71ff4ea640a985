/*
 * Handles the book-shelf commands that the web page sends: it stores server book JSON in the local
 * Book table and in a per-user UserBook table, and it reports book, device and network state back.
 * UserBook rows are keyed by the current user's id, a plus sign and the ISBN, so every method here
 * looks up MyApplication.getUser() before it touches that table. Replies travel as Result objects
 * posted to a caller-supplied Handler. They carry either a URL-encoded JSON envelope built by
 * buildResponse, buildSimpleResponse or inline Gson code, or a nested map built by sendResult.
 * State changes are also announced to other screens through broadcast Intents.
 */
package app.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.synorix.nationalmedicalPhone.activity.BaseActivity;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.Book;
import com.synorix.nationalmedicalPhone.bean.DownloadLocation;
import com.synorix.nationalmedicalPhone.bean.RequestResult;
import com.synorix.nationalmedicalPhone.bean.Result;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.db.dao.BookDao;
import com.synorix.nationalmedicalPhone.db.dao.UserBookDao;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.AppContextHolder;
import app.collection.CompactMap;
import app.database.AppDatabase;
import app.entity.UserBook;
import app.log.AppLog;

/**
 * 用于和website交互书籍相关操作
 *
 */
public class BookShelfHandler {
    /**
     * save book info
     *
     * @param bookJson
     * @return isbn
     */
    public static String saveBookFromJson(String bookJson, Activity activity, String from) {
        // Saves one server book and links it to the current user, returning its ISBN. A book not
        // yet stored gets a download folder under the chosen storage; an existing one keeps its
        // local download progress.
        BookDao bookDao =  AppDatabase.getDaoSession().getBookDao();
        UserBookDao userBookDao =  AppDatabase.getDaoSession().getUserBookDao();
        User user = MyApplication.getUser();
        Gson gson = new Gson();
        AppLog.d(bookJson);
        Book book = gson.fromJson(bookJson, Book.class);
        // Looks up the stored copy by ISBN so download fields already on the device can be carried
        // over to the new record.
        Book oldBook = bookDao.queryBuilder().where(BookDao.Properties.Isbn.eq(book.getIsbn())).unique();
        if (oldBook == null) {
            // Falls back to storage position 1 when the user has never picked a location; the
            // position is passed to AppUtils.getStoragePath.
            int position = PrefsHelper.of(activity).getInt("book_storage_position", 1);
            // For example, textbook "0" gives <storage>/book3.0/.textbook, and any other value,
            // including null, gives <storage>/book3.0/pdf.
            if (TextUtils.equals("0", book.getTextbook())) {
                book.setDownloadPath(AppUtils.getStoragePath(activity, position) + "/book3.0/.textbook");
            } else {
                book.setDownloadPath(AppUtils.getStoragePath(activity, position) + "/book3.0/pdf");
            }

            bookDao.insertOrReplace(book);
        } else {
            // insertOrReplace writes the whole parsed object, so these five download fields must
            // be copied from the old row first or the stored progress would be replaced by
            // whatever the JSON held.
            book.setDownloadState(oldBook.getDownloadState());
            book.setTotal(oldBook.getTotal());
            book.setDownloaded(oldBook.getDownloaded());
            book.setDownloadPath(oldBook.getDownloadPath());
            book.setDownloadFile(oldBook.getDownloadFile());
            bookDao.insertOrReplace(book);
        }
        // For example, user id "42" and ISBN "978" give the key "42+978"; the same key format is
        // rebuilt in every lookup below.
        String id = user.getId() + "+" + book.getIsbn();
        UserBook ub = userBookDao.queryBuilder().where(UserBookDao.Properties.Id.eq(id)).unique();
        if (ub == null) {
            // A first link always starts with download state "0" and buy status "1", whatever buy
            // status the JSON carried.
            saveUserBook(userBookDao, book, "0", "1");
            if (from != null && from.equals("obtained")) {

            }
        } else {
            // An existing link keeps its own download state but takes the buy status from the
            // freshly parsed book.
            saveUserBook(userBookDao, book, ub.getDownloadState(), book.getBuyStatus());
        }
        return book.getIsbn();
    }

    /**
     *  save or update UserBook
     */
    public static void saveUserBook(UserBookDao userBookDao, Book book, String downloadState, String buyStatus) {
        User user = MyApplication.getUser();
        String id = user.getId() + "+" + book.getIsbn();
        // Reloading the row keeps fields that are not overwritten below; the patch version is
        // written back with its current value, so an update never changes it.
        UserBook userBook = userBookDao.queryBuilder().where(UserBookDao.Properties.Id.eq(id)).unique();
        if (userBook == null) {
            userBook = new UserBook();
        }
        userBook.setId(id);
        userBook.setIsbn(book.getIsbn());
        userBook.setUserId(user.getId());
        userBook.setDownloadState(downloadState);
        userBook.setBuyStatus(buyStatus);
        userBook.setDeadline(book.getBookDeadline());
        userBook.setDay(book.getDay());
        userBook.setExpired(book.getIsExpired());
        userBook.setType(book.getType());
        userBook.setSectionId(book.getSectionId());
        userBook.setOrder(book.getOrder());
        userBook.setPatchVersion(userBook.getPatchVersion());
        userBookDao.insertOrReplace(userBook);
    }

    /**
     * Fills in the same fields as saveUserBook, but on a fresh object with an explicit patch
     * version and without reading or writing the database, so the caller must persist it.
     */
    public static UserBook createUserBook(Book book, String bookDownloadState, String buyStatus, String patchVersion) {
        User user = MyApplication.getUser();
        String id = user.getId() + "+" + book.getIsbn();
        UserBook userBook = new UserBook();
        userBook.setId(id);
        userBook.setIsbn(book.getIsbn());
        userBook.setUserId(user.getId());
        userBook.setDownloadState(bookDownloadState);
        userBook.setBuyStatus(buyStatus);
        userBook.setDeadline(book.getBookDeadline());
        userBook.setDay(book.getDay());
        userBook.setExpired(book.getIsExpired());
        userBook.setType(book.getType());
        userBook.setSectionId(book.getSectionId());
        userBook.setOrder(book.getOrder());
        userBook.setPatchVersion(patchVersion);
        return userBook;
    }

    /**
     * Broadcasts the deletion first, then removes the current user's link. The shared Book row and
     * its files are removed only when no other UserBook row references the ISBN. The web page
     * always gets a successful CmdDeleteFromBookShelf reply carrying the ISBN.
     */
    public static void deleteBook(String isbn, Activity activity, Handler handler, String sn) throws JSONException, UnsupportedEncodingException {
        User user = MyApplication.getUser();
        UserBookDao userBookDao = AppDatabase.getDaoSession().getUserBookDao();
        BookDao bookDao = AppDatabase.getDaoSession().getBookDao();
        Book book = bookDao.queryBuilder().where(BookDao.Properties.Isbn.eq(isbn)).unique();
        Intent intent = new Intent("com.synorix.nationalmedicalPhone.deleteBookReceiver");
        intent.putExtra("book", isbn);
        activity.sendBroadcast(intent);
        // Matches on ISBN across all users, so the size of the list tells whether anyone else
        // still holds this book.
        List<UserBook> userbooks = userBookDao.queryBuilder().where(UserBookDao.Properties.BIsbn.eq(isbn)).list();
        if (userbooks != null) {
            int count = userbooks.size();
            for (UserBook ub : userbooks) {
                if (TextUtils.equals(ub.getUserId(), user.getId())) {
                    // Other rows still reference the ISBN, so only this user's link goes and the
                    // shared Book row and downloaded files stay.
                    if (count > 1) {
                        userBookDao.deleteByKey(user.getId() + "+" + isbn);
                    } else {
                        userBookDao.deleteByKey(user.getId() + "+" + isbn);
                        bookDao.delete(book);
                        if (book != null) BookFileHelper.delete(book);
                    }
                }
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("isbn", isbn);
        // Sends success and result both true with an empty message, so the reply's errorMessage
        // fields are empty strings.
        sendJsonResult(true, true, "CmdDeleteFromBookShelf", "", params, handler, sn);
    }

    /**
     * 返回app版本及设备、用户信息
     */
    public static void getAppVersion(Activity activity, Handler handler, String sn) throws JSONException, UnsupportedEncodingException {
        // Collects the app version, device identifiers and the signed-in user's token, account and
        // phone into a result object, wraps it as flag/errorMessage/result, and replies to
        // GetAPPVersion.
        User user = MyApplication.getUser();
        Gson gson = new Gson();
        RequestResult requestResult = new RequestResult();
        JSONObject res = new JSONObject();
        res.put("appVersion", AppUtils.getVersionName(activity));
        res.put("appBusUrl", "https://services.example/services");
        res.put("deviceType", "1");
        res.put("platform", "1");
        res.put("terminalType", "C");
        res.put("token", user.getToken());
        res.put("caId", user.getCaId());
        res.put("deviceId", PrefsHelper.of(AppContextHolder.context).getString("DeviceId", ""));
        res.put("accessKey", user.getAccount());
        res.put("cellPhone", user.getCellphone());
        res.put("brand", DeviceInfo.brand());
        res.put("model", DeviceInfo.model());
        res.put("system", DeviceInfo.system());
        // A guest flag of exactly "true" reports touristsState "1"; any other value reports "0".
        if (user.getGuest().equals("true")) {
            res.put("touristsState", "1");
        } else {
            res.put("touristsState", "0");
        }

        JSONObject obj = new JSONObject();//创建对象
        obj.put("flag", "true");//将键值对，put进容器
        obj.put("errorMessage", "");
        obj.put("result", res);
        // The envelope is stored as a JSON string inside RequestResult, so the page receives
        // nested JSON text rather than a nested object.
        requestResult.setServiceResult(obj.toString());
        String result = gson.toJson(requestResult);
        // The whole Gson output is URL-encoded as UTF-8, matching the encoding buildResponse
        // applies to its replies.
        String response = URLEncoder.encode(result, "utf-8");
        sendCommandResult(true, "GetAPPVersion", response, handler, sn);
    }

    /**
     * 广播本书当前的下载状态
     */
    public static void refreshBookState(Activity activity, String isbn) {
        // Announces the current user's download state for one book; a book with no link for this
        // user is reported as state "0".
        UserBookDao userBookDao =  AppDatabase.getDaoSession().getUserBookDao();
        User user = MyApplication.getUser();
        UserBook ub = userBookDao.queryBuilder().where(UserBookDao.Properties.Id.eq(user.getId() + "+" + isbn)).unique();
        if (ub != null) {
            sendStateBroadcast(activity, isbn, ub.getDownloadState());
        } else {
            sendStateBroadcast(activity, isbn, "0");
        }
    }

    /**
     * 返回本书当前的下载状态
     */
    public static void getBookState(String isbn, Handler handler, String sn) throws JSONException, UnsupportedEncodingException {
        // Performs the same lookup as refreshBookState but answers the page through sendResult
        // with downloadState and isbn instead of a broadcast.
        UserBookDao userBookDao =  AppDatabase.getDaoSession().getUserBookDao();
        User user = MyApplication.getUser();
        UserBook ub = userBookDao.queryBuilder().where(UserBookDao.Properties.Id.eq(user.getId() + "+" + isbn)).unique();
        Map<String, String> params = new CompactMap<>();

        if (ub != null) {
            params.put("downloadState", ub.getDownloadState());
        } else {
            params.put("downloadState", "0");
        }
        params.put("isbn", isbn);
        sendResult("GetBookState", params, handler, sn);
    }

    /**
     * Returns "1" only when the server's patch version differs from the stored one and the user's
     * download state is "8". For example, server "2", local "1" and state "8" give "1"; equal
     * versions or any other state give "0". TextUtils.equals treats two nulls as equal.
     */
    public static String getPatchFlag(Book serverBook, UserBook userBook) {
        String patchVersion = userBook.getPatchVersion();
        //补丁版本不一致且下载状态为8时返回1
        if (!TextUtils.equals(serverBook.getPatchVersion(), patchVersion) &&
                "8".equals(userBook.getDownloadState())) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * 返回可选的下载位置
     */
    public static void getDownloadLocations(Activity activity, Handler handler, String sn) throws JSONException, UnsupportedEncodingException {
        // Offers two fixed locations, id 1 for phone memory and id 2 for the SD card, each with
        // its current free space.
        RequestResult requestResult = new RequestResult();
        DownloadLocation storage1 = new DownloadLocation();
        storage1.setName("手机内存");
        storage1.setAvailableSize(AppUtils.getAvailableSize(activity, 1));
        storage1.setId(1);

        DownloadLocation storage2 = new DownloadLocation();
        storage2.setName("SD卡");
        storage2.setAvailableSize(AppUtils.getAvailableSize(activity, 2));
        storage2.setId(2);
        // Unlike saveBookFromJson, an unset preference reads as -1 here, so neither location is
        // reported as selected.
        int selectedId = PrefsHelper.of(activity).getInt("book_storage_position", -1);

        if (selectedId == 1) {
            storage1.setSelected("true");
            storage2.setSelected("false");
        } else if (selectedId == 2) {
            storage1.setSelected("false");
            storage2.setSelected("true");
        } else {
            storage1.setSelected("false");
            storage2.setSelected("false");
        }

        List<DownloadLocation> locationList = new ArrayList<>();
        locationList.add(storage1);
        locationList.add(storage2);

        Gson gson = new Gson();
        // Gson turns the list into JSON text, which is parsed back into a JSONArray so it nests as
        // a real array under "result".
        JSONArray jsonArray = new JSONArray(gson.toJson(locationList));
        JSONObject obj = new JSONObject();//创建对象
        obj.put("flag", "true");//将键值对，put进容器
        obj.put("errorMessage", "");
        obj.put("result", jsonArray);
        requestResult.setServiceResult(obj.toString());
        String result = gson.toJson(requestResult);
        String response = URLEncoder.encode(result, "utf-8");
        sendCommandResult(true, "GetDownloadLocations", response, handler, sn);

    }

    /**
     * 返回网络状态：1 无网络，2 移动网络，3 wifi
     */
    public static void getNetworkState(Activity activity, Handler handler, String sn) throws JSONException, UnsupportedEncodingException {
        // Codes are "1" when not connected, "3" on Wi-Fi and "2" for any other connection.
        String network = "1";
        if (AppUtils.isNetworkConnected(activity)) {
            if (AppUtils.isWifi(activity)) {
                network = "3";
            } else {
                network = "2";
            }
        }
        Gson gson = new Gson();
        RequestResult requestResult = new RequestResult();
        JSONObject res = new JSONObject();
        res.put("network", network);
        JSONObject obj = new JSONObject();//创建对象
        obj.put("flag", "true");//将键值对，put进容器
        obj.put("errorMessage", "");
        obj.put("result", res);
        requestResult.setServiceResult(obj.toString());
        String result = gson.toJson(requestResult);
        String response = URLEncoder.encode(result, "utf-8");
        sendCommandResult(true, "GetNetworkState", response, handler, sn);
    }

    /**
     * 生成url编码后的返回串，出错时返回空串
     */
    public static String buildResponse(boolean flag, boolean result, String message, Map<String, String> data) {
        // Puts data entries directly beside result, flag and errorMessage. Those three keys are
        // written afterwards, so they override any data entries with the same names. For example,
        // flag true, result false, message "x" and data {isbn:"1"} give
        // {"isbn":"1","result":"false","flag":"false","errorMessage":"x"}.
        try {
            JSONObject serviceResult = new JSONObject();
            if (data != null) {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    serviceResult.put(entry.getKey(), entry.getValue());
                }
            }
            // Values are stored as the strings "true" or "false", not as JSON booleans.
            serviceResult.put("result", "" + result);
            serviceResult.put("flag", "" + result);
            if (flag) {
                serviceResult.put("errorMessage", message);
            } else {
                serviceResult.put("errorMessage", "");
            }

            JSONObject obj = new JSONObject();//创建对象
            if (result) {
                obj.put("errorMessage", message);//将键值对，put进容器
            } else {
                obj.put("errorMessage", message);//将键值对，put进容器
            }
            // The outer object carries opFlag from the flag argument and an empty timestamp, and
            // it holds serviceResult as a string.
            obj.put("opFlag", "" + flag);
            obj.put("timestamp", "");
            obj.put("serviceResult", serviceResult.toString());

            // The finished envelope is URL-encoded; a JSON or encoding failure yields "" instead
            // of throwing.
            return URLEncoder.encode(obj.toString(), "utf-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Unlike buildResponse, data goes into its own object and is stored as a JSON string under
     * "result", and the inner flag follows the flag argument.
     */
    public static String buildSimpleResponse(boolean flag, String message, Map<String, String> data) {
        try {
            JSONObject serviceResult = new JSONObject();
            JSONObject json = new JSONObject();
            if (data != null) {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            serviceResult.put("flag", "" + flag);
            if (flag) {
                serviceResult.put("errorMessage", message);
            } else {
                serviceResult.put("errorMessage", "");
            }
            serviceResult.put("result", json.toString());

            JSONObject obj = new JSONObject();//创建对象
            if (flag) {
                obj.put("errorMessage", message);//将键值对，put进容器
            } else {
                obj.put("errorMessage", message);//将键值对，put进容器
            }
            obj.put("opFlag", "" + flag);
            obj.put("timestamp", "");
            obj.put("serviceResult", serviceResult.toString());

            return URLEncoder.encode(obj.toString(), "utf-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 修改userbook的order,将本书移动到最前
     * @param isbn
     */
    public static void moveBookToTop(String isbn) {
        // Gives the book an order above the current highest one and leaves its section unchanged.
        updateBookOrder(isbn, false);
    }

    /**
     * 修改userbook的order
     * @param isbn
     * @param setFirstSection
     */
    public static void updateBookOrder(String isbn, boolean setFirstSection) {
        User user = MyApplication.getUser();
        UserBookDao userBookDao =  AppDatabase.getDaoSession().getUserBookDao();
        UserBook ub = userBookDao.queryBuilder().where(UserBookDao.Properties.Id.eq(user.getId() + "+" + isbn)).unique();

        if (ub != null) {
            // Takes the highest order among all UserBook rows, not only this user's; for example,
            // a top order of 7 makes this book 8. An empty result gives 0.
            List<UserBook> topBooks = userBookDao.queryBuilder().orderDesc(UserBookDao.Properties.Order).limit(1).list();
            if (topBooks != null && topBooks.size() > 0) {
                ub.setOrder(topBooks.get(0).getOrder() + 1);
            } else {
                ub.setOrder(0);
            }

            if (setFirstSection) {
                // When requested, the book is also placed in section "1" along with its new order.
                ub.setSectionId("1");
            }

            userBookDao.insertOrReplace(ub);
        }
    }

    /**
     * send event通知更新UI
     *
     * @param isbn
     */
    public static void sendBookBroadcast(Activity activity, String action, String isbn) {
        // Puts the ISBN under the extra key "book"; receivers of the given action read it from
        // there.
        Intent orderIntent = new Intent(action);
        orderIntent.putExtra("book", isbn);
        activity.sendBroadcast(orderIntent);
    }

    /**
     * The from and noWifi values travel as string extras beside the ISBN.
     */
    public static void sendDownloadBroadcast(Activity activity, String action, String isbn, String from, String noWifi) {
        Intent orderIntent = new Intent(action);
        orderIntent.putExtra("book", isbn);
        orderIntent.putExtra("from", from);
        orderIntent.putExtra("noWifi", noWifi);
        activity.sendBroadcast(orderIntent);
    }

    public static void sendStateBroadcast(Activity activity, String isbn, String downloadState) {
        // Uses the extra keys "isbn" and "state" rather than "book", so receivers of this action
        // must read those names.
        Intent orderIntent = new Intent("com.synorix.nationalmedicalPhone.updateBookStateReceiver");
        orderIntent.putExtra("isbn", isbn);
        orderIntent.putExtra("state", downloadState);
        activity.sendBroadcast(orderIntent);
    }

    /**
     * 回调web端javascript方法
     *
     * @param cmd
     * @param data
     * @param handler
     */
    public static <T> void sendResult(String cmd, T data, Handler handler, String sn) {
        // Wraps data unchanged in a serviceResult map whose flag and opFlag are true booleans, not
        // strings. The reply travels in Result.data while Result.response stays empty, and the
        // message comes from the pool through Message.obtain.
        Map<String, Object> response = new CompactMap<>();

        Map<String, Object> sr = new CompactMap<>();
        sr.put("result", data);
        sr.put("flag", true);
        response.put("serviceResult", sr);
        response.put("errorMessage", "");
        response.put("opFlag", true);
        response.put("timestamp", "");

        Message msg = Message.obtain();// 消息对象

        Result resultInfo = new Result();
        resultInfo.setCommand(cmd);
        resultInfo.setSuccess(true);
        resultInfo.setResponse("");
        resultInfo.setSn(sn);
        resultInfo.setData(response);


        msg.obj = resultInfo;
        handler.sendMessage(msg);
    }

    /**
     * 回调web端javascript方法
     *
     * @param success
     * @param cmd
     * @param response
     * @param handler
     */
    public static void sendCommandResult(boolean success, String cmd, String response, Handler handler, String sn) {
        // Carries an already encoded response string. Message.what is left at 0, so the handler
        // must tell replies apart by the command and sequence number in the Result.
        Message msg = Message.obtain();// 消息对象
        Result resultInfo = new Result();
        resultInfo.setCommand(cmd);
        resultInfo.setSuccess(success);
        resultInfo.setResponse(response);
        resultInfo.setSn(sn);

        msg.obj = resultInfo;
        handler.sendMessage(msg);
    }

    public static void sendJsonResult(boolean success, boolean result, String cmd, String message, Map<String, String> data, Handler handler, String sn) {
        // Passes success both to Result and as buildResponse's flag, which sets opFlag and whether
        // the inner errorMessage carries the message.
        sendCommandResult(success, cmd, buildResponse(success, result, message, data), handler, sn);
    }

    public static void sendJsonResultWithFlags(boolean success, boolean result, boolean returnFlag, String cmd, String message, Map<String, String> data, Handler handler, String sn) {
        // Here result becomes buildResponse's flag, which sets opFlag, and returnFlag becomes its
        // result; success only sets Result.success.
        sendCommandResult(success, cmd, buildResponse(result, returnFlag, message, data), handler, sn);
    }

    public static void showToast(BaseActivity activity, String msg) {
        // Sends {"msg":...} to the page through appCallWeb, using "MsgToastInfo" for both names; a
        // JSON failure is only logged and no toast is shown.
        JSONObject obj = new JSONObject();//创建对象
        try {
            obj.put("msg", msg);
            activity.appCallWeb("MsgToastInfo", "MsgToastInfo", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改userbook的补丁版本
     */
    public static void updateBookField(UserBookDao userBookDao, String isbn, String field) {
        // Only the patch version is written; nothing happens when the current user has no row for
        // this ISBN.
        User user = MyApplication.getUser();

        String id = user.getId() + "+" + isbn;
        UserBook ub = userBookDao.queryBuilder().where(UserBookDao.Properties.Id.eq(id)).unique();
        if (ub == null) {
            return;
        }
        ub.setPatchVersion(field);
        userBookDao.insertOrReplace(ub);
    }
}
