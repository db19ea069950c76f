/*
 * Runs blocking HTTP requests through fetch, which reads the status, the headers and the whole
 * body into a Response. Two background tasks wrap it: RequestTask turns the body into UTF-8 text
 * and BitmapTask turns it into a Bitmap. Each task's background step returns either its result or
 * the Exception it caught. onPostExecute then picks the listener by the type of that value and, on
 * success, passes along the headers of the stored response.
 */
package zalvonor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dorvero.android.ads.util.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HTTP of the ad library. Every URL goes through ApiHelper.url, so ad servers and tracking hosts
 * reach the replacement server when one is configured. Response headers are kept in a map whose
 * keys ignore case, so "X-VSERV-MARKUP" finds "x-vserv-markup".
 */
public class HttpRequester {

	public static final int METHOD_GET = 0;

	/**
	 * Milliseconds used for both the connect and the read timeout when the caller passes 0 or
	 * less.
	 */
	private static final int DEFAULT_TIMEOUT = 20000;

	public interface ResponseListener<T> {
		public void onResponse(T response, Map<String, String> headers);
	}

	public interface ErrorListener {
		public void onErrorResponse(Object error);
	}

	/**
	 * Status, headers and body of one answer.
	 */
	static class Response {
		int statusCode;
		Map<String, String> headers;
		byte[] body;
	}

	/**
	 * Fetches url. A status of 400 or more throws, with the status in the message.
	 */
	static Response fetch(int method, String url, String body, Map<String, String> headers, int timeout) throws Exception {
		String target = ApiHelper.url(url);
		HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
		try {
			connection.setConnectTimeout(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
			connection.setReadTimeout(timeout > 0 ? timeout : DEFAULT_TIMEOUT);
			connection.setInstanceFollowRedirects(true);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					// Headers with a null name or a null value are skipped rather than set.
					if (header.getKey() != null && header.getValue() != null) {
						connection.setRequestProperty(header.getKey(), header.getValue());
					}
				}
			}
			Response response = new Response();
			// Reading the status sends the request; the headers are collected before the status
			// check, so error answers have them too.
			response.statusCode = connection.getResponseCode();
			response.headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				// The null key, which is the status line, is skipped, and only the first value of
				// a repeated header is kept.
				if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
					response.headers.put(header.getKey(), header.getValue().get(0));
				}
			}
			if (response.statusCode >= 400) {
				// Error statuses throw before the body is read; the message carries the url as
				// passed in, not the rewritten one.
				throw new Exception("statusCode=" + response.statusCode + " url=" + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The body is copied in 8 KB chunks into memory, so the whole response is held at
			// once.
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			in.close();
			response.body = bytes.toByteArray();
			return response;
		} finally {
			// Disconnect runs on every path, including a throw.
			connection.disconnect();
		}
	}

	/**
	 * A request whose body is read as text. Listeners are called on the main thread; either may be
	 * null, as for tracking calls whose answer is not needed.
	 */
	public class RequestTask extends AsyncTask<String, Void, Object> {
		private final int method;
		private final String url;
		private final ResponseListener<String> listener;
		private final ErrorListener errorListener;
		private final Map<String, String> headers;
		private final int timeout;
		private Response response;

		public RequestTask(int method, String url, ResponseListener<String> listener, ErrorListener errorListener,
				Map<String, String> headers, int timeout, Context context) {
			this.method = method;
			this.url = url;
			this.listener = listener;
			this.errorListener = errorListener;
			this.headers = headers;
			this.timeout = timeout;
		}

		public void executeRequest(String... params) {
			process(params);
		}

		@Override
		protected Object doInBackground(String... params) {
			try {
				// The response is kept on the task so onPostExecute can pass its headers along
				// with the text.
				response = fetch(method, url, null, headers, timeout);
				return new String(response.body, "UTF-8");
			} catch (Exception e) {
				Log.d("vmax", "HTTP error for " + url + ": " + e);
				// The exception is returned instead of thrown, so onPostExecute can route it to
				// the error listener.
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result instanceof Exception) {
				if (errorListener != null) {
					errorListener.onErrorResponse(result);
				}
			} else if (listener != null) {
				// A text result exists only after fetch returned, so response is set whenever this
				// branch runs.
				listener.onResponse((String) result, response.headers);
			}
		}
	}

	/**
	 * A request whose body is decoded as an image.
	 */
	public class BitmapTask extends AsyncTask<String, Void, Object> {
		private final String url;
		private final ResponseListener<Bitmap> listener;
		private final ErrorListener errorListener;
		private Response response;

		public BitmapTask(String url, ResponseListener<Bitmap> listener, ErrorListener errorListener) {
			this.url = url;
			this.listener = listener;
			this.errorListener = errorListener;
		}

		@Override
		protected Object doInBackground(String... params) {
			try {
				response = fetch(METHOD_GET, url, null, null, 0);
				Bitmap bitmap = BitmapFactory.decodeByteArray(response.body, 0, response.body.length);
				// Bytes that do not decode as an image become an Exception, so the caller sees
				// them as an error.
				if (bitmap == null) {
					return new Exception("Not an image: " + url);
				}
				return bitmap;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result instanceof Bitmap) {
				if (listener != null) {
					listener.onResponse((Bitmap) result, response.headers);
				}
			} else if (errorListener != null) {
				errorListener.onErrorResponse(result);
			}
		}
	}
}
