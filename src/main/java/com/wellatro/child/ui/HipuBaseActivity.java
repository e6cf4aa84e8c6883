package com.wellatro.child.ui;

import android.app.Activity;

import com.wellatro.child.HipuApplication;

import java.util.ArrayList;

import unnamed.BaseTask;

/** The base of the app's screens: the theme choice and the server requests still running. */
public class HipuBaseActivity extends Activity {
	protected HipuApplication app = HipuApplication.getInstance();
	protected boolean nightTheme;
	private final ArrayList<BaseTask> tasks = new ArrayList<BaseTask>();

	protected void initTheme() {
		nightTheme = app.nightMode;
	}

	public void addTask(BaseTask task) {
		tasks.add(task);
	}

	public void removeTask(BaseTask task) {
		tasks.remove(task);
	}

	@Override
	protected void onDestroy() {
		for (BaseTask task : tasks) {
			task.setListener(null);
		}
		tasks.clear();
		super.onDestroy();
	}
}
