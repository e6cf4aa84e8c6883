/*
 * A comment as the server sends it. It is Serializable so it can travel as an Intent extra.
 */
package unnamed;

import org.json.JSONObject;

import java.io.Serializable;

public class Comment implements Serializable {
	public String id;
	public String docId;
	public int userId;
	public String nickname;
	public String text;
	public String date;
	public int likes;
	public boolean isLocal;

	public static Comment fromJson(JSONObject json) {
		Comment c = new Comment();
		// optString and optInt give "" and 0 for missing keys, so a partial object still parses.
		// isLocal is never set here and stays false.
		c.id = json.optString("id");
		c.docId = json.optString("docid");
		c.userId = json.optInt("userid");
		c.nickname = json.optString("nickname");
		c.text = json.optString("text");
		c.date = json.optString("date");
		c.likes = json.optInt("likes");
		return c;
	}
}
