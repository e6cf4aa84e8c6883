/*
 * One callback that hands back an int index as a result.
 */
package unnamed;

public interface ResultListener {
	void onResult(int index);
}
