package unnamed;

/** Tips shown once per install, remembered in the preferences. */
public class OnceTips {
	private static final OnceTips instance = new OnceTips();

	public static OnceTips getInstance() {
		return instance;
	}

	public boolean shouldShow(String tip) {
		return !PrefUtil.getBoolean("once_" + tip, false);
	}

	public void markShown(String tip) {
		PrefUtil.putBoolean("once_" + tip, true);
	}
}
