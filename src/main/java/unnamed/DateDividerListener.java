/*
 * Single-method callback that receives a date text string.
 */
package unnamed;

public interface DateDividerListener {
	void onDateChanged(String dateText);
}
