/*
 * Shows one joke's text and source in a list header, with the joke's comments listed below it in
 * the same ListView. createContentView inflates a day or night page and stores its header on the
 * list under the content_header tag. reloadContent reads that tag from the current page of
 * viewSwitcher to rebind every view field, so it must run before onFontSizeChanged or
 * bindContentViews touch those fields. bindContentViews takes the joke from items at index,
 * empties the comment lists and calls fetchComments, whose request reports back through
 * commentListener into onCommentsLoaded. commentCount is shared by the load, add and delete paths;
 * the add and delete paths also write it back into news.commentCount.
 */
package com.wellatro.child.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.child.HipuApplication;
import com.wellatro.child.R;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.ShareTarget;
import unnamed.WeiboShare;
import unnamed.ConfirmDialogBuilder;
import unnamed.PrefUtil;
import unnamed.ShareHelper;
import unnamed.DeleteCommentRequest;
import unnamed.CommentListRequest;
import unnamed.ThumbUpCommentRequest;
import unnamed.Comment;
import unnamed.GlobalData;
import unnamed.NewsItem;
import unnamed.NewsData;
import unnamed.ReadHistory;
import unnamed.ShareLogger;
import unnamed.TaskListener;
import unnamed.ToolbarItem;
import unnamed.JokeSourceClickListener;
import unnamed.JokeCommentRequestListener;
import unnamed.JokeShareDialogListener;
import unnamed.JokeCommentCountRunnable;
import unnamed.JokeCommentAdapter;
import unnamed.TencentWeiboShare;

/**
 * A activity view to show joke details
 */
public class JokeActivity extends BaseContentActivity {
    View contentView;
    TextView contentText;
    TextView sourceText;

    /**
     * -1 marks "not read yet"; onFontSizeChanged replaces it with the display's scaledDensity on
     * first use and then keeps that value.
     */
    float scaledDensity = -1f;

    /**
     * Tracks the total shown in the toolbar. A load overwrites it only with a positive server
     * total, an added comment raises it by one, and a successful delete lowers it to no less than
     * 0.
     */
    public int commentCount = 0;

    /**
     * Set when a load returns no feed comments, and never reset by the code here, so a later empty
     * load still counts as "no comments".
     */
    boolean noComments = false;
    TextView headerText = null;

    /**
     * Feed comments in display order; comments added locally are inserted at index 0, so they show
     * above the fetched ones.
     */
    public ArrayList<Comment> comments = null;

    public ArrayList<Comment> hotComments = null; // 'hot' comments

    // comments
    public ArrayList<Comment> pendingComments = new ArrayList<Comment>();

    public ListView listView = null;
    public View emptyTip = null;
    public View loadingView = null;
    TextView emptyText = null;

    public boolean scrollToComment = false;

    /**
     * Wired to the source button in each page header built by createContentView.
     */
    View.OnClickListener sourceClickListener = new JokeSourceClickListener(this);

    /**
     * Builds one page for the view switcher. Each page carries its own header, reachable later
     * through the content_header tag on its list.
     */
    @Override
    public View createContentView(LayoutInflater inflater,
            ViewGroup container) {
        View contentView;
        if (nightMode) {
            contentView = inflater.inflate(R.layout.news_view_joke_layout_night, container, false);
        } else {
            contentView = inflater.inflate(R.layout.news_view_joke_layout, container, false);
        }
        ListView list = (ListView) contentView.findViewById(R.id.listview);

        View hd;
        if (nightMode) {
            hd = inflater.inflate(R.layout.news_view_joke_header_night, listView, false);
        } else {
            hd = inflater.inflate(R.layout.news_view_joke_header, listView, false);
        }
        // The header is added as non-selectable and before setAdapter, so it stays above every
        // comment row.
        list.addHeaderView(hd, "header", false);

        // reloadContent and onFontSizeChanged find the header through this tag instead of keeping
        // a separate field per page.
        list.setTag(R.id.content_header, hd);

        list.setAdapter(adapter);

        TextView btn = (TextView) hd.findViewById(R.id.sourceBtn);
        btn.setOnClickListener(sourceClickListener);
        return contentView;
    }

    @Override
    protected void fetchNews(boolean overwriteUI) {

        // Nothing is downloaded for the joke itself; its text is already in items, so only
        // comments are fetched, inside bindContentViews.
        bindContentViews();
    }

    @Override
    protected void bindContentViews() {

        // Rebinds the view fields to the page now on screen before anything is written into them.
        reloadContent();
        onFontSizeChanged();

        // The bounds check keeps news unchanged when index is outside items, and the page then
        // shows whatever joke was bound before.
        if (index < items.size() && index >= 0) {
            NewsItem item = (NewsItem) items.get(index);
            news = (NewsData) item.data;
        }

        if (news != null) {
            contentText.setText(news.content);
            String source = getString(R.string.joke_content_source, news.source);
            sourceText.setText(source);
        }

        // All three lists are emptied in place so onCommentsLoaded appends to a clean list and the
        // adapter shows nothing from the previous joke meanwhile.
        if (comments != null) {
            comments.clear();
        }

        if (hotComments != null) {
            hotComments.clear();
        }

        if (pendingComments != null) {
            pendingComments.clear();
        }

        adapter.notifyDataSetChanged();

        fetchComments(null);

        GlobalData.getInstance().updateNews(docId, sourceTag);
        ReadHistory.record(news);
    }

