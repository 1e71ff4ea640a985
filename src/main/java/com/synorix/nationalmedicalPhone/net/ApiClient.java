/*
 * Client for the EBook HTTP service: each public method calls one endpoint and hands the UTF-8
 * response body to a parser that returns a bean. url assembles BASE, the path and name/value
 * pairs. get sends them as a GET query, post moves the same query string into a form body, and
 * uploadPhoto_net sends a multipart body. All three go through request, which applies the timeouts
 * and turns network and HTTP failures into AppException. Store-front calls also save a successful
 * first page in CacheManager under a fixed key.
 */
package com.synorix.nationalmedicalPhone.net;

import android.content.Context;

import com.synorix.nationalmedicalPhone.bean.ActivateBean;
import com.synorix.nationalmedicalPhone.bean.BookToCloudBean;
import com.synorix.nationalmedicalPhone.bean.BookUpdateBean;
import com.synorix.nationalmedicalPhone.bean.Category;
import com.synorix.nationalmedicalPhone.bean.ExamBean;
import com.synorix.nationalmedicalPhone.bean.MessageListBean;
import com.synorix.nationalmedicalPhone.bean.ModifyUserInfoBean;
import com.synorix.nationalmedicalPhone.bean.OutDataListBean;
import com.synorix.nationalmedicalPhone.bean.OutDataListParser;
import com.synorix.nationalmedicalPhone.bean.RegiestBean;
import com.synorix.nationalmedicalPhone.bean.Result;
import com.synorix.nationalmedicalPhone.bean.Update;
import com.synorix.nationalmedicalPhone.bean.User;
import com.synorix.nationalmedicalPhone.bean.YanZhengMaBean;
import com.synorix.nationalmedicalPhone.bean.ZbundleListBean;
import com.synorix.nationalmedicalPhone.engine.BookUpdateParser;
import com.synorix.nationalmedicalPhone.engine.CategoryParser;
import com.synorix.nationalmedicalPhone.engine.CloudBookListParser;
import com.synorix.nationalmedicalPhone.engine.MessageListParser;
import com.synorix.nationalmedicalPhone.engine.ModifyPhotoParser;
import com.synorix.nationalmedicalPhone.engine.ModifyUserInfoParser;
import com.synorix.nationalmedicalPhone.engine.UpdateParser;
import com.synorix.nationalmedicalPhone.engine.UptoCloudParser;
import com.synorix.nationalmedicalPhone.engine.UserParser;
import com.synorix.nationalmedicalPhone.engine.ZbundleBeanDetailParser;
import com.synorix.nationalmedicalPhone.engine.ZbundleBeanParser;
import com.synorix.nationalmedicalPhone.exception.AppException;
import com.synorix.nationalmedicalPhone.utils.CacheManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

/**
 * EBook 服务接口。每个方法发起一次 HTTP 请求，返回对应解析器的结果；网络或 HTTP 错误抛出 AppException。
 */
public class ApiClient {
	/**
	 * Every endpoint path is appended to this base; url then adds the '?' and the query.
	 */
	private static final String BASE = "http://service.example/EBook/service/";
	/**
	 * Milliseconds, applied separately to connecting and to each read, so a slow transfer can take
	 * longer than this in total.
	 */
	private static final int TIMEOUT = 10000;
	private static ApiClient instance;

	/**
	 * One instance is shared by the whole process, and the context argument plays no part in
	 * building it. Synchronized so two first calls cannot create two instances.
	 */
	public static synchronized ApiClient getInstance(Context context) {
		if (instance == null) {
			instance = new ApiClient();
		}
		return instance;
	}

	public User login(String username, String password, String ipadDetail, String newBinding) throws AppException {
		try {
			// post keeps the password out of the URL, and a null newBinding is simply not sent.
			return UserParser.parseUser(post("user/login", "username", username, "password", password,
					"ipadDetail", ipadDetail, "newBinding", newBinding));
		} catch (IOException e) {
			throw AppException.io(e);
		}
	}

