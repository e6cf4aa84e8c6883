/*
 * Base of every server request. Subclasses add query parameters with put and name their path.
 * dispatch appends the user id, builds the URL from the server base, path and query, and runs the
 * HTTP GET on a shared thread pool. The body comes back to the main thread, where finish reads the
 * JSON code, lets the subclass parse only on success and then calls the listener. The query and
 * both Result objects live in fields, so each instance serves one request; dispatching it again
 * would append userid a second time.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.wellatro.child.HipuApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A request to the news server: the HTTP call runs off the main thread, the JSON answer is parsed
 * and the listener told on the main thread.
 */
public abstract class BaseTask {
	/**
	 * A cached pool creates threads as requests arrive and reuses idle ones, so concurrent
	 * requests do not queue behind each other.
	 */
	static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * Bound to the main looper, so finish and the listener always run on the UI thread.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private TaskListener listener;
	private final Uri.Builder query = new Uri.Builder();
	/**
	 * Starts at the success value 200 and changes only when fetch records another status or an
	 * exception.
	 */
	private final Result httpResult = new Result(200);
	/**
	 * API code 0 means success; finish resets it to -1 before reading each answer.
	 */
	private final Result apiResult = new Result(0);

	public BaseTask(TaskListener listener) {
		this.listener = listener;
	}

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

	protected abstract String path();

	protected void parse(JSONObject json) throws JSONException {
	}

	protected void put(String key, Object value) {
		// Null values are left out of the query entirely rather than sent as "null".
		if (value != null) {
			query.appendQueryParameter(key, String.valueOf(value));
		}
	}

	public void dispatch() {
		User user = GlobalData.getInstance().getUser();
		// With no user set, userid 0 is sent.
		put("userid", user == null ? 0 : user.userId);
		// A Uri.Builder holding only query parameters builds to "?k=v&…", so the URL is base +
		// path + query, and the base must end with a slash for the path to join.
		final String url = HipuApplication.getInstance().getServerUrl() + path() + query.build();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final String body = fetch(url);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						finish(body);
					}
				});
			}
		});
	}

	private String fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// Read before getInputStream, so a 4xx or 5xx status is kept even though the stream
			// then throws.
			httpResult.code = conn.getResponseCode();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies 4 KB at a time until read reports the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.info("BaseTask", "request failed: " + url + " " + e);
			// A status already read is kept; only a failure before any status, such as a connect
			// timeout, turns 200 into -1.
			if (httpResult.code == 200) {
				httpResult.code = -1;
			}
			return null;
		}
	}

	private void finish(String body) {
		// Stays -1 unless the answer carries a code; a null body from fetch leaves it at -1.
		apiResult.code = -1;
		if (body != null) {
			try {
				JSONObject json = new JSONObject(body);
				apiResult.code = json.optInt("code", -1);
				if (apiResult.isSuccess()) {
					// parse runs only on success, so subclass fields keep their defaults when the
					// server reports an error.
					parse(json);
				}
			} catch (JSONException e) {
				LogUtil.info("BaseTask", "bad answer: " + e);
				apiResult.code = -1;
			}
		}
		// With the listener cleared, for example after the activity is destroyed, the result is
		// dropped silently.
		if (listener != null) {
			listener.onTaskComplete(this);
		}
	}

	public Result getHttpResult() {
		return httpResult;
	}

	public Result getApiResult() {
		return apiResult;
	}

	/**
	 * Pairs a code with the value that counts as success; it starts at that value, so an untouched
	 * Result reports success.
	 */
	public static class Result {
		private final int successCode;
		int code;

		Result(int successCode) {
			this.successCode = successCode;
			this.code = successCode;
		}

		public boolean isSuccess() {
			return code == successCode;
		}

		public int getCode() {
			return code;
		}
	}
}
