/*
 * Builds JSON request envelopes for a remote book service and posts them with OkHttpUtils, handing
 * each reply to a ResultCallback bound to the caller's Handler, tag and command string. Most calls
 * put serviceNumber, serviceModule and token (usually with TerminalType and DeviceType) in an
 * outer LinkedHashMap, put call-specific values in a nested "args" map, and serialize both with
 * Gson. Some callbacks override handleResult to reshape the URL-encoded JSON reply before it moves
 * on: payment fields become a Payment, purchased and bookshelf lists are merged with greenDAO Book
 * and UserBook rows, a catalog gains a saved sectionId, and an update check becomes an Update. The
 * local bookshelf builders produce the same encoded envelope from database rows, so callers get
 * one format whether or not the server answered. Push bind and unbind go to a separate endpoint
 * and record the binding in preferences.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synorix.nationalmedicalPhone.activity.MainActivity;
import com.synorix.nationalmedicalPhone.application.MyApplication;
import com.synorix.nationalmedicalPhone.bean.Book;
import com.synorix.nationalmedicalPhone.bean.BookcaseResult;
import com.synorix.nationalmedicalPhone.bean.BookcaseServiceResult;
import com.synorix.nationalmedicalPhone.bean.Payment;
import com.synorix.nationalmedicalPhone.bean.Result;
import com.synorix.nationalmedicalPhone.bean.Update;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.db.dao.BookDao;
import com.synorix.nationalmedicalPhone.db.dao.UserBookDao;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppLog;
import okhttp3.MediaType;
import app.entity.UserBook;
import callback.ResultCallback;
import app.database.AppDatabase;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;
import okhttp3.Call;

/**
 * Only static methods and no fields, so the class keeps no state of its own; the state it reads
 * and writes lives in the greenDAO database, PreferenceHelper and the user held by MyApplication.
 */
