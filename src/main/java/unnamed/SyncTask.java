/*
 * Fetches the sync path. parse stores server_time on GlobalData (0 when absent) and adds each
 * entry of the channels array to the channel store.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/** Fetches the server time and the subscribed channels. */
public class SyncTask extends BaseTask {
	public SyncTask(TaskListener listener) {
		super(listener);
	}

	@Override
	protected String path() {
		return "sync";
	}

	@Override
	protected void parse(JSONObject json) {
		GlobalData data = GlobalData.getInstance();
		data.serverTime = json.optLong("server_time");
		JSONArray channels = json.optJSONArray("channels");
		// A missing channels array skips the loop.
		for (int i = 0; channels != null && i < channels.length(); i++) {
			data.getChannelStore().add(channels.optString(i));
		}
	}
}
