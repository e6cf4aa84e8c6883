/*
 * Shows one news article inside a swipeable view switcher and runs everything around it: toolbar
 * or action-bar tabs, like, dislike, comment and share actions, read-time reports, push and
 * browser launches, and one-off tips and popups. onCreate takes its input from saved state, from a
 * VIEW intent carrying a docid query parameter, or from extras plus a news list handed over
 * through GlobalData.pendingNewsList. Subclasses then bind and fetch the article through
 * bindContentViews and fetchNews. Swiping forward walks the flattened items list by index, reports
 * the time spent on the page being left and rebinds. Results of the dialogs it starts come back
 * through onActivityResult keyed by the REQ_CODE constants, and read time builds up in
 * readDuration between onResume and onPause.
 */
package com.wellatro.child.ui.content;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.child.HipuApplication;
import com.wellatro.child.R;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.guide.CommentLoginActivity;
import com.wellatro.child.util.ShareAppPicker;
import com.wellatro.child.ui.sidebar.SidebarHomeActivity;
import com.wellatro.child.ui.widgets.NewsListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.ActionBarTabListener;
import unnamed.BaseTask;
import unnamed.ConfirmDialogBuilder;
import unnamed.ContentHandler;
import unnamed.ContentTaskListener;
import unnamed.ContentViewFactory;
import unnamed.DislikeTask;
import unnamed.FavoriteDb;
import unnamed.FavoriteShareDialogListener;
import unnamed.FeedbackToast;
import unnamed.FontSizeChangedReceiver;
import unnamed.GlobalData;
import unnamed.LikeTask;
import unnamed.NewsItem;
import unnamed.LogUtil;
import unnamed.LoginTipClickListener;
import unnamed.LoginTipDismissRunnable;
import unnamed.NetworkUtil;
import unnamed.NewsCache;
import unnamed.NewsData;
import unnamed.NewsDataSource;
import unnamed.DataSourceListener;
import unnamed.NewsPrefetchTask;
import unnamed.OnSwipingListener;
import unnamed.OnceTips;
import unnamed.PrefUtil;
import unnamed.Question;
import unnamed.QuestionAutoDismissRunnable;
import unnamed.QuestionCloseClickListener;
import unnamed.QuestionDismissListener;
import unnamed.QuestionFormatter;
import unnamed.QuestionOkClickListener;
import unnamed.ReadReportTask;
import unnamed.ShareHelper;
import unnamed.ShareLogger;
import unnamed.ShareTarget;
import unnamed.SmartBarHelper;
import unnamed.SourceTypes;
import unnamed.SwipeTipClickListener;
import unnamed.SyncTask;
import unnamed.TaskListener;
import unnamed.TencentWeiboShare;
import unnamed.ToolbarItem;
import unnamed.ToolbarItemClickListener;
import unnamed.User;
import unnamed.ViewTracker;
import unnamed.WeiboShare;

/**
 * Subclasses supply the content view, the two tab sets, font-size handling and the fetching and
 * binding of an article; this class owns navigation, counters, user actions and reporting around
 * that content.
 */