    @Override
    protected void onNewsChanged() {
    }

    /**
     * Text sizes are read in pixels from resources, scaled by the user's font step, then divided
     * by scaledDensity because setTextSize(float) takes sp. Example: fontSize 2 gives multi 1.2; a
     * 32 px ctSize at scaledDensity 2 becomes 1.2 * 32 / 2 = 19.2 sp.
     */
    @Override
    public void onFontSizeChanged() {
        View v = (View) listView.getTag(R.id.content_header);
        TextView tv = (TextView) v.findViewById(R.id.tvContent);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        float baseSize = getResources().getDimension(R.dimen.ft_joke_content_title);
        float ctSize = getResources().getDimension(R.dimen.ft_joke_content);
        if (scaledDensity == -1f) {
            scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        }
        float multi = 1f;
        switch (HipuApplication.getInstance().fontSize) {
            case 0:
                multi = 0.9f;
                break;
            case 1:
            // Any fontSize other than 0, 2 or 3 falls back to the normal 1x size.
            default:
                multi = 1f;
                break;
            case 2:
                multi = 1.2f;
                break;
            case 3:
                multi = 1.4f;
                break;
        }
        tv.setTextSize(multi * ctSize / scaledDensity);
        tvTitle.setTextSize(multi * baseSize / scaledDensity);
    }

    @Override
    protected ToolbarItem[] getActionTabs() {
        return new ToolbarItem[] {
                ToolbarItem.Like, ToolbarItem.Comment, ToolbarItem.Share, ToolbarItem.More
        };
    }

    @Override
    protected ToolbarItem[] getNavTabs() {
        return new ToolbarItem[] {
                ToolbarItem.Comment, ToolbarItem.Share, ToolbarItem.More
        };
    }

