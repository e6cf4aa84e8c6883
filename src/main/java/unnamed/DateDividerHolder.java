/*
 * Holds the two text views of a date divider row.
 */
package unnamed;

import android.widget.TextView;

public class DateDividerHolder {
	public TextView date;
	public TextView dateText;
}
