/*
 * Pairs a boxed int hash with a string value.
 */
package unnamed;

public class SourceEntry {
	public Integer hash;
	public String value;

	public SourceEntry(int hash, String value) {
		this.hash = hash;
		this.value = value;
	}
}
