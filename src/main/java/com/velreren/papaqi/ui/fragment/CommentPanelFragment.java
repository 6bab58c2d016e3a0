/*
 * Shows a feed item's comments in a bottom-sheet dialog, loading them page by page from CommentApi
 * and letting the logged-in user post text or GIF comments, reply to comments and delete them.
 * onCreate reads the feed and any locally written comments from the arguments. onCreateView wires
 * the views, the adapter callbacks and a separate InputDialog that does the real typing. The
 * dialog's show listener attaches a fresh BottomSheetBehavior, then either loads the first page or
 * redraws the comments kept from an earlier showing. The shared list `comments`, the reply-target
 * fields and isInputEnabled are written by network callbacks and read by touch handlers, and each
 * callback checks isAdded before touching views; onDestroyView saves the scroll position and draft
 * so the next onShow can restore them.
 */
package com.velreren.papaqi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.velreren.papaqi.PPQApplication;
import com.velreren.papaqi.R;
import com.velreren.papaqi.global.AppState;
import com.velreren.papaqi.cloudcontrol.CloudControlConfig;
import com.velreren.papaqi.http.comment.CommentApi;
import com.velreren.papaqi.http.entity.ApiResponse;
import com.velreren.papaqi.http.entity.CommentEntity;
import com.velreren.papaqi.http.entity.CommentPage;
import com.velreren.papaqi.http.entity.FeedDetailEntity;
import com.velreren.papaqi.http.entity.GifEntity;
import com.velreren.papaqi.login.LoginManager;
import com.velreren.papaqi.login.helper.PhoneLoginLauncher;
import com.velreren.papaqi.statistics.StatisticsTracker;
import com.velreren.papaqi.ui.listener.CommentActionListener;
import com.velreren.papaqi.ui.adapter.CommentListAdapter;
import com.velreren.papaqi.ui.view.CommonPtrRecyclerView;
import com.velreren.papaqi.ui.view.InputDialog;
import com.velreren.papaqi.ui.view.InputListener;
import com.velreren.papaqi.utils.CountFormatter;
import com.velreren.papaqi.utils.HashUtils;
import com.velreren.papaqi.utils.CollectionUtils;
import com.velreren.papaqi.utils.LogUtils;
import org.velreren.basecore.utils.NetworkInfoUtils;
import org.velreren.basecore.widget.ToastUtils;
import com.velreren.papaqi.utils.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

import org.iqiyi.datareact.DataReact;
import org.iqiyi.datareact.ReactData;
import org.velreren.net.callback.Listener;
import org.velreren.net.error.NetworkError;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.OnPtrScrollListener;

/**
 * Handles its own clicks for the close icon, title bar, send button, empty-state views and GIF
 * image button in onClick.
 */
