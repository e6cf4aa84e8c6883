/*
 * Lists the apps that can take a share intent, followed by up to two extra rows. The favorite row
 * appears when the picker's intent has showLikeButton set, and the report row when the picker
 * allows it. Extra rows have no ResolveInfo: getItem returns null for them, and getView tells them
 * apart by position.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.child.HipuApplication;
import com.wellatro.child.R;
import com.wellatro.child.util.ShareAppPicker;

import java.util.List;

/** The apps that take the share intent, then the favorite row when asked (showLikeButton) and, when enabled, the report row. */
public class ShareAppAdapter extends BaseAdapter {
	private final Context context;
	private final PackageManager pm;
	private final List<ResolveInfo> apps;
	private final boolean showReport;
	private final boolean showFavorite;

	public ShareAppAdapter(Context context, ShareAppPicker picker, Intent intent) {
		this.context = context;
		this.pm = context.getPackageManager();
		// Flags 0 means no extra filtering of the resolved activities.
		this.apps = pm.queryIntentActivities(intent, 0);
		this.showReport = ShareAppPicker.isShowReportItem(picker);
		this.showFavorite = picker.getIntent().getBooleanExtra("showLikeButton", false);
	}

	@Override
	public int getCount() {
		// Example: 3 apps with both extras give 5 rows; with neither, 3.
		return apps.size() + (showFavorite ? 1 : 0) + (showReport ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < apps.size() ? apps.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A recycled view keeps the day or night layout it was first inflated with.
			view = LayoutInflater.from(context).inflate(HipuApplication.getInstance().nightMode
					? R.layout.share_app_item_night : R.layout.share_app_item, parent, false);
		}
		ImageView icon = (ImageView) view.findViewById(R.id.appIcon);
		TextView name = (TextView) view.findViewById(R.id.appName);
		ResolveInfo info = (ResolveInfo) getItem(position);
		// The tag is the ResolveInfo, or null on an extra row.
		view.setTag(info);
		if (info != null) {
			icon.setImageDrawable(info.loadIcon(pm));
			name.setText(info.loadLabel(pm));
		} else if (showFavorite && position == apps.size()) {
			icon.setImageResource(R.drawable.ic_like_h);
			name.setText(R.string.share_favorite);
		} else {
			icon.setImageResource(android.R.drawable.ic_dialog_alert);
			name.setText(R.string.share_report);
		}
		return view;
	}
}