public class BookServiceApi {
	/**
	 * 支付
	 */
	public static void submitPayment(String token, String uuid, String bookId,
			String payType, String amount, String rechargeId,
			String rechargeType, String discountId, Handler handler, String tag) {
		// Outer envelope. LinkedHashMap keeps insertion order, so Gson writes the keys in the
		// order they are put here.
		Map paramObj = new LinkedHashMap();
		// Call-specific arguments, sent as the nested "args" object of the envelope.
		Map parargsmMap = new LinkedHashMap();
		paramObj.put("serviceNumber", "0301000");
		paramObj.put("serviceModule", "BS-Service");
		paramObj.put("TerminalType", "C");
		paramObj.put("DeviceType", "1");
		// The token goes into both the envelope and args; every request built in this class that
		// carries a token does the same.
		paramObj.put("token", token);

		parargsmMap.put("platform", "1");
		parargsmMap.put("uuid", uuid);
		parargsmMap.put("token", token);
		// rechargeType is never put into args. It only reaches the Payment built in the callback
		// below.
		parargsmMap.put("rechargeId", rechargeId);
		parargsmMap.put("bookId", bookId);
		parargsmMap.put("amount", amount);
		parargsmMap.put("payType", payType);
		parargsmMap.put("discountId", discountId);
		parargsmMap.put("terminalType", "android");
		parargsmMap.put("DeviceType", "1");

		paramObj.put("args", parargsmMap);
		// Gson leaves out map entries whose value is null by default, so a null discountId or
		// rechargeId is missing from the JSON instead of being sent as null.
		String parameter = new Gson().toJson(paramObj);
		// OkHttpUtils runs the call asynchronously. This method returns before any reply, and the
		// result reaches the caller only through the ResultCallback and its Handler.
		OkHttpUtils
				.postString()
				.url("https://services.example/services")
				.content(parameter)
				.mediaType(
						MediaType
								.parse("application/json; charset=utf-8"))
				.build().execute(new ResultCallback(handler, tag, "payment") {
					@Override
					public Result handleResult(Result result) {
						try {
							String str1 = result.getResponse();
							str1 = URLDecoder.decode(str1, "utf-8");
							AppLog.log(str1);
							JSONObject all = new JSONObject(str1);
							// serviceResult is read with getString and parsed again, because the
							// server sends it as an embedded JSON string rather than as a nested
							// object.
							String str2 = all.getString("serviceResult");
							JSONObject object = new JSONObject(str2);
							String successType = object.getString("flag");
							// A Payment is attached only when flag is the string "true". Any other
							// flag leaves the result as received and passes it straight to the
							// base handling.
							if (TextUtils.equals("true", successType)) {
								JSONObject objecter = object
										.getJSONObject("result");
								Payment payment = new Payment();
								// payType "1" reads one set of order fields. Any other payType,
								// including null, reads the second set under else. The two sets
								// share only sign, payType and rechargeType.
								if (TextUtils.equals("1", payType)) {
									payment.setPartner(objecter
											.getString("partner"));

									payment.setSeller_id(objecter
											.getString("seller_id"));

									payment.setOut_trade_no(objecter
											.getString("out_trade_no"));
									payment.setSubject(objecter
											.getString("subject"));
									// Each getString throws JSONException on a missing key. One
									// absent field stops the whole block, so the Payment is never
									// attached.
									payment.setBody(objecter.getString("body"));
									payment.setTotal_fee(objecter
											.getString("total_fee"));
									payment.setNotify_url(objecter
											.getString("notify_url"));
									payment.setService(objecter
											.getString("service"));
									payment.setPayment_type(objecter
											.getString("payment_type"));
									payment.set_input_charset(objecter
											.getString("_input_charset"));
									payment.setIt_b_pay(objecter
											.getString("it_b_pay"));
									payment.setReturn_url(objecter
											.getString("return_url"));
									payment.setSign(objecter.getString("sign"));
									payment.setPayType(payType);
									payment.setRechargeType(rechargeType);
									result.setData(payment);
								} else {
									payment.setSign(objecter.getString("sign"));
									payment.setTimestamp(objecter
											.getString("timestamp"));
									payment.setNoncestr(objecter
											.getString("noncestr"));
									payment.setPartnerid(objecter
											.getString("partnerid"));
									payment.setTradeNo(objecter
											.getString("tradeNo"));
									payment.setPrepayid(objecter
											.getString("prepayid"));
									// The JSON key "package" is stored through setPkg. Any code
									// that reads the order back has to use getPkg, not a field
									// named package.
									payment.setPkg(objecter.getString("package"));
									payment.setAppid(objecter.getString("appid"));
									// In this branch the trade type is filled from rechargeType,
									// the same value that is stored as rechargeType two lines
									// below.
									payment.setTradeType(rechargeType);
									payment.setPayType(payType);
									payment.setRechargeType(rechargeType);
									result.setData(payment);
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						// Hands the result, with or without a Payment, to ResultCallback's normal
						// handling, which delivers it to the Handler under the "payment" command.
						return super.handleResult(result);
					}
				});
	}
	
	/**
	 * 充值和消费列表
	 */
	public static void getRechargeAndConsumptionList(User user, Handler handler, String tag) {
		// Only the token is sent in args; the server works out the account from it.
		Map paramObj = new LinkedHashMap();
		Map parargsmMap = new LinkedHashMap();
		paramObj.put("serviceNumber", "0301400");
		paramObj.put("serviceModule", "BS-Service");
		paramObj.put("TerminalType", "C");
		paramObj.put("DeviceType", "1");
		paramObj.put("token", user.getToken());

		parargsmMap.put("token", user.getToken());

		paramObj.put("args", parargsmMap);
		String parameter = new Gson().toJson(paramObj);
		OkHttpUtils
				.postString()
				.url("https://services.example/services")
				.content(parameter)
				.mediaType(
						MediaType
								.parse("application/json; charset=utf-8"))
				.build().execute(new ResultCallback(handler, tag, "GetRechargeAndConsumptionList"));
	}
	
	// 查询已购书籍列表
	public static void getPurchasedBookList(User user, String page, String size, Handler handler, String tag) {
		// page and size are passed through as strings without checks, so the paging rules are the
		// server's.
		Map paramObj = new LinkedHashMap();
		Map parargsmMap = new LinkedHashMap();
		paramObj.put("serviceNumber", "0203000");
		paramObj.put("serviceModule", "BS-Service");
		paramObj.put("TerminalType", "C");
		paramObj.put("DeviceType", "1");
		paramObj.put("token", user.getToken());

		parargsmMap.put("page", page);
		parargsmMap.put("pageSize", size);
		parargsmMap.put("uuid", user.getId());
		parargsmMap.put("token", user.getToken());

		paramObj.put("args", parargsmMap);
		String parameter = new Gson().toJson(paramObj);
		OkHttpUtils
				.postString()
				.url("https://services.example/services")
				.content(parameter)
				.mediaType(
						MediaType
								.parse("application/json; charset=utf-8"))
				.build().execute(new ResultCallback(handler, tag, "GetPurchasedBookList") {
					
					// When ResultCallback asks for a substitute body, this list gets the encoded
					// empty-book envelope and shows no books. Unlike the bookshelf, it never falls
					// back to local rows.
					@Override
					public String getFallbackResponse() {
						return getEmptyResponse();
					}
					
					@Override
					public Result handleResult(Result result) {
						// Merges the server's purchased books with local download progress, then
						// writes the merged list back into the response in the same double-encoded
						// shape.
						try {
							String str = result.getResponse();
							str = URLDecoder.decode(str, "utf-8");
							AppLog.log("str----" + str);
							JSONObject wholeObj = new JSONObject(str);

							// These getString calls throw on any missing key. The catch below then
							// returns the result with its response unchanged.
							String errorMessage = wholeObj.getString("errorMessage");
							String opFlag = wholeObj.getString("opFlag");
							String timestamp = wholeObj.getString("timestamp");
							String serviceResultStr = wholeObj.getString("serviceResult");
							JSONObject jsonObj = new JSONObject(serviceResultStr);
							JSONObject result2 = jsonObj.getJSONObject("result");
							// books is read before flag is checked. A reply whose result has no
							// books array therefore throws and is returned unchanged, even when
							// flag is not "true".
							JSONArray items = result2.getJSONArray("books");
							String flag = jsonObj.getString("flag");
							
							Gson gson = new Gson();
							List<Book> books;
							// Both DAOs come from the single AppDatabase instance, so the rows
							// read here are the same ones the bookshelf code writes.
							AbstractDao dao = AppDatabase.getInstance().getBookDao();
							AbstractDao userBookDao = AppDatabase.getInstance().getUserBookDao();
							// Shadows the method's user parameter. Local rows are filtered by the
							// application's current user, not by the user whose token was sent.
							User user = MyApplication.getUser();
							
							// Loads every Book row and indexes it by ISBN. If two rows share an
							// ISBN, the one iterated last wins.
							List<Book> bkList = dao.queryBuilder().list();
							Map<String, Book> localMap = new HashMap<>();
							Iterator<Book> lit = bkList.iterator();
							while (lit.hasNext()) {
								Book bk = lit.next();
								localMap.put(bk.getIsbn(), bk);
							}
							// Maps ISBN to downloadState for the current user only. That way
							// another user's download of the same book is not reported as this
							// user's.
							List<UserBook> bList = userBookDao.queryBuilder().where(UserBookDao.Properties.UId.eq(user.getId())).list();
							Map<String, String> userBookMap = new HashMap<>();
							Iterator<UserBook> uit = bList.iterator();
							while (uit.hasNext()) {
								UserBook b = uit.next();
								userBookMap.put(b.getIsbn(), b.getDownloadState());
							}
							
							// The list is rebuilt only when flag is "true". Otherwise the response
							// stays exactly as the server sent it.
							if (TextUtils.equals("true", flag)) {
								books = new ArrayList<>();
								int len = items.length();
								for (int i = 0; i < len; i++) {
									JSONObject obj = items.getJSONObject(i);
									Book book = gson.fromJson(obj.toString(), Book.class);
									// A server book takes over local total, downloaded, path, file
									// and state only when this user has a UserBook row and a Book
									// row exists for that ISBN. Otherwise it is kept as the server
									// sent it.
									if (userBookMap.containsKey(book.getIsbn())) {
										Book existBook = localMap.get(book.getIsbn());
										if (existBook != null) {
											book.setTotal(existBook.getTotal());
											book.setDownloaded(existBook.getDownloaded());
											book.setDownloadPath(existBook.getDownloadPath());
											book.setDownloadFile(existBook.getDownloadFile());
											book.setDownloadState(userBookMap.get(book.getIsbn()));
										}
									}
									books.add(book);
								}
								// The merged books are sent back through Gson and JSONArray, so
								// fields set above appear in the JSON. Fields that are still null
								// are left out by this default Gson.
								String booksJsonStr = gson.toJson(books);
								JSONArray booksJsonArray = new JSONArray(booksJsonStr);
								
								JSONObject newObj = new JSONObject();
								newObj.put("errorMessage", errorMessage);
								newObj.put("opFlag", opFlag);
								newObj.put("timestamp", timestamp);
								JSONObject newSerivceResult = new JSONObject();
								newSerivceResult.put("flag", flag);
								JSONObject newResult = new JSONObject();
								newResult.put("books", booksJsonArray);
								newSerivceResult.put("result", newResult);
								// serviceResult is stored as a string to match the server's
								// embedded-JSON format, so consumers can go on parsing it twice.
								newObj.put("serviceResult", newSerivceResult.toString());
								AppLog.log("  已获得图书result = " + newObj.toString());
								// Re-encoding with URLEncoder keeps the body in the same encoded
								// form as a server reply. Whatever decodes it downstream needs no
								// special case.
								result.setResponse(URLEncoder.encode(newObj.toString(), "utf-8"));
							}
						} catch (JSONException | UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Returns the result directly, without super.handleResult. Any base
						// processing in ResultCallback.handleResult is skipped for this call.
						return result;
					}
				});
	}
	
	// 意见反馈
	public static void postFeedback(User user, String title, String content, Handler handler, String tag) {
		// Feedback goes to the "imed" module rather than BS-Service. title and content are sent as
		// given.
		Map paramObj = new LinkedHashMap();
		Map parargsmMap = new LinkedHashMap();
		paramObj.put("serviceNumber", "0015000");
		paramObj.put("serviceModule", "imed");
		paramObj.put("TerminalType", "C");
		paramObj.put("DeviceType", "1");
		paramObj.put("token", user.getToken());

		parargsmMap.put("title", title);
		parargsmMap.put("content", content);
		parargsmMap.put("token", user.getToken());

		paramObj.put("args", parargsmMap);
		String parameter = new Gson().toJson(paramObj);
		OkHttpUtils
				.postString()
				.url("https://services.example/services")
				.content(parameter)
				.mediaType(
						MediaType
								.parse("application/json; charset=utf-8"))
				.build().execute(new ResultCallback(handler, tag, "PostFeedback"));
	}
	
	/**
	 * 重置密码
	 */
	public static void postResetPassword(User user, JSONObject object, Handler handler, String tag) {
		Map paramObj = new LinkedHashMap();
		Map parargsmMap = new LinkedHashMap();
		// The LinkedHashMap created above is replaced by Gson's parse of object. Gson reads numbers
		// into a plain Map as doubles, so a value of 3 is sent as 3.0.
		parargsmMap = (Map) new Gson().fromJson(object.toString(), Map.class);
		// The token is added after object is parsed, so it replaces any "token" key that object
		// already held.
		paramObj.put("serviceNumber", "0015100");
		paramObj.put("serviceModule", "UASService");
		paramObj.put("TerminalType", "C");
		paramObj.put("DeviceType", "1");
		paramObj.put("token", user.getToken());

		// Overwrites any token supplied inside object with the user's current token.
		parargsmMap.put("token", user.getToken());

		paramObj.put("args", parargsmMap);
		String parameter = new Gson().toJson(paramObj);
		OkHttpUtils
				.postString()
				.url("https://services.example/services")
				.content(parameter)
				.mediaType(
						MediaType
								.parse("application/json; charset=utf-8"))
				.build().execute(new ResultCallback(handler, tag, "PostResetPassword"));
	}
	
	/**
	 * 获取账户类型
	 */
	public static void postAccountType(User user, JSONObject object, Handler handler, String tag, String cmd) {
		Map paramObj = new LinkedHashMap();
		Gson gson = new Gson();
		Map parargsmMap = new LinkedHashMap();
		// The LinkedHashMap is replaced by the parse of object, and numbers in object come back as
		// doubles.
		parargsmMap = (Map) gson.fromJson(object.toString(), Map.class);
		// Unlike most calls, the envelope here has no TerminalType or DeviceType.
		paramObj.put("serviceNumber", "0018000");
		paramObj.put("serviceModule", "UASService");
		paramObj.put("token", user.getToken());		
		// type is forced to "3" after parsing, so any type value in object is replaced.
		parargsmMap.put("type", "3");

		paramObj.put("args", parargsmMap);
		String parameter = gson.toJson(paramObj);
		OkHttpUtils
				.postString()
				.url("https://services.example/services")
				.content(parameter)
				.mediaType(
						MediaType
								.parse("application/json; charset=utf-8"))
				.build().execute(new ResultCallback(handler, tag, cmd));
	}
	
	/**
	 * 提交验证码
	 */
	public static void postVerificationCode(User user, String code, Handler handler, String tag) {
		Map paramObj = new LinkedHashMap();
		Map parargsmMap = new LinkedHashMap();
		paramObj.put("serviceNumber", "0510000");
		paramObj.put("serviceModule", "BS-Service");
		paramObj.put("TerminalType", "C");
		paramObj.put("DeviceType", "1");
		paramObj.put("token", user.getToken());

		// The code is sent verbatim. The Handler receives the server's verdict under
		// "PostVerificationCode".
		parargsmMap.put("code", code);
		parargsmMap.put("token", user.getToken());

		paramObj.put("args", parargsmMap);
		String parameter = new Gson().toJson(paramObj);
		OkHttpUtils
				.postString()
				.url("https://services.example/services")
				.content(parameter)
				.mediaType(
						MediaType
								.parse("application/json; charset=utf-8"))
				.build().execute(new ResultCallback(handler, tag, "PostVerificationCode"));
	}
	
	/**
	 * 充值档位列表
	 */
	public static void getRechargePackageList(User user, Handler handler, String tag) {
		Map paramObj = new LinkedHashMap();
		Map parargsmMap = new LinkedHashMap();
		paramObj.put("serviceNumber", "0301200");
		paramObj.put("serviceModule", "BS-Service");
		paramObj.put("TerminalType", "C");
		paramObj.put("DeviceType", "1");
		paramObj.put("token", user.getToken());

		// platform "1" is the same value the payment and order-status calls send.
		parargsmMap.put("platform", "1");
		parargsmMap.put("token", user.getToken());

		paramObj.put("args", parargsmMap);
		String parameter = new Gson().toJson(paramObj);
		OkHttpUtils
				.postString()
				.url("https://services.example/services")
				.content(parameter)
				.mediaType(
						MediaType
								.parse("application/json; charset=utf-8"))
				.build().execute(new ResultCallback(handler, tag, "GetRechargePackageList"));
	}
	
	/**
	 * 分页搜索
	 */
	public static void searchBooksPage(String token, String condition, String pageSize,
			String page, Handler handler, String tag) {
		Map paramObj = new LinkedHashMap();
		Map parargsmMap = new LinkedHashMap();
		paramObj.put("serviceNumber", "0202100");
		paramObj.put("serviceModule", "BS-Service");
		paramObj.put("TerminalType", "C");
		paramObj.put("DeviceType", "1");
		paramObj.put("token", token);

		// condition, pageSize and page go through as strings. The reply is delivered under
		// "GetCrossSearchBook", the same command used by searchBookByIsbn and getBookSearchResult,
		// so the command alone does not tell these apart.
		parargsmMap.put("condition", condition);
		parargsmMap.put("pageSize", pageSize);
		parargsmMap.put("page", page);
		parargsmMap.put("token", token);

		paramObj.put("args", parargsmMap);
		String parameter = new Gson().toJson(paramObj);
		OkHttpUtils
				.postString()
				.url("https://services.example/services")
				.content(parameter)
				.mediaType(
						MediaType
								.parse("application/json; charset=utf-8"))
				.build().execute(new ResultCallback(handler, tag, "GetCrossSearchBook"));
	}
	
	/**
	 * 修改个人信息
	 */
	public static void postUpdateCustomerInfo(User user, JSONObject object, Handler handler, String tag) {
		Map paramObj = new LinkedHashMap();
		Gson gson = new Gson();
		Map parargsmMap = new LinkedHashMap();
		// The LinkedHashMap is replaced by the parse of object, and numbers in object are sent as
		// doubles.
		parargsmMap = (Map) gson.fromJson(object.toString(), Map.class);
		paramObj.put("serviceNumber", "0012100");
		paramObj.put("serviceModule", "UASService");
		paramObj.put("TerminalType", "C");
		paramObj.put("DeviceType", "1");
		paramObj.put("token", user.getToken());

		// Same pattern as the password reset: the caller's fields are parsed into a Map and the
		// token is set last, overwriting any token in object.
		parargsmMap.put("token", user.getToken());

		paramObj.put("args", parargsmMap);
		String parameter = gson.toJson(paramObj);
		OkHttpUtils
				.postString()
				.url("https://services.example/services")
				.content(parameter)
				.mediaType(
						MediaType
								.parse("application/json; charset=utf-8"))
				.build().execute(new ResultCallback(handler, tag, "PostUpdateCustomerInfo"));
	}
	
	/**
	 * 图书购买状态
	 */
	public static void getBookOrderStatus(User user, String id, Callback respCallback) {
		// Takes a raw OkHttpUtils Callback instead of a Handler. The caller parses the reply
		// itself, and no ResultCallback processing applies.
		Map paramObj = new LinkedHashMap();
		Map parargsmMap = new LinkedHashMap();
		paramObj.put("serviceNumber", "0201300");
		paramObj.put("serviceModule", "BS-Service");
		paramObj.put("TerminalType", "C");
		paramObj.put("DeviceType", "1");
		paramObj.put("token", user.getToken());

		parargsmMap.put("uuid", user.getId());
		parargsmMap.put("token", user.getToken());
		parargsmMap.put("bookId", id);
		parargsmMap.put("platform", "1");

		paramObj.put("args", parargsmMap);
		String parameter = new Gson().toJson(paramObj);
		OkHttpUtils
				.postString()
				.url("https://services.example/services")
				.content(parameter)
				.mediaType(
						MediaType
								.parse("application/json; charset=utf-8"))
				.build().execute(respCallback);
	}
	
	/**
	 * Registers this device for push on a separate push endpoint. The body is a flat object with
	 * no service envelope or args.
	 */
	public static void bindPushUser(final Context context, User user) {
		Map paramObj = new LinkedHashMap();
		// The device id is read from preferences under "DeviceId". If it was never saved,
		// registerId is sent as an empty string.
		paramObj.put("registerId", PreferenceHelper.getInstance(context).getString("DeviceId", ""));
		paramObj.put("caId", user.getCaId());
		paramObj.put("cellphone", user.getCellphone());
		paramObj.put("type", "imed");

		String parameter = new Gson().toJson(paramObj);
		AppLog.log(parameter);
		OkHttpUtils
				.postString()
				.url("https://push.example/push/bindUser")
				.content(parameter)
				.mediaType(
						MediaType
								.parse("application/json; charset=utf-8"))
				.build().execute(
						new StringCallback() {
							// Network errors are ignored, so NewIsBind keeps whatever value it had
							// before.
							@Override
							public void onError(Call response, Exception e, int id) {
							}

							@Override
							public void onResponse(String response, int id) {
								String str1 = response;
								try {
									// The push reply is URL-decoded before parsing, like the main
									// service replies.
									str1 = URLDecoder.decode(str1, "utf-8");
									AppLog.log("res-----" + str1);
									try {
										JSONObject jsonObject = new JSONObject(str1);
										int code = jsonObject.getInt("code");
										// Only a numeric code of 0 counts as success and sets
										// NewIsBind to true. Other codes leave the preference
										// unchanged.
										if (code == 0) {
											PreferenceHelper.getInstance(context).putBoolean("NewIsBind", true);
										}
									} catch (JSONException e) {
									}
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						});
	}
	
	/**
	 * Reverses bindPushUser for this device id. On success NewIsBind is removed rather than set to
	 * false.
	 */
	public static void unbindPushUser(final Context context) {
		Map paramObj = new LinkedHashMap();
		paramObj.put("registerId", PreferenceHelper.getInstance(context).getString("DeviceId", ""));
		paramObj.put("type", "imed");

		String parameter = new Gson().toJson(paramObj);
		AppLog.log(parameter);
		OkHttpUtils
				.postString()
				.url("https://push.example/push/unBindUser")
				.content(parameter)
				.mediaType(
						MediaType
								.parse("application/json; charset=utf-8"))
				.build().execute(
						new StringCallback() {
							@Override
							public void onError(Call response, Exception e, int id) {
							}

							@Override
							public void onResponse(String response, int id) {
								String str1 = response;
								try {
									str1 = URLDecoder.decode(str1, "utf-8");
									AppLog.log("res-----" + str1);
									try {
										JSONObject jsonObject = new JSONObject(str1);
										int code = jsonObject.getInt("code");
										if (code == 0) {
											// Removing the key, instead of storing false, means a
											// later read gets whatever default the caller passes.
											PreferenceHelper.getInstance(context).remove("NewIsBind");
										}
									} catch (JSONException e) {
									}
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						});
	}

	/**
	 * Thin wrapper so callbacks can get the locally built bookshelf envelope. It returns null if
	 * building it throws.
	 */
	public static String getLocalBookshelfResponse(User user, boolean isAnonymous) {
		return buildLocalBookshelf(user, isAnonymous);
	}
	
	/**
	 * Thin wrapper around buildEmptyBookResponse, used as the purchased-books fallback.
	 */
	public static String getEmptyResponse() {
		return buildEmptyBookResponse();
	}
	
	/**
	 * Builds header maps for a JSON API. None of the requests in this class attach them. The
	 * anonymous header is added only when showAnonymous is true, and api-version here is "2".
	 */
	public static Map<String, String> getJsonHeaders(boolean showAnonymous) {
		Map<String, String> headers = new HashMap<>();
		headers.put("Content-Type", "application/json");
		if (showAnonymous) {
			headers.put("X-MVW-ENV-ANONYMOUS", "true");
		}
		headers.put("X-MVW-ENV-DEVICE", "MOBILE");
		headers.put("X-MVW-ENV-OS", "ANDROID");
		headers.put("X-MVW-ENV-APPID", "");
		headers.put("api-version", "2");
		return headers;
	}
	
	/**
	 * Same headers as getJsonHeaders(false), except api-version is "3".
	 */
	public static Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<>();
		headers.put("Content-Type", "application/json");
		headers.put("X-MVW-ENV-DEVICE", "MOBILE");
		headers.put("X-MVW-ENV-OS", "ANDROID");
		headers.put("X-MVW-ENV-APPID", "");
		headers.put("api-version", "3");
		return headers;
	}

	public static void getBookChapter(String token, String sectionId, Handler handler, String tag) {
		Map paramObj = new LinkedHashMap();
		Map parargsmMap = new LinkedHashMap();
		paramObj.put("serviceNumber", "0003000");
		paramObj.put("serviceModule", "imed");
		paramObj.put("TerminalType", "C");
		paramObj.put("DeviceType", "1");
		paramObj.put("token", token);

		// The chapter is addressed by sectionId alone. No ISBN is sent.
		parargsmMap.put("sectionId", sectionId);
		parargsmMap.put("token", token);

		paramObj.put("args", parargsmMap);
		String parameter = new Gson().toJson(paramObj);
		
		OkHttpUtils
				.postString()
				.url("https://services.example/services")
				.content(parameter)
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new ResultCallback(handler, tag, "GetBookChapter"));
	}
	
	/**
	 * The reply is delivered under "GetBookMedia". type and mediaId are forwarded as strings
	 * without checks.
	 */
	public static void getBookMedia(String token, String isbn, String mediaId, String type, Handler handler, String tag) {
		Map paramObj = new LinkedHashMap();
		Map parargsmMap = new LinkedHashMap();
		paramObj.put("serviceNumber", "0008000");
		paramObj.put("serviceModule", "imed");
		paramObj.put("TerminalType", "C");
		paramObj.put("DeviceType", "1");
		paramObj.put("token", token);

		parargsmMap.put("token", token);
		parargsmMap.put("isbn", isbn);
		parargsmMap.put("type", type);
		parargsmMap.put("mediaId", mediaId);

		paramObj.put("args", parargsmMap);
		String parameter = new Gson().toJson(paramObj);
		
		OkHttpUtils
				.postString()
				.url("https://services.example/services")
				.content(parameter)
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new ResultCallback(handler, tag, "GetBookMedia"));
	}

	/**
	 * Produces the encoded envelope a successful bookshelf reply would have, with empty books and
	 * rotateData arrays, so consumers need no separate empty case.
	 */
	public static String buildEmptyBookResponse() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("errorMessage", "");
			jsonObject.put("opFlag", "true");
			jsonObject.put("timestamp", "");
			JSONObject serviceResultObj = new JSONObject();
			serviceResultObj.put("flag", "true");
			JSONObject result2 = new JSONObject();
			result2.put("books", new JSONArray());
			result2.put("rotateData", new JSONArray());
			serviceResultObj.put("result", result2);
			// serviceResult is stored as a JSON string, like server replies, so consumers still
			// parse it twice.
			jsonObject.put("serviceResult", serviceResultObj.toString());
			String result = jsonObject.toString();
			// URLEncoder turns spaces into '+' and non-ASCII into %XX bytes. URLDecoder on the
			// consumer side reverses this.
			result = URLEncoder.encode(result, "utf-8");
			return result;
		} catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when JSON building or UTF-8 encoding throws. Callers then get null instead
		// of an envelope.
		return null;
	}
	
	/**
	 * 获取书架图书列表
	 */
	public static void loadBookshelf(User user,
			final boolean showAnonymous, Handler handler, String tag, Activity context) {
		// Delegates to fetchBookShelf, which does the request and all merging.
		fetchBookShelf(user, showAnonymous, handler, tag, context);
	}

	/**
	 * Builds the bookshelf envelope from the database alone. For each of the user's UserBook rows
	 * it loads the matching Book by ISBN and overlays the per-user fields.
	 */
	public static String buildLocalBookshelf(User user, boolean showAnonymous) {
		try {
			AbstractDao userBookDao = AppDatabase.getInstance().getUserBookDao();
			AbstractDao bookDao = AppDatabase.getInstance().getBookDao();
			List<UserBook> bList = userBookDao.queryBuilder()
					.where(UserBookDao.Properties.UId.eq(user.getId())).list();
			List<Book> books = new ArrayList<Book>();
			Iterator<UserBook> bIt = bList.iterator();
			while (bIt.hasNext()) {
				UserBook userBook = bIt.next();
				// unique() expects at most one Book row per ISBN. The bookshelf code keeps that by
				// writing rows through insertOrReplace and update.
				Book bk = (Book) bookDao.queryBuilder()
						.where(BookDao.Properties.Isbn.eq(userBook.getIsbn()))
						.unique();
				
				// Buy status, deadline, expiry, type and order are per-user, so they come from
				// UserBook and overwrite what the shared Book row holds.
				bk.setBuyStatus(userBook.getBuyStatus());
				bk.setBookDeadline(userBook.getBookDeadline());
				bk.setIsExpired(userBook.isExpired());
				bk.setType(userBook.getType());
				bk.setOrder(userBook.getOrder());
				// A null sectionId in UserBook leaves the Book's own sectionId in place instead of
				// clearing it.
				if (userBook.getSectionId() != null) {
					bk.setSectionId(userBook.getSectionId());
				}
				TextUtils.equals("2", userBook.getBuyStatus());
				String downloadState = userBook.getDownloadState();
				// When not anonymous, stored states "6", "1" and "2" are all shown as "3". For
				// example, a row with downloadState "1" is reported as "3" when showAnonymous is
				// false, but stays "1" when it is true.
				if (!showAnonymous && ("6".equals(downloadState) || "1".equals(downloadState) || "2".equals(downloadState))) {
					downloadState = "3";
				}
				bk.setDownloadState(downloadState);
				
				books.add(bk);
			}
			// Sorts by Book's natural ordering, so Book must implement Comparable, and the shelf
			// order is whatever its compareTo defines.
			Collections.sort(books);
			
			// serializeNulls makes unset Book fields appear as JSON null. The server-merge paths
			// use a default Gson, which leaves them out.
			Gson tempGson = new GsonBuilder().serializeNulls().create();
			String json = tempGson.toJson(books);
			JSONArray jsonArray = new JSONArray(json);
			
			JSONObject newObj = new JSONObject();
			newObj.put("errorMessage", "");
			newObj.put("opFlag", "true");
			newObj.put("timestamp", "");
			JSONObject serviceResultObj = new JSONObject();
			serviceResultObj.put("flag", "true");
			JSONObject result2 = new JSONObject();
			result2.put("books", jsonArray);
			result2.put("rotateData", new JSONArray());
			serviceResultObj.put("result", result2);
			newObj.put("serviceResult", serviceResultObj.toString());
			String result = newObj.toString();
			// Encoded like a server reply, so the same decoding code in the consumer handles both
			// sources.
			result = URLEncoder.encode(result, "utf-8");
			return result;
		} catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Requests the user's bookshelf and merges it with local tables. On the user's first load the
	 * server list is written into Book and UserBook. Afterwards the local UserBook rows decide
	 * which books appear, with server data refreshed for some. A failure or non-true flag falls
	 * back to the local shelf.
	 */
	public static void fetchBookShelf(
			User user,
			final boolean showAnonymous, Handler handler, String tag, Activity context) {
		Map paramObj = new LinkedHashMap();
		Map parargsmMap = new LinkedHashMap();
		paramObj.put("serviceNumber", "0203100");
		paramObj.put("serviceModule", "BS-Service");
		paramObj.put("TerminalType", "C");
		paramObj.put("DeviceType", "1");
		paramObj.put("token", user.getToken());

		parargsmMap.put("uuid", user.getId());
		parargsmMap.put("token", user.getToken());

		paramObj.put("args", parargsmMap);
		// Final so the anonymous callback can reuse it both to parse the reply and to build the
		// rewritten response.
		final Gson gson = new Gson();
		String parameter = gson.toJson(paramObj);
		OkHttpUtils
				.postString()
				.url("https://services.example/services")
				.content(parameter)
				.mediaType(
						MediaType
								.parse("application/json; charset=utf-8"))
				.build().execute(new ResultCallback(handler, tag, "GetBookShelfList") {
					@Override
					public Result handleResult(Result result) {
						try {
							String str = result.getResponse();
							str = URLDecoder.decode(str, "utf-8");
							JSONObject wholeObj = new JSONObject(str);

							String errorMessage = wholeObj.getString("errorMessage");
							String opFlag = wholeObj.getString("opFlag");
							String timestamp = wholeObj.getString("timestamp");
							String serviceResultStr = wholeObj.getString("serviceResult");
							AppLog.log("bookdata----" + serviceResultStr);
							// serviceResult is parsed by Gson straight into BookcaseServiceResult.
							// Gson parse errors are unchecked and are not caught below.
							BookcaseServiceResult serviceResult = gson.fromJson(serviceResultStr, BookcaseServiceResult.class);
							BookcaseResult result2 = serviceResult.getResult();
							List<Book> books2 = result2.getBooks();
							String flag = serviceResult.getFlag();
							
							List<Book> books;
							AbstractDao dao = AppDatabase.getInstance().getBookDao();
							AbstractDao userBookDao = AppDatabase.getInstance().getUserBookDao();
							// Shadows the method's user parameter. The database is queried for the
							// application's current user, while the fallback in
							// getFallbackResponse uses the parameter.
							User user = MyApplication.getUser();
							PreferenceHelper pref = PreferenceHelper.getInstance(context);
							// A storage position saved in preferences selects the base path. -1 is
							// passed through when none was saved, and ProcessUtil decides what
							// that means.
							int pos = pref.getInt("book_storage_position", -1);
							String storagePath = ProcessUtil.getStoragePath(context, pos);
							
							List<Book> bkList = dao.queryBuilder().list();
							Map<String, Book> localMap = new HashMap<>();
							Iterator<Book> lit = bkList.iterator();
							while (lit.hasNext()) {
								Book bk = lit.next();
								localMap.put(bk.getIsbn(), bk);
							}
							List<UserBook> bList = userBookDao.queryBuilder()
									.where(UserBookDao.Properties.UId.eq(user.getId())).list();
							// Maps ISBN to the full UserBook, because the later-load path needs
							// order, sectionId, downloadState and sectionName.
							Map<String, UserBook> userBookMap = new HashMap<>();
							Iterator<UserBook> uit = bList.iterator();
							while (uit.hasNext()) {
								UserBook b = uit.next();
								userBookMap.put(b.getIsbn(), b);
							}
							
							// Any flag other than "true" skips all merging and returns the local
							// shelf instead of the server list.
							if (TextUtils.equals("true", flag)) {
								// First-load branch. Every server book is written to both tables
								// with download state "0". The per-user flag is cleared only after
								// both inserts, so if they throw, the next load takes this branch
								// again.
								if (pref.isFirstLoad(user.getId(), true)) {
									books = new ArrayList<>();
									List<UserBook> userBooks = new ArrayList<>();
									for (int index = 0; index < books2.size(); index++) {
										Book bk = books2.get(index);
										String coverPath = bk.getCover();
										String path = FileUtils.getCoverPath(
												context,
												coverPath);
										if (path != null) {
											bk.setCoverBase("file://" + path);
											bk.setCover("file://" + path);
										} else {
											bk.setCoverBase(coverPath);
										}
										// Each book's original cover path is posted to
										// MainActivity's handler with what 1000, even when a local
										// file was found. Other Activity types get no message.
										if (context instanceof MainActivity) {
											Message msg = Message.obtain();
											msg.obj = coverPath;
											msg.what = 1000;
											((MainActivity)context).getHandler().sendMessage(msg);
										}
										// 判断textbook
										if (bk.getTextbook() != null
												&& !"0".equals(bk.getTextbook())) {
											bk.setDownloadPath(storagePath + "/book3.0/pdf");
										} else {
											bk.setDownloadPath(storagePath + "/book3.0/.textbook");
										}
										// Server books start as not downloaded. The matching
										// UserBook gets "0" as well, with an empty section name.
										bk.setDownloadState("0");
										books.add(bk);
										UserBook userBook = BookShelfHandler.createUserBook(bk, "0", bk.getBuyStatus(), "");
										userBooks.add(userBook);
									}
									// insertOrReplace overwrites any existing rows with the same
									// keys, so stale local entries for these books are replaced by
									// server data.
									dao.insertOrReplaceInTx(books);
									userBookDao.insertOrReplaceInTx(userBooks);
									pref.putBoolean(user.getId(), false);
									
									// books and books2 hold the same Book objects, so the path and
									// state changes above show up in the sorted books2 that is
									// returned.
									Collections.sort(books2);
									
									Map newObj = new LinkedHashMap();
									newObj.put("errorMessage", errorMessage);
									newObj.put("opFlag", opFlag);
									newObj.put("timestamp", timestamp);
									Map newSerivceResult = new LinkedHashMap();
									newSerivceResult.put("flag", flag);
									Map newResult = new LinkedHashMap();
									newResult.put("books", books2);
									newResult.put("rotateData", result2.getRotateData());
									newSerivceResult.put("result", newResult);
									// serviceResult is embedded as a Gson string, matching the
									// server's double-encoded format.
									newObj.put("serviceResult", gson.toJson(newSerivceResult));
									
									result.setResponse(URLEncoder.encode(gson.toJson(newObj), "utf-8"));
								} else {
									// Later-load branch. The loop runs over the user's local
									// UserBook rows, so a server book without such a row is
									// neither shown nor stored here.
									Map<String, Book> remoteMap = new HashMap<>();
									for (int i = 0; i < books2.size(); i++) {
										Book bk = books2.get(i);
										remoteMap.put(bk.getIsbn(), bk);
									}
									books = new ArrayList<>();
									List<UserBook> userBooks = new ArrayList<>();
									Book bk;
									Iterator<Entry<String, UserBook>> uIt = userBookMap.entrySet().iterator();
									while (uIt.hasNext()) {
										Map.Entry<String, UserBook> uEntry = uIt.next();
										String isbn = uEntry.getKey();
										UserBook userBook = uEntry.getValue();
										// Local Book row for this UserBook's ISBN. The branch
										// below reads its textbook and download fields.
										bk = localMap.get(isbn);
										// For textbook "0" with a server copy, the server copy is
										// shown, carrying over local download progress, path, order
										// and sectionId. Otherwise the local Book row is shown, with
										// the same cover handling as on first load.
										if (TextUtils.equals(bk.getTextbook(), "0") && remoteMap.get(isbn) != null) {
											Book serviceBook = remoteMap.get(isbn);
											// This copy of the local downloadState is replaced at
											// the end of the branch by the UserBook's state after
											// the anonymous mapping.
											serviceBook.setDownloadState(bk.getDownloadState());
											serviceBook.setTotal(bk.getTotal());
											serviceBook.setDownloaded(bk.getDownloaded());
											serviceBook.setDownloadPath(bk.getDownloadPath());
											serviceBook.setDownloadFile(bk.getDownloadFile());
											serviceBook.setOrder(userBook.getOrder());
											if (userBook.getSectionId() != null) {
												serviceBook.setSectionId(userBook.getSectionId());
											}
											String coverPath = serviceBook.getCover();
											// Here coverBase is always the remote cover path. No
											// local cover file is looked up, unlike in the other
											// branch.
											serviceBook.setCoverBase(coverPath);
											if (context instanceof MainActivity) {
												Message msg = Message.obtain();
												msg.obj = coverPath;
												msg.what = 1000;
												((MainActivity)context).getHandler().sendMessage(msg);
											}
											
											// A fresh UserBook is built from the server copy,
											// keeping the user's download state and section name
											// but taking buy status from the server.
											UserBook newBook = BookShelfHandler.createUserBook(
													serviceBook, userBook.getDownloadState(), serviceBook.getBuyStatus(), userBook.getSectionName());
											userBooks.add(newBook);
											
											String downloadState = userBook.getDownloadState();
											if (!showAnonymous && ("6".equals(downloadState) || "1".equals(downloadState) || "2".equals(downloadState))) {
												downloadState = "3";
											}
											serviceBook.setDownloadState(downloadState);
											// The update flag is computed by BookShelfHandler from
											// the server copy and the stored UserBook.
											serviceBook.setIsUpdate(BookShelfHandler.getPatchFlag(serviceBook, userBook));
											
											books.add(serviceBook);
										} else {
											// Order and sectionId are per-user and come from
											// UserBook. As in buildLocalBookshelf, a null
											// sectionId is not copied.
											bk.setOrder(userBook.getOrder());
											if (userBook.getSectionId() != null) {
												bk.setSectionId(userBook.getSectionId());
											}
											String coverPath = bk.getCover();
											String path = FileUtils.getCoverPath(context, coverPath);
											if (path != null) {
												bk.setCoverBase("file://" + path);
												bk.setCover("file://" + path);
											} else {
												bk.setCoverBase(coverPath);
											}
											if (context instanceof MainActivity) {
												Message msg = Message.obtain();
												msg.obj = coverPath;
												msg.what = 1000;
												((MainActivity)context).getHandler().sendMessage(msg);
											}
											// Buy status comes from the local UserBook, so in this
											// branch the server's buy status is not shown.
											bk.setBuyStatus(userBook.getBuyStatus());
											TextUtils.equals("2", bk.getBuyStatus());
											String downloadState = userBook.getDownloadState();
											// Same mapping as in buildLocalBookshelf: when not
											// anonymous, states "6", "1" and "2" are shown as "3".
											if (!showAnonymous && ("6".equals(downloadState) || "1".equals(downloadState) || "2".equals(downloadState))) {
												downloadState = "3";
											}
											bk.setDownloadState(downloadState);
											books.add(bk);
										}
									}
									// updateInTx changes only rows that already exist. Server
									// copies are written back into the Book table, and the new
									// UserBooks replace the stored ones by key.
									dao.updateInTx(books);
									userBookDao.updateInTx(userBooks);
									
									// Sorts the merged list with Book's natural ordering before it
									// is serialized.
									Collections.sort(books);
									
									Map newObj = new LinkedHashMap();
									newObj.put("errorMessage", errorMessage);
									newObj.put("opFlag", opFlag);
									newObj.put("timestamp", timestamp);
									Map newSerivceResult = new LinkedHashMap();
									newSerivceResult.put("flag", flag);
									Map newResult = new LinkedHashMap();
									newResult.put("books", books);
									newResult.put("rotateData", result2.getRotateData());
									newSerivceResult.put("result", newResult);
									newObj.put("serviceResult", gson.toJson(newSerivceResult));
									
									result.setResponse(URLEncoder.encode(gson.toJson(newObj), "utf-8"));
								}
							} else {
								// A non-true flag returns the shelf built from local rows, encoded
								// like a server reply.
								String str2 = getLocalBookshelfResponse(
										user, showAnonymous);
								result.setResponse(str2);
							}
						} catch (JSONException | IOException e) {
							e.printStackTrace();
							String str2 = getLocalBookshelfResponse(user,
									showAnonymous);
							result.setResponse(str2);
						}
						// Whichever body was chosen then goes through ResultCallback's normal
						// handling under "GetBookShelfList".
						return super.handleResult(result);
					}
					
					// Used when ResultCallback needs a substitute body. The shelf is built for the
					// user passed to fetchBookShelf.
					@Override
					public String getFallbackResponse() {
						return getLocalBookshelfResponse(user, showAnonymous);
					}
				});
	}
	
	// 失效token
		public static void invalidateToken(User user, Handler handler, String tag) {
			// The command string is empty, so the Handler receives this reply without a named
			// command.
			Map paramObj = new LinkedHashMap();
			Map parargsmMap = new LinkedHashMap();
			paramObj.put("serviceNumber", "burnHumanToken");
			paramObj.put("serviceModule", "imed");
			paramObj.put("TerminalType", "C");
			paramObj.put("DeviceType", "1");
			paramObj.put("token", user.getToken());

			parargsmMap.put("token", user.getToken());

			paramObj.put("args", parargsmMap);
			String parameter = new Gson().toJson(paramObj);
			OkHttpUtils
					.postString()
					.url("https://services.example/services")
					.content(parameter)
					.mediaType(
							MediaType
									.parse("application/json; charset=utf-8"))
					.build().execute(new ResultCallback(handler, tag, ""));
		}
		
		// 查询是否已购买此图书
		public static void getIsPurchasedBook(User user, String id, Handler handler, String tag) {
			Map paramObj = new LinkedHashMap();
			Map parargsmMap = new LinkedHashMap();
			paramObj.put("serviceNumber", "0201400");
			paramObj.put("serviceModule", "BS-Service");
			paramObj.put("TerminalType", "C");
			paramObj.put("DeviceType", "1");
			paramObj.put("token", user.getToken());

			// The value passed as id is sent under the key "isbn".
			parargsmMap.put("isbn", id);
			parargsmMap.put("token", user.getToken());

			paramObj.put("args", parargsmMap);
			String parameter = new Gson().toJson(paramObj);
			OkHttpUtils
					.postString()
					.url("https://services.example/services")
					.content(parameter)
					.mediaType(
							MediaType
									.parse("application/json; charset=utf-8"))
					.build().execute(new ResultCallback(handler, tag, "GetIsPurchasedBook"));
		}

		// 检查更新
		public static void checkUpdate(User user, String version, Handler handler, String tag) {
			Map paramObj = new LinkedHashMap();
			Map parargsmMap = new LinkedHashMap();
			paramObj.put("serviceNumber", "0020000");
			paramObj.put("serviceModule", "imed");
			paramObj.put("TerminalType", "C");
			paramObj.put("DeviceType", "1");
			paramObj.put("token", user.getToken());

			// TerminalType and DeviceType are repeated inside args. platform is "androidPhone"
			// here, not "1".
			parargsmMap.put("token", user.getToken());
			parargsmMap.put("version", version);
			parargsmMap.put("TerminalType", "C");
			parargsmMap.put("DeviceType", "1");
			parargsmMap.put("platform", "androidPhone");

			paramObj.put("args", parargsmMap);
			String parameter = new Gson().toJson(paramObj);
			OkHttpUtils
					.postString()
					.url("https://services.example/services")
					.content(parameter)
					.mediaType(
							MediaType
									.parse("application/json; charset=utf-8"))
					.build().execute(new ResultCallback(handler, tag, "CmdCheckUpdate"){
						@Override
						public Result handleResult(Result result) {
							String jsonStr = result.getResponse();
							try {
								jsonStr = URLDecoder.decode(jsonStr, "utf-8");
								AppLog.log(jsonStr);
								JSONObject object = new JSONObject(jsonStr);
								String opFlag = object.getString("opFlag");
								// Only opFlag "true" and then flag "true" attach an Update. Every
								// other outcome, including parse errors, drops to
								// setSuccess(false).
								if (TextUtils.equals(opFlag, "true")) {
									JSONObject object2 = object
											.getJSONObject("serviceResult");
									String flag = object2.getString("flag");
									if (TextUtils.equals(flag, "true")) {
										JSONObject object3 = object2
												.getJSONObject("result");
										Update update = new Update();
										// has() checks make path, action and introduce optional. A
										// missing key leaves that Update field unset instead of
										// throwing.
										if (object3.has("path")) {
											update.setPath(object3.getString("path"));
										}
										if (object3.has("action")) {
											update.setAction(object3.getString("action"));
										}
										if (object3.has("introduce")) {
											update.setIntroduce(object3
													.getString("introduce"));
										}
										// The success path returns immediately without
										// super.handleResult. Only failures go through the base
										// handling.
										result.setData(update);
										return result;
									}
								}
							} catch (UnsupportedEncodingException
									| JSONException e) {
								e.printStackTrace();
							}
							// Marks the result failed before the base handling, so the Handler can
							// tell that no update is available.
							result.setSuccess(false);
							return super.handleResult(result);
						}
					});
		}
		
		// 搜索书籍
		public static void searchBookList(String token, String keyword, Handler handler, String tag) {
			Map paramObj = new LinkedHashMap();
			Map parargsmMap = new LinkedHashMap();
			paramObj.put("serviceNumber", "0004000");
			paramObj.put("serviceModule", "imed");
			paramObj.put("TerminalType", "C");
			paramObj.put("DeviceType", "1");
			paramObj.put("token", token);

			// Keyword search goes to the "imed" module. A single book is looked up with
			// searchBookByIsbn.
			parargsmMap.put("keyword", keyword);
			parargsmMap.put("token", token);

			paramObj.put("args", parargsmMap);
			String parameter = new Gson().toJson(paramObj);
			OkHttpUtils
					.postString()
					.url("https://services.example/services")
					.content(parameter)
					.mediaType(
							MediaType
									.parse("application/json; charset=utf-8"))
					.build().execute(new ResultCallback(handler, tag, "GetCrossSearchBookList"));
		}
		
		// 搜索书籍详细信息
		public static void searchBookByIsbn(String token, String keyword, String isbn, Handler handler, String tag) {
			Map paramObj = new LinkedHashMap();
			Map parargsmMap = new LinkedHashMap();
			paramObj.put("serviceNumber", "0005000");
			paramObj.put("serviceModule", "imed");
			paramObj.put("TerminalType", "C");
			paramObj.put("DeviceType", "1");
			paramObj.put("token", token);

			// Sends both the search keyword and the ISBN. The reply uses the same command string
			// as the paged search.
			parargsmMap.put("keyword", keyword);
			parargsmMap.put("isbn", isbn);
			parargsmMap.put("token", token);

			paramObj.put("args", parargsmMap);
			String parameter = new Gson().toJson(paramObj);
			OkHttpUtils
					.postString()
					.url("https://services.example/services")
					.content(parameter)
					.mediaType(
							MediaType
									.parse("application/json; charset=utf-8"))
					.build().execute(new ResultCallback(handler, tag, "GetCrossSearchBook"));
		}
		
		/**
		 * 获取阅读记录
		 */
		public static void getReadingRecord(User user, Handler handler, String tag, String cmd) {
			Map paramObj = new LinkedHashMap();
			Map parargsmMap = new LinkedHashMap();
			// Like postAccountType, the envelope has no TerminalType or DeviceType, and the caller
			// chooses the command.
			paramObj.put("serviceNumber", "0203300");
			paramObj.put("serviceModule", "BS-Service");
			paramObj.put("token", user.getToken());

			parargsmMap.put("token", user.getToken());

			paramObj.put("args", parargsmMap);
			String parameter = new Gson().toJson(paramObj);
			OkHttpUtils
					.postString()
					.url("https://services.example/services")
					.content(parameter)
					.mediaType(
							MediaType
									.parse("application/json; charset=utf-8"))
					.build().execute(new ResultCallback(handler, tag, cmd));
		}
		
		// 查询作者简介
		public static void getAuthorProfile(String token, String isbn, String authorId, Handler handler, String tag) {
			Map paramObj = new LinkedHashMap();
			Map parargsmMap = new LinkedHashMap();
			paramObj.put("serviceNumber", "0007000");
			paramObj.put("serviceModule", "imed");
			paramObj.put("TerminalType", "C");
			paramObj.put("DeviceType", "1");
			paramObj.put("token", token);

			parargsmMap.put("token", token);
			parargsmMap.put("isbn", isbn);
			// The author is identified by isbn together with authorId.
			parargsmMap.put("authorId", authorId);

			paramObj.put("args", parargsmMap);
			String parameter = new Gson().toJson(paramObj);
			OkHttpUtils
					.postString()
					.url("https://services.example/services")
					.content(parameter)
					.mediaType(
							MediaType
									.parse("application/json; charset=utf-8"))
					.build().execute(new ResultCallback(handler, tag, "GetAuthorProfile"));
		}
				
		public static void getBookCatalog(String token, String isbn, Handler handler, String tag) {
			Map paramObj = new LinkedHashMap();
			Map parargsmMap = new LinkedHashMap();
			paramObj.put("serviceNumber", "0002000");
			paramObj.put("serviceModule", "imed");
			paramObj.put("TerminalType", "C");
			paramObj.put("DeviceType", "1");
			paramObj.put("token", token);

			parargsmMap.put("isbn", isbn);
			parargsmMap.put("token", token);

			paramObj.put("args", parargsmMap);
			String parameter = new Gson().toJson(paramObj);
			OkHttpUtils
					.postString()
					.url("https://services.example/services")
					.content(parameter)
					.mediaType(
							MediaType
									.parse("application/json; charset=utf-8"))
					.build().execute(new ResultCallback(handler, tag, "GetBookCatelog") {
						@Override
						public Result handleResult(Result result) {
							try {
								String str = result.getResponse();
								str = URLDecoder.decode(str, "utf-8");
								JSONObject object = new JSONObject(str);
								// Expects serviceResult as a nested object. Any parse failure is
								// caught below and the response is left as received.
								JSONObject object2 = object.getJSONObject("serviceResult");
								JSONObject object3 = object2.getJSONObject("result");
								AbstractDao dao = AppDatabase.getInstance().getUserBookDao();
								User user = MyApplication.getUser();
								// UserBook ids are the user id, "+", and the ISBN, so user "42"
								// with ISBN "9787" looks up "42+9787". The user comes from
								// MyApplication, not from the token owner.
								UserBook userBook = (UserBook) dao.queryBuilder().where(UserBookDao.Properties.Id.eq(user.getId() + "+" + isbn)).unique();
								// sectionId is always written, as "" when there is no row or no
								// saved section, so consumers can read the key without a has()
								// check.
								if (userBook != null && !TextUtils.isEmpty(userBook.getSectionId())) {
									object3.put("sectionId", userBook.getSectionId());
								} else {
									object3.put("sectionId", "");
								}
								
								object2.put("result", object3);
								object.put("serviceResult", object2);
								// Re-encoded so the body stays in the URL-encoded form the
								// consumer decodes.
								result.setResponse(URLEncoder.encode(object.toString(), "utf-8"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// Returned without super.handleResult, as in the purchased-books
							// callback.
							return result;
						}
					});
		}
		
		/**
		 * 书籍章节测试
		 */
		public static void getChapterExamList(User user, String isbn, String chapterNo, String type, Handler handler, String tag) {
			Map paramObj = new LinkedHashMap();
			Map parargsmMap = new LinkedHashMap();
			paramObj.put("serviceNumber", "0006000");
			paramObj.put("serviceModule", "imed");
			paramObj.put("TerminalType", "C");
			paramObj.put("DeviceType", "1");
			paramObj.put("token", user.getToken());

			// chapterNo and type are forwarded as strings. The reply is delivered under
			// "GetBookChapterExamList".
			parargsmMap.put("isbn", isbn);
			parargsmMap.put("chapterNo", chapterNo);
			parargsmMap.put("type", type);
			parargsmMap.put("token", user.getToken());

			paramObj.put("args", parargsmMap);
			String parameter = new Gson().toJson(paramObj);
			OkHttpUtils
					.postString()
					.url("https://services.example/services")
					.content(parameter)
					.mediaType(
							MediaType
									.parse("application/json; charset=utf-8"))
					.build().execute(new ResultCallback(handler, tag, "GetBookChapterExamList"));
		}
		
		/**
		 * The command string comes from the caller, so one detail request can feed different
		 * Handler cases.
		 */
		public static void getDetailById(User user, String id, Handler handler, String tag, String cmd) {
			Map paramObj = new LinkedHashMap();
			Map parargsmMap = new LinkedHashMap();
			paramObj.put("serviceNumber", "0201500");
			paramObj.put("serviceModule", "BS-Service");
			paramObj.put("TerminalType", "C");
			paramObj.put("DeviceType", "1");
			paramObj.put("token", user.getToken());

			parargsmMap.put("id", id);
			parargsmMap.put("token", user.getToken());

			paramObj.put("args", parargsmMap);
			String parameter = new Gson().toJson(paramObj);
			OkHttpUtils
					.postString()
					.url("https://services.example/services")
					.content(parameter)
					.mediaType(
							MediaType
									.parse("application/json; charset=utf-8"))
					.build().execute(new ResultCallback(handler, tag, cmd));
		}
		
		public static void getBookParagraph(String token, String isbn, String pId, Handler handler, String tag) {
			Map paramObj = new LinkedHashMap();
			Map parargsmMap = new LinkedHashMap();
			paramObj.put("serviceNumber", "0009000");
			paramObj.put("serviceModule", "imed");
			paramObj.put("TerminalType", "C");
			paramObj.put("DeviceType", "1");
			paramObj.put("token", token);

			parargsmMap.put("token", token);
			parargsmMap.put("isbn", isbn);
			// The caller's pId is sent under the key "paragraphId".
			parargsmMap.put("paragraphId", pId);

			paramObj.put("args", parargsmMap);
			String parameter = new Gson().toJson(paramObj);
			OkHttpUtils
					.postString()
					.url("https://services.example/services")
					.content(parameter)
					.mediaType(
							MediaType
									.parse("application/json; charset=utf-8"))
					.build().execute(new ResultCallback(handler, tag, "GetBookParagraph"));
		}
		
		/**
		 * 优惠券列表
		 */
		public static void getCouponList(User user, Handler handler, String tag) {
			Map paramObj = new LinkedHashMap();
			Map parargsmMap = new LinkedHashMap();
			paramObj.put("serviceNumber", "0501000");
			paramObj.put("serviceModule", "BS-Service");
			paramObj.put("TerminalType", "C");
			paramObj.put("DeviceType", "1");
			paramObj.put("token", user.getToken());

			// Only the token is sent, so the server looks up the coupons from it.
			parargsmMap.put("token", user.getToken());

			paramObj.put("args", parargsmMap);
			String parameter = new Gson().toJson(paramObj);
			OkHttpUtils
					.postString()
					.url("https://services.example/services")
					.content(parameter)
					.mediaType(
							MediaType
									.parse("application/json; charset=utf-8"))
					.build().execute(new ResultCallback(handler, tag, "GetCouponList"));
		}
		
		/**
		 * 查询用户信息
		 */
		public static void getCustomerInfo(User user, Handler handler, String tag) {
			Map paramObj = new LinkedHashMap();
			Map parargsmMap = new LinkedHashMap();
			// Read counterpart of postUpdateCustomerInfo, in the same UASService module.
			paramObj.put("serviceNumber", "0017000");
			paramObj.put("serviceModule", "UASService");
			paramObj.put("TerminalType", "C");
			paramObj.put("DeviceType", "1");
			paramObj.put("token", user.getToken());

			parargsmMap.put("token", user.getToken());

			paramObj.put("args", parargsmMap);
			String parameter = new Gson().toJson(paramObj);
			OkHttpUtils
					.postString()
					.url("https://services.example/services")
					.content(parameter)
					.mediaType(
							MediaType
									.parse("application/json; charset=utf-8"))
					.build().execute(new ResultCallback(handler, tag, "GetCustomerInfo"));
		}
		
		// 搜索书籍
		public static void getBookSearchResult(String token, Handler handler, String tag) {
			Map paramObj = new LinkedHashMap();
			Map parargsmMap = new LinkedHashMap();
			paramObj.put("serviceNumber", "0202400");
			paramObj.put("serviceModule", "BS-Service");
			paramObj.put("TerminalType", "C");
			paramObj.put("DeviceType", "1");
			paramObj.put("token", token);

			// Sends only the token, with no keyword. The reply uses the shared
			// "GetCrossSearchBook" command.
			parargsmMap.put("token", token);

			paramObj.put("args", parargsmMap);
			String parameter = new Gson().toJson(paramObj);
			OkHttpUtils
					.postString()
					.url("https://services.example/services")
					.content(parameter)
					.mediaType(
							MediaType
									.parse("application/json; charset=utf-8"))
					.build().execute(new ResultCallback(handler, tag, "GetCrossSearchBook"));
		}
		
		/**
		 * Has an empty body: it sends no request and never posts to the handler.
		 */
		public static void noOpRequest(String token, Handler handler, String tag) {
		}

		/**
		 * Has an empty body, like noOpRequest: nothing is sent or delivered.
		 */
		public static void noOpCall(String token, Handler handler, String tag) {
		}
}
