/*
 * Lists all comments of one news item, which is passed in as the serialized "news" extra; the
 * activity finishes at once if that extra is missing. onCreate binds the views, keeps the list
 * invisible and calls fetchComments. Request results come back through commentListener into
 * onCommentsLoaded, and delete results into onDeleteResult. Adding a comment starts in
 * onAddComment: a user whose userId is 0 is sent to CommentLoginActivity with request code 113,
 * and a non-guest result there opens the composer, whose returned comment is put first in the
 * list. maskView is shown over the page while another screen is opened in the day theme, and
 * onResume hides it again.
 */
package com.wellatro.child.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.child.HipuApplication;
import com.wellatro.child.R;
import com.wellatro.child.ui.HipuBaseActivity;
import com.wellatro.child.ui.guide.CommentLoginActivity;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

import unnamed.ShareTarget;
import unnamed.WeiboShare;
import unnamed.ConfirmDialogBuilder;
import unnamed.ResultListener;
import unnamed.PrefUtil;
import unnamed.ShareHelper;
import unnamed.DeleteCommentRequest;
import unnamed.CommentListRequest;
import unnamed.ThumbUpCommentRequest;
import unnamed.Comment;
import unnamed.GlobalData;
import unnamed.NewsData;
import unnamed.ShareLogger;
import unnamed.TaskListener;
import unnamed.CommentsRequestListener;
import unnamed.CommentsAdapter;
import unnamed.CommentsShareDialogListener;
import com.wellatro.child.ui.widgets.SwipableVerticalLinearLayout.OnSwipingListener;
import unnamed.TencentWeiboShare;
import unnamed.SwipeHelper;

/**
 * A activity view to list all comments of one news
 *
 * 微博评论页
 */
