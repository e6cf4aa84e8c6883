/*
 * Shows a scrollable, pull-to-refresh news feed for one data source, with an optional date header
 * that sticks to the top of the list. setParams must be called first: on its first call it builds
 * the view (adapter, click, refresh and scroll listeners, sticky header), then it swaps in a
 * NewsDataSource from DataSourceFactory and registers this view as that source's listener. The
 * source reports back through onLoadComplete, which updates the loading text, the status listener,
 * the new-item hint and the adapter. buildItems flattens the source's cards into NewsItem rows,
 * and the adapter draws them with bindNormalItem. The adapter and the listener helper classes
 * reach private state and methods through the public static accessors. Taps open detail, web or
 * share screens; openDetail passes the list context in intent extras and logs the click along with
 * the visible documents.
 */
package com.wellatro.child.ui.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.child.HipuApplication;
import com.wellatro.child.R;
import com.wellatro.child.ui.content.HipuWebViewActivity;
import com.wellatro.child.ui.content.JokeActivity;
import com.wellatro.child.ui.content.NewsActivity;
import com.wellatro.child.util.ShareAppPicker;
import com.wellatro.child.ui.sidebar.SidebarHomeActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;

import unnamed.AdInfo;
import unnamed.ActionClickListener;
import unnamed.LikeTask;
import unnamed.GlobalData;
import unnamed.SourceTypes;
import unnamed.TaskListener;
import unnamed.DataListenerImpl;
import unnamed.DataSourceFactory;
import unnamed.DataSourceListener;
import unnamed.DateDividerHolder;
import unnamed.DateDividerListener;
import unnamed.DateFormatter;
import unnamed.DismissListenerImpl;
import unnamed.FeedbackClickListener;
import unnamed.FeedbackHolder;
import unnamed.FeedbackToggleListener;
import unnamed.ImageLoader;
import unnamed.ItemClickHandler;
import unnamed.JokeGroup;
import unnamed.KeywordSpan;
import unnamed.LogUtil;
import unnamed.MoreEntry;
import unnamed.MoreGroup;
import unnamed.NetworkUtil;
import unnamed.NewsData;
import unnamed.NewsDataSource;
import unnamed.NewsExtra;
import unnamed.NewsGroup;
import unnamed.NewsItem;
import unnamed.NewsListAdapter;
import unnamed.FavoriteDb;
import unnamed.NormalItemHolder;
import unnamed.RefreshListener;
import unnamed.BaseTask;
import unnamed.ScrollListener;
import unnamed.ScrollRunnable;
import unnamed.ShareLogger;
import unnamed.ReadReportTask;
import unnamed.SlideGroup;
import unnamed.SlideItem;
import unnamed.SlideOutListener;
import unnamed.SourceEntry;
import unnamed.StatusListener;
import unnamed.ToggleClickListener;

public class NewsListView extends PullToRefreshListView implements DataSourceListener
{
	/**
	 * Log tag, used in debug messages and returned by getLogTag.
	 */
	private static final String TAG = NewsListView.class.getSimpleName();

	/**
	 * Sticky date header view. addDateDivider inflates it without a parent, so it is never a list
	 * child; onMeasure, onLayout and dispatchDraw measure, place and paint it by hand.
	 */
	public View headerView = null;
	public boolean nightMode = false;
	/**
	 * Set by releaseListeners and onDetachedFromWindow. Once set, nothing in this class clears it.
	 */
	public boolean released = false;
	/**
	 * Stays false below API 11 whatever the layout attribute says, and controls whether initView
	 * creates headerView at all.
	 */
	public boolean hasStickyDateHeader = false;
	public View placeholderView = null;
	public TextView loadingText = null;
	/**
	 * Integer.MIN_VALUE in these three fields means "not set yet". setHeaderOffset and
	 * measureHeader test for it so that the first real value is always applied.
	 */
	int headerOffset = Integer.MIN_VALUE;
	int headerWidth = Integer.MIN_VALUE;
	int headerHeight = Integer.MIN_VALUE;
	/**
	 * Holds the text the header date view showed before setDateDivider last changed it.
	 */
	String lastDateText = null;
	String channelName = null;
	boolean showRoleTip = false;
	/**
	 * At most one feedback panel is tracked as open; hideFeedbackView hides it, turns its toggle
	 * icon back and clears this field.
	 */
	public View activeFeedbackView = null; // for feedback view management
	public boolean refreshEnabled = true;
	/**
	 * Each of these listener objects gets this view and works through the static accessors further
	 * down.
	 */
	AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler(this);
	public View.OnClickListener feedbackClickListener = new FeedbackClickListener(this);
	public View.OnClickListener toggleClickListener = new ToggleClickListener(this);
	boolean enabled = true;
	public PopupWindow commentPopup = null;
	public PopupWindow sharePopup = null;
	public String extraInfo = null;
	View anchorView = null;
	/**
	 * Placeholder values that initView replaces with the real display metrics. Text sizing,
	 * padding and the "also like" width budget all depend on them.
	 */
	float density = 1.0f;
	int screenWidth = 480;
	public String defaultMode = "ignore";
	WindowManager windowManager = null;
	/**
	 * Top of the date row seen on the last sticky-header pass, or -1 before any pass. When it
	 * equals the current top, the previous offset is kept.
	 */
	int lastScrollTop = -1;
	private boolean loaded = false;

	private NewsListAdapter adapter;
	private int lastPosition = -1;
	private boolean imageLoadEnabled = false;
	private DateDividerListener dateDividerListener = null;
	private StatusListener statusListener = null;
	/**
	 * Passed to each LikeTask as its callback.
	 */
	public TaskListener dataListener = new DataListenerImpl(this);
	private boolean isFavorite;
	PopupWindow.OnDismissListener dismissListener = new DismissListenerImpl(this);
	private String channelId;
	private String keywords = null;
	private String wordId = null;
	private String sourceName = null;
	private Bundle params = null;
	/**
	 * -1 until setParams stores the source type. Types 9, 13 and 15 change feedback controls,
	 * hints and refresh behaviour.
	 */
	private int sourceType = -1;
	View.OnClickListener feedbackToggleListener = new FeedbackToggleListener(this);
	public View.OnClickListener actionClickListener = new ActionClickListener(this);
	private NewsDataSource dataSource = null;
	/**
	 * Rows that the adapter shows (NewsItem objects), replaced through setNewsList.
	 * updateStickyHeader and onCommentClicked read it.
	 */
	private ArrayList newsList = new ArrayList();
	/**
	 * setParams sets this on its first call so initView runs only once. showLoadHint also reads it
	 * to suppress the "no new items" message.
	 */
	private boolean dataLoaded = false;
	/**
	 * Weak references, so that tracking a task here does not keep it alive. releaseListeners
	 * detaches every task that is still alive.
	 */
	private LinkedList listenerRefs = new LinkedList();
	private boolean searchMode;
	private int scrollPosition = 0;
	/**
	 * -1 until selectPosition runs. It is then clamped to a valid adapter index.
	 */
	private int selectedPosition = -1;

	public NewsListView(Context paramContext)
	{
		super(paramContext);
	}

	public NewsListView(Context paramContext, PullToRefreshBase.Mode paramMode)
	{
		super(paramContext, paramMode);
	}

	public NewsListView(Context paramContext, PullToRefreshBase.Mode paramMode, PullToRefreshBase.AnimationStyle paramAnimationStyle)
	{
		super(paramContext, paramMode, paramAnimationStyle);
	}

