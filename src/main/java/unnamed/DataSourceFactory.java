/*
 * Builds a NewsDataSource of the given type from the channel id and keywords in a Bundle, which
 * must not be null.
 */
package unnamed;

import android.os.Bundle;

public class DataSourceFactory {
	public static NewsDataSource create(int sourceType, Bundle params) {
		return new NewsDataSource(sourceType, params.getString("channelid"), params.getString("keywords"));
	}
}
