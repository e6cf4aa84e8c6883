/*
 * One trimmed, non-empty keyword split out by NewsData.parseKeywords.
 */
package unnamed;

public class KeywordSpan {
	public String word;
}