	public NewsListView(Context paramContext, AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
		// Reads the custom styled attribute for the sticky date header.
		TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.wellatro_attr, 0, 0);
		try
		{
			// The sticky header is forced off below API 11 whatever the XML says.
			if (Build.VERSION.SDK_INT < 11)
				hasStickyDateHeader = false;
			else
				hasStickyDateHeader = localTypedArray.getBoolean(R.styleable.wellatro_attr_stickyDateHeader, false);
		}
		finally
		{
			// Recycled in finally, so the TypedArray is returned even when reading the attribute
			// throws.
			localTypedArray.recycle();
		}
	}

	private void addDateDivider()
	{
		// The night or day layout is picked once, from nightMode, which initView sets before it
		// calls this method.
		LayoutInflater localLayoutInflater = LayoutInflater.from(getContext());
		// Inflated with this view as the parent but not attached, so the header gets layout params
		// and is still drawn by hand instead of by the list.
		if (nightMode)
			headerView = localLayoutInflater.inflate(R.layout.news_item_date_divider_night, this, false);
		else
			headerView = localLayoutInflater.inflate(R.layout.news_item_date_divider, this, false);
		DateDividerHolder localNewsItemHolder = new DateDividerHolder();
		localNewsItemHolder.date = ((TextView) this.headerView.findViewById(R.id.date));
		localNewsItemHolder.dateText = ((TextView) this.headerView.findViewById(R.id.dateText));
		ImageView localImageView = (ImageView) this.headerView.findViewById(R.id.middleDivider);
		localImageView.setVisibility(View.VISIBLE);
		headerView.findViewById(R.id.topDivider).setVisibility(View.GONE);
		// The layout params come from the inflate call with a parent; the header is made one pixel
		// taller than its layout declares.
		headerView.getLayoutParams().height += 1;
		// setDateDivider reads this holder back through the same tag id to update the two text
		// views.
		this.headerView.setTag(R.id.dateDivider, localNewsItemHolder);
	}

	private static String formatDateLabel(Calendar paramCalendar)
	{
		// Gives the "today" or "yesterday" label for a calendar day, or "" for any other day, a
		// null input or an exception.
		Context localContext = HipuApplication.getInstance().getApplicationContext();
		String label = "";
		try
		{
			if (paramCalendar != null)
			{
				Calendar localCalendar = Calendar.getInstance();
				// Both YEAR and DAY_OF_YEAR must match for the same calendar day.
				if ((paramCalendar.get(Calendar.YEAR) == localCalendar.get(Calendar.YEAR)) && (paramCalendar.get(Calendar.DAY_OF_YEAR) == localCalendar.get(Calendar.DAY_OF_YEAR)))
				{
					label = localContext.getString(R.string.date_today);
				}
				else
				{
					// Steps the current calendar back one day. Calendar carries the year, so on
					// the first day of a year the comparison is against the last day of the
					// previous year.
					localCalendar.add(Calendar.DAY_OF_YEAR, -1);
					if ((paramCalendar.get(Calendar.YEAR) == localCalendar.get(Calendar.YEAR)) && (paramCalendar.get(Calendar.DAY_OF_YEAR) == localCalendar.get(Calendar.DAY_OF_YEAR)))
						label = localContext.getString(R.string.date_yesterday);
				}
			}
		}
		catch (Exception localException)
		{
		}
		return label;
	}

	// Flattens the loaded news into list rows, optionally with date headers and a trailing row.
	public static ArrayList buildItems(LinkedList cards, boolean withDateHeaders,
			boolean withFooter)
	{
		// Two counters run through the loop: position is the index of the source card, and index
		// is the number of the produced row. Rows of one group share a position.
		Context localContext = HipuApplication.getInstance().getApplicationContext();
		ArrayList localArrayList = new ArrayList();
		if (cards != null)
		{
			int position = 0;
			// With date headers, index 0 is kept for the top header, which is put at the front
			// after the loop, so the other rows count from 1.
			int index = withDateHeaders ? 1 : 0;
			SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Calendar localCalendar = Calendar.getInstance();
			// Once false, no more inline date headers are added for the rest of the list.
			boolean addDateHeaders = true;
			NewsItem topHeader = null;
			String dateLabel = "";
			String dateText = "";
			String lastDate = null;
			// Only the first slide group becomes rows; later slide cards are skipped.
			boolean slideAdded = false;
			for (Object localObject : cards)
			{
				NewsData localNewsData = (NewsData) localObject;
				if (withDateHeaders)
				{
					String date = localNewsData.date;
					if (date != null)
					{
						// Keeps only the part before the first space, so a value like "yyyy-MM-dd
						// HH:mm:ss" becomes "yyyy-MM-dd" for parsing and comparing.
						int space = date.indexOf(" ");
						if (space != -1)
							date = date.substring(0, space);
						// A header is considered only when a card's day differs from the last
						// successfully parsed day.
						if ((lastDate == null) || (!lastDate.equals(date)))
						{
							try
							{
								localCalendar.setTime(localSimpleDateFormat.parse(date));
							}
							catch (Exception localException)
							{
								// An unparsable date is blanked. dateText, dateLabel and lastDate
								// then keep their previous values, and the card inherits the
								// previous header text.
								date = "";
							}
							if (!"".equals(date))
							{
								// The display text turns dashes into dots and adds the weekday
								// name from DateFormatter.
								dateText = date.replace('-', '.') + " "
										+ DateFormatter.getWeekday(localCalendar);
								dateLabel = formatDateLabel(localCalendar);
								lastDate = date;
							}
							// The first distinct day becomes the top header. It is held back and
							// inserted at row 0 after the loop, not appended here.
							if (topHeader == null)
							{
								// If that first day is not today, no inline headers follow at all,
								// so only feeds that start today get per-day separators.
								if (!localContext.getString(R.string.date_today).equals(dateLabel))
									addDateHeaders = false;
								topHeader = new NewsItem(9, dateLabel, null, -1);
								topHeader.dateText = dateText;
								topHeader.dateLabel = dateLabel;
							}
							else if (addDateHeaders)
							{
								// A day that is neither today nor yesterday has an empty label.
								// Its header is still added, but it is the last one. For example
								// today on top, then yesterday (header added), then an older day
								// (header with an empty label, after which headers stop).
								if ("".equals(dateLabel))
									addDateHeaders = false;
								NewsItem localHeaderItem = new NewsItem(9, dateLabel, null, -1);
								localHeaderItem.dateText = dateText;
								localHeaderItem.dateLabel = dateLabel;
								localHeaderItem.index = index;
								index++;
								localArrayList.add(localHeaderItem);
							}
						}
					}
				}
				if (localNewsData.cardType == 0)
				{
					// When small images are preferred, a large-image card (type 2) becomes a
					// three-image row if it has at least 3 image URLs, and a single-thumbnail row
					// otherwise.
					if ((localNewsData.displayType == 2) && (HipuApplication.getInstance().preferSmallImages()))
					{
						if ((localNewsData.imageUrls != null) && (localNewsData.imageUrls.size() >= 3))
							localNewsData.displayType = 3;
						else
							localNewsData.displayType = 1;
					}
					NewsItem localNewsItem2;
					// Display type 10 cards get row type 14; all other plain cards get row type 0.
					if (localNewsData.displayType == 10)
						localNewsItem2 = new NewsItem(14, null, localNewsData, position);
					else
						localNewsItem2 = new NewsItem(0, null, localNewsData, position);
					localNewsItem2.dateText = dateText;
					localNewsItem2.dateLabel = dateLabel;
					localNewsItem2.index = index;
					index++;
					localArrayList.add(localNewsItem2);
				}
				else if (localNewsData.cardType == 2)
				{
					NewsExtra localNewsExtra = localNewsData.extra;
					if (localNewsExtra instanceof NewsGroup)
					{
						NewsGroup localNewsGroup = (NewsGroup) localNewsData.extra;
						LinkedList localLinkedList1 = localNewsGroup.getNews();
						if (localLinkedList1 != null)
						{
							int i1 = 0;
							Iterator localIterator1 = localLinkedList1.iterator();
							while (localIterator1.hasNext())
							{
								NewsData localNewsData3 = (NewsData) localIterator1.next();
								// Group members never keep a display type above 1, so they render
								// with at most a thumbnail.
								if (localNewsData3.displayType > 1)
									localNewsData3.displayType = 1;
								// Row type 2 carries the group extra and i1, the member's place in
								// its group. bindNormalItem shows the group title only on the
								// member with index 0.
								NewsItem localNewsItem3 = new NewsItem(2, localNewsExtra.title, localNewsData3,
										localNewsExtra, position, i1);
								localNewsItem3.index = index;
								localNewsItem3.dateText = dateText;
								localNewsItem3.dateLabel = dateLabel;
								localArrayList.add(localNewsItem3);
								i1++;
								index++;
							}
							// A "more" row of type 3 follows only when the group has members and a
							// non-empty moreName.
							if ((localLinkedList1.size() > 0) && (!TextUtils.isEmpty(localNewsGroup.moreName)))
							{
								MoreEntry localMoreEntry = new MoreEntry();
								localMoreEntry.name = localNewsGroup.moreName;
								localMoreEntry.id = localNewsGroup.moreId;
								localMoreEntry.title = localNewsGroup.moreTitle;
								NewsItem localNewsItem4 = new NewsItem(3, localMoreEntry.title, localMoreEntry,
										position);
								localNewsItem4.index = index;
								localNewsItem4.dateText = dateText;
								localNewsItem4.dateLabel = dateLabel;
								index++;
								localArrayList.add(localNewsItem4);
							}
						}
					}
				}
				else if (localNewsData.cardType == 1)
				{
					NewsExtra localNewsExtra = localNewsData.extra;
					if (localNewsExtra instanceof MoreGroup)
					{
						MoreGroup localMoreGroup = (MoreGroup) localNewsData.extra;
						LinkedList localLinkedList2 = localMoreGroup.getEntries();
						if (localLinkedList2 != null)
						{
							int k = 0;
							Iterator localIterator2 = localLinkedList2.iterator();
							while (localIterator2.hasNext())
							{
								MoreEntry localMoreEntry = (MoreEntry) localIterator2.next();
								// Row type 1 keeps k, the entry's place in the source list.
								// Entries whose id is already in the channel store are dropped,
								// but k still advances and index does not.
								NewsItem localNewsItem5 = new NewsItem(1, localNewsExtra.title, localMoreEntry,
										localNewsExtra, position, k);
								localNewsItem5.dateText = dateText;
								localNewsItem5.dateLabel = dateLabel;
								localNewsItem5.index = index;
								if (!GlobalData.getInstance().getChannelStore().contains(localMoreEntry.id))
								{
									index++;
									localArrayList.add(localNewsItem5);
								}
								k++;
							}
							// A trailing type 4 row is added only when the group has entries and
							// hasMore is set.
							if ((localLinkedList2.size() > 0) && (localMoreGroup.hasMore))
							{
								NewsItem localNewsItem6 = new NewsItem(4, localMoreGroup.moreTitle, null, position);
								localNewsItem6.dateText = dateText;
								localNewsItem6.dateLabel = dateLabel;
								localNewsItem6.index = index;
								index++;
								localArrayList.add(localNewsItem6);
							}
						}
					}
				}
				else if (localNewsData.cardType == 7)
				{
					// Ad cards become rows only on Wi-Fi; otherwise they produce nothing. Ad type
					// 5 gives row type 8 and any other ad type gives row type 7.
					if (NetworkUtil.isWifiConnected())
					{
						NewsExtra localNewsExtra = localNewsData.extra;
						if ((localNewsExtra instanceof AdInfo))
						{
							NewsItem localNewsItem7;
							if (((AdInfo) localNewsExtra).adType == 5)
								localNewsItem7 = new NewsItem(8, "AD", localNewsData, position);
							else
								localNewsItem7 = new NewsItem(7, "AD", localNewsData, position);
							localNewsItem7.dateText = dateText;
							localNewsItem7.dateLabel = dateLabel;
							localNewsItem7.index = index;
							index++;
							localArrayList.add(localNewsItem7);
						}
					}
				}
				else if (localNewsData.cardType == 5)
				{
					NewsExtra localNewsExtra = localNewsData.extra;
					if ((localNewsExtra instanceof SlideGroup))
					{
						// only the first slide group is shown
						if (slideAdded)
						{
							// continue skips the position++ at the bottom of the loop, so the
							// skipped card's position is counted here to keep later cards'
							// positions matching their source index.
							position++;
							continue;
						}
						slideAdded = true;
						SlideGroup localSlideGroup = (SlideGroup) localNewsData.extra;
						LinkedList localLinkedList3 = localSlideGroup.getSlides();
						if (localLinkedList3 != null)
						{
							Iterator localIterator3 = localLinkedList3.iterator();
							while (localIterator3.hasNext())
							{
								SlideItem localSlideItem = (SlideItem) localIterator3.next();
								// Every slide row is type 5 with group index 0.
								NewsItem localNewsItem8 = new NewsItem(5, localNewsExtra.title, localSlideItem,
										localNewsExtra, position, 0);
								localNewsItem8.dateText = dateText;
								localNewsItem8.dateLabel = dateLabel;
								localNewsItem8.index = index;
								localArrayList.add(localNewsItem8);
								index++;
							}
							if ((localLinkedList3.size() > 0) && (!TextUtils.isEmpty(localSlideGroup.moreName)))
							{
								MoreEntry localMoreEntry = new MoreEntry();
								localMoreEntry.name = localSlideGroup.moreName;
								localMoreEntry.id = localSlideGroup.moreId;
								localMoreEntry.title = localSlideGroup.moreTitle;
								NewsItem localNewsItem9 = new NewsItem(3, localMoreEntry.title, localMoreEntry,
										position);
								localNewsItem9.dateText = dateText;
								localNewsItem9.dateLabel = dateLabel;
								localNewsItem9.index = index;
								index++;
								localArrayList.add(localNewsItem9);
							}
						}
					}
				}
				else if ((localNewsData.cardType == 6) && ((localNewsData.extra instanceof JokeGroup)))
				{
					LinkedList localLinkedList4 = ((JokeGroup) localNewsData.extra).getJokes();
					if (localLinkedList4 != null)
					{
						// A whole joke group becomes a single type 6 row that holds the joke list.
						NewsItem localNewsItem10 = new NewsItem(6, "", localLinkedList4, position);
						localNewsItem10.dateText = dateText;
						localNewsItem10.dateLabel = dateLabel;
						localNewsItem10.index = index;
						index++;
						localArrayList.add(localNewsItem10);
					}
				}
				// Counts every card, including those that produced no rows, such as ads off Wi-Fi
				// or unknown card types.
				position++;
			}
			if (withDateHeaders && (topHeader != null))
			{
				topHeader.index = 0;
				localArrayList.add(0, topHeader);
			}
			// The footer is added only when cards is non-null; a null input returns an empty list
			// with no footer.
			if (withFooter)
			{
				localArrayList.add(new NewsItem(13, "", null, -1));
				index++;
			}
		}
		return localArrayList;
	}

	private void bindNormalItem(int position, View paramView, NewsItem paramNewsItem,
			boolean plainRow)
	{
		// View holders are cached on the row view under a tag id, so recycled rows skip the
		// findViewById lookups.
		NormalItemHolder localNormalItemHolder = (NormalItemHolder) paramView
				.getTag(R.id.channel_news_normal_item);
		if (localNormalItemHolder == null)
		{
			localNormalItemHolder = new NormalItemHolder();
			localNormalItemHolder.topDivider = paramView.findViewById(R.id.topDivider);
			localNormalItemHolder.middleDivider = paramView.findViewById(R.id.middleDivider);
			localNormalItemHolder.headerTitle = ((TextView) paramView.findViewById(R.id.headerTitle));
			localNormalItemHolder.newsImage = ((ImageView) paramView.findViewById(R.id.news_image));
			localNormalItemHolder.title = ((TextView) paramView.findViewById(R.id.news_title));
			localNormalItemHolder.source = ((TextView) paramView.findViewById(R.id.news_source));
			localNormalItemHolder.time = ((TextView) paramView.findViewById(R.id.news_time));
			localNormalItemHolder.largeImage = ((ImageView) paramView
					.findViewById(R.id.large_news_image));
			localNormalItemHolder.likeCount = ((TextView) paramView.findViewById(R.id.txtLikeCount));
			localNormalItemHolder.hotFlag = ((ImageView) paramView.findViewById(R.id.hotFlag));
			localNormalItemHolder.commentCount = ((TextView) paramView.findViewById(R.id.txtCommentCount));
			localNormalItemHolder.image1 = ((ImageView) paramView.findViewById(R.id.news_img1));
			localNormalItemHolder.image2 = ((ImageView) paramView.findViewById(R.id.news_img2));
			localNormalItemHolder.image3 = ((ImageView) paramView.findViewById(R.id.news_img3));
			localNormalItemHolder.imageLine = paramView.findViewById(R.id.imgLine);
			localNormalItemHolder.typeTag = ((ImageView) paramView.findViewById(R.id.type_tag));
			localNormalItemHolder.videoTag = ((ImageView) paramView.findViewById(R.id.video_tag));
			localNormalItemHolder.imageFrame = paramView
					.findViewById(R.id.news_image_frame);
			localNormalItemHolder.feedback = createFeedbackHolder(paramView);
			// Screens up to 480 px wide get smaller text. This runs only when the holder is
			// created, so a recycled view keeps the sizes it was given then.
			if (this.screenWidth < 481)
			{
				localNormalItemHolder.title.setTextSize(16.5F);
				localNormalItemHolder.source.setTextSize(11.0F);
				localNormalItemHolder.time.setTextSize(11.0F);
				if (localNormalItemHolder.extraText != null)
					localNormalItemHolder.extraText.setTextSize(12.5F);
				localNormalItemHolder.likeCount.setTextSize(11.0F);
				localNormalItemHolder.commentCount.setTextSize(11.0F);
			}
			paramView.setTag(R.id.channel_news_normal_item, localNormalItemHolder);
		}
		// For plain rows the top divider is hidden on the first row. With a sticky header it is
		// hidden on the first two rows, because the header is drawn over the top of the list.
		if (plainRow)
		{
			if (position < 2)
			{
				if (this.hasStickyDateHeader)
				{
					localNormalItemHolder.topDivider.setVisibility(View.GONE);
				}
				else
				{
					if (position == 0)
						localNormalItemHolder.topDivider.setVisibility(View.GONE);
					else
						localNormalItemHolder.topDivider.setVisibility(View.VISIBLE);
				}
			}
			else
				localNormalItemHolder.topDivider.setVisibility(View.VISIBLE);
		}
		else
		{
			// Non-plain rows always use the middle divider in place of the top one.
			localNormalItemHolder.topDivider.setVisibility(View.GONE);
			localNormalItemHolder.middleDivider.setVisibility(View.VISIBLE);
		}
		NewsData localNewsData = (NewsData) paramNewsItem.data;
		if ((localNewsData.displayType == 4) || (localNewsData.displayType == 5))
		{
			localNormalItemHolder.typeTag.setVisibility(View.VISIBLE);
			localNormalItemHolder.typeTag.setImageResource(R.drawable.list_tag_topics);
		}
		else
		{
			localNormalItemHolder.typeTag.setVisibility(View.GONE);
		}
		// The video badge appears only for display type 20 on a plain type 0 row.
		if (localNewsData.displayType == 20)
		{
			if (paramNewsItem.type == 0)
			{
				localNormalItemHolder.videoTag.setVisibility(View.VISIBLE);
			}
			else
			{
				localNormalItemHolder.videoTag.setVisibility(View.GONE);
			}
		}
		else
		{
			localNormalItemHolder.videoTag.setVisibility(View.GONE);
		}
		boolean read = GlobalData.getInstance().isRead(localNewsData.docId);
		if (paramNewsItem.type == 2)
		{
			// The group title shows only on the first member. Its color comes from the group's
			// titleColor, is replaced by gray in night mode, and falls back to dark gray when
			// missing or unparsable.
			if (paramNewsItem.groupIndex == 0)
			{
				localNormalItemHolder.topDivider.setVisibility(View.VISIBLE);
				localNormalItemHolder.headerTitle.setVisibility(View.VISIBLE);
				localNormalItemHolder.headerTitle.setText(paramNewsItem.title);
				NewsExtra localNewsExtra = paramNewsItem.extra;
				// -1 stands for "no color", which is also what parseColor returns on failure.
				// Opaque white also equals -1 as an int and takes the same path.
				int titleColor = -1;
				if ((localNewsExtra != null) && (localNewsExtra.titleColor != null))
					titleColor = parseColor(localNewsExtra.titleColor);
				if (this.nightMode)
				{
					titleColor = Color.rgb(153, 153, 153);
				}
				else
				{
					if (titleColor == -1)
						titleColor = Color.rgb(68, 68, 68);
				}
				localNormalItemHolder.headerTitle.setTextColor(titleColor);
				int headerColor = -1;
				if ((localNewsExtra != null) && (localNewsExtra.headerColor != null))
					headerColor = parseColor(localNewsExtra.headerColor);
				// The header background falls back to the extended color resource when headerColor
				// is missing or fails to parse.
				if (headerColor == -1)
					localNormalItemHolder.headerTitle.setBackgroundColor(getResources().getColor(
							R.color.extended));
				else
					localNormalItemHolder.headerTitle.setBackgroundColor(headerColor);
			}
			else
			{
				localNormalItemHolder.headerTitle.setVisibility(View.GONE);
			}
			if (localNewsData.tagType == 1)
			{
				localNormalItemHolder.hotFlag.setImageResource(R.drawable.list_tag_hot);
				localNormalItemHolder.hotFlag.setVisibility(View.VISIBLE);
			}
			else if (localNewsData.tagType == 2)
			{
				localNormalItemHolder.hotFlag.setImageResource(R.drawable.list_tag_recommend);
				localNormalItemHolder.hotFlag.setVisibility(View.VISIBLE);
			}
			else
			{
				localNormalItemHolder.hotFlag.setVisibility(View.GONE);
			}
		}
		else if (TextUtils.isEmpty(localNewsData.alsoLikeKeywords))
		{
			localNormalItemHolder.headerTitle.setVisibility(View.GONE);
			if (localNewsData.tagType == 1)
			{
				localNormalItemHolder.hotFlag.setImageResource(R.drawable.list_tag_hot);
				localNormalItemHolder.hotFlag.setVisibility(View.VISIBLE);
			}
			else if (localNewsData.tagType == 2)
			{
				localNormalItemHolder.hotFlag.setImageResource(R.drawable.list_tag_recommend);
				// A recommended badge that has been read is hidden, but keeps its space, when the
				// source entries map the document's hash to a value other than "-999".
				boolean hideFlag = false;
				if (read)
				{
					String str = findEntryByHash(localNewsData.docId);
					if ((str != null) && (!str.equals("-999")))
						hideFlag = true;
				}
				if (hideFlag)
					localNormalItemHolder.hotFlag.setVisibility(View.INVISIBLE);
				else
					localNormalItemHolder.hotFlag.setVisibility(View.VISIBLE);
			}
			else
			{
				localNormalItemHolder.hotFlag.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			// Rows with "also like" keywords reuse the header line for the keyword text, in gray,
			// and hide the badge.
			localNormalItemHolder.topDivider.setVisibility(View.VISIBLE);
			localNormalItemHolder.headerTitle.setVisibility(View.VISIBLE);
			localNormalItemHolder.hotFlag.setVisibility(View.INVISIBLE);
			String str = buildAlsoLikeText(localNewsData.alsoLikeKeywords);
			localNormalItemHolder.headerTitle.setText(str);
			localNormalItemHolder.headerTitle.setTextColor(Color.rgb(153, 153, 153));
		}
		localNormalItemHolder.title.setText(localNewsData.title);
		setReadTextColor(localNormalItemHolder.title, read);
		localNormalItemHolder.source.setText(localNewsData.source);
		localNormalItemHolder.time.setText(DateFormatter.formatTime(localNewsData.date, paramView
				.getContext(), GlobalData.getInstance().serverTime));
		// The like count is hidden only when it is below 1 and the item is not liked. A liked item
		// with a count of 0 still shows "0" with the highlighted icon.
		if ((localNewsData.likeCount < 1) && (!localNewsData.liked))
		{
			localNormalItemHolder.likeCount.setVisibility(View.GONE);
		}
		else
		{
			localNormalItemHolder.likeCount.setVisibility(View.VISIBLE);
			localNormalItemHolder.likeCount.setText(String.valueOf(localNewsData.likeCount));
			setLikeSmallIcon(localNormalItemHolder.likeCount, localNewsData.liked);
		}
		// The comment count is shown only when it is 2 or more.
		if (localNewsData.commentCount > 1)
		{
			localNormalItemHolder.commentCount.setText(String.valueOf(localNewsData.commentCount));
			localNormalItemHolder.commentCount.setVisibility(View.VISIBLE);
		}
		else
		{
			localNormalItemHolder.commentCount.setVisibility(View.GONE);
		}
		// Source types 9, 13 and 15 get no feedback control, and the time label gets 15 dp of
		// right padding to fill the space.
		if ((this.sourceType == 9) || (this.sourceType == 13) || (this.sourceType == 15))
		{
			localNormalItemHolder.feedback.toggleButton.setClickable(false);
			localNormalItemHolder.feedback.toggleIcon.setVisibility(View.GONE);
			localNormalItemHolder.feedback.divider.setVisibility(View.GONE);
			localNormalItemHolder.feedback.panel.setVisibility(View.GONE);
			localNormalItemHolder.time.setPadding(0, 0, (int) (15.0F * this.density), 0);
		}
		else
		{
			localNormalItemHolder.feedback.toggleButton.setVisibility(View.VISIBLE);
			localNormalItemHolder.feedback.toggleButton.setOnClickListener(this.feedbackClickListener);
			// The tags carry what the click listeners need: the feedback holder and the row
			// position on the toggle, the toggle icon on the panel, and the row holder on the like
			// and unlike buttons.
			localNormalItemHolder.feedback.toggleButton.setTag(R.id.feedback, localNormalItemHolder.feedback);
			localNormalItemHolder.feedback.toggleButton
					.setTag(R.id.btnToggle, Integer.valueOf(position));
			setFeedbackIcon(localNormalItemHolder.feedback.toggleIcon, true);
			localNormalItemHolder.feedback.panel.setVisibility(View.GONE);
			localNormalItemHolder.feedback.likeButton.setOnClickListener(this.feedbackToggleListener);
			localNormalItemHolder.feedback.unlikeButton.setOnClickListener(this.feedbackToggleListener);
			localNormalItemHolder.feedback.panel.setTag(Integer.valueOf(position));
			localNormalItemHolder.feedback.panel.setTag(R.id.btnToggle, localNormalItemHolder.feedback.toggleIcon);
			localNormalItemHolder.feedback.likeButton.setTag(localNormalItemHolder);
			localNormalItemHolder.feedback.unlikeButton.setTag(localNormalItemHolder);
		}
		int displayType = localNewsData.displayType;
		// Three-image rows load image URLs 0 to 2. They hide the image strip when the image mode
		// is 0 or when imageUrl is null or there are fewer than 3 URLs.
		if (displayType == 3)
		{
			if (HipuApplication.getInstance().imageMode == 0)
			{
				localNormalItemHolder.imageLine.setVisibility(View.GONE);
				ImageLoader.getInstance().clearImage(localNormalItemHolder.image1);
				ImageLoader.getInstance().clearImage(localNormalItemHolder.image2);
				ImageLoader.getInstance().clearImage(localNormalItemHolder.image3);
			}
			else
			{
				localNormalItemHolder.imageLine.setVisibility(View.VISIBLE);
				if ((localNewsData.imageUrl == null) || (localNewsData.imageUrls == null)
						|| (localNewsData.imageUrls.size() < 3))
				{
					localNormalItemHolder.imageLine.setVisibility(View.GONE);
					ImageLoader.getInstance().clearImage(localNormalItemHolder.image1);
					ImageLoader.getInstance().clearImage(localNormalItemHolder.image2);
					ImageLoader.getInstance().clearImage(localNormalItemHolder.image3);
				}
				else
				{
					loadImage(localNormalItemHolder.image1, localNewsData.imageUrls.get(0),
							localNewsData.docId, 3);
					loadImage(localNormalItemHolder.image2, localNewsData.imageUrls.get(1),
							localNewsData.docId, 3);
					loadImage(localNormalItemHolder.image3, localNewsData.imageUrls.get(2),
							localNewsData.docId, 3);
				}
			}
		}
		else if ((displayType == 2) || (displayType == 4))
		{
			// Large images load only on Wi-Fi; otherwise the large image view is hidden.
			if (!NetworkUtil.isWifiConnected())
			{
				localNormalItemHolder.largeImage.setVisibility(View.GONE);
			}
			else
			{
				loadImage(localNormalItemHolder.largeImage, localNewsData.imageUrl, localNewsData.docId, 1);
			}
		}
		else if ((displayType == 1) || (displayType == 5) || (displayType == 20))
		{
			if (HipuApplication.getInstance().imageMode == 0)
			{
				localNormalItemHolder.imageFrame.setVisibility(View.GONE);
			}
			else
			{
				localNormalItemHolder.imageFrame.setVisibility(View.VISIBLE);
				// Single thumbnails pass the display type through, so a video item with no URL, or
				// one still waiting for its image, gets the video placeholder.
				loadImageWithType(localNormalItemHolder.newsImage, localNewsData.imageUrl,
						localNewsData.docId, displayType, 3);
			}
		}
		else
		{
			// Any other display type shows no image, and the image view is cleared so a recycled
			// row does not keep an old picture.
			ImageLoader.getInstance().clearImage(localNormalItemHolder.newsImage);
			localNormalItemHolder.imageFrame.setVisibility(View.GONE);
		}
		// The row's NewsItem is stored as the plain tag; updateStickyHeader and openDetail read it
		// to identify the row.
		paramView.setTag(paramNewsItem);
	}

	private void setUnlikeIcon(FeedbackHolder paramFeedbackHolder)
	{
		if (paramFeedbackHolder != null)
		{
			if (this.nightMode)
				paramFeedbackHolder.unlikeText
						.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_bigunlike_nt, 0, 0, 0);
			else
				paramFeedbackHolder.unlikeText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.list_bigunlike, 0, 0, 0);
		}
	}

	private void setLikeIcon(FeedbackHolder paramFeedbackHolder, boolean isLike)
	{
		try
		{
			// A liked item always gets the highlighted icon; otherwise the night or day outline is
			// used.
			if (isLike)
				paramFeedbackHolder.likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_biglike_h, 0,
						0, 0);
			else if (this.nightMode)
				paramFeedbackHolder.likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_biglike_nt, 0,
						0, 0);
			else
				paramFeedbackHolder.likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_biglike, 0,
						0, 0);
		}
		catch (Exception localException)
		{
		}
	}

	private void startIntent(Intent paramIntent)
	{
		// Plain launch: slides in from the right and asks for no result.
		launchIntent(paramIntent, R.anim.slide_in_right, R.anim.stay, -1);
	}

	private void launchIntent(Intent intent, int enterAnim, int exitAnim, int requestCode)
	{
		Context localContext = getContext();
		// Starting activities and overriding the transition need an Activity, so any other context
		// only logs and does nothing.
		if (!(localContext instanceof Activity))
		{
			LogUtil.debug(NewsListView.TAG, "Cannot launch intent");
			return;
		}
		Activity localActivity = (Activity) localContext;
		// requestCode -1 means no result is wanted.
		if (requestCode != -1)
			localActivity.startActivityForResult(intent, requestCode);
		else
			localActivity.startActivity(intent);
		localActivity.overridePendingTransition(enterAnim, exitAnim);
	}

	private void slideOutView(View paramView, int position)
	{
		if (paramView != null)
		{
			int height = paramView.getHeight();
			int width = paramView.getWidth();
			ViewGroup.LayoutParams localLayoutParams = paramView.getLayoutParams();
			// Slides the row left by its own width over 300 ms. SlideOutListener gets the height
			// and position captured before the animation starts.
			TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F,
					-width, localLayoutParams.height, localLayoutParams.height);
			localTranslateAnimation.setDuration(300L);
			localTranslateAnimation.setAnimationListener(new SlideOutListener(this,
					paramView, height, position));
			localTranslateAnimation
					.setInterpolator(new AccelerateDecelerateInterpolator());
			paramView.startAnimation(localTranslateAnimation);
		}
	}

	private void loadImage(ImageView imageView, String url,
			String docId, int sizeMode)
	{
		// Passes display type -1, so these calls never get the video placeholder.
		loadImageWithType(imageView, url, docId, -1, sizeMode);
	}

	private void loadImageWithType(ImageView imageView, String url,
			String docId, int displayType, int sizeMode)
	{
		if (url != null)
		{
			imageView.setVisibility(View.VISIBLE);
			// The image view's tag is read as the URL it currently shows.
			String shownUrl = (String) imageView.getTag();
			// skip when the same image is already shown
			if ((shownUrl == null) || (!shownUrl.equals(url))
					|| (!(imageView.getDrawable() instanceof BitmapDrawable))
					|| (((BitmapDrawable) imageView.getDrawable())
							.getIntrinsicHeight() <= 1))
			{
				// While imageLoadEnabled is set and the image is not cached, only a placeholder is
				// shown and no load starts. It is big for size mode 1, the video one for display
				// type 20, small otherwise, with night variants for big and small.
				if ((this.imageLoadEnabled)
						&& (!ImageLoader.getInstance().isCached(url, sizeMode)))
				{
					if (!this.nightMode)
					{
						if (sizeMode == 1)
							imageView.setImageResource(R.drawable.list_placeholder_big);
						else if (displayType == 20)
							imageView.setImageResource(R.drawable.list_video_empty);
						else
							imageView.setImageResource(R.drawable.list_placeholder_small);
					}
					else if (sizeMode == 1)
					{
						imageView.setImageResource(R.drawable.list_placeholder_big_nt);
					}
					else if (displayType == 20)
					{
						imageView.setImageResource(R.drawable.list_video_empty);
					}
					else
					{
						imageView.setImageResource(R.drawable.list_placeholder_small_nt);
					}
				}
				else
				{
					// Reached when loading is allowed, or when the image is already cached in any
					// case.
					ImageLoader.getInstance().displayImage(imageView, url, sizeMode);
				}
			}
		}
		else if (displayType == 20)
		{
			imageView.setImageResource(R.drawable.list_video_empty);
		}
		else
		{
			imageView.setVisibility(View.GONE);
			ImageLoader.getInstance().clearImage(imageView);
		}
	}

	private void setFeedbackIcon(ImageView paramImageView, boolean paramBoolean)
	{
		// true shows the closed trigger icon and false shows the "up" icon used while a panel is
		// open.
		if (paramBoolean)
			paramImageView.setImageResource(R.drawable.list_feedback_trigger);
		else
			paramImageView.setImageResource(R.drawable.list_feedback_trigger_up);
	}

	private void setReadTextColor(TextView paramTextView, boolean read)
	{
		// Read items get gray text and unread ones get the normal color, each with a day and a
		// night shade.
		if (read)
		{
			if (this.nightMode)
				paramTextView.setTextColor(Color.rgb(127, 127, 127));
			else
				paramTextView.setTextColor(Color.rgb(130, 130, 130));
		}
		else if (this.nightMode)
			paramTextView.setTextColor(Color.rgb(169, 177, 190));
		else
			paramTextView.setTextColor(Color.rgb(68, 68, 68));
	}

	private void initView()
	{
		// nightMode is read before anything is inflated, because addDateDivider and initListeners
		// choose resources from it.
		this.nightMode = HipuApplication.getInstance().nightMode;
		this.loaded = false;
		ListView localListView = getRefreshableView();
		// The metrics are read before the adapter is created, since binding uses density and
		// screenWidth.
		DisplayMetrics localDisplayMetrics = HipuApplication.getInstance().getDisplayMetrics();
		this.density = localDisplayMetrics.density;
		this.screenWidth = localDisplayMetrics.widthPixels;
		this.adapter = new NewsListAdapter(this, getContext());
		localListView.setAdapter(this.adapter);
		localListView.setOnItemClickListener(this.itemClickListener);
		// A transparent selector removes the list's default press highlight.
		localListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		initListeners();
		if (this.hasStickyDateHeader)
			addDateDivider();
	}

	private void initListeners()
	{
		if (this.nightMode)
			((TextView) getHeaderLayout().findViewById(R.id.pull_to_refresh_text)).setTextColor(Color.rgb(172, 172, 172));
		else
			((TextView) getHeaderLayout().findViewById(R.id.pull_to_refresh_text)).setTextColor(Color.rgb(119, 119, 119));
		setOnRefreshListener(new RefreshListener(this));
		setOnScrollListener(new ScrollListener(this));
	}

	private void measureHeader(View paramView)
	{
		if (paramView != null)
		{
			// The header is measured at the list's exact width with unlimited height.
			measureChild(paramView, View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
					View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// The measured size is kept only the first time; setHeaderOffset uses it as the area
			// to redraw.
			if ((this.headerWidth == Integer.MIN_VALUE)
					|| (this.headerHeight == Integer.MIN_VALUE))
			{
				this.headerWidth = this.headerView.getMeasuredWidth();
				this.headerHeight = this.headerView.getMeasuredHeight();
			}
		}
	}

	private void setLikeSmallIcon(TextView paramTextView, boolean paramBoolean)
	{
		if (paramTextView != null)
		{
			// Liked items always get the highlighted small icon; otherwise the night or day
			// variant is used.
			if (paramBoolean)
			{
				paramTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_like_small_h, 0, 0, 0);
				return;
			}
			if (this.nightMode)
			{
				paramTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_like_small_nt, 0, 0, 0);
				return;
			}
			paramTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_like_small, 0, 0, 0);
		}
	}

	private void setJokeLikeIcon(TextView paramTextView, boolean paramBoolean)
	{
		if (paramTextView != null)
		{
			// Same choice as setLikeSmallIcon but with the joke icons.
			if (paramBoolean)
			{
				paramTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_joke_like_h, 0, 0, 0);
				return;
			}
			if (this.nightMode)
			{
				paramTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_joke_like_nt, 0, 0, 0);
				return;
			}
			paramTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_joke_like, 0, 0, 0);
		}
	}

	// Joins as many "@keyword " entries as fit in one line before the "also like" suffix.
	private String buildAlsoLikeText(String paramString)
	{
		// Returns null for null input or when parsing yields no keywords.
		if (paramString != null)
		{
			String suffix = getContext().getString(R.string.also_like);
			KeywordSpan[] arrayOfKeywordSpan = NewsData.parseKeywords(paramString);
			if (arrayOfKeywordSpan.length >= 1)
			{
				StringBuilder localStringBuilder = new StringBuilder();
				float fontScale = 1.0F;
				try
				{
					// The system font scale falls back to 1.0 when it cannot be read.
					fontScale = Settings.System.getFloat(getContext().getContentResolver(),
							"font_scale");
				}
				catch (Exception localException)
				{
				}
				Paint localPaint = new Paint();
				// Approximates the header text at 12.5 sp times the font scale.
				localPaint.setTextSize(fontScale * 12.5F * this.density);
				Rect localRect = new Rect();
				localPaint.getTextBounds(suffix, 0, suffix.length(), localRect);
				// The width budget is the screen width minus 70 dp and minus the suffix width. For
				// example 720 px wide, density 2 and a 100 px suffix give 720 - 140 - 100 = 480
				// px.
				float budget = this.screenWidth - 70.0F * this.density - localRect.width();
				// If even the first "@keyword " does not fit, the result is the first keyword
				// alone, without the "@", plus the suffix.
				String text = arrayOfKeywordSpan[0].word;
				int j = 0;
				while (j < arrayOfKeywordSpan.length)
				{
					localStringBuilder.append("@");
					localStringBuilder.append(arrayOfKeywordSpan[j].word);
					localStringBuilder.append(" ");
					String candidate = localStringBuilder.toString();
					localPaint.getTextBounds(candidate, 0, candidate.length(), localRect);
					// Stops at the first candidate whose measured width reaches the budget, so
					// text keeps the longest prefix that fits.
					if (localRect.width() >= budget)
						break;
					j++;
					text = candidate;
				}
				return text + suffix;
			}
		}
		return null;
	}

	/**
	 * Static accessors like this one give the adapter and the helper listener classes access to
	 * private fields and methods of a given list view.
	 */
	public static int setScrollPosition(NewsListView newsListView, int scrollPos)
	{
		newsListView.scrollPosition = scrollPos;
		return scrollPos;
	}

	public static ArrayList getNewsListFor(NewsListView newsListView)
	{
		return newsListView.newsList;
	}

	public static int getDrawableIdFor(NewsListView newsListView, String paramString)
	{
		return newsListView.getDrawableId(paramString);
	}

	public static FeedbackHolder createFeedbackHolderFor(NewsListView newsListView, View view)
	{
		return newsListView.createFeedbackHolder(view);
	}

	private FeedbackHolder createFeedbackHolder(View paramView)
	{
		FeedbackHolder localFeedbackHolder = new FeedbackHolder();
		// Every lookup is scoped to the given row view; the like and unlike texts and buttons are
		// looked up inside the feedback panel.
		localFeedbackHolder.panel = paramView.findViewById(R.id.feedback);
		localFeedbackHolder.toggleIcon = ((ImageView) paramView.findViewById(R.id.toggleIcon));
		localFeedbackHolder.divider = paramView.findViewById(R.id.divider);
		localFeedbackHolder.toggleButton = paramView.findViewById(R.id.btnToggle);
		localFeedbackHolder.divider = paramView.findViewById(R.id.divider);
		localFeedbackHolder.likeText = ((TextView) localFeedbackHolder.panel
				.findViewById(R.id.txtLike));
		localFeedbackHolder.unlikeText = ((TextView) localFeedbackHolder.panel
				.findViewById(R.id.txtUnlike));
		localFeedbackHolder.likeButton = localFeedbackHolder.panel.findViewById(R.id.btnLike);
		localFeedbackHolder.unlikeButton = localFeedbackHolder.panel.findViewById(R.id.btnUnlike);
		return localFeedbackHolder;
	}

	private String findEntryByHash(String paramString)
	{
		// Returns the value of the first source entry whose hash equals the document id's
		// String.hashCode, or null when there are no entries or none matches.
		LinkedList localLinkedList = GlobalData.getInstance().sourceEntries;
		if (localLinkedList == null)
			return null;
		int i = paramString.hashCode();
		Iterator localIterator = localLinkedList.iterator();
		while (localIterator.hasNext())
		{
			SourceEntry localSourceEntry = (SourceEntry) localIterator.next();
			if (localSourceEntry.hash.intValue() != i)
				continue;
			return localSourceEntry.value;
		}
		return null;
	}

	private int getDrawableId(String paramString)
	{
		try
		{
			// Only names ending in ".png" are lowercased and lose the extension, so "Icon.png"
			// becomes "icon" while "Icon" is looked up as it is.
			if (paramString.endsWith(".png"))
				paramString = paramString.toLowerCase().replace(".png", "");
			// The name is resolved by reflection as a static int field on R.drawable. A missing
			// field yields -1.
			return R.drawable.class.getField(paramString).getInt(null);
		}
		catch (Exception localException)
		{
			LogUtil.debug(NewsListView.TAG, "Cannot get drawable name:" + paramString);
		}
		return -1;
	}

	private void notifyAdapterItem(int paramInt)
	{
		this.adapter.updateItem(paramInt);
	}

	private int parseColor(String paramString)
	{
		try
		{
			// Accepts the formats of Color.parseColor; any parse error becomes -1.
			return Color.parseColor(paramString);
		}
		catch (Exception localException)
		{
			LogUtil.debug(NewsListView.TAG, "Color cannot parse:" + paramString);
		}
		return -1;
	}

	private void showLoadHint()
	{
		// No hint is shown without a status listener, or for source types 13 and 15.
		if ((this.statusListener == null) || (this.sourceType == 13)
				|| (this.sourceType == 15))
			return;
		try
		{
			// With no new items: nothing if dataLoaded is set; otherwise a hot-feed message for
			// type 4, a search message in search mode, or the general message, which is shown only
			// while a network is available.
			if (this.dataSource.getNewCount() < 1)
			{
				if (this.dataLoaded)
					return;
				if (this.sourceType == 4)
				{
					this.statusListener.showMessage(getContext().getString(R.string.hot_no_new_news));
					return;
				}
				if (this.searchMode)
				{
					this.statusListener.showMessage(getContext().getString(R.string.search_no_new_news));
					return;
				}
				if (!NetworkUtil.isNetworkAvailable())
					return;
				this.statusListener.showMessage(getContext().getString(R.string.no_new_news));
				return;
			}
			// With new items, the message is chosen by whether the first item is a joke (display
			// type 10), then by the hot source (type 4), then the general case. Each message
			// includes the new-item count.
			if ((this.dataSource.getNewsList().size() > 0)
					&& (((NewsData) this.dataSource.getNewsList().get(0)).displayType == 10))
			{
				this.statusListener.showMessage(getContext().getString(R.string.has_new_jokes,
						this.dataSource.getNewCount()));
				return;
			}
			if (this.sourceType == 4)
			{
				this.statusListener.showMessage(getContext().getString(R.string.has_new_hot_news,
						this.dataSource.getNewCount()));
				return;
			}
			this.statusListener.showMessage(getContext().getString(R.string.has_new_news,
					this.dataSource.getNewCount()));
			return;
		}
		catch (Exception localException)
		{
		}
	}

	public static ArrayList setNewsList(NewsListView newsListView, ArrayList newsList2)
	{
		newsListView.newsList = newsList2;
		return newsList2;
	}

	public void refreshAdapter()
	{
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
	}

	private void hideFeedbackView()
	{
		// Hiding the panel also resets the toggle icon stored on it, so the toggle shows the
		// closed state again.
		if (this.activeFeedbackView != null)
		{
			this.activeFeedbackView.setVisibility(View.GONE);
			ImageView localImageView = (ImageView) this.activeFeedbackView.getTag(R.id.btnToggle);
			if (localImageView != null)
				setFeedbackIcon(localImageView, true);
			this.activeFeedbackView = null;
		}
	}

	// Moves the sticky date header along with the first visible date row.
	private void updateStickyHeader()
	{
		// Only the first date row (type 9) among the visible children is examined; the loop breaks
		// after it.
		ListView localListView = getRefreshableView();
		NewsItem stickyItem = null;
		int offset = 0;
		for (int j = 0; j < localListView.getChildCount(); j++)
		{
			View localView = localListView.getChildAt(j);
			if (localView == null)
				continue;
			Object localObject = localView.getTag();
			if (!(localObject instanceof NewsItem))
				continue;
			NewsItem dateItem = (NewsItem) localObject;
			if (dateItem.type != 9)
				continue;
			int top = localView.getTop();
			// A date row at or above the top edge has scrolled under the header. The header stays
			// unshifted and takes that row's texts.
			if (top <= 0)
			{
				offset = 0;
				stickyItem = dateItem;
			}
			else
			{
				// A date row still below the top pushes the header up by min(top - headerHeight,
				// 0). With a 40 px header, top 25 gives -15 and top 60 gives 0. If the top has not
				// moved since the last pass, the previous offset is kept.
				offset = top - this.lastScrollTop == 0 ? this.headerOffset : Math.min(top - this.headerHeight, 0);
				if (this.dateDividerListener != null)
					this.dateDividerListener.onDateChanged(dateItem.dateText);
			}
			this.lastScrollTop = top;
			break;
		}
		if (stickyItem != null)
		{
			// Without a passed date row, the texts come from the first visible row when it is a
			// plain news row, which carries the date of the header above it.
			setDateDivider(stickyItem.dateText, stickyItem.dateLabel);
		}
		else if ((newsList.size() > 0) && (localListView.getChildCount() > 0))
		{
			View localView = localListView.getChildAt(0);
			if (localView != null)
			{
				Object localObject = localView.getTag();
				if ((localObject instanceof NewsItem))
				{
					NewsItem firstItem = (NewsItem) localObject;
					if (firstItem.type == 0)
						setDateDivider(firstItem.dateText, firstItem.dateLabel);
				}
			}
		}
		// Always applied. When no date row is visible, the offset stays 0 and the header sits
		// fully at the top.
		setHeaderOffset(offset);
	}

	public void refreshData(boolean paramBoolean)
	{
		// A false argument also jumps the list to the first row before reloading.
		if (!paramBoolean)
			getRefreshableView().setSelection(0);

		// Skipped while a refresh is already running; the refreshing state is shown only when the
		// source accepts the load of the first page.
		if ((this.dataSource != null) && (!isRefreshing()))
		{
			if (this.dataSource.load(0, NewsDataSource.pageSize, paramBoolean))
				setRefreshing();
		}
	}

	public static boolean setDataLoaded(NewsListView newsListView, boolean loaded)
	{
		newsListView.dataLoaded = loaded;
		return loaded;
	}

	public static boolean setImageLoadEnabled(NewsListView newsListView, boolean imageEnabled)
	{
		newsListView.imageLoadEnabled = imageEnabled;
		return imageEnabled;
	}

	public static void hideFeedbackViewFor(NewsListView newsListView) {
		newsListView.hideFeedbackView();
	}

	public static void bindNormalItemFor(NewsListView newsListView, int i, View view, NewsItem newsItem, boolean flag) {
		newsListView.bindNormalItem(i, view, newsItem, flag);
	}

	public static void setUnlikeIconFor(NewsListView newsListView, FeedbackHolder view) {
		newsListView.setUnlikeIcon(view);
	}

	public static void setLikeIconFor(NewsListView newsListView, FeedbackHolder feedbackHolder, boolean like) {
		newsListView.setLikeIcon(feedbackHolder, like);
	}

	public static void startIntentFor(NewsListView newsListView, Intent intent) {
		newsListView.startIntent(intent);
	}

	public static void slideOutViewFor(NewsListView newsListView, View view, int i) {
		newsListView.slideOutView(view, i);
	}

	public static void setFeedbackIconFor(NewsListView newsListView, ImageView image, boolean flag) {
		newsListView.setFeedbackIcon(image, flag);
	}

	public static void setLikeSmallIconFor(NewsListView newsListView, TextView textview, boolean flag) {
		newsListView.setLikeSmallIcon(textview, flag);
	}

	public static boolean isImageLoadEnabled(NewsListView newsListView) {
		return newsListView.imageLoadEnabled;
	}

	public static void updateDateDividerFor(NewsListView newsListView, String s, String s1) {
		newsListView.setDateDivider(s, s1);
	}

	public static void openNewsFor(NewsListView newsListView, NewsItem newsItem, boolean flag) {
		newsListView.openNews(newsItem, flag);
	}

	public static void openJokeFor(NewsListView newsListView, NewsItem newsItem, boolean flag, boolean flag1) {
		newsListView.openJoke(newsItem, flag, flag1);
	}

	public static void toggleLikeFor(NewsListView newsListView, NewsData newsData) {
		newsListView.onLikeClicked(newsData);
	}

	/**
	 * Items without NewsData open nothing and log nothing.
	 */
	private void openDetail(Class aClass, NewsItem newsItem, boolean flag, boolean flag1) {
		NewsData newsData = (NewsData) newsItem.data;
		if (newsData == null)
		{
			return;
		}
		
		Intent localIntent = new Intent(getContext(), aClass);
		localIntent.putExtra("docid", newsData.docId);
		localIntent.putExtra("index", newsItem.index);
		localIntent.putExtra("source_type", sourceType);
		localIntent.putExtra("channelid", channelId);
		localIntent.putExtra("keywords", keywords);
		localIntent.putExtra("wordId", wordId);
		localIntent.putExtra("sourcename", sourceName);
		localIntent.putExtra("params", params);
		localIntent.putExtra("refineView", flag1);
		// The extras carry the list context that the detail screen needs. scroll_to_comment is
		// added only when requested, and a fresh UUID is registered with the application.
		localIntent.putExtra("has_sticky_date_header", hasStickyDateHeader);
		if (flag)
			localIntent.putExtra("scroll_to_comment", true);
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().registerUuid(uuid);
		localIntent.putExtra("uuid", uuid);
		// The current data source is shared through GlobalData so the detail screen can work with
		// the same list.
		if (dataSource != null)
			GlobalData.getInstance().pendingNewsList = dataSource;
		try
		{
			ListView listView = getRefreshableView();
			int first = listView.getFirstVisiblePosition();
			int last = listView.getLastVisiblePosition();
			int count = last - first;
			String[] visibleChannelIds = null;
			// Slots are indexed by list position minus the first visible position. The loop stops
			// before the last visible position, so that row is never recorded; only news rows of
			// type 0 or 2 fill a slot.
			String[] visibleDocIds = new String[count + 1];
			if (sourceType == 1)
				visibleChannelIds = new String[count];
			for (int position = first; position < last; position++)
			{
				View child = listView.getChildAt(position - first);
				if (child != null && child.getTag() != null)
				{
					Object tag = child.getTag();
					if (tag instanceof NewsItem)
					{
						NewsItem visibleItem = (NewsItem) tag;
						if (visibleItem.type == 0 || visibleItem.type == 2)
						{
							NewsData visibleData = (NewsData) visibleItem.data;
							if (visibleData != null)
							{
								visibleDocIds[position - first] = visibleData.docId;
								if (sourceType == 1)
									visibleChannelIds[position - first] = visibleData.sourceChannelId;
							}
						}
					}
				}
			}
			String sourceChannelId = null;
			if (newsData != null)
				sourceChannelId = newsData.sourceChannelId;
			String channel;
			// The item's own source channel is used only when the list's channel id starts with
			// "-" and the item has one; otherwise the list's channel id is logged.
			if (TextUtils.isEmpty(sourceChannelId) || !channelId.startsWith("-"))
				channel = channelId;
			else
				channel = sourceChannelId;
			String sourceTypeName = SourceTypes.toAction(sourceType);

			String origin;
			// Topic items (display types 4 and 5) are logged as "topic" in place of the source
			// action name.
			if (newsData.displayType == 4 || newsData.displayType == 5)
				origin = "topic";
			else
				origin = sourceTypeName;

			ShareLogger.logDocClick(getContext(), newsData.docId, channel, keywords, origin, visibleDocIds,
					visibleChannelIds, null, newsData != null ? newsData.impId : null);
		}
		catch (Exception exception)
		{
			// If building the log data throws, a minimal click with origin "newslist" is logged
			// and the detail screen still opens.
			ShareLogger.logDocClick(getContext(), newsData.docId, null, null, "newslist", null, null, null, null);
		}

		startIntent(localIntent);
	}

	public static void setJokeLikeIconFor(NewsListView newsListView, TextView textview, boolean flag) {
		newsListView.setJokeLikeIcon(textview, flag);
	}

	private void openWebPage(String url) {
		// Starts the web view straight from the context with no transition and no Activity check,
		// then logs the link click.
		Intent localIntent = new Intent(getContext(), HipuWebViewActivity.class);
		localIntent.putExtra("url", url);
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().registerUuid(uuid);
		localIntent.putExtra("uuid", uuid);
		getContext().startActivity(localIntent);
		ShareLogger.logEvent(getContext(), "clickWorldCupLink", url);
	}

	private void setDateDivider(String s, String s1)
	{
		// Does nothing before a header exists or when the text is null.
		if ((s == null) || (headerView == null))
			return;
		DateDividerHolder localDateDividerHolder = (DateDividerHolder) headerView
				.getTag(R.id.dateDivider);
		TextView localTextView = localDateDividerHolder.date;
		// The date view receives the first argument (callers pass dateText) and the second view
		// receives the label. Both change only when the date text differs, and the old text is
		// kept in lastDateText.
		String str = (String) localTextView.getText();
		if (!s.equals(str))
		{
			lastDateText = str;
			localTextView.setText(s);
			localDateDividerHolder.dateText.setText(s1);
		}
	}

	private void openNews(NewsItem newsItem, boolean flag)
	{
		// News details never scroll to comments.
		openDetail(NewsActivity.class, newsItem, false, flag);
	}

	private void openJoke(NewsItem newsItem, boolean flag, boolean flag1)
	{
		openDetail(JokeActivity.class, newsItem, flag, flag1);
	}

	private void onLikeClicked(NewsData newsData)
	{
		// Liking and unliking change the local state first: the count never goes below 0, and the
		// favorite store is updated before the server request and the like report go out.
		if (newsData.liked)
		{
			newsData.liked = false;
			newsData.likeCount--;
			if (newsData.likeCount < 0)
				newsData.likeCount = 0;
			FavoriteDb.remove(newsData.docId, newsData.displayType);
		}
		else
		{
			newsData.liked = true;
			newsData.likeCount++;
			FavoriteDb.add(newsData);
		}
		LikeTask localActionRequest = new LikeTask(this.dataListener);

		localActionRequest.setParams(newsData.docId, channelId, newsData.displayType, sourceType,
				false, null);
		localActionRequest.dispatch();
		ShareLogger.reportLike(getContext(), newsData.docId, channelId, SourceTypes
				.toAction(sourceType), newsData.impId);
	}

	public static int getSourceType(NewsListView newsListView) {
		return newsListView.sourceType;
	}

	public static NewsListAdapter getAdapter(NewsListView newsListView) {
		return newsListView.adapter;
	}

	public static String getLogTag() {
		return TAG;
	}

	public static String getChannelId(NewsListView newsListView) {
		return newsListView.channelId;
	}

	public static StatusListener getStatusListener(NewsListView newsListView) {
		return newsListView.statusListener;
	}

	public static void setReadTextColorFor(NewsListView newsListView, TextView textview, boolean read) {
		newsListView.setReadTextColor(textview, read);
	}

	public static void notifyAdapterItemFor(NewsListView newsListView, int position) {
		newsListView.notifyAdapterItem(position);
	}

	public static void updateStickyHeaderFor(NewsListView newsListView) {
		newsListView.updateStickyHeader();
	}

	public static int getScrollPosition(NewsListView newsListView) {
		return newsListView.scrollPosition;
	}

	public static NewsDataSource getDataSource(NewsListView newsListView) {
		return newsListView.dataSource;
	}

	public static void openWebPageFor(NewsListView newsListView, String s) {
		newsListView.openWebPage(s);
	}

	public static void shareClickedFor(NewsListView newsListView, NewsData newsData) {
		newsListView.onShareClicked(newsData);
	}

	public static int getSelectedPosition(NewsListView newsListView) {
		return newsListView.selectedPosition;
	}

    public static void commentClickedFor(NewsListView newsListView, NewsData newsData)
    {
        newsListView.onCommentClicked(newsData);
    }

    private void onCommentClicked(NewsData newsData)
    {
        if(newsData != null)
        {
            // Scans every row; with no break, the last row whose document id matches wins. The
            // match opens the joke detail scrolled to its comments.
            NewsItem found = null;
            Iterator iterator = newsList.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                NewsItem newsItem = (NewsItem)iterator.next();
                if(newsItem.data instanceof NewsData)
                {
                    NewsData newsData2 = (NewsData)newsItem.data;
                    if(newsData.docId.equals(newsData2.docId))
                        found = newsItem;
                }
            } while(true);
            if(found != null)
                openJoke(found, true, false);
        }
    }

	private void onShareClicked(NewsData newsData) {
		Intent localIntent = new Intent(getContext(), ShareAppPicker.class);
		localIntent.putExtra("newsData", newsData);
		localIntent.putExtra("channelId", channelId);
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().registerUuid(uuid);
		localIntent.putExtra("uuid", uuid);

		// Opening the share picker also reports a read of the document, shows the sidebar overlay,
		// and uses request code 119 so the Activity gets a result.
		ReadReportTask request = new ReadReportTask(null);
		request.setParams(newsData.docId, channelId, "newsContentView", newsData.impId);
		request.dispatch();
		setSidebarVisible(true);
		launchIntent(localIntent, R.anim.slide_in_from_bot, 0, 119);
	}

	private void setSidebarVisible(boolean visible) {
		Context context = getContext();
		// Only a SidebarHomeActivity with a non-null overlay is affected.
		if(!(context instanceof SidebarHomeActivity))
			return;
		SidebarHomeActivity sidebarHomeActivity = (SidebarHomeActivity)context;
		if(sidebarHomeActivity.overlayView == null)
			return;
		if(visible)
			sidebarHomeActivity.overlayView.setVisibility(View.VISIBLE);
		else
			sidebarHomeActivity.overlayView.setVisibility(View.GONE);
	}

	/**
	 * Skips the work when the offset is unchanged after the first call. API 11 and above move the
	 * header with translationY; older versions use topMargin, which onLayout applies.
	 */
	@TargetApi(11)
	private void setHeaderOffset(int offset)
	{
		if ((this.headerOffset != Integer.MIN_VALUE) && (this.headerOffset == offset))
			return;
		this.headerOffset = offset;
		if (Build.VERSION.SDK_INT >= 11)
			this.headerView.setTranslationY(this.headerOffset);
		else
		{
			ViewGroup.MarginLayoutParams localMarginLayoutParams = (ViewGroup.MarginLayoutParams) this.headerView
					.getLayoutParams();
			localMarginLayoutParams.topMargin = this.headerOffset;
			this.headerView.setLayoutParams(localMarginLayoutParams);
		}
		// On API 14 and above the header fades as it is pushed up: alpha = 1 + offset/height, so
		// -20 with a 40 px header gives 0.5.
		if (Build.VERSION.SDK_INT >= 14)
			this.headerView.setAlpha(1.0F + (float) offset / this.headerView.getMeasuredHeight());
		// Only the header's cached area is redrawn.
		invalidate(0, 0, this.headerWidth, this.headerHeight);
	}

	public void selectPosition(int position)
	{
		// A non-negative lastIndex uses the position as given; otherwise the next row is selected.
		if(GlobalData.getInstance().lastIndex >= 0)
			selectedPosition = position;
		else
			selectedPosition = position + 1;
		lastPosition = position;
        if(selectedPosition < 0)
            selectedPosition = 0;
        // A selection at or past the adapter's end moves back 2 and is floored at 0. With 10 rows,
        // position 9 and lastIndex -1 give 10, then 8.
        if(selectedPosition >= adapter.getCount())
        {
            selectedPosition = selectedPosition - 2;
            if(selectedPosition < 0)
                selectedPosition = 0;
        }
        String pendingDocId = HipuApplication.getInstance().pendingDocId;
        // A pending document change is applied only when lastIndex was set. Both pendingDocId and
        // lastIndex are cleared on every call.
        if(GlobalData.getInstance().lastIndex >= 0 && pendingDocId != null)
        {
            dataSource.onDocChanged(pendingDocId);
            adapter.notifyDataSetChanged();
        }
        HipuApplication.getInstance().pendingDocId = null;
        GlobalData.getInstance().lastIndex = -1;
        ListView listview = getRefreshableView();
        int i = listview.getFirstVisiblePosition();
        int j = listview.getLastVisiblePosition();
        // A scroll is posted when the selection sits on or outside the first or last visible
        // positions.
        if(selectedPosition <= i || selectedPosition >= j)
            listview.post(new ScrollRunnable(this));		
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Pull-to-refresh is disabled in search mode.
		if (searchMode)
			return false;
		else
			return super.isReadyForPullStart();
	}

	@Override
	protected void onRefreshing(boolean paramBoolean)
	{
		super.onRefreshing(paramBoolean);
		// The sticky header is hidden while refreshing so it does not cover the refresh indicator.
		if (this.headerView != null)
			this.headerView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadComplete(int start, boolean changed, int messageRes)
	{
		if ((this.dataSource.getNewsList() == null) || (this.dataSource.getNewsList().size() < 1))
			if (this.loadingText != null)
				this.loadingText.setText(R.string.list_loading);
		// start 0 marks a first-page load; only then is the newslist_loading broadcast sent with
		// loading false, the first-page callback made (source type 0 only), and the new-item hint
		// shown.
		if (start == 0)
		{
			Intent localIntent = new Intent("com.wellatro.child.newslist_loading");
			localIntent.putExtra("loading", false);
			getContext().sendBroadcast(localIntent);
		}
		onRefreshComplete();
		if (this.statusListener != null)
			this.statusListener.setLoading(false);
		// The toast appears only when nothing changed and a message id other than network_error
		// is given.
		if ((start == 0) && (!changed) && (messageRes > 0) && (messageRes != R.string.network_error))
			Toast.makeText(getContext(), messageRes, Toast.LENGTH_SHORT).show();
		if ((start == 0) && (this.sourceType == 0))
			this.dataSource.onFirstPageLoaded();
		if (start == 0)
			showLoadHint();
		if ((changed) && (this.adapter != null))
		{
			// The list is hidden while the adapter is notified and shown again afterwards. The
			// header returns only when there are rows.
			getRefreshableView().setVisibility(View.GONE);
			// With more than one item, the footer text says either "finished" or "loading"
			// depending on whether the source has everything; otherwise it is cleared.
			if ((this.dataSource.getNewsList() != null) && (this.dataSource.getNewsList().size() > 1))
			{
				if (this.dataSource.isAllLoaded())
				{
					if (this.loadingText != null)
						loadingText.setText(R.string.list_load_finished);
				}
				else
					if (this.loadingText != null)
						loadingText.setText(R.string.list_loading);
			}
			else
				if (this.loadingText != null)
					this.loadingText.setText("");
			this.adapter.notifyDataSetChanged();
			getRefreshableView().setVisibility(View.VISIBLE);
			if ((this.headerView != null) && (this.newsList.size() > 0))
				this.headerView.setVisibility(View.VISIBLE);
		}
		// After a change, the status listener is told whether the source list is empty.
		if (changed)
		{
			LinkedList localLinkedList = this.dataSource.getNewsList();
			if (this.statusListener != null)
			{
				this.statusListener.setLoading(false);
				if ((localLinkedList != null) && (localLinkedList.size() >= 1))
					this.statusListener.setEmpty(false);
				else
					this.statusListener.setEmpty(true);
			}
		}
		// The source is told the result was handled on every path that reaches the end of this
		// method.
		this.dataSource.onLoadHandled();
	}

	public void addListener(BaseTask task)
	{
		this.listenerRefs.add(new WeakReference(task));
	}

	public void releaseListeners()
	{
		Iterator localIterator = this.listenerRefs.iterator();
		while (true)
		{
			// After every live task has been detached, the view is marked released and any open
			// popups are closed.
			if (!localIterator.hasNext())
			{
				this.released = true;
				dismissPopups();
				return;
			}
			WeakReference localWeakReference = (WeakReference) localIterator.next();
			BaseTask task = (BaseTask) localWeakReference.get();
			if (task == null)
				continue;
			task.setListener(null);
		}
	}

	public void removeListener(BaseTask task)
	{
		for (int i = 0;; i++)
		{
			// Matches tasks by hashCode and removes every match. Entries whose task has been
			// collected are skipped, not removed.
			if (i >= this.listenerRefs.size())
				return;
			WeakReference localWeakReference = (WeakReference) this.listenerRefs.get(i);
			if ((localWeakReference.get() == null)
					|| (((BaseTask) localWeakReference.get()).hashCode() != task
							.hashCode()))
				continue;
			this.listenerRefs.remove(i);
		}
	}

	public void dismissPopups()
	{
		// Each popup is dismissed and its field cleared, so calling this again does nothing.
		if (this.commentPopup != null)
		{
			this.commentPopup.dismiss();
			this.commentPopup = null;
		}
		if (this.sharePopup != null)
		{
			this.sharePopup.dismiss();
			this.sharePopup = null;
		}
	}

	public boolean hasStickyHeader()
	{
		return this.hasStickyDateHeader;
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Reattaching resumes the data source that detaching paused.
		if (this.dataSource != null)
			this.dataSource.resume();
	}

	@Override
	public void onDetachedFromWindow()
	{
		// Detaching closes popups, marks the view released and pauses the source before the
		// superclass detaches.
		dismissPopups();
		this.released = true;
		if (this.dataSource != null)
			this.dataSource.pause();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		if (this.headerView != null)
		{
			// The header is not a list child, so it is placed by hand at its top margin (nonzero
			// only on the pre-API 11 offset path), at its measured size.
			ViewGroup.MarginLayoutParams localMarginLayoutParams = (ViewGroup.MarginLayoutParams) this.headerView
					.getLayoutParams();
			int j = localMarginLayoutParams.topMargin;
			this.headerView.layout(0, j, this.headerView.getMeasuredWidth(), j
					+ this.headerView.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Measured after the superclass, so getMeasuredWidth is valid for the header's width.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.headerView != null)
			measureHeader(this.headerView);
	}

	@Override
	protected void onReleaseToRefresh()
	{
		super.onReleaseToRefresh();
		// As with onRefreshing, the header is hidden once a release would start a refresh.
		if (this.headerView != null)
			this.headerView.setVisibility(View.GONE);
	}

	@Override
	protected void onReset()
	{
		super.onReset();
		// The header comes back when the pull state resets.
		if (this.headerView != null)
			this.headerView.setVisibility(View.VISIBLE);
	}

	public void setDateDividerChangeListener(DateDividerListener listener)
	{
		dateDividerListener = listener;
	}

	public void setIsFavorite(boolean favorite)
	{
		isFavorite = favorite;
	}

	/**
	 * Must be called before the list shows anything; the bundle is dereferenced below, so it must
	 * be non-null. Image loading is turned off until setImageLoadEnabled turns it back on.
	 */
	public void setParams(int paramInt, Bundle paramBundle)
	{
		this.imageLoadEnabled = false;
		if (paramBundle != null)
			this.showRoleTip = paramBundle.getBoolean("showRoleTip", false);
		if (!this.dataLoaded)
		{
			this.dataLoaded = true;
			initView();
		}
		// Every source type except 9 gets custom pull, release and refreshing labels on the start
		// loading layout.
		if (paramInt != 9)
		{
			LoadingLayoutProxy localLoadingLayoutProxy = (LoadingLayoutProxy) getLoadingLayoutProxy(
					true, false);
			localLoadingLayoutProxy.setReleaseLabel("释放后推荐新内容");
			localLoadingLayoutProxy.setRefreshingLabel("正在努力计算中...");
			localLoadingLayoutProxy.setPullLabel("下拉推荐新内容");
		}
		if (this.loadingText != null)
			this.loadingText.setText(R.string.list_loading);
		// The old source is paused and detached before it is replaced, so late callbacks from it
		// no longer reach this view.
		if (this.dataSource != null)
		{
			this.dataSource.pause();
			this.dataSource.setListener(null);
		}
		this.dataSource = null;
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
		this.sourceType = paramInt;
		this.params = paramBundle;
		this.channelId = paramBundle.getString("channelid");
		this.keywords = paramBundle.getString("keywords");
		this.wordId = paramBundle.getString("wordId");
		this.sourceName = paramBundle.getString("sourcename");
		// The channel name falls back to the source name, then to the keywords.
		this.channelName = paramBundle.getString("channelname");
		if ((this.channelName == null) && (this.sourceName != null))
			this.channelName = this.sourceName;
		if ((this.channelName == null) && (this.keywords != null))
			this.channelName = this.keywords;
		// If the factory returns no source, the method stops with dataSource null, and the
		// accessors that check for null report no items.
		this.dataSource = DataSourceFactory.create(paramInt, paramBundle);
		if (this.dataSource == null)
		{
			LogUtil.debug(TAG,
					"get correct data source failed. Close News ListView.");
			return;
		}
		// Attaching registers this view for onLoadComplete. The status listener then reflects
		// whether the source is already loading.
		this.dataSource.attach(this, null);
		if (this.dataSource.isLoading())
		{
			if (this.statusListener != null)
				this.statusListener.setLoading(true);
		}
		else if (this.statusListener != null)
			this.statusListener.setLoading(false);
		if (this.sourceType == 15)
		{
			// Source type 15 turns refreshEnabled off.
			this.refreshEnabled = false;
		}
	}

	public void setSearchMode(boolean paramBoolean)
	{
		this.searchMode = paramBoolean;
	}

	public void setStatusListener(StatusListener listener)
	{
		this.statusListener = listener;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// The header is painted after the rows so it covers them, and only while it is not GONE.
		super.dispatchDraw(canvas);
		if ((this.headerView != null) && (this.headerView.getVisibility() != View.GONE))
			drawChild(canvas, this.headerView, 0L);
	}

	public int getCurrentCount()
	{
		// Counts the source's items, not the built rows, and returns 0 with no source or no list.
		if ((this.dataSource != null) && (this.dataSource.getNewsList() != null))
			return this.dataSource.getNewsList().size();
		return 0;
	}

	public LinkedList getNewsList()
	{
		if (this.dataSource != null)
			return this.dataSource.getNewsList();
		return null;
	}
}
