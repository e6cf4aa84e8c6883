/*
 * Keeps one process-wide instance, created lazily inside a synchronized getter. Its public fields
 * and private sets carry state from one screen to the next, and the read and disliked sets only
 * ever grow through the methods shown.
 */
package unnamed;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/** The app-wide state shared by the list and the content screens. */
public class GlobalData {
	private static GlobalData instance;

	public int lastIndex = -1;
	public int dislikedIndex = -1;
	public NewsDataSource pendingNewsList;
	public Question pendingQuestion;
	public NewsData currentNews;
	public String lastPushDocId;
	public long serverTime;
	/**
	 * Each entry pairs a docId's hashCode with the tag of the list it was read from; entries are
	 * only appended, so reading a docId again adds another entry.
	 */
	public LinkedList sourceEntries = new LinkedList();

	private User user;
	private final Set<String> readDocs = new HashSet<String>();
	private final Set<String> dislikedDocs = new HashSet<String>();
	private final Set<String> channelStore = new HashSet<String>();

	public static synchronized GlobalData getInstance() {
		if (instance == null) {
			instance = new GlobalData();
		}
		return instance;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void addDislikedDoc(String docId) {
		dislikedDocs.add(docId);
	}

	public void markRead(String docId) {
		readDocs.add(docId);
	}

	public boolean isRead(String docId) {
		return readDocs.contains(docId);
	}

	/**
	 * Returns the live set, so changes made by callers alter the shared store.
	 */
	public Set<String> getChannelStore() {
		return channelStore;
	}

	/** Remembers which list a document was read from. */
	public void updateNews(String docId, String sourceTag) {
		if (docId != null) {
			// Stores the hash rather than the id, so two ids with equal hashCode cannot be told
			// apart; a null docId is ignored.
			sourceEntries.add(new SourceEntry(docId.hashCode(), sourceTag));
		}
	}
}
