/*
 * Told when a NewsDataSource finishes a page load or like-count update.
 */
package unnamed;

public interface DataSourceListener {
	void onLoadComplete(int start, boolean changed, int messageRes);
}