	public Result regiest(String email, String password) throws AppException {
		try {
			return RegiestBean.parseRegiest(post("user/regiest", "email", email, "password", password));
		} catch (IOException e) {
			throw AppException.io(e);
		}
	}

	public User sendDeviceInfo(String resolution, String version, String ipadDetail, String uuid) throws AppException {
		try {
			return UserParser.parseDeviceInfoResult(get("user/deviceInfo", "resolution", resolution,
					"version", version, "ipadDetail", ipadDetail, "uuid", uuid));
		} catch (IOException e) {
			throw AppException.io(e);
		}
	}

	public User verify(String uuid) throws AppException {
		try {
			return UserParser.parseVerify(get("user/verify", "uuid", uuid));
		} catch (IOException e) {
			throw AppException.io(e);
		}
	}

	public Update checkUpdate(String versionName, String uuid) throws AppException {
		return UpdateParser.parseUpdate(get("version/check", "versionName", versionName, "uuid", uuid));
	}

	public User getUserInfo(String uuid) throws AppException {
		try {
			return UserParser.parseUserInfo(get("user/info", "uuid", uuid));
		} catch (IOException e) {
			throw AppException.io(e);
		}
	}

	public ModifyUserInfoBean modifyNickname(String uuid, String nickname) throws AppException {
		return ModifyUserInfoParser.parserModifyUser(get("user/modifyNickname", "nickname", nickname, "uuid", uuid));
	}

	public ModifyUserInfoBean modifyUserInfo_phone(String phone, String uuid) throws AppException {
		return ModifyUserInfoParser.parserModifyUser(get("user/modifyPhone", "phone", phone, "uuid", uuid));
	}

	public ModifyUserInfoBean modifyUserInfo_email(String uuid, String email) throws AppException {
		return ModifyUserInfoParser.parserModifyUser(get("user/modifyEmail", "email", email, "uuid", uuid));
	}

	public ModifyUserInfoBean modifyPwd(String uuid, String oldpwd, String newpwd) throws AppException {
		return ModifyUserInfoParser.parserModifyUser(post("user/modifyPwd", "oldpwd", oldpwd, "newpwd", newpwd,
				"uuid", uuid));
	}

	/** multipart/form-data 上传头像：photo 为文件，uuid 为文本 */
	public ModifyUserInfoBean uploadPhoto_net(String localFilePath, String uuid) throws AppException {
		// The path is opened as the file and uuid becomes the text part. form is null because
		// request checks the photo branch first.
		return ModifyPhotoParser.PhotoParser(request(url("user/uploadPhoto"), new File(localFilePath), uuid, null));
	}

	public Result getYanZhengMa(String uuid) throws AppException {
		try {
			return YanZhengMaBean.parseYanZhengMa(get("user/captcha", "uuid", uuid));
		} catch (IOException e) {
			throw AppException.io(e);
		}
	}

	public Result activate(String code, String captcha, String uuid) throws AppException {
		try {
			return ActivateBean.parseActivate(get("user/activate", "code", code, "captcha", captcha, "uuid", uuid));
		} catch (IOException e) {
			throw AppException.io(e);
		}
	}

	public Category getBookcityCategory(Context context) throws AppException {
		// No parameters are given, so url still sends platform=android and type=mobile.
		Category category = CategoryParser.parseCategory(get("book/category"));
		// Only a successful answer is cached: isVerify() null and a non-null list. Otherwise the
		// previously saved "category" entry stays.
		if (category != null && category.isVerify() == null && category.getCategorys() != null) {
			CacheManager.saveObject(context, category, "category");
		}
		return category;
	}