    /**
     * Handles results from the comment composer, the login screen started for commenting, and the
     * general login screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_ADD_COMMENT && data != null) {
            // make comment
            Serializable comment = data.getSerializableExtra("comment");
            if (comment != null) {
                ((Comment) comment).isLocal = true;
                if (comments == null) {
                    comments = new ArrayList<Comment>();
                    comments.add((Comment) comment);
                } else {
                    comments.add(0, (Comment) comment);
                }
                // The count is raised even when the list was null, and the empty tip is hidden
                // because the count is now at least 1.
                commentCount++;
                news.commentCount = commentCount;
                if (commentCount > 0) {
                    setCommentCount(commentCount);
                    emptyTip.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 113) {

            // After the commenting login screen returns, the composer opens only if the user is no
            // longer a guest; a cancelled login leaves the page as it was.
            if (!GlobalData.getInstance().getUser().isGuest()) {
                openAddComment();
            }

        } else if (requestCode == REQ_CODE_LOGIN) {
            boolean accountChanged = false;
            if (data != null) {
                accountChanged = data.getBooleanExtra("accountChanged", false);
            }
            // A thumb-up for commentId is sent again only when the login switched accounts.
            if (accountChanged && commentId != null) {
                ThumbUpCommentRequest req = new ThumbUpCommentRequest(null);
                req.setCommentId(commentId);
                req.dispatch();
            }
            // 分享到微博
            boolean shareFlag = PrefUtil.getBoolean("thumb_up_comment_share", false);
            if (shareFlag) {
                shareCommentToWeibos();
            }
        }
    }

    public String commentId = null;

    private JokeCommentAdapter adapter = new JokeCommentAdapter(this, null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (nightMode) {
            if (HipuApplication.needsBackground(this, false)) {
                getWindow().getDecorView().setBackgroundColor(
                        getResources().getColor(R.color.panel_bg_nt));
            }
        } else {
            if (HipuApplication.needsBackground(this, true)) {
                getWindow().getDecorView().setBackgroundColor(
                        getResources().getColor(R.color.panel_bg));
            }
        }
        reloadContent();

        scrollToComment = getIntent().getBooleanExtra("scroll_to_comment", false);

        onFontSizeChanged();
        ShareLogger.logEvent(this, "PageJokeActivity");
    }

    public TaskListener commentListener = new JokeCommentRequestListener(this);

    /**
     * A delete counts as successful only if both the HTTP call and the API result report success;
     * either failure shows the failure toast.
     */
    public void onDeleteResult(DeleteCommentRequest resp) {
        boolean isSuccess = true;
        if (!resp.getHttpResult().isSuccess())
            isSuccess = false;
        else {
            if (resp.getApiResult().isSuccess())
                isSuccess = true;
            else
                isSuccess = false;
        }

        if (isSuccess) {
            commentCount--;
            if (commentCount < 0) {
                commentCount = 0;
            }
            news.commentCount = commentCount;
            setCommentCount(commentCount);
            Toast.makeText(this, R.string.operation_succ, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.delete_comment_failed, Toast.LENGTH_SHORT).show();
        }

        // This check runs after a failed delete as well as a successful one.
        if (adapter.getCount() < 3) {
            /*
             * all hot comments and fresh comments are removed, so show a tip
             * background
             */
            emptyTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A result code of 0 is treated as success; any other code shows the fetch-failed text in the
     * empty tip.
     */
    public void onCommentsLoaded(CommentListRequest resp) {
        if (resp.getApiResult().getCode() == 0) {
            ArrayList<Comment> feedComments = resp.getComments();

            if (comments != null) {
                // New feed comments are appended to the list, which bindContentViews emptied
                // first. If the list is null it adopts the response's list, which may itself be
                // null.
                comments.addAll(feedComments);
            } else {
                comments = feedComments;
            }

            hotComments = resp.getHotComments();

            int count = resp.getTotalCount();
            // A total of 0 or less keeps the count already held, including comments added locally.
            if (count > 0) {
                commentCount = count;
            }

            if (feedComments == null || feedComments.size() == 0) {
                noComments = true;
            }

            // Once noComments is set, the tip shows only when both lists are also empty. Example:
            // a first load with no feed and no hot comments sets noComments and makes the tip
            // visible.
            if ((hotComments != null && hotComments.size() > 0)
                    || (feedComments != null && feedComments.size() > 0) || !noComments) {
                emptyTip.setVisibility(View.GONE);
            } else {
                emptyTip.setVisibility(View.VISIBLE);
            }

            int totalCount = resp.getTotalCount();

            // Posted through runOnUiThread, with the server total as reported, even when it is 0.
            runOnUiThread(new JokeCommentCountRunnable(this, totalCount));
        } else {
            emptyText.setText(R.string.fetch_comments_failed);
            emptyTip.setVisibility(View.VISIBLE);
        }

        // The loading animation is hidden on both the success and the failure path.
        loadingView.setVisibility(View.GONE);

        adapter.notifyDataSetChanged();
    }

    /**
     * id is passed as the request's second parameter; bindContentViews passes null. The loading
     * animation shows and the tip stays hidden until onCommentsLoaded runs.
     */
    private void fetchComments(String id) {

        CommentListRequest commentReq = new CommentListRequest(commentListener);
        addTask(commentReq);

        commentReq.setParams(news.docId, id, 100);
        commentReq.dispatch();

        loadingView.setVisibility(View.VISIBLE);
        emptyTip.setVisibility(View.GONE);
    }

    // binds the views of the joke page currently shown
    private void reloadContent() {
        contentView = viewSwitcher.getCurrentView();
        listView = (ListView) contentView.findViewById(R.id.listview);
        View header = (View) listView.getTag(R.id.content_header);
        contentText = (TextView) header.findViewById(R.id.tvContent);
        sourceText = (TextView) header.findViewById(R.id.sourceBtn);
        loadingView = header.findViewById(R.id.loadingAnimation);
        emptyText = (TextView) header.findViewById(R.id.txtEmpty);
        emptyTip = header.findViewById(R.id.emptyTip);
        emptyTip.setVisibility(View.GONE);
    }

    private String buildShareText(int siteFlag) {
        String source = "";
        // Flag 0 builds a link for the Sina Weibo package; every other value, such as the 2 used
        // below, builds one for Tencent Weibo.
        if (siteFlag == 0) {
            source = ShareHelper.buildShareUrl(news.docId, "com.sina.weibo", "weibo");
        } else {
            source = ShareHelper.buildShareUrl(news.docId, "com.tencent.weibo", "weibo");
        }
        return getString(R.string.share_thumb_up_message, news.title, source);
    }

    public void showShareDialog() {
        ShareLogger.logEvent("thumb_up_comment_share_dialog_popup");
        new ConfirmDialogBuilder()
                .setMessage(getString(R.string.tip_favorite_share))
                .setCancelText(getString(R.string.tip_favorite_share_cancel))
                .setConfirmText(getString(R.string.tip_favorite_share_confirm))
                .setListener(new JokeShareDialogListener(this))
                .create(this).show();
    }

    public void shareCommentToWeibos() {
        // Without a commentId nothing is shared. Otherwise both sites are tried in turn, and each
        // share is logged only if its share call returns true.
        if (commentId != null) {

            String shareText = buildShareText(0);
            String imgUrl = ShareHelper.getImageUrl(news.docId);
            if (WeiboShare.share(shareText, imgUrl, null)) {
                ShareLogger.logShare(news.docId, news.displayType, null, commentId, ShareTarget.WEIBO.reportName, news.impId);
            }
            shareText = buildShareText(2);
            imgUrl = ShareHelper.getImageUrl(news.docId);
            if (TencentWeiboShare.share(shareText, imgUrl, null)) {
                ShareLogger.logShare(news.docId, news.displayType, null, commentId, ShareTarget.TENCENT_WEIBO.reportName, news.impId);
            }
        }
    }
}