public class CommentPanelFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private static final String TAG = CommentPanelFragment.class.getSimpleName();

    /**
     * Receives sends from the input dialog, swaps the send button for the publishing animation,
     * closes the dialog and calls publishComment.
     */
    private CommentInputListener inputListener;

    private FeedDetailEntity feedDetail;

    /**
     * Read from the "from" argument and set as the source of every comment-count event that
     * updateCommentCount posts.
     */
    private String fromSource = null;

    /**
     * Backs the adapter: new posts and locally written comments go in at index 0, and later pages
     * are appended at the end. Because it lives on the fragment, it outlives onDestroyView, so
     * onShow can redraw it without a reload.
     */
    private List<CommentEntity> comments = new ArrayList<>();

    private RelativeLayout commentRoot;
    private TextView emptyText;
    private RelativeLayout emptyLayout;
    private CommonPtrRecyclerView commentsRecycler;
    private CommentListAdapter commentAdapter;

    private CommentActionListener adapterListener;

    /**
     * Target of the next post; null means a top-level comment. publishComment derives the reply id
     * and the quoted-user fields from it.
     */
    private CommentEntity replyComment;

    /**
     * Index to scroll to on the next show or reply. It holds the replied comment's index, the
     * first visible row saved in onDestroyView, or 0 after a post or a title tap.
     */
    private int replyPosition = 0;

    /**
     * When true, the reply is addressed to replyComment's quoted user, so its quoted id, name,
     * icon and uid are used instead of its own.
     */
    private boolean isSubReply = false;

    /**
     * Whether the server reported another page after the last response; it gates both onLoadMore
     * and the scroll prefetch.
     */
    private boolean hasMore = false;

    private View titleSeparator;
    private RelativeLayout titleLayout;
    private TextView titleCount;
    private ImageView closeIcon;

    private RelativeLayout inputLayout;
    private EditText inputEditText;
    private ImageView sendButton;

    private BottomSheetBehavior bottomSheetBehavior;

    /**
     * Comments written outside this panel, passed under "key_fake_write_comment". They are put at
     * the head of the list whenever the loaded list does not already contain them (by equals). The
     * field is null when the argument bundle exists but lacks the key.
     */
    private ArrayList<CommentEntity> fakeComments = new ArrayList<>();

    /**
     * Twice the platform status_bar_height dimension when that resource exists, otherwise 0.
     */
    private int statusBarHeight;

    /**
     * True from onDestroyView until the next onShow; the delete callbacks skip their toasts while
     * it is set, and the adapter reads it through isPanelDestroyed.
     */
    private boolean isViewDestroyed = false;

    /**
     * False while a first-page load, delete or publish is in flight. While false, it blocks the
     * inline input and GIF button, swallows the back key, stops outside-touch cancel and makes the
     * close icon unclickable.
     */
    private boolean isInputEnabled;

    private RelativeLayout loadingLayout;

    private LottieAnimationView loadingAnimation;

    /**
     * Set by loadComments and cleared by both load callbacks, so onLoadMore starts no second page
     * request while one is running.
     */
    private boolean isLoading = false;

    private PtrAbstractLayout.OnRefreshListener refreshListener;

    private InputDialog inputDialog;

    private LottieAnimationView publishingAnimation;

    private InputMethodManager inputMethodManager;

    private Activity activity;

    /**
     * Draft text saved in onDestroyView and restored in onShow.
     */
    private String savedInputText;

    /**
     * Hint saved with the draft, so a restored reply draft keeps its reply hint.
     */
    private String savedHintText;

    /**
     * Shared by all instances and filled asynchronously; while still null, onShow does not set a
     * composition on either animation.
     */
    private static LottieComposition loadingComposition;

    /**
     * Lottie parses the asset off the calling thread and hands the result to the listener, which
     * stores it in the static field.
     */
    private static void loadLoadingAnimation() {
        LottieComposition.Factory.fromAssetFileName(PPQApplication.getAppContext(), "loading_icon.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                loadingComposition = composition;
            }
        });
    }

    static {
        // Runs once when the class is initialised, before any panel can be shown.
        loadLoadingAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateDialog so the bottom-sheet dialog is built with this theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // feedDetail must be present: onCreateView reads its feed id and comment count with no
            // null check.
            feedDetail = arguments.getParcelable("key_feed_detail");
            fakeComments = arguments.getParcelableArrayList("key_fake_write_comment");
            fromSource = arguments.getString("from");
        }

        // getIdentifier returns 0 when the resource is missing, which the check below treats as
        // "leave the height at 0".
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId) * 2;
        }

        LogUtils.debug(TAG, "mStatusBarHeight height ", statusBarHeight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ppq_video_comment_fragment, container, false);
        // The dialog exists here only when the fragment is shown as a dialog; clearing
        // FLAG_DIM_BEHIND leaves the screen behind the sheet undimmed.
        if (getDialog() != null) {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        activity = getActivity();

        // The IME service is kept for hiding the keyboard after the input dialog closes and after
        // publishing.
        inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputListener = new CommentInputListener();
        inputDialog = new InputDialog(getActivity());
        // Copies the dialog's text back into the inline field with the cursor at the end, so the
        // draft survives the dialog closing; the field's TextWatcher then refreshes the send
        // button.
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                String text = inputDialog.getInputText();
                inputEditText.setText(text);
                inputEditText.setSelection(text.length());
            }
        });

        // The input dialog is bound to this feed and reports sends to inputListener.
        inputDialog.setTargetId(feedDetail.getFeedId());

        inputDialog.setCallback(inputListener);

        inputDialog.setListener(new InputDialog.CommentListener() {

        });

        commentRoot = (RelativeLayout) view.findViewById(R.id.comment_root_rl);

        commentAdapter = new CommentListAdapter(getActivity());
        // The adapter calls this to start or cancel a reply, delete a comment and ask whether the
        // panel's view is gone. publishComment also calls onReplyComment(null, false) to reset the
        // reply target after a successful post.
        adapterListener = new CommentActionListener() {
            @Override
            public void onReplyComment(CommentEntity comment, boolean isSubComment) {
                // With comments switched off by cloud control, every call returns here, including
                // the null reset.
                if (!CloudControlConfig.INSTANCE.isCommentEnabled()) {
                    return;
                }

                replyComment = comment;
                isSubReply = isSubComment;
                // Null means "back to a top-level comment": default hint and empty text.
                if (comment == null) {
                    inputEditText.setHint(getString(R.string.ppq_comment_hint));
                    inputEditText.setText("");
                } else {
                    // replyComment and isSubReply are already stored when a logged-out user is
                    // sent to login.
                    if (!LoginManager.isLogin()) {
                        PhoneLoginLauncher.login(getActivity(), null);
                        return;
                    }

                    // Remembered so the list can be scrolled to the replied comment once the input
                    // dialog is up.
                    replyPosition = comments.indexOf(comment);
                    String hint = isSubComment ? comment.getQuotedUserName() : comment.getUserName();
                    // The bare user name is compared with the current hint, and the draft is
                    // cleared when they differ.
                    if (!hint.equals(inputEditText.getHint())) {
                        inputEditText.setText("");
                    }
                    inputEditText.setHint(getString(R.string.ppq_reply_hint, hint));
                    showInputDialog();
                    // Posting defers the scroll to the list's message queue, after the dialog show
                    // has been handled.
                    commentsRecycler.post(new Runnable() {
                                @Override
                                public void run() {
                                    commentsRecycler.scrollToPosition(replyPosition);
                                }
                            }
                    );
                }
            }

            @Override
            public boolean isPanelDestroyed() {
                return isViewDestroyed;
            }

            @Override
            public void onDeleteComment(CommentEntity comment, boolean isSubComment) {
                // Input stays locked and the loading overlay stays up until the delete request
                // answers either way.
                setInputEnabled(false);
                loadingLayout.setVisibility(View.VISIBLE);

                CommentApi.deleteComment(comment.getCommentId(), comment.getUid(), new Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleDeleteResponse((ApiResponse)response);
                    }

                    public void handleDeleteResponse(ApiResponse response) {
                        // The fragment may be detached by the time the response arrives; touching
                        // views or getActivity then would fail.
                        if (!isAdded()) {
                            return;
                        }

                        setInputEnabled(true);
                        loadingLayout.setVisibility(View.GONE);
                        if (response.isSuccess()) {
                            if (!isViewDestroyed) {
                                ToastUtils.show(getActivity(), R.string.ppq_comment_delete_success, Toast.LENGTH_SHORT);
                            }
                            // The comment is removed by equals and the feed count is lowered by
                            // one; for example, 5 becomes 4 in the title, and at 0 the list gives
                            // way to the empty layout.
                            comments.remove(comment);
                            feedDetail.setCommentCount(feedDetail.getCommentCount() - 1);
                            updateCommentCount(feedDetail.getCommentCount());

                            commentAdapter.setData(comments);
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            if (!isViewDestroyed) {
                                ToastUtils.show(getActivity(), response.getMessage(), Toast.LENGTH_SHORT);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(NetworkError error) {
                        if (!isAdded()) {
                            return;
                        }

                        setInputEnabled(true);
                        loadingLayout.setVisibility(View.GONE);
                        if (!isViewDestroyed) {
                            ToastUtils.show(getActivity(), R.string.no_network_toast, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        };
        commentAdapter.setCommentActionListener(adapterListener);

        titleSeparator = view.findViewById(R.id.comment_title_separator_tv);
        titleCount = (TextView) view.findViewById(R.id.comment_title_count_tv);
        titleLayout = (RelativeLayout) view.findViewById(R.id.comment_title_rl);
        titleLayout.setOnClickListener(this);

        closeIcon = (ImageView) view.findViewById(R.id.close_comment_iv);
        closeIcon.setOnClickListener(this);

        inputLayout = (RelativeLayout) view.findViewById(R.id.rl_input);
        // The layout itself is disabled; input starts through the edit text's touch listener
        // below.
        inputLayout.setEnabled(false);

        if (CloudControlConfig.INSTANCE.isCommentEnabled()) {
            inputLayout.setVisibility(View.VISIBLE);
        } else {
            inputLayout.setVisibility(View.GONE);
        }

        inputEditText = (EditText) view.findViewById(R.id.input_comment_edittext);

        // The inline field never takes typing itself; touching it opens the input dialog, so no
        // cursor is shown.
        inputEditText.setCursorVisible(false);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Once the text passes 279 characters, everything from index 280 on is cut, so at
                // most 280 remain. For example, pasting 300 characters leaves 280 and shows the
                // toast.
                if (editable.length() > 279) {
                    ToastUtils.show(activity, R.string.ppq_comment_input_too_much_words, Toast.LENGTH_SHORT);
                    editable.delete(280, editable.length());
                }

                updateSendButton();
            }
        });

        // While input is locked, every touch is consumed and nothing happens. Otherwise a press
        // logs a statistic and sends logged-out users to login, and a release opens the input
        // dialog.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean consumed = true;
                int action = event.getAction();
                if (isInputEnabled) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        StatisticsTracker.obtain().setBusiness("act").setType("20").setRseat("cmnt_write").send();
                        if (!LoginManager.isLogin()) {
                            PhoneLoginLauncher.login(getActivity(), null);
                            // Returning true here consumes the press, so a logged-out user's touch
                            // goes no further than the login screen.
                            return consumed;
                        }
                    }
                    // Stops the parent views from intercepting the gesture until the finger lifts,
                    // so the touch reaches the edit text; ACTION_UP gives interception back.
                    inputEditText.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            inputEditText.getParent().requestDisallowInterceptTouchEvent(false);
                            if (LoginManager.isLogin()) {
                                showInputDialog();
                            }
                            break;
                    }
                    // Returning false lets the EditText also handle the event normally.
                    consumed = false;
                }

                return consumed;
            }
        });

        View inputImageView = view.findViewById(R.id.iv_input_image);
        inputImageView.setOnClickListener(this);
        // The GIF button shows only when cloud control enables image comments.
        if (CloudControlConfig.INSTANCE.isImageCommentEnabled()) {
            inputImageView.setVisibility(View.VISIBLE);
        } else {
            inputImageView.setVisibility(View.GONE);
        }

        sendButton = (ImageView) view.findViewById(R.id.send_comment);
        sendButton.setOnClickListener(this);

        commentsRecycler = (CommonPtrRecyclerView) view.findViewById(R.id.comments_ptr);
        commentsRecycler.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        // Pull-to-refresh is off, which is why onRefresh below is empty; only load-more is used.
        commentsRecycler.setPullRefreshEnable(false);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_comments_rl);
        emptyLayout.setOnClickListener(this);
        emptyText = (TextView) view.findViewById(R.id.empty_comment_tv);
        emptyText.setOnClickListener(this);

        // The panel is 70% of the screen height; for example, a 1920 px screen gives 1344 px.
        int height = (int) (ActivityHelper.getScreenHeight(getActivity()) * 0.7);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height));

        refreshListener = new PtrAbstractLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The cursor for the next page is the id of the last comment in the list. An empty
                // list yields 0, which loadComments treats as a full first-page reload. Without
                // more pages, the list is simply told loading is complete.
                if (!isLoading) {
                    if (hasMore) {
                        long lastId;
                        if (CollectionUtils.isEmpty(comments)) {
                            lastId = 0;
                        } else {
                            lastId = comments.get(comments.size() - 1).getCommentId();
                        }
                        loadComments(lastId);
                    } else {
                        commentsRecycler.onLoadComplete(false);
                    }
                }
            }
        };
        commentsRecycler.setOnRefreshListener(refreshListener);

        commentsRecycler.setAdapter(commentAdapter);

        LinearLayoutManager commentsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        commentsRecycler.setLayoutManager(commentsLayoutManager);

        commentsRecycler.addScrollListener(new OnPtrScrollListener<RecyclerView>() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScroll(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Prefetches when fewer than 10 comments remain from the first visible row down.
                // For example, with 30 comments and first visible row 21, 30 - 21 = 9 < 10, so
                // more are requested while hasMore holds.
                if (comments.size() - firstVisibleItem < 10) {
                    if (hasMore) {
                        commentsRecycler.autoLoadMore();
                    }
                }
            }
        });

        loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loadingAnimation = (LottieAnimationView) loadingLayout.findViewById(R.id.lav_loading);
        // The loading animation is drawn at 40% opacity over the list area.
        loadingAnimation.setAlpha(0.4f);

        publishingAnimation = (LottieAnimationView) view.findViewById(R.id.lav_publishing);
        publishingAnimation.setVisibility(View.GONE);

        // Shows the feed's known count, or the empty layout if it is 0, before any server data
        // arrives.
        updateCommentCount(feedDetail.getCommentCount());

        // The field is empty at this point, so the send button starts disabled.
        updateSendButton();

        return view;
    }

    /**
     * Hands the inline draft, cursor position and hint to the input dialog; its dismiss listener
     * copies the text back afterwards.
     */
    private void showInputDialog() {
        inputDialog.setInputText(inputEditText.getText().toString(), inputEditText.getSelectionStart());
        inputDialog.setHint(inputEditText.getHint().toString());
        inputDialog.show();
    }

    /**
     * Same hand-over as showInputDialog, but the dialog opens in GIF mode.
     */
    private void showGifInputDialog() {
        inputDialog.setInputText(inputEditText.getText().toString(), inputEditText.getSelectionStart());
        inputDialog.setHint(inputEditText.getHint().toString());
        inputDialog.setInputMode(InputDialog.InputMode.GIF);
        inputDialog.show();
    }

    /**
     * Both paths close the dialog before publishing, so its dismiss listener syncs the draft back.
     * A GIF is sent with empty text.
     */
    class CommentInputListener implements InputListener {
        @Override
        public void onSendText(String content) {
            sendButton.setVisibility(View.INVISIBLE);
            publishingAnimation.setVisibility(View.VISIBLE);
            publishingAnimation.playAnimation();
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            publishComment(content, null, false);
        }

        @Override
        public void onSendGif(GifEntity content) {
            sendButton.setVisibility(View.INVISIBLE);
            publishingAnimation.setVisibility(View.VISIBLE);
            publishingAnimation.playAnimation();
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            publishComment("", content, true);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // ADJUST_NOTHING on both the dialog window and the activity window stops the keyboard from
        // resizing or panning either one.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Runs on every showing, including re-showings after onDestroyView, so state is reset and
        // restored here rather than in onCreateView.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            @SuppressLint("RestrictedApi")
            public void onShow(DialogInterface dialogInterface) {
                LogUtils.debug(TAG, "onShow");
                // Clears the destroyed flag and tells the shared AppState the panel is open again.
                isViewDestroyed = false;
                AppState.commentPanelClosed = false;

                FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog)dialogInterface).
                        findViewById(android.support.design.R.id.design_bottom_sheet);

                // A new BottomSheetBehavior replaces the default one on the design_bottom_sheet
                // frame. With peek height 0 and the state set to expanded, the sheet opens fully,
                // and dragging it down to offset 0 cancels the dialog through bottomSheetCallback.
                bottomSheetBehavior = new BottomSheetBehavior<>();

                CoordinatorLayout.LayoutParams layoutParams =
                        (CoordinatorLayout.LayoutParams)bottomSheet.getLayoutParams();

                layoutParams.setBehavior(bottomSheetBehavior);

                bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

                bottomSheetBehavior.setPeekHeight(0);

                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                // If the static composition has not finished loading yet, both animations are left
                // without one for this showing.
                if (loadingComposition != null) {
                    loadingAnimation.setComposition(loadingComposition);
                    publishingAnimation.setComposition(loadingComposition);
                }

                // An empty list means nothing was ever loaded, so the first page is fetched.
                // Otherwise the kept list is redrawn with any locally written comments it lacks
                // put at the head, and the scroll position and load-more state are restored.
                if (CollectionUtils.isEmpty(comments)) {
                    loadComments(0);
                } else {
                    setInputEnabled(true);
                    loadingLayout.setVisibility(View.GONE);
                    commentsRecycler.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    // fakeComments can be null when the argument was missing.
                    if (fakeComments != null) {
                        for (int i = 0; i < fakeComments.size(); i++) {
                            CommentEntity fakeComment = fakeComments.get(i);
                            if (!comments.contains(fakeComment)) {
                                comments.add(0, fakeComment);
                            }
                        }
                    }

                    commentAdapter.setData(comments);
                    commentAdapter.notifyDataSetChanged();
                    commentsRecycler.scrollToPosition(replyPosition);
                    commentsRecycler.onLoadComplete(hasMore);
                }

                // Restores the draft. An empty draft also drops the reply target, so the next post
                // is a top-level comment with the default hint.
                inputEditText.setText(savedInputText);
                if (!TextUtils.isEmpty(savedInputText)) {
                    inputEditText.setSelection(savedInputText.length());
                    inputEditText.setHint(savedHintText);
                } else {
                    replyComment = null;
                    inputEditText.setHint(getString(R.string.ppq_comment_hint));
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                LogUtils.debug(TAG, "onCancel");
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LogUtils.debug(TAG, "onDismiss");
            }
        });

        // Returning true consumes the back key while input is locked, so the panel cannot be
        // closed during a request; otherwise back behaves normally.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                LogUtils.debug(TAG, "onKey ", keyCode);
                return !isInputEnabled && keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // The fragment instance and its fields survive view destruction, so the flags, scroll
        // position and draft recorded here are what onShow restores after onCreateView rebuilds
        // the views.
        isViewDestroyed = true;
        AppState.commentPanelClosed = true;
        replyPosition = commentsRecycler.getFirstVisiblePosition();
        savedInputText = inputEditText.getText().toString();
        savedHintText = inputEditText.getHint().toString();
        LogUtils.debug(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Close dismisses the dialog; the other ids scroll to the top, send, retry a failed load
        // or open the GIF input.
        if (id == R.id.close_comment_iv) {
            dismiss();
        } else if (id == R.id.comment_title_rl) {
            StatisticsTracker.obtain().setBusiness("act").setType("20").setRseat("cmnt_titlebar").send();
            // Scrolls to the top only when the list is showing, and makes 0 the position restored
            // on the next show.
            if (commentsRecycler.getVisibility() == View.VISIBLE) {
                replyPosition = 0;
                commentsRecycler.scrollToPosition(0);
            }
        } else if (id == R.id.send_comment) {
            StatisticsTracker.obtain().setBusiness("act").setType("20").setRseat("cmnt_send").send();
            // Sending from the inline field requires non-empty text, a network connection and a
            // login, in that order; otherwise it shows a toast or starts login instead.
            if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
                if (!NetworkInfoUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(), R.string.no_network_toast, Toast.LENGTH_SHORT);
                } else {
                    if (LoginManager.isLogin()) {
                        publishComment(inputEditText.getText().toString(), null, false);
                    } else {
                        PhoneLoginLauncher.login(getActivity(), null);
                    }
                }
            }
        } else if (id == R.id.empty_comments_rl || id == R.id.empty_comment_tv) {
            // Retry happens only when the empty view shows one of the two failure texts, not the
            // "no comments yet" text.
            if (getString(R.string.load_data_failed).equals(emptyText.getText())
                    || getString(R.string.ppq_comment_no_network).equals(emptyText.getText())) {
                loadComments(0);
            }
        } else if (id == R.id.iv_input_image) {
            if (isInputEnabled) {
                if (LoginManager.isLogin()) {
                    showGifInputDialog();
                } else {
                    PhoneLoginLauncher.login(getActivity(), new PhoneLoginLauncher.LoginCallback() {
                        @Override
                        public void onResult(boolean success) {
                            showGifInputDialog();
                        }
                    });
                }
            }
        }
    }

    /**
     * A cursor of 0 means a first-page load: input is locked, the loading overlay plays, both the
     * list and the empty view are hidden, and commentLoadCallback handles the reply. Any other
     * cursor fetches the next page in the background with commentMoreCallback, leaving the list on
     * screen.
     */
    private void loadComments(long startCommentId) {
        isLoading = true;
        if (startCommentId == 0) {
            setInputEnabled(false);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingAnimation.playAnimation();
            commentsRecycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            CommentApi.getComments(feedDetail.getFeedId(), 0, commentLoadCallback);
        } else {
            CommentApi.getComments(feedDetail.getFeedId(), startCommentId, commentMoreCallback);
        }
    }

    /**
     * Posts the count as a DataReact event tagged with fromSource, then switches the UI. A count
     * above 0 shows the formatted title count and the list; 0 or less hides the count and shows
     * the empty layout.
     */
    private void updateCommentCount(long count) {
        ReactData<Long> event = new ReactData<>("update_video_feed_comment_number");
        event.setData(count);
        event.setSource(fromSource);
        DataReact.post(event);

        if (count > 0) {
            titleSeparator.setVisibility(View.VISIBLE);
            titleCount.setVisibility(View.VISIBLE);
            titleCount.setText(CountFormatter.format(count));
            commentsRecycler.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            titleSeparator.setVisibility(View.GONE);
            titleCount.setVisibility(View.GONE);
            commentsRecycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The send button is enabled exactly when the inline text is non-empty; the TextWatcher calls
     * this after every edit.
     */
    private void updateSendButton() {
        if (TextUtils.isEmpty(inputEditText.getText().toString())) {
            sendButton.setClickable(false);
            sendButton.setEnabled(false);
        } else {
            sendButton.setClickable(true);
            sendButton.setEnabled(true);
        }
    }

    /**
     * Locks input for the length of the request and hides the keyboard after a 100 ms delay on the
     * edit text's message queue.
     */
    private void publishComment(String content, GifEntity gifEntity, boolean isGif) {
        setInputEnabled(false);
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            }
        }, 100);

        long id;
        // Reply id 0 means a top-level comment. A sub-reply uses the quoted id; for example, a
        // comment quoting id 42 gives 42. A direct reply uses the comment's own id.
        if (replyComment == null) {
            id = 0;
        } else {
            if (isSubReply) {
                id = replyComment.getQuotedId();
            } else {
                id = replyComment.getCommentId();
            }
        }

        // A final copy so the callback can tell a reply from a top-level post.
        final long replyId = id;

        Listener cb = new Listener() {
            @Override
            public void onResponse(Object response) {
                handlePublishResponse((ApiResponse<CommentEntity>)response);
            }

            public void handlePublishResponse(ApiResponse<CommentEntity> response) {
                // A response arriving after the fragment is detached is ignored, leaving the views
                // untouched.
                if (!isAdded()) {
                    return;
                }

                setInputEnabled(true);
                sendButton.setVisibility(View.VISIBLE);
                publishingAnimation.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    // The statistic records whether this was a reply ("1") or a top-level comment
                    // ("0").
                    StatisticsTracker.obtain().setBusiness("sta").setType("11").setRseat("cmnt_suc").setIsReply(replyId == 0 ? "0" : "1")
                            .setRecSource(feedDetail.getStatisticsInfo()).send();

                    // When cloud control says comments are not published directly, only a toast is
                    // shown and the list is left unchanged. Otherwise the returned entity is
                    // filled in locally and shown at once.
                    if (!CloudControlConfig.INSTANCE.isCommentPublishedDirectly()) {
                        ToastUtils.show(getActivity(), R.string.ppq_comment_publish_success_cloud_control, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.show(getActivity(), R.string.ppq_comment_publish_success_no_cloud_control, Toast.LENGTH_SHORT);

                        CommentEntity comment = response.getData();
                        // Author fields come from the current login; the uid is stored as the
                        // HashUtils hash of the user id. The publish time is now and the like
                        // count starts at 0.
                        comment.setUid(HashUtils.hash(LoginManager.getUserId()));
                        comment.setUserName(LoginManager.getUserName());
                        comment.setUserIcon(LoginManager.getUserIcon());
                        comment.setFeedId(feedDetail.getFeedId());
                        comment.setPublishTime(System.currentTimeMillis());
                        comment.setLikeCount(0);

                        // Quote fields follow the same rule as the reply id: a sub-reply copies
                        // replyComment's quoted user, and a direct reply copies its author.
                        if (replyId != 0) {
                            comment.setQuotedId(replyId);
                            comment.setQuotedUserName(isSubReply ? replyComment.getQuotedUserName() : replyComment.getUserName());
                            comment.setQuotedUserIcon(isSubReply ? replyComment.getQuotedUserIcon() : replyComment.getUserIcon());
                            comment.setQuotedUid(isSubReply ? replyComment.getQuotedUid() : replyComment.getUid());
                        }

                        // put the new comment to the head of list
                        comments.add(0, comment);

                        // update comment count
                        feedDetail.setCommentCount(feedDetail.getCommentCount() + 1);
                        // The count goes up by one, for example from 9 to 10, and is pushed to the
                        // title and to listeners.
                        updateCommentCount(feedDetail.getCommentCount());

                        // update the result
                        commentAdapter.setData(comments);
                        commentAdapter.notifyDataSetChanged();
                        // The new comment is at index 0, so the list is scrolled there and 0
                        // becomes the position restored on the next show.
                        replyPosition = 0;
                        commentsRecycler.scrollToPosition(replyPosition);
                    }
                    // Resets to a top-level comment with an empty field and the default hint after
                    // any successful send, whether or not the list was updated.
                    adapterListener.onReplyComment(null, false);
                } else {
                    // On a server-side failure the draft stays in the field; the statistic records
                    // the response code as the failure reason.
                    ToastUtils.show(getActivity(), response.getMessage(), Toast.LENGTH_SHORT);
                    StatisticsTracker.obtain().setBusiness("sta").setType("11").setRseat("cmnt_fail").setFailReason(response.getCode()).send();
                }
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                if (!isAdded()) {
                    return;
                }

                setInputEnabled(true);
                sendButton.setVisibility(View.VISIBLE);
                publishingAnimation.setVisibility(View.GONE);
                ToastUtils.show(getActivity(), R.string.ppq_publish_comment_no_network_toast,
                        Toast.LENGTH_SHORT);
            }
        };

        // Both endpoints take the feed id and the reply id; the text endpoint takes the content
        // and the GIF endpoint the GifEntity.
        if (isGif) {
            CommentApi.publishGifComment(feedDetail.getFeedId(), id, gifEntity, cb);
        } else {
            CommentApi.publishTextComment(feedDetail.getFeedId(), id, content, cb);
        }
    }

    /**
     * Besides the flag, only outside-touch cancel and the close icon are toggled here; the back
     * key and touch handlers read the flag themselves.
     */
    private void setInputEnabled(boolean enabled) {
        isInputEnabled = enabled;
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(enabled);
        }
        closeIcon.setClickable(enabled);
    }

    /**
     * With peek height 0, slide offset 0 is the fully collapsed position, so dragging the sheet
     * down to it cancels the dialog.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback
            = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            LogUtils.debug(TAG, "BottomSheetBehavior onStateChanged ", newState);
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            if (slideOffset == 0.0f && getDialog() != null) {
                getDialog().cancel();
            }
        }
    };

    /**
     * Handles first-page loads started by loadComments(0): it unlocks input, sets the load-more
     * state, fills the list or the empty view, and hides the overlay.
     */
    private Listener commentLoadCallback = new Listener() {
        @Override
        public void onResponse(Object response) {
            handleCommentPage((ApiResponse<CommentPage<CommentEntity>>)response);
        }

        public void handleCommentPage(ApiResponse<CommentPage<CommentEntity>> response) {
            if (!isAdded()) {
                return;
            }

            isLoading = false;
            setInputEnabled(true);
            // hasMore is computed before the success check; missing data counts as no more pages.
            hasMore = response.getData() != null && response.getData().hasMore();
            commentsRecycler.onLoadComplete(hasMore);
            if (response.isSuccess()) {
                CommentPage<CommentEntity> commentPage = response.getData();
                // The server total is raised by one for each local comment the page lacks. For
                // example, a total of 12 with one missing local comment shows 13.
                int commentCount = commentPage.getTotalCount();
                List<CommentEntity> comments = commentPage.getList();

                // Prepend locally written comments the server has not returned yet
                if (!CollectionUtils.isEmpty(fakeComments)) {
                    for (CommentEntity fakeComment : fakeComments) {
                        if (!comments.contains(fakeComment)) {
                            commentCount++;
                            comments.add(0, fakeComment);
                        }
                    }
                }

                updateCommentCount(commentCount);

                // Only a non-empty page replaces the list, so an empty page leaves any earlier
                // contents in place.
                if (!CollectionUtils.isEmpty(comments)) {
                    CommentPanelFragment.this.comments = comments;
                }

                if (CollectionUtils.isEmpty(CommentPanelFragment.this.comments)) {
                    emptyText.setText(getString(R.string.ppq_empty_comment));
                } else {
                    commentAdapter.setData(CommentPanelFragment.this.comments);
                    commentAdapter.notifyDataSetChanged();
                }
            } else {
                // Count 0 swaps in the empty layout, and the "load failed" text makes a tap on it
                // retry the load.
                updateCommentCount(0);
                emptyText.setText(getString(R.string.load_data_failed));
            }

            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onErrorResponse(NetworkError error) {
            if (!isAdded()) {
                return;
            }

            isLoading = false;
            setInputEnabled(true);
            updateCommentCount(0);
            loadingLayout.setVisibility(View.GONE);

            emptyText.setText(getString(R.string.ppq_comment_no_network));
        }
    };

    /**
     * Handles pages after the first. It never locked input or showed the overlay, so it only
     * updates hasMore and appends to the list.
     */
    private Listener commentMoreCallback = new Listener() {
        @Override
        public void onResponse(Object response) {
            handleMoreComments((ApiResponse<CommentPage<CommentEntity>>)response);
        }

        public void handleMoreComments(ApiResponse<CommentPage<CommentEntity>> response) {
            if (!isAdded()) {
                return;
            }

            isLoading = false;
            hasMore = response.getData() != null && response.getData().hasMore();
            commentsRecycler.onLoadComplete(hasMore);
            if (response.isSuccess()) {
                // The new page is appended after the existing comments, so the last comment's id
                // stays the cursor for the next request.
                List<CommentEntity> moreComments = response.getData().getList();
                if (!CollectionUtils.isEmpty(moreComments)) {
                    comments.addAll(moreComments);
                }

                commentAdapter.setData(comments);
                commentAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onErrorResponse(NetworkError error) {
            if (!isAdded()) {
                return;
            }

            // A failed next page keeps the current list and lets the list view show its load
            // error; the toast is skipped once the view is destroyed.
            isLoading = false;
            if (!isViewDestroyed) {
                ToastUtils.show(getActivity(), R.string.no_network_toast, Toast.LENGTH_SHORT);
            }
            commentsRecycler.onLoadError();
        }
    };
}