public abstract class BaseContentActivity extends HipuBaseActivity implements DataSourceListener
, OnSwipingListener 
{

	/**
	 * ContentHandler processes this handler's messages; onResume posts message 1000 here 100 ms
	 * after it sees the night mode flip.
	 */
	Handler handler = new ContentHandler(this);

	/**
	 * Keys shared by the launch intent, onSaveInstanceState and onCreate's restore path, so a key
	 * renamed in one place breaks both launching and restoring.
	 */
	public static final String KEY_DOC_ID = "docid";
	public static final String KEY_NEWS = "news";
	public static final String KEY_CHANNEL_ID = "channelid";
	public static final String KEY_SOURCE_TYPE = "source_type";
	public static final String KEY_INDEX = "index";
	public static final String KEY_REFINE_VIEW = "refineView";

	public static final String KEY_KEYWORDS = "keywords";
	public static final String KEY_SOURCE_NAME = "sourcename";
	public static final String KEY_PARAMS = "params";
	/**
	 * Serves two roles: an OnceTips key, so the favorite-share dialog is offered only once, and a
	 * preference whose true value makes each new like also post to the weibo services.
	 */
	public static final String PERSIST_FAVORITE_SHARE = "favorite_share";

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the
	 * comment-login screen is started with the literal 113 instead of any of these.
	 */
	public static final int REQ_CODE_ADD_COMMENT = 111;
	public static final int REQ_CODE_FONTOPT_DIALOG = 203;
	public static final int REQ_CODE_SHARE_APP_DIALOG = 109;
	public static final int REQ_CODE_ABUSE_DIALOG = 201;
	public static final int REQ_CODE_LOGIN = 1001;
	private static final String PERSIST_TIP_LOGIN_WHEN_FAVORITE = "tip_login_when_favorite";
	public static final String KEY_HAS_STICKY_HEADER = "has_sticky_date_header";

	/**
	 * Id of the article on screen; each swipe forward replaces it, and it keys every report, task
	 * and cache lookup.
	 */
	public String docId = null;
	/**
	 * Position of the current article in items; nextNewsItem advances it, and onBackPressed copies
	 * it to GlobalData.lastIndex when returning to the list.
	 */
	protected int index = 0;
	/**
	 * Stays -1 when the launch gives none; 10 takes the handlePushNews path and 11 is set for
	 * browser links, and both values change what back does.
	 */
	protected int sourceType = -1;

	// Parameters
	public String channelId;
	/**
	 * sourceTag equals channelId except for sourceType 1 and 4, which get fixed tags in onCreate.
	 */
	protected String sourceTag, keywords, sourceName;

	public SwipableViewSwitcher viewSwitcher = null;
	/**
	 * Data source handed over from the list screen; onCreate registers this activity as its
	 * listener and onDestroy removes it again.
	 */
	protected NewsDataSource newsList = null;
	/**
	 * Flat rows built from newsList by NewsListView.buildItems and rebuilt on each successful
	 * load; nextNewsItem skips rows that are not article types.
	 */
	protected ArrayList items = new ArrayList();
	protected boolean prefetching = false;
	public boolean nightMode = false;
	protected boolean refineView = false;
	protected boolean firstPage = true;

	public NewsData news;

	/**
	 * Holds -1 when there is no notification for handlePushNews to cancel.
	 */
	private int notifyId = -1; // Set if this view is open from push

	private Bundle params = null;

	/**
	 * False means the swipe tip is still due; onCreate copies the application-wide flag in before
	 * calling showSwipeTip, and browser launches force it true.
	 */
	private boolean swipeTipShown = true; // default true
	/**
	 * Milliseconds the current article has been on screen: onResume stamps readStartTime, while
	 * onPause, onBackPressed and onSwipeNext add now minus that stamp.
	 */
	private long readDuration = 0;
	private long readStartTime = 0;
	private boolean hasStickyDateHeader = false;

	/**
	 * Start as ToolbarItem.EMPTY so the tab loops in onCreate and setupActionBarTabs run zero
	 * times when a subclass returns null.
	 */
	private ToolbarItem[] toolbarTabs = ToolbarItem.EMPTY;
	private ToolbarItem[] actionTabs = ToolbarItem.EMPTY;

	// Toolbar UI
	private View maskView = null;
	/**
	 * Filled only when the inline toolbar is built; with an action bar they stay null and the
	 * counter and like-icon updates return early.
	 */
	private TextView commentCountView = null;
	private ImageView likeIcon = null;
	private ViewGroup toolbarContainer;

	/**
	 * Given to LikeTask and NewsPrefetchTask; the other tasks started here get a null listener.
	 */
	private TaskListener actionListener = new ContentTaskListener(this);

	public View swipeTipView = null;
	View likeTipView = null;
	public WindowManager windowManager = null;
	public PopupWindow questionPopup = null;
	View questionView = null;

	/**
	 * Reset to "ignore" each time a question popup is shown; questionId then holds the id of that
	 * question.
	 */
	public String questionAction = "yes";
	// User Question Popup
	public String questionId = null;
	PopupWindow.OnDismissListener questionDismissListener = new QuestionDismissListener(this);

	private BroadcastReceiver fontSizeReceiver = null;

	private PopupWindow loginTipPopup;

	private boolean hasActionBar = false;

	/**
	 * Set by the font dialog result on API 11 and up, so the next onResume treats it as a mode
	 * switch.
	 */
	private boolean nightModeChanged = false;
	private PopupWindow feedPopup;

	protected abstract void bindContentViews();

	protected abstract ToolbarItem [] getNavTabs();
	protected abstract ToolbarItem [] getActionTabs();
	public abstract void onFontSizeChanged();
	public abstract View createContentView(LayoutInflater inflater , ViewGroup container);

	/**
	 * Queues a DislikeTask, records the doc as disliked in GlobalData, logs the report and then
	 * leaves the page. For source types other than 10 and 6 it first stores index and docId for
	 * the list screen and drops the doc from FavoriteDb.
	 */
	public void submitDislike( int option )
	{
		if (!NetworkUtil.isNetworkAvailable())
		{
			Toast.makeText(BaseContentActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
		}

		DislikeTask task = new DislikeTask(null);
		task.setParams(docId, channelId, sourceType, option, true, null);
		addTask(task);
		task.dispatch();

		GlobalData.getInstance().addDislikedDoc(docId);
		ShareLogger.reportDislike(BaseContentActivity.this , docId, channelId , "baseContentView", option, news != null ? news.impId : null);

		if (sourceType != 10 && sourceType != 6) {
			GlobalData.getInstance().dislikedIndex = index;
			HipuApplication.getInstance().pendingDocId = docId;
			FavoriteDb.remove(docId, news.displayType);
			onBackPressed(); // Just return to list
		} else {
			onBackPressed();
		}
	}
	/**
	 * Rebuilds items after a successful load so that swiping can reach rows added by loadMore; a
	 * failed load leaves the old rows in place.
	 */
	@Override
	public void onLoadComplete(int action, boolean success, int engineId) {
		if (success) {
			items = NewsListView.buildItems(newsList.getNewsList(), hasStickyDateHeader, false);
		}
	}

	@Override
	public void onSwipeBack() {
		if (HipuApplication.getInstance().swipeEnabled) {
			onBackPressed();
		}
	}

	/**
	 * Moves to the next article row. It finds the row with nextNewsItem, reports the read time of
	 * the page being left, swaps in the new article with a right-to-left slide and rebinds. When
	 * no row is left a toast is shown, and index has already moved past the end.
	 */
	@Override
	public void onSwipeNext() {
		if (!HipuApplication.getInstance().swipeEnabled) {
			return;
		}
		LogUtil.debug("BaseContentActivity", "current index:" + index);
		NewsData next = nextNewsItem();
		if (next == null) {
			Toast.makeText(this, R.string.last_page_notice, Toast.LENGTH_SHORT).show();
			return;
		}

		// Report the reading time of the page being left
		long now = System.currentTimeMillis();
		ReadReportTask readReport = new ReadReportTask(null);
		// Closes the current reading span into readDuration before the report, then restarts the
		// clock at now and zeroes the total for the incoming article.
		readDuration += now - readStartTime;
		readReport.setParams(docId, channelId, "contentView", news != null ? news.impId : null, readDuration);
		readReport.dispatch();
		readStartTime = now;
		readDuration = 0;

		docId = next.docId;
		firstPage = true;
		NewsData previousNews = news;
		news = next;
		viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
		viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
		viewSwitcher.showNext();
		reloadContent();

		// Load more items when getting close to the end of the list
		if (newsList != null && index > items.size() - 10 && !newsList.isLoading()) {
			newsList.loadMore();
		}
		onNewsChanged();
		trackNewsView();
		ViewTracker.reset();
	}

	/**
	 * Chooses one of four like drawables from the favorite state and the app night mode. It writes
	 * to the likeIcon field rather than the parameter, and does nothing when an action bar is in
	 * use.
	 */
	private void updateLikeIcon(ImageView likeIcon, boolean isFavorite) {

		if (likeIcon == null || hasActionBar || this.likeIcon == null) {
			return;
		}
		if (isFavorite) {
			if (app.nightMode) {
				this.likeIcon.setImageResource(R.drawable.selector_news_like_nt);
			} else {
				this.likeIcon.setImageResource(R.drawable.selector_news_like);
			}
		} else {
			if (app.nightMode) {
				this.likeIcon.setImageResource(R.drawable.selector_news_unlike_nt);
			} else {
				this.likeIcon.setImageResource(R.drawable.selector_news_unlike);
			}
		}
	}

	/**
	 * Opens url in the in-app web view and ignores null or empty urls; a fresh random uuid is
	 * registered with the application before it is passed along.
	 */
	public void openSourceLink(String url) {

		Log.v("BaseContentActivity", "show source linkage:" + url);
		if (TextUtils.isEmpty(url))
			return;

		Intent intent = new Intent(this, HipuWebViewActivity.class);
		intent.putExtra("url", url);
		String sid = UUID.randomUUID().toString();
		HipuApplication.getInstance().registerUuid(sid);
		intent.putExtra("uuid", sid);
		startActivity(intent);
	}

	protected abstract void onNewsChanged();
	protected abstract void fetchNews(boolean overwriteUI);

	/**
	 * Builds the share text from the title and a share url; target 0 picks the first weibo package
	 * and any other value the second, so shareFavoriteToWeibos passes 0 and 2.
	 */
	protected String buildFavoriteShareMessage(int target) {
		String url = target == 0
				? ShareHelper.buildShareUrl(news.docId, "com.sina.weibo", "weibo")
				: ShareHelper.buildShareUrl(news.docId, "com.tencent.weibo", "weibo");
		return getString(R.string.share_favorite_message, news.title, url);
	}

	/**
	 * Static bridges that let the helper listener and handler classes reach this instance's
	 * private members.
	 */
	public static void hideLoginTip(BaseContentActivity instance) {
		instance.dismissLoginTip();
	}

	public static ToolbarItem[] getToolbarTabs(BaseContentActivity instance) {
		return instance.toolbarTabs;
	}

	public static void shareFavorite(BaseContentActivity instance) {
		instance.shareFavoriteToWeibos();
	}

	/**
	 * Drops a finished task from this activity's task list.
	 */
	public static void dispatchResponse(BaseContentActivity instance , BaseTask response) {
		instance.removeTask(response);
	}

	public static void dispatchLikeResponse(BaseContentActivity instance , final BaseTask response) {
		instance.handleLikeResult(response);
	}

	public static void dispatchDislikeResponse(BaseContentActivity instance , final BaseTask response) {
		instance.handleDislikeResult(response);

	}

	/**
	 * Receives the prefetch result: it clears prefetching and rebinds only when data arrived, so a
	 * null result leaves the page as it was.
	 */
	public static void showPrefetchedNews(BaseContentActivity instance , NewsData data) {
		instance.prefetching = false;
		if (data != null) {
			instance.news = data;
			instance.reloadContent();
		}
	}

	/**
	 * Uses the server's like count only when both the HTTP and the API results succeed. If the
	 * task's doc is still on screen the count goes into news; otherwise it goes into the news
	 * list, so the row stays correct after a swipe. A pending question is shown afterwards unless
	 * the activity is finishing.
	 */
	private void handleLikeResult(final BaseTask response) {
		LikeTask likeResponse = (LikeTask) response;
		String docId = likeResponse.getDocId();

		if (likeResponse.getHttpResult().isSuccess()) {
			if (likeResponse.getApiResult().isSuccess()) {
				if (news != null && TextUtils.equals(news.docId, docId)) {
					news.likeCount = likeResponse.getLikeCount();
				} else if (newsList != null) {
					newsList.updateLikeCount(docId, likeResponse.getLikeCount(), true);
				}

				if (GlobalData.getInstance().pendingQuestion != null && !isFinishing() ) {
					showQuestionPopup();
				}
			}
		}
	}

	/**
	 * On full success clears the liked flag, but only if the disliked doc is still the one on
	 * screen.
	 */
	private void handleDislikeResult(final BaseTask response) {
		DislikeTask dislikeResponse = (DislikeTask) response;
		String docId = dislikeResponse.getDocId();
		if (dislikeResponse.getHttpResult().isSuccess()) {
			if (dislikeResponse.getApiResult().isSuccess()) {
				if (news != null && TextUtils.equals(news.docId, docId)) {
					news.liked = false;
				} else if (newsList != null) {
				}
			}
		}
	}

	/**
	 * The subclass binds views from news first; the comment count and like icon are then refreshed
	 * from that same news.
	 */
	private void reloadContent() {
		bindContentViews();
		refreshCounters();
	}

	/**
	 * Moves the navigation tabs into the system action bar. It hides the inline toolbar frame,
	 * removes the content padding kept for it and adds one tab per toolbarTabs entry, using
	 * actionBarIcon unless it is -1. If either view or the action bar is missing, it returns
	 * before changing anything.
	 */
	@TargetApi(14)
	private void setupActionBarTabs() {
		View frame = findViewById(R.id.toolbar_container_frame);
		View container = findViewById(R.id.content_container);

		if (frame == null || container == null) {
			return;
		}

		ActionBar acb = getActionBar();

		if (acb == null) {
			LogUtil.verbose("BaseContentActivity", "Smartbar not found.");
			return;
		}

		frame.setVisibility(View.GONE);
		container.setPadding(0, 0, 0, 0);

		acb.setDisplayShowTitleEnabled(false);
		acb.setDisplayShowHomeEnabled(false);

		ActionBar.TabListener tabListener = new ActionBarTabListener(this);

		for ( ToolbarItem tab : toolbarTabs ) {
			int resource_icon = tab.icon;
			if (tab.actionBarIcon != -1) {
				resource_icon = tab.actionBarIcon;
			}

			ActionBar.Tab tab_view = acb.newTab().setIcon(resource_icon)
					.setTabListener(tabListener);
			acb.addTab(tab_view);
		}

		acb.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		SmartBarHelper.apply(acb, true);
	}

	/**
	 * Opens an article that came from a notification: it cancels that notification, syncs, reports
	 * the read, and shows the content either from the cache or after a prefetch.
	 */
	private void handlePushNews() {
		LogUtil.verbose("BaseContentActivity", "handlePushNews");
		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (notifyId != -1) {
			LogUtil.verbose("BaseContentActivity", "clear push notification");

			// When the same notification id arrives twice in a row, every notification is cleared,
			// not just this one.
			if (HipuApplication.getInstance().lastNotifyId == notifyId) {
				mgr.cancelAll();
			}
			HipuApplication.getInstance().lastNotifyId = notifyId;

			mgr.cancel(notifyId);
		}

		// Counts as prefetched only when both the cached summary and its detail exist; the
		// detail's content is merged into the summary.
		boolean prefetched = false;
		news = NewsCache.getNews(docId);
		if (news != null) {
			LogUtil.verbose("BaseContentActivity", "push news read news content");
			NewsData detail = NewsCache.getNewsDetail(docId);
			if (detail != null) {
				news.content = detail.content;
				prefetched = true;
			}
		}
		new SyncTask(null).dispatch();
		ShareLogger.reportRead(this , docId , "news" , "baseContentView");
		ReadReportTask readReport = new ReadReportTask(null);
		readReport.setParams(docId, null, "newsContentView");
		readReport.dispatch();

		// The cached detail is used once and removed after it is shown.
		if (prefetched) {
			LogUtil.verbose("BaseContentActivity", "going to call set news data");
			fetchNews(true);
			NewsCache.removeNewsDetail(docId);
		} else {
			// Without a cache, fetchNews runs on a stub that holds only docId; news is then
			// cleared and a prefetch is queued, and showPrefetchedNews sets news when it is called
			// with the result.
			news = new NewsData();
			news.docId = docId;

			LogUtil.verbose("BaseContentActivity", "push news not prefetched");
			fetchNews(true);

			LogUtil.verbose("BaseContentActivity", "going to prefetch push news");
			news = null;
			NewsPrefetchTask task = new NewsPrefetchTask(actionListener);
			task.setParams(new String[] { docId }, true, true);
			addTask(task);
			task.dispatch();
		}
	}

	/**
	 * Shows a full-width banner 40 dp tall just below the toolbar, overlapping it by 14 dp, and
	 * posts its removal for 3 seconds later; at density 2 that is 80 px tall with a -28 px offset.
	 * Any earlier banner is dismissed first, so loginTipPopup holds only one.
	 */
	private void showLoginTip() {
		dismissLoginTip();
		ShareLogger.logEvent("ShowLoginTips");
		float density = HipuApplication.getInstance().getDisplayMetrics().density;
		TextView loginTip = new TextView(this);
		loginTip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));
		loginTip.setBackgroundResource(R.drawable.notice);
		loginTip.setText(getText(R.string.tip_favorite_login));
		loginTip.setTextColor(getResources().getColor(R.color.text_white));
		loginTip.setTextSize(14);
		loginTip.setGravity(Gravity.CENTER);
		loginTip.setOnClickListener(new LoginTipClickListener(this));
		loginTipPopup = new PopupWindow(loginTip, getWindow().getDecorView().getWidth(), (int) (40 * density));
		loginTipPopup.setOutsideTouchable(true);
		loginTipPopup.showAsDropDown(toolbarContainer, 0, (int) (-14 * density));
		new Handler().postDelayed(new LoginTipDismissRunnable(this), 3000);
	}

	private void dismissLoginTip() {
		if (loginTipPopup != null) {
			loginTipPopup.dismiss();
			loginTipPopup = null;
		}
	}

	/**
	 * Offers to share favorites; FavoriteShareDialogListener handles the answer.
	 */
	private void showFavoriteShareDialog() {
		ShareLogger.logEvent("favorite_share_dialog_popup");
		new ConfirmDialogBuilder().setMessage(getString(R.string.tip_favorite_share))
				.setCancelText(getString(R.string.tip_favorite_share_cancel))
				.setConfirmText(getString(R.string.tip_favorite_share_confirm))
				.setListener(new FavoriteShareDialogListener(this)).create(this).show();
	}

	/**
	 * Posts the current article to both weibo services and reports each share only when its share
	 * call returns true; news must be set.
	 */
	private void shareFavoriteToWeibos() {

		if (WeiboShare.share(buildFavoriteShareMessage(0), ShareHelper.getNewsUrl(news.docId), null)) {
			ShareLogger.reportShare(this , news.docId, channelId, null, ShareTarget.WEIBO.reportName , news.impId);
		}

		if (TencentWeiboShare.share(buildFavoriteShareMessage(2), ShareHelper.getNewsUrl(news.docId), null)) {
			ShareLogger.reportShare(this , news.docId, channelId, null, ShareTarget.TENCENT_WEIBO.reportName , news.impId);
		}
	}

	/**
	 * Advances index and returns the first later row whose type is 0, 2 or 14 and whose data is
	 * NewsData, recursing past other rows. It returns null at the end of items or at a null row.
	 * Example: from index 3, with row 4 of another type and row 5 an article, it returns row 5 and
	 * leaves index at 5.
	 */
	private NewsData nextNewsItem() {

		index++;
		NewsItem item = null;
		NewsData d = null;
		if (index >= items.size() ){
			return null;
		}

		item= (NewsItem) items.get(index);
		if (item != null && (item.type == 0 || item.type == 2 || item.type == 14) && item.data instanceof NewsData) {
			d = (NewsData) item.data;
		}
		else if ( item == null ){
			return null;
		} else {
			return nextNewsItem();
		}
		return d;
	}

	private void trackNewsView() {
		String actionString = SourceTypes.toAction(sourceType);

		ShareLogger.reportView(this , docId, channelId, keywords, actionString, null ,news != null ? news.impId : null);
	}

	/**
	 * Hides the comment count at zero. Counts above 9999 are shown in whole units of ten thousand,
	 * truncated: 12345 becomes 1万 and 25000 becomes 2万.
	 */
	private void refreshCounters() {
		if (news == null) {
			return;
		}
		if (commentCountView != null) {
			String count = null;

			if (news.commentCount > 0) {
				count = String.valueOf(news.commentCount);
				if (news.commentCount > 9999) {
					// Convert to WAN
					int digit = news.commentCount / 10000;
					count = String.format("%d万", digit);
				}

				commentCountView.setText(count);
				commentCountView.setVisibility(View.VISIBLE);
			} else {
				commentCountView.setVisibility(View.GONE);
			}
		}
		updateLikeIcon(likeIcon, news.liked);
	}

	/**
	 * Shows the swipe-back tip once. The flag is set in this instance, in the application and in
	 * preferences before the view is added, so a failed add is not tried again. The tip is a
	 * full-screen translucent overlay that takes no focus, and a BadTokenException from a window
	 * that is not ready is swallowed.
	 */
	private void showSwipeTip() {

		if (swipeTipShown) {
			return;
		}

		swipeTipShown = true; // means shown
		HipuApplication.getInstance().swipeTipShown = true; // stop showing tip in other instances.
		PrefUtil.putBoolean("tip_swipeback", true);

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.TOP;
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

		layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.windowAnimations = 0;

		LayoutInflater inflater = LayoutInflater.from(this);
		swipeTipView = inflater.inflate(R.layout.tip_swipeback, null);
		swipeTipView.setOnClickListener(new SwipeTipClickListener(this));

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		try {
			windowManager.addView(swipeTipView, layoutParams);
		} catch (WindowManager.BadTokenException ignored) {

		}
	}

	/**
	 * Takes the pending question out of GlobalData, clearing it so it shows only once, and shows
	 * it in a popup 103 dp tall across the visible width. questionAction starts at "ignore" until
	 * a button changes it, and a QuestionAutoDismissRunnable is posted for 10 seconds later. If
	 * the window token is bad, the popup field is dropped.
	 */
	private void showQuestionPopup() {

		if ( this.isFinishing() ){
			return;
		}

		if (questionPopup != null) {
			questionPopup.dismiss();
			questionPopup = null;
		}

		Question question = GlobalData.getInstance().pendingQuestion;
		GlobalData.getInstance().pendingQuestion = null;

		 int height =(int) ( HipuApplication.getInstance().getDisplayMetrics().density * 103);
		
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		questionView = layoutInflater.inflate(
				R.layout.channel_question_layout, null);
		Rect frame = new Rect();
		
		viewSwitcher.getWindowVisibleDisplayFrame(frame);
		questionPopup = new PopupWindow(questionView, frame.width(), height);

		questionPopup.setAnimationStyle(R.style.PopupAnimation);
		
		Drawable bkgD = this.getResources().getDrawable(R.drawable.question_bg);
		questionPopup.setBackgroundDrawable(bkgD);
		questionPopup.setFocusable(false);
		questionPopup.setTouchable(true);
		questionPopup.setOutsideTouchable(false);

		TextView txtQuestion = (TextView) questionView
				.findViewById(R.id.txtQuestion);
		txtQuestion.setText(QuestionFormatter.format(question));

		ImageButton closeButton = (ImageButton) questionView
				.findViewById(R.id.btnClose);
		closeButton.setOnClickListener(new QuestionCloseClickListener(this));

		Button verifyButton = (Button) questionView.findViewById(R.id.btnOk);
		verifyButton.setOnClickListener(new QuestionOkClickListener(this) );

		questionId = question.id;
		questionAction = "ignore";
		questionPopup.setOnDismissListener(questionDismissListener);

		Rect windowFrame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);
		// The top of the visible frame is the status bar height, and one extra pixel places the
		// popup just below it.
		int statusBarHeight = windowFrame.top;

		try {
			questionPopup.showAtLocation(viewSwitcher, Gravity.TOP, 0, statusBarHeight + 1);
			viewSwitcher.postDelayed(new QuestionAutoDismissRunnable(this), 10000);

		} catch (WindowManager.BadTokenException e) {
			this.questionPopup = null;
		}
		ShareLogger.logEvent(this ,"showQuestion","newsListView");
	}

	private void dismissFeedPopup() {
		if (feedPopup != null) {
			feedPopup.dismiss();
			feedPopup = null;
		}
	}

	/**
	 * Listens for the font-size broadcast; unregisterFontSizeReceiver in onDestroy undoes this and
	 * checks for null first.
	 */
	private void registerFontSizeReceiver() {
		fontSizeReceiver = new FontSizeChangedReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.wellatro.child.news_activity.font_size_changed");
		registerReceiver(fontSizeReceiver, intentFilter);
	}

	private void unregisterFontSizeReceiver() {
		if (fontSizeReceiver != null) {
			unregisterReceiver(fontSizeReceiver);
			fontSizeReceiver = null;
		}
	}

	/**
	 * Unlike refreshCounters, this prints the raw number with no ten-thousand shortening.
	 */
	public void setCommentCount(int count) {
		if (commentCountView != null) {
			if (count > 0) {
				commentCountView.setVisibility(View.VISIBLE);
			} else {
				commentCountView.setVisibility(View.GONE);
			}
			commentCountView.setText(String.valueOf(count));
		}
	}

	public void onBackClicked( View view ) {
		onBackPressed();
	}

	/**
	 * For push (10) or browser (11) launches on API 11 and up, it brings an existing app task to
	 * the front instead of only finishing; otherwise it records index for the list. Each path that
	 * reaches super reports the read time afterwards.
	 */
	@Override
	@TargetApi(11)
	public void onBackPressed() {
		// When opened at push mode, always return to news list
		if ((sourceType == 10 || sourceType == 11) && Build.VERSION.SDK_INT > 10) {
			// Return last news list activity in front of the stack
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			// Scans up to 100 tasks and takes the first one whose base activity is in this
			// package, skipping tasks whose base class name ends in NewsActivity and which hold
			// only one activity.
			List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
			if (taskList != null) {
				ActivityManager.RunningTaskInfo hipuTask = null;
				for (ActivityManager.RunningTaskInfo taskI : taskList) {
					ComponentName cn = taskI.baseActivity;
					String cnPackage = cn.getPackageName();
					String cnClass = cn.getClassName();
					if (cnPackage != null && cnPackage.equals("com.wellatro.child")) {
						if (!cnClass.endsWith("NewsActivity") || taskI.numActivities > 1) {
							hipuTask = taskI;
							break;
						}
					}
				}
				if (hipuTask != null) {
					am.moveTaskToFront(hipuTask.id, 0);
				} else {
					// With no such task, the home screen starts in a fresh cleared task and this
					// activity finishes, which skips the read report below.
					Intent intent = new Intent(this, SidebarHomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

					String sid = UUID.randomUUID().toString();
					HipuApplication.getInstance().registerUuid(sid);
					intent.putExtra("uuid", sid);
					startActivity(intent);
					finish();
					return;
				}
			}
		} else {
			GlobalData.getInstance().lastIndex = index;
			GlobalData.getInstance().currentNews = null;
		}

		// The read report comes after super.onBackPressed and adds the span since the last
		// onResume.
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_out_right);

		ShareLogger.logEvent(this , "closeNewsContentUI", "action", "backKey");
		ReadReportTask readReport = new ReadReportTask(null);
		readDuration += System.currentTimeMillis() - readStartTime;
		readReport.setParams(docId, channelId, "contentView", news != null ? news.impId : null, readDuration);
		readReport.dispatch();
	}

	/**
	 * Opens the comment list only when news is loaded, passing the serialized article.
	 */
	public void onCommentClicked(View view) {
		Intent intent = new Intent(this, NewsCommentsListActivity.class);
		if (news != null) {

			intent.putExtra(KEY_NEWS, news);
			String sid = UUID.randomUUID().toString();
			HipuApplication.getInstance().registerUuid(sid);
			intent.putExtra("uuid", sid);
			startActivity(intent);
			ShareLogger.reportCommentView(this , docId, channelId, keywords);
		}
	}

	/**
	 * In day mode the mask dims the page while the comment screen slides up from the bottom;
	 * onResume hides it again.
	 */
	protected void openAddComment() {
		ShareLogger.logEvent(this , "addComment");
		if (!nightMode) {
			maskView.setVisibility(View.VISIBLE);
		}
		Intent intent = new Intent(this, AddCommentActivity.class);
		intent.putExtra(KEY_DOC_ID, docId);
		String sid = UUID.randomUUID().toString();
		HipuApplication.getInstance().registerUuid(sid);
		intent.putExtra("uuid", sid);
		intent.putExtra(KEY_NEWS, news);
		startActivityForResult(intent, REQ_CODE_ADD_COMMENT);
		overridePendingTransition(R.anim.slide_in_from_bot, 0);
	}

	/**
	 * Account type 0 goes to the login screen first with request code 113; other accounts go
	 * straight to writing.
	 */
	public void onCommentWrite(View view) {

		int UserStatus = GlobalData.getInstance().getUser().accountType;
		if (UserStatus == 0) {
			if (!nightMode) {
				maskView.setVisibility(View.VISIBLE);
			}

			startActivityForResult(new Intent(this,
					CommentLoginActivity.class), 113);
			overridePendingTransition(R.anim.slide_in_from_bot, 0);
		} else {
			openAddComment();
		}
	}

	/**
	 * On action-bar layouts the like button sits in the share picker, so the picker gets the
	 * current favorite state; choosing like or unlike there returns through onActivityResult and
	 * toggles the like via onLikeClicked.
	 */
	public void onShareClicked(View view) {
		maskView.setVisibility(View.VISIBLE);
		
		Intent intent = new Intent(this, ShareAppPicker.class);
		intent.putExtra("newsData", news);
		intent.putExtra("channelId", channelId);
		String sid = UUID.randomUUID().toString();
		HipuApplication.getInstance().registerUuid(sid);
		intent.putExtra("uuid", sid);
		if(hasActionBar){
			intent.putExtra("showLikeButton", true);
			intent.putExtra("favoritedDoc", news != null && news.liked);
		}
		ReadReportTask readReport = new ReadReportTask(null);
		readReport.setParams(docId, channelId, "newsContentView", news != null ? news.impId : null);
		readReport.dispatch();
		startActivityForResult(intent, REQ_CODE_SHARE_APP_DIALOG);
		overridePendingTransition(R.anim.slide_in_from_bot, 0);
	}

	/**
	 * Toggles the favorite right away: it queues a LikeTask, flips liked, moves likeCount by one
	 * and updates FavoriteDb and the cache before the server answers; handleLikeResult later
	 * replaces likeCount with the server's value.
	 */
	public void onLikeClicked(View view) {

		boolean show_touch_feedback = true;

		if (likeTipView != null) {
			try {
				windowManager.removeView(likeTipView);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			likeTipView = null;
		}

		if (news != null) {
			LikeTask task = new LikeTask(actionListener);
			task.setParams(docId, channelId, news.displayType, sourceType, true, null);
			addTask(task);
			task.dispatch();

			if (news.liked) {
				updateLikeIcon(likeIcon, false);
				ShareLogger.reportUnlike(this ,docId, channelId, "baseContentView", news != null ? news.impId : null);
				news.liked = false;
				news.likeCount--;
				FavoriteDb.remove(docId, news.displayType);
			} else {
				ShareLogger.reportLike(this ,docId, channelId, "baseContentView", news != null ? news.impId : null);
				news.liked = true;
				news.likeCount++;
				FavoriteDb.add(news);
				// Guests may get a one-time login tip; when it shows, the plain feedback toast is
				// skipped.
				if (GlobalData.getInstance().getUser().isGuest() && OnceTips.getInstance().shouldShow(PERSIST_TIP_LOGIN_WHEN_FAVORITE)) {
					showLoginTip();
					show_touch_feedback = false;
				}
				// The share dialog shows only while its one-time tip is still due, and not when
				// the preference exists and a weibo account is bound; showing it marks it shown
				// and also skips the toast.
				if ((PrefUtil.contains(PERSIST_FAVORITE_SHARE) && (TencentWeiboShare.isBound() || WeiboShare.isBound()))
						|| !OnceTips.getInstance().shouldShow(PERSIST_FAVORITE_SHARE)) {

				}
				else {
					showFavoriteShareDialog();
					OnceTips.getInstance().markShown(PERSIST_FAVORITE_SHARE);
					show_touch_feedback = false;
				}
				if (show_touch_feedback) {
					FeedbackToast.show(this, R.string.feedback_like_tip);
				}
				// With the share preference on, each new like is also posted to the weibo
				// services.
				if (PrefUtil.getBoolean(PERSIST_FAVORITE_SHARE, false)) {
					shareFavoriteToWeibos();
				}
			}
			updateLikeIcon(likeIcon, news.liked);
			// Keeps the count from going negative after an unlike: a count of 0 goes to -1 and is
			// set back to 0.
			if (news.likeCount < 0) {
				news.likeCount = 0;
			}

			NewsCache.saveNews(news);
		}
	}

	/**
	 * Opens the dislike reason dialog; the chosen option comes back under REQ_CODE_ABUSE_DIALOG.
	 */
	public void onDislikeClicked(View view) {
		if (news != null) {
			maskView.setVisibility(View.VISIBLE);
			Intent intent = new Intent(this, DislikeOptionDialog.class);
			String sid = UUID.randomUUID().toString();
			HipuApplication.getInstance().registerUuid(sid);
			intent.putExtra("uuid", sid);
			intent.putExtra("docId", docId);
			intent.putExtra("channelId", channelId);

			startActivityForResult(intent, REQ_CODE_ABUSE_DIALOG);
			overridePendingTransition(R.anim.slide_in_from_bot, 0);
			ShareLogger.logEvent(BaseContentActivity.this , "clickDislikeInDoc");
		}
	}

	/**
	 * Opens the font and night-mode dialog; its result comes back under REQ_CODE_FONTOPT_DIALOG.
	 */
	public void onMoreClicked(View view) {
		maskView.setVisibility(View.VISIBLE);

		if (!isFinishing()) {
			startActivityForResult(new Intent(this, FontOptionDialog.class),
					REQ_CODE_FONTOPT_DIALOG);
			overridePendingTransition(R.anim.slide_in_from_bot, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_CODE_SHARE_APP_DIALOG
				&& resultCode == RESULT_OK) {
			if (data != null) {
				String shareTarget = data.getStringExtra("activity");

				if (shareTarget != null
						&& (shareTarget.equals(ShareTarget.SHARE_LIKE.targetName) || shareTarget
								.equals(ShareTarget.SHARE_UNLIKE.targetName))) {
					onLikeClicked(null);
				}
			}
		} else if (requestCode == REQ_CODE_ABUSE_DIALOG
				&& resultCode == RESULT_OK) {
			if (data != null) {
				// Options above 0 are submitted, and option 1 gets its own toast while the others
				// get a thank-you. A missing option (-1) or 0 does nothing.
				int reason = data.getIntExtra("option", -1);
				if (reason > 0) {
					submitDislike(reason);
					if (reason == 1) {
						FeedbackToast.show(this, R.string.feedback_dislike_tip);
					} else {
						FeedbackToast.show(this, R.string.feedback_thanks_tip);
					}
				}
			}
		}else if (requestCode == REQ_CODE_FONTOPT_DIALOG
				&& resultCode == RESULT_OK) {
			if (data != null) {

				// A font-size change wins: when both flags are set in one result, the night-mode
				// change is not acted on.
				if (data.getIntExtra("fontSizeChanged", 0) == 1) {
					onFontSizeChanged();
				} else if (data.getIntExtra("nightModeChanged", 0) == 1) {
					// Recreate with the news data
					if (Build.VERSION.SDK_INT > 10) {
						nightModeChanged = true;
					} else {
						Intent intent = new Intent(this,getClass());
						intent.putExtra(KEY_DOC_ID, docId);
						intent.putExtra(KEY_INDEX, index);
						intent.putExtra(KEY_SOURCE_TYPE, sourceType);
						intent.putExtra(KEY_CHANNEL_ID, channelId);
						intent.putExtra(KEY_KEYWORDS, keywords);
						intent.putExtra(KEY_SOURCE_NAME, sourceName);
						startActivity(intent);
						finish();
					}
					return;
				}
			}

		} else if (requestCode == REQ_CODE_LOGIN && news != null) {

			// After login, a changed account sends the like again and counts it locally; the share
			// preference is then applied as in onLikeClicked.
			boolean accountChanged = data != null ? data.getBooleanExtra("accountChanged", false) : false;
			if (accountChanged) {
				LikeTask task = new LikeTask(actionListener);
				task.setParams(docId, channelId, news.displayType, sourceType, true, null);
				addTask(task);
				task.dispatch();
				news.liked = true;
				news.likeCount++;
				updateLikeIcon(likeIcon, news.liked);
				if (news.likeCount < 0) {
					news.likeCount = 0;
				}
			}
			if (PrefUtil.getBoolean(PERSIST_FAVORITE_SHARE, false)) {
				shareFavoriteToWeibos();
			}
		}
	}

	/**
	 * Requests the window feature, picks the day or night layout, wires the view switcher and
	 * builds either the action-bar tabs or the inline toolbar. Then it loads its parameters from
	 * saved state, a VIEW intent or the extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ToolbarItem[] tabs = getActionTabs();
		if (tabs != null) {
			actionTabs = tabs;
		}

		tabs = getNavTabs();
		if (tabs != null) {
			toolbarTabs = tabs;
		}

		boolean enableActionbar = SmartBarHelper.isSupported();

		if ( enableActionbar ) {
			// requestFeature must run before setContentView below, or Android throws.
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
			hasActionBar = true;
		}
		else {
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}

		nightMode = HipuApplication.getInstance().nightMode;
		if (nightMode) {
			setContentView(R.layout.news_view_base_layout_night);

		} else {
			setContentView(R.layout.news_view_base_layout);

		}

		User userSettings = GlobalData.getInstance().getUser();
		if (userSettings == null || userSettings.userId < 0) {
			HipuApplication.restoreUser(this); // restore user settings
		}

		ViewTracker.reset();

		viewSwitcher = (SwipableViewSwitcher) findViewById(R.id.viewSwitcher);
		viewSwitcher.setFactory(new ContentViewFactory(this));
		viewSwitcher.setOnSwipingListener(this);

		if (Build.VERSION.SDK_INT >= 14 && enableActionbar) {
			setupActionBarTabs();
		} else {

			toolbarContainer = (ViewGroup) findViewById(R.id.toolbar_container);
			LayoutInflater inflater = LayoutInflater.from(this);

			// Keeps the like and comment views so the counters can update them; each tab click is
			// routed to ToolbarItemClickListener.
			for (ToolbarItem tab : actionTabs) {
				View item_layout = tab.inflate(inflater, toolbarContainer, nightMode);

				if (tab == ToolbarItem.Like) {
					likeIcon = (ImageView) item_layout.findViewById(R.id.actionIcon);
				} else if (tab == ToolbarItem.CommentView || tab == ToolbarItem.Comment) {
					commentCountView = (TextView) item_layout.findViewById(R.id.actionText);
				}

				item_layout.setOnClickListener(new ToolbarItemClickListener(this, tab));
			}
		}
		maskView = findViewById(R.id.mask);

		swipeTipShown = HipuApplication.getInstance().swipeTipShown;
		showSwipeTip();
		registerFontSizeReceiver();
		// Restored state rebinds at once and returns before the launch handling, so push and
		// browser reports are not sent again; newsList is not restored and stays null.
		if (savedInstanceState != null) {
			docId = savedInstanceState.getString(KEY_DOC_ID);
			news = (NewsData) savedInstanceState.getSerializable(KEY_NEWS);
			index = savedInstanceState.getInt(KEY_INDEX, 0);
			LogUtil.debug("BaseContentActivity", "initial index = " + index);
			sourceType = savedInstanceState.getInt(KEY_SOURCE_TYPE, -1);

			channelId = savedInstanceState.getString(KEY_CHANNEL_ID);
			keywords = savedInstanceState.getString(KEY_KEYWORDS);
			sourceName = savedInstanceState.getString(KEY_SOURCE_NAME);
			params = savedInstanceState.getBundle(KEY_PARAMS);
			hasStickyDateHeader = savedInstanceState.getBoolean(KEY_HAS_STICKY_HEADER);
			reloadContent();
			return;
		} else {
			Intent intent = getIntent();
			if (intent == null) {
				finish();
				return;
			}

			String action = intent.getAction();
			// Browser link: the article id comes from the docid query parameter. Missing data
			// returns without loading anything, and a missing docid finishes.
			if (action != null && action.equals(Intent.ACTION_VIEW)) {
				Uri dataUri = intent.getData();
				if (dataUri == null) {
					return;
				}
				docId = dataUri.getQueryParameter("docid");

				LogUtil.info("BaseContentActivity", "browser open app, docid = " + docId);

				if (docId == null) {
					finish();
					return;
				}

				// no tip for swipe back in this mode.

				swipeTipShown = true;
				sourceType = 11;
				fetchNews(false);

				PrefUtil.putBoolean("Network_Connection_Warning", true);

				ShareLogger.logEvent(this , "open_news_from_browser");
				HipuApplication.getInstance().onExternalLaunch();

			} else {
				docId = intent.getStringExtra(KEY_DOC_ID);

				LogUtil.info("BaseContentActivity", "docid=" + docId);

				index = getIntent().getIntExtra(KEY_INDEX, 0);
				LogUtil.debug("BaseContentActivity", "initial index = " + index);
				sourceType = getIntent().getIntExtra(KEY_SOURCE_TYPE, -1);
				channelId = getIntent().getStringExtra(KEY_CHANNEL_ID);

				// Save working parameters
				if (sourceType == 1) {
					sourceTag = "-999";
				} else if (sourceType == 4) {
					sourceTag = "-998";
				} else {
					sourceTag = channelId;
				}
				keywords = getIntent().getStringExtra(KEY_KEYWORDS);
				sourceName = getIntent().getStringExtra(KEY_SOURCE_NAME);
				params = getIntent().getBundleExtra(KEY_PARAMS);

				refineView = getIntent().getBooleanExtra(KEY_REFINE_VIEW, false);
				hasStickyDateHeader = getIntent().getBooleanExtra(KEY_HAS_STICKY_HEADER, false);

				// The list is handed over once through GlobalData and then cleared there, so no
				// other screen picks it up.
				newsList = GlobalData.getInstance().pendingNewsList;
				GlobalData.getInstance().pendingNewsList = null;

				if (newsList != null) {
					items = NewsListView.buildItems(newsList.getNewsList(), hasStickyDateHeader, false);
					newsList.addListener(this);
				}
				GlobalData.getInstance().currentNews = null;

				notifyId = getIntent().getIntExtra("notifyId", -1);
				// Push launches load through handlePushNews, which is why the final reloadContent
				// is skipped for source type 10.
				if (sourceType == 10) {
					ShareLogger.reportView(this ,docId, null, null
							, "push", null, null, null, null);
					handlePushNews();
					GlobalData.getInstance().lastPushDocId = docId;
					HipuApplication.getInstance().onExternalLaunch();
				}
			}
		}

		if (sourceType != 10) {
			reloadContent();
		}
	}

	/**
	 * Detaches from the data source and removes each window, popup and receiver this activity may
	 * have added; removeView failures are ignored because a view may not be attached.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (newsList != null) {
			newsList.removeListener(this);
		}

		if (swipeTipView != null) {
			try {
				windowManager.removeView(swipeTipView);
			} catch (Exception ignored) {
			}
			swipeTipView = null;
		}

		if (questionPopup != null) {
			questionPopup.dismiss();
			questionPopup = null;
		}

		if (likeTipView != null) {
			try {
				windowManager.removeView(likeTipView);
			} catch (Exception ignored) {
			}
			likeTipView = null;
		}

		unregisterFontSizeReceiver();
		dismissLoginTip();
		dismissFeedPopup();
	}

	@Override
	protected void onPause() {
		// Adds the span since the last onResume to readDuration.
		super.onPause();
		readDuration += (System.currentTimeMillis() - readStartTime);
	}

	@TargetApi(11)
	@Override
	protected void onResume() {
		super.onResume();

		// Hides the mask a dialog left on, and starts a new reading span.
		maskView.setVisibility(View.GONE);
		readStartTime = System.currentTimeMillis();

		// If night mode changed in another screen or in the font dialog, this flips the local flag
		// and posts message 1000 to handler 100 ms later.
		if ((HipuApplication.getInstance().nightMode != nightMode && Build.VERSION.SDK_INT > 10)
				|| nightModeChanged) {
			nightMode = !nightMode;
			Message message = handler.obtainMessage(1000);
			handler.sendMessageDelayed(message, 100);

		}
		refreshCounters();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the fields that onCreate's restore path reads back; news is stored as a
		// Serializable.
		super.onSaveInstanceState(outState);
		outState.putString(KEY_DOC_ID, docId);
		outState.putString(KEY_SOURCE_NAME, sourceName);
		outState.putString(KEY_CHANNEL_ID, channelId);
		outState.putString(KEY_KEYWORDS, keywords);
		outState.putInt(KEY_SOURCE_TYPE, sourceType);
		outState.putInt(KEY_INDEX, index);

		outState.putSerializable(KEY_NEWS, news);
		outState.putBundle(KEY_PARAMS, params);
		outState.putBoolean(KEY_HAS_STICKY_HEADER, hasStickyDateHeader);
	}

	/**
	 * Reuses this instance for a new launch. Browser links fetch the docid article with sourceType
	 * 11 and finish when docid is missing. Other intents are treated as push requests: they reset
	 * the parameters and set newsList to null.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		LogUtil.debug("BaseContentActivity", "** news activity onNewIntent called");

		if ((intent.getAction() == Intent.ACTION_VIEW)
				&& intent.getCategories().contains(Intent.CATEGORY_BROWSABLE)) {
			LogUtil.debug("BaseContentActivity", "on NewIntent called");
			Uri dataUri = intent.getData();
			docId = dataUri.getQueryParameter("docid");
			if (docId == null) {
				finish();
			} else {
				sourceType = 11;
				fetchNews(false);
				HipuApplication.getInstance().onExternalLaunch();
			}
		} else { // request from push notification
			LogUtil.info("BaseContentActivity", "new activity get push news");
			docId = intent.getStringExtra(KEY_DOC_ID);
			index = intent.getIntExtra(KEY_INDEX, 0);
			sourceType = intent.getIntExtra(KEY_SOURCE_TYPE, -1);
			channelId = intent.getStringExtra(KEY_CHANNEL_ID);
			keywords = intent.getStringExtra(KEY_KEYWORDS);
			sourceName = intent.getStringExtra(KEY_SOURCE_NAME);
			notifyId = intent.getIntExtra("notifyId", -1);
			newsList = null;
			LogUtil.info("BaseContentActivity", "going to handlePushNews");

			if (sourceType == 10) {
				handlePushNews();
				HipuApplication.getInstance().onExternalLaunch();
			}

			GlobalData.getInstance().lastPushDocId = docId;

			ShareLogger.reportView(this ,docId, null, null
					, "push", null, null, null, null);

		}
	}
}
