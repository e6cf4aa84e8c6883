/*
 * Loads news pages through NewsListRequest, with itself as the listener, and keeps the merged
 * result in newsList. loading is set by load and cleared by onTaskComplete, so one request runs at
 * a time. Results go to one main listener and any added ones, or are held while paused and
 * replayed on resume. updateLikeCount and onDocChanged edit the loaded items in place.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.child.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/** A news list loaded page by page from the server. */
public class NewsDataSource implements TaskListener {
	/**
	 * Static and mutable, so a change affects loadMore of every source.
	 */
	public static int pageSize = 10;

	private final int sourceType;
	private final String channelId;
	private final String keywords;
	private final LinkedList newsList = new LinkedList();
	private DataSourceListener listener;
	private final ArrayList<DataSourceListener> listeners = new ArrayList<DataSourceListener>();
	private boolean loading;
	private boolean allLoaded;
	private boolean paused;
	private int newCount;
	private int[] heldResult;

	public NewsDataSource(int sourceType, String channelId, String keywords) {
		this.sourceType = sourceType;
		this.channelId = channelId;
		this.keywords = keywords;
	}

	/** Starts loading a page unless one is loading already; refresh reloads from the top. */
	public boolean load(int start, int count, boolean refresh) {
		// A call while a request is pending returns false and sends nothing; only onTaskComplete
		// clears the flag.
		if (loading) {
			return false;
		}
		loading = true;
		NewsListRequest request = new NewsListRequest(this);
		request.setParams(channelId, keywords, sourceType, start, count);
		request.dispatch();
		return true;
	}

	public void loadMore() {
		// The offset is the number of items already held, so with 20 items and the default page
		// size of 10 the next request asks for 10 items starting at 20.
		load(newsList.size(), pageSize, false);
	}

	@Override
	public void onTaskComplete(BaseTask task) {
		NewsListRequest request = (NewsListRequest) task;
		// Cleared before the result is checked, so a failed request can be retried.
		loading = false;
		boolean ok = request.getHttpResult().isSuccess() && request.getApiResult().isSuccess();
		int message = 0;
		if (ok) {
			// A page at offset 0 replaces the list and takes the server's new-item count; later
			// pages append.
			if (request.start == 0) {
				newsList.clear();
				newCount = request.newCount;
			}
			newsList.addAll(request.news);
			// All is loaded when a page comes back empty or the list reaches the server total;
			// e.g. with total 25, pages of 10, 10 and 5 reach size 25 and set it true.
			allLoaded = request.news.isEmpty() || newsList.size() >= request.total;
		} else {
			// On failure the list is left as it was; the message is the network-error text when
			// offline, else the load-failed text.
			message = NetworkUtil.isNetworkAvailable() ? R.string.list_load_failed : R.string.network_error;
		}
		notifyListeners(request.start, ok, message);
	}

	private void notifyListeners(int start, boolean changed, int message) {
		if (paused) {
			// Only the latest result is held, so a second result while paused overwrites the
			// first.
			heldResult = new int[] { start, changed ? 1 : 0, message };
			return;
		}
		if (listener != null) {
			listener.onLoadComplete(start, changed, message);
		}
		// Iterates over a copy so a listener may add or remove listeners during its callback.
		for (DataSourceListener l : new ArrayList<DataSourceListener>(listeners)) {
			l.onLoadComplete(start, changed, message);
		}
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		if (heldResult != null) {
			int[] result = heldResult;
			// Cleared before notifying so the held result is delivered only once.
			heldResult = null;
			notifyListeners(result[0], result[1] == 1, result[2]);
		}
	}

	public void attach(DataSourceListener listener, DataSourceListener extra) {
		// setListener replaces any earlier main listener while extra is appended, so attaching the
		// same extra twice registers it twice.
		setListener(listener);
		if (extra != null) {
			addListener(extra);
		}
	}

	public void setListener(DataSourceListener listener) {
		this.listener = listener;
	}

	public void addListener(DataSourceListener l) {
		listeners.add(l);
	}

	public void removeListener(DataSourceListener l) {
		listeners.remove(l);
	}

	/** Drops a document from the list, e.g. after it was disliked. */
	public void onDocChanged(String docId) {
		// Removes every top-level item with that docId, duplicates included; items nested in group
		// cards stay, and no listener is notified.
		for (Iterator it = newsList.iterator(); it.hasNext();) {
			if (TextUtils.equals(((NewsData) it.next()).docId, docId)) {
				it.remove();
			}
		}
	}

	/** Keeps the first page for screens opened later, e.g. from a push. */
	public void onFirstPageLoaded() {
		for (Object o : newsList) {
			NewsCache.saveNews((NewsData) o);
		}
	}

	public void onLoadHandled() {
		newCount = 0;
	}

	public void updateLikeCount(String docId, int count, boolean notify) {
		for (Object o : newsList) {
			NewsData d = (NewsData) o;
			if (TextUtils.equals(d.docId, docId)) {
				d.likeCount = count;
			}
			// Items nested inside NewsGroup cards get the new count too.
			if (d.extra instanceof NewsGroup) {
				for (Object m : ((NewsGroup) d.extra).getNews()) {
					if (TextUtils.equals(((NewsData) m).docId, docId)) {
						((NewsData) m).likeCount = count;
					}
				}
			}
		}
		if (notify) {
			// A start of -1 tells listeners that no page offset applies to this update.
			notifyListeners(-1, true, 0);
		}
	}

	public LinkedList getNewsList() {
		// Returns the live list itself, so changes made by callers alter this source.
		return newsList;
	}

	public int getNewCount() {
		return newCount;
	}

	public boolean isAllLoaded() {
		return allLoaded;
	}

	public boolean isLoading() {
		return loading;
	}
}
