package com.wellatro.child;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;

import java.util.HashSet;

import unnamed.GlobalData;
import unnamed.PrefUtil;
import unnamed.User;

/** The application: app-wide settings, read from and kept in the preferences. */
public class HipuApplication extends Application {
	private static HipuApplication instance;

	public boolean nightMode;
	public int fontSize = 1;
	public boolean swipeEnabled = true;
	public boolean swipeTipShown;
	public boolean reportEnabled;
	public int imageMode = 1;
	public int lastNotifyId = -1;
	public String pendingDocId;
	private final HashSet<String> uuids = new HashSet<String>();

	public static HipuApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		nightMode = PrefUtil.getBoolean("night_mode", false);
		fontSize = PrefUtil.getInt("font_size", 1);
		swipeEnabled = PrefUtil.getBoolean("swipe_enabled", true);
		swipeTipShown = PrefUtil.getBoolean("tip_swipeback", false);
		reportEnabled = PrefUtil.getBoolean("report_enabled", false);
		imageMode = PrefUtil.getInt("image_mode", 1);
	}

	/** The news server's base URL: the preference "server_url", else the built-in default. */
	public String getServerUrl() {
		return PrefUtil.getString("server_url", getString(R.string.server_url));
	}

	public DisplayMetrics getDisplayMetrics() {
		return getResources().getDisplayMetrics();
	}

	public void registerUuid(String uuid) {
		uuids.add(uuid);
	}

	/** Opened from a push or a browser link: the saved account may not be loaded yet. */
	public void onExternalLaunch() {
		if (GlobalData.getInstance().getUser() == null) {
			restoreUser(this);
		}
	}

	/** Off Wi-Fi, large images give way to small ones. */
	public boolean preferSmallImages() {
		return !unnamed.NetworkUtil.isWifiConnected();
	}

	public static void restoreUser(Context context) {
		User user = new User();
		user.userId = PrefUtil.getInt("user_id", 0);
		user.accountType = PrefUtil.getInt("account_type", 0);
		user.nickname = PrefUtil.getString("nickname", null);
		GlobalData.getInstance().setUser(user);
	}

	/** Whether the window needs a background of its own: the theme is light and the screen is not, or the reverse. */
	public static boolean needsBackground(Context context, boolean day) {
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.isLightTheme });
		boolean light = a.getBoolean(0, false);
		a.recycle();
		return light != day;
	}
}
