/*
 * Cookies live in one in-memory map keyed by name@domain+path. The map is filled lazily from the
 * preferences on first use and written back whole after each save or clear. OkHttp calls
 * saveFromResponse and loadForRequest, and getCookie serves the same store as a header string.
 * Every public method is synchronized on the single instance, so the map and the loaded flag are
 * only touched under that lock.
 */
package cache;

import com.synorix.nationalmedicalPhone.application.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.common.PreferenceHelper;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies the servers set, as the CookieJar of the app's OkHttpClient, and hands them
 * out as one Cookie header value. They are kept in the app preferences under "cookies", one
 * "url TAB Set-Cookie" line each, so a session outlives a restart.
 */
public class CacheManager implements CookieJar {
    private static final String KEY = "cookies";
    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<String, Cookie> cookies = new LinkedHashMap<>();
    /**
     * Set once the saved lines have been read, so load reads them at most once. clear also sets
     * it, so old saved cookies are never read back in.
     */
    private boolean loaded;

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        load();
        for (Cookie cookie : list) {
            // A cookie with the same name, domain and path replaces the earlier one; a new sid for
            // host/ overwrites the old sid.
            cookies.put(cookie.name() + "@" + cookie.domain() + cookie.path(), cookie);
        }
        store();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : live()) {
            // matches checks the cookie's domain, path and secure flag against the request url.
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /** All unexpired cookies as "name=value; name2=value2", or "" when there are none. */
    public synchronized String getCookie() {
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : live()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            // Example: cookies a=1 and b=2 give "a=1; b=2".
            sb.append(cookie.name()).append('=').append(cookie.value());
        }
        return sb.toString();
    }

    public synchronized void clear() {
        loaded = true;
        cookies.clear();
        store();
    }

    private List<Cookie> live() {
        load();
        long now = System.currentTimeMillis();
        Iterator<Cookie> it = cookies.values().iterator();
        while (it.hasNext()) {
            // Expired cookies are dropped from memory here; the preferences keep them until the
            // next store.
            if (it.next().expiresAt() < now) {
                it.remove();
            }
        }
        return new ArrayList<>(cookies.values());
    }

    private void load() {
        // Without a context nothing is read and loaded stays false, so a later call tries again.
        if (loaded || MyApplication.mContext == null) {
            return;
        }
        loaded = true;
        String saved = PreferenceHelper.getInstance(MyApplication.mContext).getString(KEY, "");
        // An empty saved value splits into one empty line with no tab, so url stays null and the
        // line is skipped. Any line that fails to parse is skipped the same way.
        for (String line : saved.split("\n")) {
            int tab = line.indexOf('\t');
            HttpUrl url = tab > 0 ? HttpUrl.parse(line.substring(0, tab)) : null;
            Cookie cookie = url == null ? null : Cookie.parse(url, line.substring(tab + 1));
            if (cookie != null) {
                cookies.put(cookie.name() + "@" + cookie.domain() + cookie.path(), cookie);
            }
        }
    }

    private void store() {
        if (MyApplication.mContext == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : cookies.values()) {
            // The url is rebuilt from the cookie's own domain, path and secure flag, so
            // Cookie.parse in load accepts the domain again. cookie.toString() gives the
            // Set-Cookie form that Cookie.parse reads back.
            sb.append(cookie.secure() ? "https://" : "http://").append(cookie.domain()).append(cookie.path())
                    .append('\t').append(cookie).append('\n');
        }
        PreferenceHelper.getInstance(MyApplication.mContext).putString(KEY, sb.toString());
    }
}
