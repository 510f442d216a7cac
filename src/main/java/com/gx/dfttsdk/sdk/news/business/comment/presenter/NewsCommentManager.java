/*
 * Holds the comment state of one detail page. init records which news the comments belong to,
 * bindViews attaches the bottom bar and container ids and asks at once for the first page, and
 * setShown opens or closes the containers. Loaded comments arrive in the callback's onEvent, which
 * refills the comment list, updates the bottom bar count, rebuilds the ListView rows and then
 * calls onLoaded. init must run before bindViews; otherwise the request finds no news URL and
 * sends nothing. onEventMainThread only updates the count, and receives messages only while
 * registered with an EventBus.
 */
package com.gx.dfttsdk.sdk.news.business.comment.presenter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gx.dfttsdk.news.core_framework.callback.SimpleCallback;
import com.gx.dfttsdk.news.core_framework.utils.CollectionUtils;
import com.gx.dfttsdk.sdk.news.bean.Comment;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.User;
import com.gx.dfttsdk.sdk.news.bean.enumparams.EventEnum;
import com.gx.dfttsdk.sdk.news.business.comment.data.CommentRequest;
import com.gx.dfttsdk.sdk.news.business.comment.ui.CommentBottomView;
import com.gx.dfttsdk.sdk.news.common.base.EventMessage;
import com.gx.dfttsdk.sdk.news.common.converter.NewsCacheUtils;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;
import com.gx.dfttsdk.sdk.news.serverbean.DfttComment;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;

import okhttp3.Response;

/**
 * Comments of one detail page: loads them (when the SDK's comment logic is on), lists them in
 * the page's comment container and opens or closes that container from the bottom bar.
 */
public class NewsCommentManager {
    /**
     * Size of the single page requested; requestComments always asks for page 1.
     */
    private static final int PAGE_SIZE = 20;

    public enum CommentTypeEnum {
        NEWS, GALLERY, TOPIC
    }

    public interface CommentActionListener {
        void onOpen();

        void onLoaded();

        void onClose();
    }

    public interface CommentListener {
        void onOpen();

        void onClose();

        void onShowComments();
    }

    private CommentTypeEnum type;
    private String key;
    private String newsType;
    /**
     * Sent as the news identifier in the request; the String overload of init stores its newsId
     * here. If it is empty or null, nothing is requested.
     */
    private String newsUrl;
    private Activity activity;
    private CommentBottomView bottomView;
    /**
     * 0 means no container, and findContainer then returns null.
     */
    private int commentContainerId;
    private int onlyCommentContainerId;
    /**
     * When it is a ViewGroup, it replaces the container looked up by commentContainerId, both for
     * the list and for visibility.
     */
    private View commentLayout;
    /**
     * Created in the first container found and reused afterwards; each load only replaces its
     * adapter.
     */
    private ListView listView;
    /**
     * Final and filled in place, so clear and onEvent always work on the same list.
     */
    private final ArrayList<Comment> comments = new ArrayList<>();
    private String newsContent;
    /**
     * The bottom bar's click flips this, so its value decides whether the next tap opens or
     * closes.
     */
    private boolean shown = false;
    private CommentActionListener actionListener;
    private CommentListener commentListener;

    /**
     * fragmentManager is not kept. A null news leaves the type and URL null, and requestComments
     * then sends nothing.
     */
    public void init(FragmentManager fragmentManager, CommentTypeEnum type, String key, News news) {
        this.type = type;
        this.key = key;
        this.newsType = news == null ? null : news.getType();
        this.newsUrl = news == null ? null : news.getUrl();
    }

    /**
     * newsType becomes null, and newsId is stored as the URL that requests send.
     */
    public void init(FragmentManager fragmentManager, CommentTypeEnum type, String key, String newsId) {
        this.type = type;
        this.key = key;
        this.newsType = null;
        this.newsUrl = newsId;
    }

    /**
     * Only records the news, like init; it does not open the container.
     */
    public void open(FragmentManager fragmentManager, CommentTypeEnum type, String key, News news) {
        init(fragmentManager, type, key, news);
    }

