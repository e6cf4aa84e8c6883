/*
 * Plain Serializable holder for a title and the colors of that title and its header.
 */
package unnamed;

import java.io.Serializable;

public class NewsExtra implements Serializable {
	public String title;
	public String titleColor;
	public String headerColor;
}
