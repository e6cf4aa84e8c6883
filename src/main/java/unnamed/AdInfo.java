/*
 * Extra data for an advertising item: NewsExtra plus a numeric ad type.
 */
package unnamed;

public class AdInfo extends NewsExtra {
	public int adType;
}