	public Result getBookcityNewest(Context context, int pageStart, int pageSize, String uuid) throws AppException {
		Result result = ZbundleBeanParser.parseZbundBeans(get("book/newest", "pageStart", String.valueOf(pageStart),
				"pageSize", String.valueOf(pageSize), "uuid", uuid));
		cacheFirstPage(context, result, pageStart, "getNew");
		return result;
	}

	public Result getBookcityRecommend(Context context, int pageStart, int pageSize, String uuid) throws AppException {
		Result result = ZbundleBeanParser.parseZbundBeans(get("book/recommend", "pageStart",
				String.valueOf(pageStart), "pageSize", String.valueOf(pageSize), "uuid", uuid));
		cacheFirstPage(context, result, pageStart, "getRecommend");
		return result;
	}

	/** 只缓存第一页（书城首页显示的数据） */
	private static void cacheFirstPage(Context context, Result result, int pageStart, String key) {
		// Uses the same success test as the category: a non-null result with isVerify() null and
		// non-null data. The key keeps the newest and recommended lists apart.
		if (pageStart == 0 && result != null && result.isVerify() == null && result.getData() != null) {
			CacheManager.saveObject(context, result, key);
		}
	}

	public Result getBookcityMore(int pageStart, int pageSize, String category, int fee, int sort, String uuid)
			throws AppException {
		return ZbundleBeanParser.parseZbundBeans(get("book/more", "pageStart", String.valueOf(pageStart),
				"pageSize", String.valueOf(pageSize), "category", category, "fee", String.valueOf(fee),
				"sort", String.valueOf(sort), "uuid", uuid));
	}

	public Result searchBooks(String keyword, int type, int pageStart, int pageSize, String uuid) throws AppException {
		// type is passed here, so url does not add type=mobile; only platform=android is appended.
		return ZbundleBeanParser.parseZbundBeans(get("book/search", "keyword", keyword, "type", String.valueOf(type),
				"pageStart", String.valueOf(pageStart), "pageSize", String.valueOf(pageSize), "uuid", uuid));
	}

	public Result getBookDetail(String bookId, String userId, String school, String userType, String uuid)
			throws AppException {
		// URLEncoder turns a space into '+', which a path segment reads literally, so "a b"
		// becomes "a+b" and then "a%20b". A real '+' is already "%2B" and is not touched.
		return ZbundleBeanDetailParser.parseDetail(get("detail/view/" + encode(bookId).replace("+", "%20"),
				"userId", userId, "school", school, "userType", userType, "uuid", uuid));
	}

	public ZbundleListBean getCloudBook(String uuid, String order, String sort, String pageStart) throws AppException {
		return CloudBookListParser.CblbParser(get("bookshelf/cloud", "order", order, "sort", sort,
				"pageStart", pageStart, "uuid", uuid));
	}

	public BookToCloudBean uptoCloudBook(String uuid, String s9id, String chapterId, String downloadType)
			throws AppException {
		return UptoCloudParser.uptoCloudParser(get("bookshelf/upload", "s9id", s9id, "chapterId", chapterId,
				"downloadType", downloadType, "uuid", uuid));
	}

	public OutDataListBean getOutDate(String uuid, String type, String platform) throws AppException {
		// A null type or platform is dropped and replaced by its default, so a null type sends
		// type=mobile.
		return OutDataListParser.odlbParser(get("download/outDate", "type", type, "platform", platform, "uuid", uuid));
	}

	public BookUpdateBean bookUpdate(String type, String platform, String s9id) throws AppException {
		return BookUpdateParser.bookUpdateParse(get("book/upgrade", "type", type, "platform", platform, "s9id", s9id));
	}

	public MessageListBean getMessageList(String count, String type, String messageid) throws AppException {
		return MessageListParser.MessageParser(get("message/list", "count", count, "type", type,
				"messageid", messageid));
	}

	public Result examLogin(String uuid) throws AppException {
		try {
			return ExamBean.parseExamLogin(get("exam/login", "uuid", uuid));
		} catch (IOException e) {
			throw AppException.io(e);
		}
	}

