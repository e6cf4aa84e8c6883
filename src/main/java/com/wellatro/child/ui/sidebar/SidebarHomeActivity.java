/*
 * Home screen showing the news list for the home channel, mirroring the list's state in its own
 * loading and empty views through the StatusListener callbacks. On creation it picks the day or
 * night layout, points the list at channel "-1", starts a sync and loads the list. On each resume
 * it refreshes the adapter and selects GlobalData's lastIndex when that is set.
 */
package com.wellatro.child.ui.sidebar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.wellatro.child.R;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.widgets.NewsListView;

import unnamed.GlobalData;
import unnamed.StatusListener;
import unnamed.SyncTask;

/** The home screen: the news list of the home channel. */
public class SidebarHomeActivity extends HipuBaseActivity implements StatusListener {
	public static final String HOME_CHANNEL = "-1";
	public View overlayView;
	public NewsListView listView;
	private View loadingView;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since nightTheme chooses the layout.
		initTheme();
		setContentView(nightTheme ? R.layout.sidebar_home_layout_night : R.layout.sidebar_home_layout);
		overlayView = findViewById(R.id.overlay);
		loadingView = findViewById(R.id.loadingView);
		emptyView = findViewById(R.id.emptyView);
		listView = (NewsListView) findViewById(R.id.newsListView);
		listView.setStatusListener(this);
		Bundle params = new Bundle();
		params.putString("channelid", HOME_CHANNEL);
		listView.setParams(0, params);
		// The sync has no listener, so nothing here waits for it and the list load starts at once.
		new SyncTask(null).dispatch();
		listView.refreshData(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		listView.refreshAdapter();
		// A negative lastIndex means there is no position to restore.
		if (GlobalData.getInstance().lastIndex >= 0) {
			listView.selectPosition(GlobalData.getInstance().lastIndex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result for request 119 hides the overlay; other results leave it as it is.
		if (requestCode == 119) {
			overlayView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// The list's listeners are released before the base class clears its own tasks.
		listView.releaseListeners();
		super.onDestroy();
	}

	@Override
	public void setLoading(boolean loading) {
		loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setEmpty(boolean empty) {
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
