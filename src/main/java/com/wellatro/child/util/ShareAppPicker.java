/*
 * Shows a grid of apps that accept a plain send intent, then acts on the tapped cell and returns
 * the choice to the caller. onCreate reads the news item, channel and content type from the
 * launching intent and builds the adapter. onItemClick reads the tapped cell's ResolveInfo tag: if
 * one is present it shares and logs the item, and otherwise it picks a built-in action. Each tap
 * then sets an OK result naming the activity and package, and closes with a slide-down animation.
 */
package com.wellatro.child.util;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.wellatro.child.HipuApplication;
import com.wellatro.child.R;
import com.wellatro.child.ui.HipuBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ShareAppAdapter;
import unnamed.ShareHelper;
import unnamed.NewsData;
import unnamed.ShareLogger;

public class ShareAppPicker extends HipuBaseActivity implements AdapterView.OnItemClickListener {
  private static final String TAG = ShareAppPicker.class.getSimpleName();
  private NewsData newsData;
  private String channelId;
  private GridView gridView = null;
  /**
   * Read once when the activity is constructed; when true, the last grid cell counts as the report
   * entry.
   */
  private boolean showReportItem = HipuApplication.getInstance().reportEnabled;
  private boolean favorited = false;
  private BaseAdapter adapter = null;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Uses the same exit animation as onItemClick, so both ways of closing look alike.
    overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestFeature must run before setContentView, otherwise Android throws.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    if (HipuApplication.getInstance().nightMode) {
      setContentView(R.layout.share_app_picker_layout_night);
    } else {
      setContentView(R.layout.share_app_picker_layout);
    }
    gridView = (GridView) findViewById(R.id.gridView1);
    Intent intent = getIntent();

    String contentType = intent.getStringExtra("content_type");
    if (TextUtils.isEmpty(contentType)) {
      contentType = "text/*";
    }
    favorited = intent.getBooleanExtra("favoritedDoc", false);
    newsData = (NewsData) intent.getSerializableExtra("newsData");
    // Without a news item there is nothing to share, so the activity closes without setting a
    // result, which the caller sees as cancelled.
    if (newsData == null) {
      finish();
      return;
    }

    // Display type 10 carries its content wrapped in a JSON object
    if (newsData.displayType == 10) {
      // On a JSON failure, contentJson keeps its previous value and setup goes on.
      try {
        JSONObject object = new JSONObject();
        object.put("content", newsData.content);
        newsData.contentJson = object.toString();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    channelId = intent.getStringExtra("channelId");
    // The caller's channel wins; the item's source channel is used only when the extra is absent.
    if (channelId == null) {
      channelId = newsData.sourceChannelId;
    }

    Intent sendIntent = new Intent(Intent.ACTION_SEND);
    sendIntent.setType(contentType);
    // sendIntent goes only to the adapter; the item itself is sent later through ShareHelper.
    sendIntent.putExtra(Intent.EXTRA_TEXT, "share");
    adapter = new ShareAppAdapter(this, this, sendIntent);
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView parent, View v, int position, long id) {
    ResolveInfo resolveInfo = (ResolveInfo) v.getTag();
    Intent intent = new Intent();
    // Untagged cells are built-in entries. With reporting on and 8 cells, position 7 maps to
    // hipu_report and every other untagged cell maps to hipu_favorite.
    if (resolveInfo == null) {
      if (showReportItem && position == (adapter.getCount() - 1)) {
        intent.putExtra("activity", "hipu_report");
        intent.putExtra("package", "com.wellatro.child");
      } else {
        intent.putExtra("activity", "hipu_favorite");
        intent.putExtra("package", "com.wellatro.child");
      }
    } else {
      intent.putExtra("activity", resolveInfo.activityInfo.name);
      intent.putExtra("package", resolveInfo.activityInfo.packageName);
      try {
        ShareHelper.share(this, newsData, channelId,
            resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name, null);
        ShareLogger.reportShare(this, newsData.docId, channelId, null, resolveInfo.activityInfo.packageName, newsData.impId);
      } catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(this, R.string.operation_fail, Toast.LENGTH_SHORT).show();
      }
    }
    setResult(RESULT_OK, intent);
    finish();

    overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
  }

  /**
   * Lets other classes read the report flag of a given picker.
   */
  public static boolean isShowReportItem(ShareAppPicker picker) {
    return picker.showReportItem;
  }
}
