/*
 * One entry of a card-type 1 extra, parsed from name, id and title.
 */
package unnamed;

import java.io.Serializable;

public class MoreEntry implements Serializable {
	public String name;
	public String id;
	public String title;
}
