/*
 * Sends one file to a URL as a multipart POST, with the file under "photo" and the flag text under
 * "uuid", then returns the response body as a string.
 */
package com.synorix.nationalmedicalPhone.utils;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 上传图片工具类
 * 
 */
public class UploadUtil {
	public static String uploadFile(final String RequestURL,
			final String filepath, final String flag) throws IOException {
		String result = null;
		final HttpPost httppost = new HttpPost(RequestURL);
		final File file = new File(filepath);
		// Stays null when executing the request throws, and the caller then receives a null
		// result.
		HttpResponse response = null;
		MultipartEntity entity = new MultipartEntity();
		try {
			entity.addPart("photo", new FileBody(file));
			entity.addPart("uuid", new StringBody(flag));
			httppost.setEntity(entity);
			HttpClient client = new DefaultHttpClient();
			try {
				response = client.execute(httppost);
				response.getStatusLine().getStatusCode();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 请求失败时没有响应，返回null
		if (response != null) {
			// The body is returned for any HTTP status, error responses included. A failure while
			// reading it propagates as IOException.
			result = EntityUtils.toString(response.getEntity());
		}
		return result;
	}
}
