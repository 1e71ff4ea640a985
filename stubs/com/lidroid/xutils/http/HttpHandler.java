// Stand-in for xUtils 2's HttpHandler (com.lidroid.xutils.http): runs one download and reports to its callback on the main thread.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> implements Runnable {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final long RATE = 1000;
	private final String url;
	private final String target;
	private final boolean autoResume;
	private final RequestCallBack<File> callBack;
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	public HttpHandler(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
		this.url = url;
		this.target = target;
		this.autoResume = autoResume;
		this.callBack = callBack;
	}

	public void cancel() {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		try {
			File file = new File(target);
			long existing = autoResume && file.isFile() ? file.length() : 0;
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			connection = c;
			c.setConnectTimeout(15000);
			c.setReadTimeout(15000);
			if (existing > 0) {
				c.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			final int code = c.getResponseCode();
			if (code >= 300) {
				throw new HttpException(code, c.getResponseMessage());
			}
			// continue the file only when the server answered the range
			String range = c.getHeaderField("Content-Range");
			boolean append = existing > 0 && (code == 206 || range != null && range.startsWith("bytes"));
			long current = append ? existing : 0;
			final long total = c.getContentLengthLong() + current;
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = c.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buf = new byte[8192];
				long last = 0;
				int n;
				while (!cancelled && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					// Progress goes out at most once a second, fixed here; xUtils takes the
					// interval from the RequestCallBack's rate setting, which this callback lacks.
					if (now - last >= RATE) {
						last = now;
						loading(total, current);
					}
				}
			} finally {
				out.close();
				in.close();
				c.disconnect();
			}
			if (cancelled) {
				return;
			}
			loading(total, current);
			final ResponseInfo<File> info = new ResponseInfo<File>(file, code);
			post(new Runnable() {
				public void run() {
					callBack.onSuccess(info);
				}
			});
		} catch (HttpException e) {
			failure(e);
		} catch (IOException e) {
			failure(new HttpException(e));
		}
	}

	private void loading(final long total, final long current) {
		post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void failure(final HttpException e) {
		if (cancelled) {
			return;
		}
		post(new Runnable() {
			public void run() {
				callBack.onFailure(e, e.getMessage());
			}
		});
	}

	private void post(final Runnable r) {
		MAIN.post(new Runnable() {
			public void run() {
				if (!cancelled) {
					r.run();
				}
			}
		});
	}
}
