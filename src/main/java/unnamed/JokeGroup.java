/*
 * Card extra holding the NewsData list parsed from a card's jokes array.
 */
package unnamed;

import java.util.LinkedList;

public class JokeGroup extends NewsExtra {
	public LinkedList jokes;

	public LinkedList getJokes() {
		return jokes;
	}
}
