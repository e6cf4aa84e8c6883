// Stand-in for the 腾讯微博 SDK (sign-in and posting are not part of this build): never bound; a share is logged and answered.
package unnamed;

public class TencentWeiboShare {
	public static final String TAG = "TencentWeiboShare";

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
