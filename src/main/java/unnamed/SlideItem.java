/*
 * One serializable slide: a title, an image URL and a target URL.
 */
package unnamed;

import java.io.Serializable;

public class SlideItem implements Serializable {
	public String title;
	public String imageUrl;
	public String url;
}
