/*
 * Callbacks for the loading state, the empty state and a message to show.
 */
package unnamed;

public interface StatusListener {
	void setLoading(boolean loading);
	void setEmpty(boolean empty);
	void showMessage(String message);
}