    /**
     * Binds the page's bottom bar and comment containers, then loads the comments.
     */
    public void bindViews(Activity activity, CommentBottomView bottomView, int commentContainerId, int onlyCommentContainerId) {
        this.activity = activity;
        this.bottomView = bottomView;
        this.commentContainerId = commentContainerId;
        this.onlyCommentContainerId = onlyCommentContainerId;
        // With a null bottom bar there is no tap toggling and no count display, but setShown can
        // still open the containers.
        if (bottomView != null) {
            bottomView.setOnCommentClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setShown(!shown);
                }
            });
        }
        // Runs right away, so init must already have set the news URL.
        requestComments();
    }

    public void bind(Activity activity, CommentBottomView bottomView, int commentContainerId, int onlyCommentContainerId) {
        bindViews(activity, bottomView, commentContainerId, onlyCommentContainerId);
    }

    public void bindView(Activity activity, CommentBottomView bottomView, Integer commentContainerId, Integer onlyCommentContainerId) {
        // Unboxes the Integer ids, so a null id throws a NullPointerException here.
        bindViews(activity, bottomView, commentContainerId, onlyCommentContainerId);
    }

    /**
     * The view the comment list is put in, instead of the container looked up by id.
     */
    public void setCommentLayout(View commentLayout) {
        this.commentLayout = commentLayout;
    }

    public void setCommentActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    /**
     * Loads the first page of comments, when comments are switched on for the SDK.
     */
    public void requestComments() {
        // Returns quietly before bindViews has set an activity, without a news URL, or while the
        // SDK's comment logic is off.
        if (activity == null || StringUtils.isEmpty(newsUrl) || !DFTTSdkNews.getInstance().isShowCommentLogic()) {
            return;
        }
        User user = NewsCacheUtils.getLoginUser(activity);
        // A user who is not logged in is sent as an empty id, name and picture.
        String userId = user == null ? "" : user.getId();
        String userName = user == null ? "" : user.getName();
        String userPic = user == null ? "" : user.getPic();
        // Always page 1 with PAGE_SIZE comments. The blank strings and zeros fill the request's
        // other parameters with fixed values, and key is passed on as given.
        CommentRequest.getInstance4().fetchCommentPage(activity, 1, newsType, "", "", "", "", "", "", "", "0",
                newsUrl, key, userId, userName, userPic, 0, 0, PAGE_SIZE,
                new SimpleCallback<DfttComment, ArrayList<Comment>>() {
                    @Override
                    public void handleResponse(ArrayList<Comment> data, DfttComment serverData, @Nullable Response response) {
                    }

                    @Override
                    public void onEvent(Object... msg) {
                        // Cleared first, so an event that carries no list leaves no comments
                        // shown.
                        comments.clear();
                        // msg[0] is taken as the comment list. Each item is cast to Comment, so
                        // any other element type throws ClassCastException.
                        if (!CollectionUtils.isEmpty(msg) && msg[0] instanceof ArrayList) {
                            for (Object item : (ArrayList<?>) msg[0]) {
                                comments.add((Comment) item);
                            }
                        }
                        if (msg.length > 1 && msg[1] instanceof DfttComment && bottomView != null) {
                            String total = ((DfttComment) msg[1]).totalrev;
                            // Shows the server's totalrev when present, or else the loaded count.
                            // With 20 loaded and totalrev "135" it shows 135; without totalrev it
                            // shows 20.
                            bottomView.setCommentCount(StringUtils.isEmpty(total) ? String.valueOf(comments.size()) : total);
                        }
                        // Runs even when no count was updated, and before onLoaded, so the
                        // listener sees the rows already in place.
                        showList();
                        if (actionListener != null) {
                            actionListener.onLoaded();
                        }
                    }
                });
    }

    public void refresh() {
        requestComments();
    }

    private ViewGroup findContainer(int id) {
        // Id 0 stands for no container.
        if (activity == null || id == 0) {
            return null;
        }
        View view = activity.findViewById(id);
        // A found view that is not a ViewGroup counts as missing.
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    private void showList() {
        ViewGroup container = commentLayout instanceof ViewGroup ? (ViewGroup) commentLayout : findContainer(commentContainerId);
        // With no container, the comments stay in memory only; the next load tries again.
        if (container == null) {
            return;
        }
        ArrayList<String> rows = new ArrayList<>();
        for (Comment comment : comments) {
            User user = comment.getUser();
            // Adds the author name and a full-width colon in front, or nothing when there is no
            // author name.
            String name = user == null || StringUtils.isEmpty(user.getName()) ? "" : user.getName() + "：";
            // A null content shows as empty text.
            rows.add(name + StringUtils.defaultString(comment.getContent()));
        }
        // The ListView is added only once; later loads only swap its adapter, so the container
        // holds a single list.
        if (listView == null) {
            listView = new ListView(container.getContext());
            container.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        listView.setAdapter(new ArrayAdapter<>(container.getContext(), android.R.layout.simple_list_item_1, rows));
    }

    /**
     * Opens or closes the comment containers and tells the listeners.
     */
    public void setShown(boolean shown) {
        this.shown = shown;
        // GONE rather than INVISIBLE, so closed containers take no layout space.
        int visibility = shown ? View.VISIBLE : View.GONE;
        ViewGroup container = commentLayout instanceof ViewGroup ? (ViewGroup) commentLayout : findContainer(commentContainerId);
        if (container != null) {
            container.setVisibility(visibility);
        }
        // The second container follows the same visibility but never receives the list.
        ViewGroup onlyContainer = findContainer(onlyCommentContainerId);
        if (onlyContainer != null) {
            onlyContainer.setVisibility(visibility);
        }
        // The listeners are called on every call, even when shown did not change; commentListener
        // gets onOpen and then onShowComments.
        if (shown) {
            if (actionListener != null) {
                actionListener.onOpen();
            }
            if (commentListener != null) {
                commentListener.onOpen();
                commentListener.onShowComments();
            }
        } else {
            if (actionListener != null) {
                actionListener.onClose();
            }
            if (commentListener != null) {
                commentListener.onClose();
            }
        }
    }

    public void setOpen(boolean open) {
        setShown(open);
    }

    public void setVisible(boolean visible) {
        setShown(visible);
    }

    public void close() {
        setShown(false);
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isOpen() {
        return shown;
    }

    public boolean isExpanded() {
        return shown;
    }

    /**
     * Forgets the loaded comments.
     */
    public void clear() {
        // Leaves shown and the view bindings as they are, so requestComments can refill the list
        // afterwards.
        comments.clear();
        newsContent = null;
        if (listView != null) {
            // A null adapter empties the rows but keeps the ListView, which showList reuses.
            listView.setAdapter(null);
        }
        if (bottomView != null) {
            // The count text goes back to "0" whatever the server total was.
            bottomView.setCommentCount("0");
        }
    }

    public void reset() {
        clear();
    }

    public void onEventMainThread(EventMessage message) {
        // Only COMMENT_NOTIFY_REVNUM with data changes the count, shown through String.valueOf, so
        // Integer 12 becomes "12". The loaded comments themselves are left unchanged.
        if (message.type == EventEnum.COMMENT_NOTIFY_REVNUM && bottomView != null && message.data != null) {
            bottomView.setCommentCount(String.valueOf(message.data));
        }
    }
}