public class NewsCommentsListActivity extends HipuBaseActivity implements
        ResultListener, OnSwipingListener {

    /**
     * Feed comments in display order; comments added locally are inserted at index 0 so they show
     * first.
     */
    public ArrayList<Comment> comments = null;

    public ArrayList<Comment> hotComments = null; // 'hot' comments

    ListView listView = null;
    TextView titleText = null;
    public View loadingView = null;
    TextView emptyText = null;
    ImageView emptyImage = null;
    public View emptyTip = null;
    /**
     * Shows the count as "(n)". A delete writes it even at 0; the other paths only when n > 0.
     */
    TextView commentCountText = null;

    public NewsData news = null;
    public String docId = null;
    /**
     * Seeded from news.commentCount in onCreate so the header can show a count before the network
     * replies.
     */
    public int commentCount = 0;
    public ArrayList<Comment> pendingComments = new ArrayList<Comment>();
    String cachedTitle = null;

    SwipeHelper swipeHelper = null;
    boolean noComments = false; // has no comments at all

    View maskView = null;

    public TaskListener commentListener = new CommentsRequestListener(this);

    public String commentId = null;

    private BaseAdapter adapter = new CommentsAdapter(this);

    /**
     * A delete counts as successful only if both the HTTP call and the API result report success.
     * The count is clamped at 0.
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
            commentCountText.setText("(" + commentCount + ")");
            Toast.makeText(this, R.string.operation_succ, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.delete_comment_failed, Toast.LENGTH_SHORT).show();
        }

        // Unlike the joke page, this screen also hides the list so only the empty tip remains.
        // This runs after a failed delete too.
        if (adapter.getCount() < 3) {
            /*
             * all hot comments and fresh comments are removed, so show a tip
             * background
             */
            listView.setVisibility(View.GONE);
            emptyTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A result code of 0 is success. Feed comments are appended to any existing list, or the
     * response's list is adopted as is, which may be null.
     */
    public void onCommentsLoaded(CommentListRequest resp) {
        if (resp.getApiResult().getCode() == 0) {
            ArrayList<Comment> feedComments = resp.getComments();

            if (comments != null) {
                comments.addAll(feedComments);
            } else {
                comments = feedComments;
            }

            hotComments = resp.getHotComments();

            int count = resp.getTotalCount();
            // A total of 0 or less leaves both the count and its label unchanged.
            if (count > 0) {
                commentCount = count;
                commentCountText.setText("(" + commentCount + ")");
            }

            if (feedComments == null || feedComments.size() < 1) {
                noComments = true;
            }

            // The list is made visible only when at least one hot or feed comment arrived.
            // Otherwise it stays invisible, as set in onCreate, and the tip is shown.
            if ((hotComments == null || hotComments.size() <= 0)
                    && (feedComments == null || feedComments.size() <= 0)) {
                emptyTip.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        } else {
            emptyText.setText(R.string.fetch_comments_failed);
            emptyTip.setVisibility(View.VISIBLE);
            // On failure the count from the news extra or earlier results is still shown, so the
            // header keeps a number.
            if (commentCount > 0) {
                commentCountText.setText("(" + commentCount + ")");
            }
        }
        loadingView.setVisibility(View.GONE);
    }

    private String buildShareText(int siteFlag) {
        String source = "";
        // Flag 0 builds a link for the Sina Weibo package; every other value, such as 2, builds
        // one for Tencent Weibo.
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
                .setListener(new CommentsShareDialogListener(this))
                .create(this).show();
    }

    public void shareCommentToWeibos() {
        // Unlike the joke page, the image sent is news.imageUrl. Each site's share is logged only
        // when its share call returns true.
        if (commentId != null) {
            String shareText = buildShareText(0);
            String imgUrl = news.imageUrl;
            if (WeiboShare.share(shareText, imgUrl, null)) {
                ShareLogger.logShare(news.docId, news.displayType, null, commentId, ShareTarget.WEIBO.reportName, news.impId);
            }
            shareText = buildShareText(2);
            imgUrl = news.imageUrl;
            if (TencentWeiboShare.share(shareText, imgUrl, null)) {
                ShareLogger.logShare(news.docId, news.displayType, null, commentId, ShareTarget.TENCENT_WEIBO.reportName, news.impId);
            }
        }
    }

    private void fetchComments() {
        CommentListRequest commentReq = new CommentListRequest(commentListener);
        addTask(commentReq);

        // Always asks from the start, with a null second parameter, and shows the loading
        // animation until onCommentsLoaded hides it.
        commentReq.setParams(docId, null, 400);
        commentReq.dispatch();
        loadingView.setVisibility(View.VISIBLE);
    }

    private void openAddComment() {

        ShareLogger.logEvent(this, "addComment");

        // The mask covers the page while the composer slides up; onResume hides it again when this
        // screen returns.
        if (!nightTheme) {
            maskView.setVisibility(View.VISIBLE);
        }
        Intent intent = new Intent(this, AddCommentActivity.class);
        intent.putExtra("docid", docId);
        // A fresh random id is registered with the application and passed to the composer along
        // with the docid and news.
        String uuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().registerUuid(uuid);
        intent.putExtra("uuid", uuid);
        intent.putExtra("news", news);
        startActivityForResult(intent, BaseContentActivity.REQ_CODE_ADD_COMMENT);
        overridePendingTransition(R.anim.slide_in_from_bot, 0);

    }

    @Override
    public void onResult(int index) {
        // Index 0 starts the add-comment flow; any other index only shows a failure toast.
        if (index == 0) {
            onAddComment(null);
        } else {
            Toast.makeText(this, R.string.operation_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSwipeExit() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onSwipeStart() {
        // not implemented.
    }

    @Override
    public void onSwipeEnd() {
        // not implemented.
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned comment is flagged local, put first, and the list is forced visible because
        // it now has at least one row.
        if (requestCode == BaseContentActivity.REQ_CODE_ADD_COMMENT && data != null) {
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
                commentCount++;
                emptyTip.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                if (commentCount > 0) {
                    commentCountText.setText("(" + commentCount + ")");
                }
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 113) {

            // 113 is the request code onAddComment uses for CommentLoginActivity. The composer
            // opens only if that login left the user a non-guest.
            if (!GlobalData.getInstance().getUser().isGuest()) {
                openAddComment();
            }

        } else if (requestCode == BaseContentActivity.REQ_CODE_LOGIN) {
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

    public void onAddComment(View v) {
        // A userId of 0 is treated as not signed in, so the user goes to the login screen first.
        if (GlobalData.getInstance().getUser().userId == 0) {
            if (!nightTheme) {
                maskView.setVisibility(View.VISIBLE);
            }
            Intent intent = new Intent(this, CommentLoginActivity.class);
            startActivityForResult(intent, 113);
            overridePendingTransition(R.anim.slide_in_from_bot, 0);
        } else {
            openAddComment();
        }
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTheme();
        if (nightTheme) {
            if (HipuApplication.needsBackground(this, false)) {
                getWindow().getDecorView().setBackgroundColor(getResources()
                        .getColor(R.color.panel_bg_nt));
            }
        } else {
            if (HipuApplication.needsBackground(this, true)) {
                getWindow().getDecorView().setBackgroundColor(getResources()
                        .getColor(R.color.panel_bg));
            }
        }
        if (HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.doc_comment_list_layout_night);
        } else {
            setContentView(R.layout.doc_comment_list_layout);
        }

        SwipableVerticalLinearLayout root = (SwipableVerticalLinearLayout) findViewById(R.id.rootView);
        root.setOnSwipingListener(this);

        // docId is read from its own extra but then replaced by news.docId, so the news extra is
        // the source used.
        docId = getIntent().getStringExtra("docid");
        news = (NewsData) getIntent().getSerializableExtra("news");

        if (news == null) {
            finish();
            return;
        } else {
            docId = news.docId;
        }

        commentCount = news.commentCount;

        listView = (ListView) findViewById(R.id.listview);

        // INVISIBLE rather than GONE keeps the list's layout space until onCommentsLoaded reveals
        // it.
        listView.setVisibility(View.INVISIBLE);
        titleText = (TextView) findViewById(R.id.txtTitle);
        loadingView = findViewById(R.id.loadingAnimation);
        emptyText = (TextView) findViewById(R.id.txtEmpty);
        emptyImage = (ImageView) findViewById(R.id.imgEmpty);
        emptyTip = findViewById(R.id.emptyTip);
        commentCountText = (TextView) findViewById(R.id.txtCommentCount);
        if (commentCount > 0) {
            commentCountText.setText("(" + commentCount + ")");
        }
        titleText.setText(getString(R.string.weibo_comment_view_title));

        // The adapter is attached before fetchComments so onCommentsLoaded can refresh it.
        listView.setAdapter(adapter);

        fetchComments();

        // maskView is looked up only here, after fetchComments, yet before openAddComment,
        // onAddComment or onResume can use it.
        maskView = findViewById(R.id.mask);

        ShareLogger.logEvent(this, "PageNewsCommentList");
    }

    @Override
    protected void onDestroy() {
        if (swipeHelper != null) {
            swipeHelper.setListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!nightTheme) {
            maskView.setVisibility(View.GONE);
        }
    }
}
