/*
 * Builds signed request parameters. Parameters are joined in key order as key=value pairs, and an
 * MD5 digest (AppUtils.md5) is taken over that string with the URL-encoded values, a millisecond
 * time and a salt. addSignature adds time and hash to the caller's map, while buildSignedQuery
 * returns a query string whose values are left unencoded, with time and hash appended.
 */
package app.common;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import common.StringUtils;

public class SignUtil {
    /**
     * 对Map内所有value作utf-8编码后计算签名，并把time和hash放入Map返回
     */
    public static Map<String, String> addSignature(Map<String, String> sArray, String salt) {
        // Signs over URL-encoded values; for example, {q:"a b"} with time T and salt S signs
        // "q=a+b&time=T&salt=S".
        String params = buildQueryString(sArray, "utf-8", false);
        Long time = new Date().getTime();
        String othSign = String.format("%s&time=%d&salt=%s", params, time, salt);
        String sign = AppUtils.md5(othSign);
        // Writes into the caller's map and returns that same map, so the argument itself gains
        // time and hash.
        sArray.put("time", "" + time);
        sArray.put("hash", sign);
        return sArray;
    }

    /**
     * 生成带time和hash的查询串，参数为空时返回null
     */
    public static String buildSignedQuery(Map<String, String> params, String salt) {
        String paramsForSign = buildQueryString(params, "utf-8", false);
        // The request part uses raw values because a null encoding skips URLEncoder, while the
        // signature covers the encoded form. For example, {q:"a b"} gives "q=a b&time=T&hash=H".
        String paramsForReq = buildQueryString(params, null, false);
        // An empty map, or a map whose building failed, gives null instead of a query string.
        if (StringUtils.isEmpty(paramsForSign)) return null;
        Long time = new Date().getTime();
        String othSign = String.format("%s&time=%d&salt=%s", paramsForSign, time, salt);
        return String.format("%s&time=%d&hash=%s", paramsForReq, time, AppUtils.md5(othSign));
    }

    /**
     * 按key排序后拼接为key=value&...，出错时返回空串
     */
    public static String buildQueryString(Map<String, String> sArray, String encoding, boolean needSort) {
        // Entries are always sorted; needSort only lowercases each key in the output. A failure
        // anywhere, such as a null value being URL-encoded, returns "".
        String temp = "";
        try {
            //排序
            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
                    sArray.entrySet());
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                public int compare(Map.Entry<String, String> o1,
                                   Map.Entry<String, String> o2) {
                    // Uses String.compareTo, which is case-sensitive, so "B" sorts before "a".
                    return (o1.getKey()).compareTo(o2.getKey());
                }
            });
            StringBuffer builder = new StringBuffer("");
            for (Map.Entry<String, String> param : infoIds) {
                // Entries with an empty or null key are skipped entirely.
                if (!StringUtils.isEmpty(param.getKey())) {
                    String key = param.getKey();

                    String value = param.getValue();

                    if (!StringUtils.isEmpty(encoding))
                        value = URLEncoder.encode(value, encoding);
                    if (needSort) {
                        builder.append(key.toLowerCase() + "=" + value);
                    } else {
                        builder.append(key + "=" + value);
                    }
                    builder.append("&");
                }
            }
            temp = builder.toString();
            // Removes the trailing "&"; for example, {b:"2", a:"1"} becomes "a=1&b=2".
            if (!temp.isEmpty()) temp = temp.substring(0, temp.length() - 1);
        } catch (Exception e) {
            temp = "";
        }
        return temp;
    }
}