	public Result examUsable(String uuid) throws AppException {
		try {
			return ExamBean.parseExamUsable(get("exam/usable", "uuid", uuid));
		} catch (IOException e) {
			throw AppException.io(e);
		}
	}

	private static String get(String path, String... params) throws AppException {
		// With a null photo and a null form, request sends a plain GET.
		return request(url(path, params), null, null, null);
	}

	/** 与 get 同样的参数，放在请求体里 POST，口令不进 URL */
	private static String post(String path, String... params) throws AppException {
		// url always contains '?', so query is never -1. For example
		// "…/user/login?username=u&password=p&platform=android&type=mobile" posts
		// "username=u&password=p&platform=android&type=mobile" to "…/user/login".
		String url = url(path, params);
		int query = url.indexOf('?');
		return request(url.substring(0, query), null, null, url.substring(query + 1));
	}

	/** 参数为名、值交替；值为 null 的参数不发送；未给出 platform、type 时补 android、mobile */
	private static String url(String path, String... params) {
		StringBuilder sb = new StringBuilder(BASE).append(path).append('?');
		boolean hasType = false;
		boolean hasPlatform = false;
		// The i + 1 < length test stops before a trailing name when the count is odd, so a name
		// without a value is ignored.
		for (int i = 0; i + 1 < params.length; i += 2) {
			// A null value is skipped before the type and platform flags are set, so a null type
			// or platform still gets its default.
			if (params[i + 1] == null) {
				continue;
			}
			hasType |= "type".equals(params[i]);
			hasPlatform |= "platform".equals(params[i]);
			// Only values are encoded; names are written as given. For example, url("user/verify",
			// "uuid", "a b") gives BASE + "user/verify?uuid=a+b&platform=android&type=mobile".
			sb.append(params[i]).append('=').append(encode(params[i + 1])).append('&');
		}
		if (!hasPlatform) {
			sb.append("platform=android&");
		}
		if (!hasType) {
			sb.append("type=mobile&");
		}
		// Removes the trailing '&'. Either a given pair or a default is always appended, so there
		// is always one to remove.
		sb.setLength(sb.length() - 1);
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			// A null value is sent as an empty one, e.g. "uuid=".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (IOException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			throw new IllegalStateException(e);
		}
	}

	/** photo 不为 null 时以 multipart/form-data POST 上传 photo 和 uuid，form 不为 null 时 POST 表单，否则 GET */
	private static String request(String url, File photo, String uuid, String form) throws AppException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (photo != null) {
				// The timestamp makes the boundary unlikely to occur inside the file bytes.
				String boundary = "----EBook" + System.currentTimeMillis();
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = conn.getOutputStream();
				// Writes the uuid text part first, then the photo part's headers. The file bytes
				// follow directly, and the closing boundary ending in "--" comes last.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uuid\"\r\n\r\n"
						+ (uuid == null ? "" : uuid) + "\r\n--" + boundary
						+ "\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"" + photo.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(photo);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
				// Closing the stream ends the body; getResponseCode then sends the request and
				// waits for the answer.
				out.close();
			} else if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// For a GET this call is what opens the connection and sends the request.
			int code = conn.getResponseCode();
			// Any status other than 200, such as 204 or 500, becomes AppException.http with that
			// code, and the body is not read.
			if (code != HttpURLConnection.HTTP_OK) {
				throw AppException.http(code);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				copy(in, body);
			} finally {
				in.close();
			}
			// The body is decoded as UTF-8 whatever charset the response declares.
			return body.toString("UTF-8");
		} catch (SocketException | SocketTimeoutException | UnknownHostException e) {
			throw AppException.network(e);
		} catch (IOException e) {
			throw AppException.io(e);
		} finally {
			// conn is null only if opening failed; otherwise the connection is released on every
			// path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 8 KB chunks until read returns -1 at end of stream.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
