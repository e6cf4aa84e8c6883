/*
 * Like NewsGroup but holds a list of slides, which starts out empty rather than null, along with
 * the same "more" link fields.
 */
package unnamed;

import java.util.LinkedList;

public class SlideGroup extends NewsExtra {
	public LinkedList slides = new LinkedList();
	public String moreName;
	public String moreId;
	public String moreTitle;

	public LinkedList getSlides() {
		return slides;
	}
}
