// Stand-in for the 新浪微博 SDK (sign-in and posting are not part of this build): never bound; a share is logged and answered.
package unnamed;

public class WeiboShare {
	public static final String TAG = "WeiboShare";

	public static boolean isBound() {
		return false;
	}

	public static boolean share(String text, String imageUrl, Runnable onDone) {
		LogUtil.info(TAG, "post: " + text + " image: " + imageUrl);
		if (onDone != null) {
			onDone.run();
		}
		return true;
	}
}
