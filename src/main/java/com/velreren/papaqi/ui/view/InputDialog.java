/*
 * Implements a comment input dialog: a text box with a send button and, when remote config allows
 * it, a GIF panel of recommended GIFs plus a horizontal strip of GIF search results that follows
 * what the user types. Typing runs afterTextChanged, which calls CommentApi.searchGifs;
 * searchCallback fills searchAdapter. setTargetId runs reloadRecommend; recommendCallback fills
 * recommendAdapter. Both lists page by bumping their counters in load-more listeners. Tapping a
 * GIF or the send button goes through sendComment to the InputListener, and the caller ends the
 * publishing animation with resetPublishing. inputMode, targetId, the page counters and the
 * hideHandler timer are shared across these paths, and dismiss() resets them so each show() starts
 * fresh.
 */
package com.velreren.papaqi.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.papaqi.PPQApplication;
import com.velreren.papaqi.R;
import com.velreren.papaqi.cloudcontrol.CloudControlConfig;
import com.velreren.papaqi.http.comment.CommentApi;
import com.velreren.papaqi.http.entity.ApiResponse;
import com.velreren.papaqi.http.entity.GifEntity;
import com.velreren.papaqi.http.entity.GifEntityItem;
import com.velreren.papaqi.http.entity.ImageEntity;
import com.velreren.papaqi.http.entity.SearchGifEntity;
import com.velreren.papaqi.http.url.GifEntityMapper;
import com.velreren.papaqi.statistics.StatisticsTracker;
import com.velreren.papaqi.statistics.event.PingbackBuilder;
import com.velreren.papaqi.ui.adapter.AutoLoadMoreAdapter;
import com.velreren.papaqi.utils.ActivityHelper;
import com.velreren.papaqi.utils.GifLoader;
import com.velreren.papaqi.utils.ImmersiveUtils;
import org.velreren.basecore.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.net.callback.Listener;
import org.velreren.net.error.NetworkError;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public class InputDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = InputDialog.class.getSimpleName();
    /**
     * Shared by every dialog instance and filled asynchronously by the static loader; it stays
     * null until the asset has loaded, and instances built before then get no animation.
     */
    private static LottieComposition loadingComposition;
    /**
     * Decides what show() displays and which way the expression button toggles; dismiss() sets it
     * back to KEYBOARD.
     */
    private InputMode inputMode = InputMode.KEYBOARD;
    private InputListener callback;
    CommentListener listener;
    private InputMethodManager inputMethodManager;
    private EditText inputEditText;
    private ImageView sendButton;
    private ImageView expressionButton;
    private LottieAnimationView publishingView;
    private FrameLayout gifContainer;
    LinearLayout rootLayout;
    private RecyclerView searchRecycler;
    private CommonPtrRecyclerView recommendRecycler;
    private RecommendAdapter recommendAdapter;
    private GifSearchAdapter searchAdapter;
    private AutoLoadMoreAdapter searchLoadMoreAdapter;
    private LottieAnimationView loadingView;
    private TextView tipText;
    private View divider;
    /**
     * Page counters are reset to 0 for a fresh load and incremented before each load-more request;
     * the callbacks compare the returned page with 0 to choose between replacing and appending.
     */
    private int recommendPage = 0;
    private int searchPage = 0;
    /**
     * Sent with every GIF request; only setTargetId changes it.
     */
    private long targetId;
    /**
     * Message 0 hides the search strip and its divider. It is sent 6000 ms after search results
     * arrive or scrolling stops, and removed while the user drags the strip and on dismiss.
     */
    private Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    divider.setVisibility(View.GONE);
                    searchRecycler.setVisibility(View.GONE);
                    break;
            }
        }
    };

    static {
        loadLoadingAnimation();
    }

    public InputDialog(@NonNull Activity context) {
        super(context, R.style.Transparent);
        // 去除标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comment_input_dlg);
        initViews();
    }

    @SuppressLint("RestrictedApi")
    private void initViews() {
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        ImmersiveUtils.apply(getWindow());
        setCanceledOnTouchOutside(true);
        rootLayout = findViewById(R.id.root_layout);
        divider = findViewById(R.id.vLine);
        inputEditText = findViewById(R.id.input_comment_edittext);
        inputEditText.setOnClickListener(this);
        sendButton = findViewById(R.id.send_comment);
        expressionButton = findViewById(R.id.iv_input_image);
        searchRecycler = findViewById(R.id.rcy_search_gif);
        recommendRecycler = (CommonPtrRecyclerView) findViewById(R.id.rcy_recommend_gif);
        tipText = (TextView) findViewById(R.id.tvGifResult);
        gifContainer = findViewById(R.id.flGifContainer);

        // The GIF button appears only when remote config enables GIFs; reloadRecommend checks the
        // same flag, so without it no recommendation request is made.
        expressionButton.setVisibility(CloudControlConfig.INSTANCE.isGifEnabled() ? View.VISIBLE : View.GONE);

        // The 10 dp spacing matches the 50 dp subtracted in RecommendAdapter.bindItem: four left
        // gaps plus one right gap on every fourth item.
        recommendRecycler.addItemDecoration(new RecommendItemDecoration(ActivityHelper.dp2px(getContext(), 10)));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4,
                StaggeredGridLayoutManager.VERTICAL);
        recommendRecycler.setLayoutManager(layoutManager);
        recommendAdapter = new RecommendAdapter();
        recommendRecycler.setAdapter(recommendAdapter);
        // Pull-to-refresh is off, so only onLoadMore below is ever used; the empty onRefresh has
        // nothing to serve.
        recommendRecycler.setPullRefreshEnable(false);
        recommendRecycler.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Incrementing before the request makes recommendCallback see a page above 0, so
                // it appends instead of clearing the list.
                recommendPage++;
                CommentApi.getUserGifs(targetId, "", recommendPage, 20, recommendCallback);
            }
        });

        searchRecycler.addItemDecoration(new SearchItemDecoration());
        searchRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        searchAdapter = new GifSearchAdapter();
        searchLoadMoreAdapter = new AutoLoadMoreAdapter(getContext(), searchAdapter);
        searchLoadMoreAdapter.setOnLoadListener(new AutoLoadMoreAdapter.OnLoadListener() {
            @Override
            public void onLoad() {
                // Increments the page first for the same reason as the recommend list, and sends
                // the current text as the keyword, so searchCallback's staleness check matches
                // while the text is unchanged.
                searchPage++;
                System.out.println("near: onLoadMore " + searchPage);
                // load more
                CommentApi.searchGifs(inputEditText.getText().toString(), targetId, "", searchPage, 20, searchCallback);
            }
        });
        // The recycler shows the load-more wrapper rather than searchAdapter itself, which is why
        // searchCallback notifies the wrapper after changing the inner data.
        searchRecycler.setAdapter(searchLoadMoreAdapter);
        searchRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Dragging cancels a pending hide so the strip stays up while the user browses;
                // going idle restarts the 6 s countdown.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (hideHandler.hasMessages(0)) {
                            hideHandler.removeMessages(0);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        hideHandler.sendEmptyMessageDelayed(0, 6000);
                        break;
                }
            }
        });

        sendButton.setOnClickListener(this);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only keywords of 1 to 4 characters drawn from CJK ideographs, ASCII letters and
                // digits are searched. For example "哈哈" or "cat" is sent, while "hello" (5
                // characters) or "ok!" is not. A new keyword restarts at page 0 and re-arms
                // load-more.
                String keyword = s.toString();
                if (CloudControlConfig.INSTANCE.isGifSearchEnabled() && keyword.length() <= 4 && isValidInput(keyword)) {
                    searchPage = 0;
                    searchLoadMoreAdapter.resetLoadMore();
                    CommentApi.searchGifs(keyword, targetId, "", searchPage, 20, searchCallback);
                }

                // Once the text reaches 280 characters a toast is shown and everything from index
                // 280 on is deleted. The deletion edits the Editable and re-enters this watcher
                // with the shortened text.
                if (s.length() > 279) {
                    ToastUtils.show(getContext(), R.string.ppq_comment_input_too_much_words,
                            Toast.LENGTH_SHORT);
                    s.delete(280, s.length());
                }
                // Runs on every edit, including the trimming above, so the send button always
                // tracks the final text.
                updateSendButton();
            }
        });
        expressionButton.setOnClickListener(this);
        publishingView = findViewById(R.id.lav_publishing);
        loadingView = findViewById(R.id.gif_loading);
        // If the asset has not finished loading yet, both views stay without a composition.
        if (loadingComposition != null) {
            publishingView.setComposition(loadingComposition);
            loadingView.setComposition(loadingComposition);
        }
        // KeyPath "**" matches every layer, so the whole animation is tinted: yellow while
        // publishing and grey while loading GIFs.
        publishingView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new LottieValueCallback<>(
                new SimpleColorFilter(getContext().getResources().getColor(R.color.loading_yellow))));
        loadingView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new LottieValueCallback<>(
                new SimpleColorFilter(0xFFA7A7A7)));
        // Keeps the loading spinner idle until reloadRecommend starts it.
        loadingView.cancelAnimation();
        // Back closes the dialog through dismiss(), so the keyboard is hidden and the state is
        // reset. Returning true consumes the key.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    ret = true;
                }
                return ret;
            }
        });
        // Multi-line is the default; setMultiLine(false) can still be called afterwards.
        setMultiLine(true);
    }

    public boolean isValidInput(String keyword) {
        // matches() needs the whole string to fit, and "+" needs at least one character, so empty
        // text, spaces and punctuation all fail.
        Pattern p = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$");
        Matcher m = p.matcher(keyword);
        return m.matches();
    }

    private static void loadLoadingAnimation() {
        // Lottie loads the asset off the calling thread and hands back the composition, which may
        // be null, and that is stored as is.
        LottieComposition.Factory.fromAssetFileName(PPQApplication.getAppContext(),
                "loading_icon.json", new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition composition) {
                        loadingComposition = composition;
                    }
                });
    }

    /**
     * Recommendations load only from here. The constructor requests none, so this call must come
     * before the GIF panel has content.
     */
    public void setTargetId(long targetId) {
        this.targetId = targetId;
        reloadRecommend();
    }

    public void setInputMode(InputMode mode) {
        inputMode = mode;
    }

    private void reloadRecommend() {
        // Shows and plays the loading animation until recommendCallback or its error branch hides
        // it. The tip text is cleared so that a retry tap does not leave the old error visible.
        if (CloudControlConfig.INSTANCE.isGifEnabled()) {
            recommendPage = 0;
            tipText.setVisibility(View.GONE);
            CommentApi.getUserGifs(targetId, "", recommendPage, 20, recommendCallback);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.playAnimation();
        }
    }

    /**
     * Undoes the state sendComment sets: the animation stops and the send button returns. The
     * caller invokes it when a send finishes, and dismiss() also runs it.
     */
    public void resetPublishing() {
        publishingView.cancelAnimation();
        publishingView.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
    }

    public void setCallback(InputListener callback) {
        this.callback = callback;
    }

    /**
     * Enabled for any non-empty text; whitespace alone counts as non-empty.
     */
    private void updateSendButton() {
        String text = inputEditText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            sendButton.setClickable(false);
            sendButton.setEnabled(false);
        } else {
            sendButton.setClickable(true);
            sendButton.setEnabled(true);
        }
    }

    /**
     * selectionStart must lie within 0 and the text length, or EditText.setSelection throws.
     */
    public void setInputText(String textString, int selectionStart) {
        inputEditText.setText(textString);
        inputEditText.setSelection(selectionStart);
        updateSendButton();
    }

    public void setHint(String info) {
        inputEditText.setHint(info);
    }

    /**
     * true caps the width in ems, and false limits the text to one line. Neither branch undoes the
     * other, so switching back and forth keeps both settings.
     */
    public void setMultiLine(boolean multi) {
        if (multi) {
            inputEditText.setMaxEms(280);
        } else {
            inputEditText.setMaxLines(1);
        }
    }

    public String getInputText() {
        return inputEditText.getText().toString();
    }

    public int getCursorPosition() {
        return inputEditText.getSelectionStart();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send_comment) {
            sendComment(inputEditText.getText().toString(), null, false);

        } else if (id == R.id.iv_input_image) {
            // Logs the tap on the expression icon before toggling.
            StatisticsTracker.obtain().setBusiness("act").setType("20").setRseat("cmnt_dmpic_icon").send();

            if (inputMode == InputMode.KEYBOARD) {
                showGifPanel();
            } else if (inputMode == InputMode.GIF) {
                showKeyboard();
            }

        } else if (id == R.id.input_comment_edittext) {
            showKeyboard();
        }
    }

    /**
     * Does nothing when no callback is set. Otherwise it logs, swaps the send button for the
     * publishing animation, and forwards either the GIF entity or the current text of the input
     * box.
     */
    private void sendComment(String text, GifEntity gif, boolean gifMode) {
        if (callback != null) {
            StatisticsTracker.obtain().setBusiness("act").setType("20").setRseat("cmnt_send").send();
            sendButton.setVisibility(View.INVISIBLE);
            publishingView.setVisibility(View.VISIBLE);
            publishingView.playAnimation();
            text = inputEditText.getText().toString();
            if (gifMode) {
                callback.onSendGif(gif);
            } else {
                callback.onSendText(text);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(CommentListener commentListener) {
        listener = commentListener;
    }

    private void showKeyboard() {
        // Sets the mode and icon first, then requests the keyboard and hides the GIF panel; the
        // layout listener makes the same change when the window shrinks.
        inputMode = InputMode.KEYBOARD;
        expressionButton.setImageResource(R.drawable.comment_expression);
        inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);

        gifContainer.setVisibility(View.GONE);
    }

    private void showGifPanel() {
        // Hides the keyboard and the search strip, then shows the panel on a 100 ms delayed post
        // rather than at once, so the hide request is issued before the panel takes up the space.
        inputMode = InputMode.GIF;
        expressionButton.setImageResource(R.drawable.comment_keyboard);
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        searchRecycler.setVisibility(View.GONE);

        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                gifContainer.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getRawX();
                float y = event.getRawY();
                int[] point = new int[2];
                rootLayout.getLocationOnScreen(point);
                if (x < point[0] || x > point[0] + rootLayout.getMeasuredWidth()
                        || y < point[1] || y > point[1]
                        + rootLayout.getMeasuredHeight()) {
                    dismiss();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        if (inputMode == InputMode.GIF){
            showGifPanel();
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);
                }
            }, 100);
        }

        super.show();
    }

    @Override
    public void dismiss() {
        // Hides the keyboard, cancels the hide timer, ends publishing, and clears both panels and
        // the mode. A caller wanting the GIF panel must call setInputMode again before the next
        // show().
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        if (hideHandler.hasMessages(0)){
            hideHandler.removeMessages(0);
        }
        resetPublishing();
        inputMode = InputMode.KEYBOARD;
        searchRecycler.setVisibility(View.GONE);
        gifContainer.setVisibility(View.GONE);
        super.dismiss();
    }

    /**
     * Declares no methods; an instance is only stored through setListener.
     */
    public interface CommentListener {
    }

    public enum InputMode {
        KEYBOARD, GIF,
    }

    /**
     * Handles recommended-GIF pages. "Recent" items are flagged true and listed before the other
     * items on every page.
     */
    private Listener<ApiResponse<SearchGifEntity>> recommendCallback = new Listener<ApiResponse<SearchGifEntity>>() {
        @Override
        public void onResponse(ApiResponse<SearchGifEntity> response) {
            if (response.isSuccess()) {
                SearchGifEntity result = response.getData();
                // remaining equal to 1 is passed to the recycler as its load-complete flag after
                // every successful page.
                recommendRecycler.onLoadComplete(result.getRemaining() == 1);

                // Page 0 replaces the list and ends the initial loading animation, while later
                // pages only append.
                if (result.getPage() == 0) {

                    recommendAdapter.clear();
                    recommendAdapter.addAll(GifEntityMapper.toEntityList(result.getRecentItems(), true));
                    recommendAdapter.addAll(GifEntityMapper.toEntityList(result.getItems(), false));

                    loadingView.cancelAnimation();
                    loadingView.setVisibility(View.GONE);
                    // The empty tip shows only when the server reports no more items and the list
                    // is still empty.
                    if (result.getRemaining() == 0 && recommendAdapter.getItemCount() == 0) {
                        tipText.setVisibility(View.VISIBLE);
                        tipText.setText(R.string.ppq_load_no_more_gif);
                    }
                } else {
                    recommendAdapter.addAll(GifEntityMapper.toEntityList(result.getRecentItems(), true));
                    recommendAdapter.addAll(GifEntityMapper.toEntityList(result.getItems(), false));
                }
            } else {
                // A response that reports failure takes the same path as a network error.
                onErrorResponse(new NetworkError("recommend request failed"));
            }
        }

        @Override
        public void onErrorResponse(NetworkError error) {
            error.printStackTrace();
            // A failed first page turns the tip into a retry button that calls reloadRecommend.
            // Failed later pages show a toast and let the recycler show its load error instead.
            if (recommendPage == 0) {
                loadingView.setVisibility(View.GONE);
                loadingView.cancelAnimation();
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.ppq_load_more_fail);
                tipText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reloadRecommend();
                    }
                });

            } else {
                ToastUtils.show(getContext(), R.string.no_network_toast, Toast.LENGTH_SHORT);
                recommendRecycler.onLoadError();
            }
        }
    };

    private Listener<ApiResponse<SearchGifEntity>> searchCallback = new Listener<ApiResponse<SearchGifEntity>>() {
        @Override
        public void onResponse(ApiResponse<SearchGifEntity> response) {
            // Ends the load-more spinner first, whatever the result.
            searchLoadMoreAdapter.finishLoading();
            if (response.isSuccess()) {
                SearchGifEntity result = response.getData();
                // The result is dropped if the text changed since the request. For example, a
                // reply for "猫" that arrives after the user typed "猫咪" hides the strip instead of
                // showing old results.
                if (inputEditText == null || !inputEditText.getText().toString().equals(result.getKeyword())) {
                    // 关键词已经过期
                    divider.setVisibility(View.GONE);
                    searchRecycler.setVisibility(View.GONE);
                } else {
                    // Any remaining value other than 1 means no further pages, so load-more is
                    // turned off for this keyword until the next edit re-arms it.
                    if (result.getRemaining() != 1) {
                        searchLoadMoreAdapter.disableLoadMore();
                    }
                    // Each fresh result restarts the 6 s hide countdown.
                    if (hideHandler.hasMessages(0)) {
                        hideHandler.removeMessages(0);
                    }
                    hideHandler.sendEmptyMessageDelayed(0, 6000);

                    if (result.getPage() == 0) {
                        // reload
                        searchAdapter.clear();
                        searchAdapter.addAll(result.getItems());
                    } else {
                        searchAdapter.addAll(result.getItems());
                    }
                    searchLoadMoreAdapter.notifyDataSetChanged();

                    // The strip and divider are only made visible when there are results; an empty
                    // result leaves their visibility as it was.
                    if (searchAdapter.getItemCount() > 0) {
                        divider.setVisibility(View.VISIBLE);
                        searchRecycler.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onErrorResponse(NetworkError error) {
            error.printStackTrace();
            // Only ends the spinner on error; the strip keeps its current contents.
            searchLoadMoreAdapter.finishLoading();
        }
    };

    /**
     * Registered by show() in keyboard mode. With the resize mode set there, a rootLayout bottom
     * smaller than the largest seen means the soft keyboard is on screen, so the dialog switches
     * to keyboard mode and closes the GIF panel.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private int previousBottom = 0;

        @Override
        public void onGlobalLayout() {
            int currentBottom = rootLayout.getBottom();
            // previousBottom only ever grows, so it holds the largest bottom seen and each later
            // shrink compares against that maximum.
            if (previousBottom <= currentBottom) {
                previousBottom = currentBottom;
            } else {
                inputMode = InputMode.KEYBOARD;
                expressionButton.setImageResource(R.drawable.comment_expression);
                gifContainer.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Horizontal search strip; each item view is a bare SimpleDraweeView created in code, with no
     * layout inflated.
     */
    class GifSearchAdapter extends RecyclerView.Adapter {
        private List<GifEntity> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public GifThumbHolder createHolder(ViewGroup parent, int viewType) {
            SimpleDraweeView imageView = new SimpleDraweeView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new GifThumbHolder(imageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItem((GifThumbHolder) holder, position);
        }

        public void bindItem(GifThumbHolder holder, final int position) {
            ImageEntity thumb = items.get(position).getThumb();
            // Height is fixed at 72 dp and width follows the thumbnail's aspect ratio. For
            // example, at 3x density the height is 216 px, so a 200x100 thumb gets 216*200/100 =
            // 432 px.
            int height = ActivityHelper.dp2px(getContext(), 72);
            int width = height * thumb.getWidth() / thumb.getHeight();
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(width, height);
            holder.image.setLayoutParams(lp);
            GifLoader.load(holder.image, thumb.getUrl(), true);

            // A tap sends the GIF at once, after logging the current keyword and search page.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackBuilder builder = StatisticsTracker.obtain().setBusiness("act").setType("20").setRseat("cmnt_dmpic_vlist");
                    builder.setQuery(inputEditText.getText().toString());
                    builder.setRpage(String.valueOf(searchPage));
                    builder.send();

                    sendComment("", items.get(position), true);
                }
            });
        }

        @Override
        public int getItemCount() {
            return (items == null) ? 0 : items.size();
        }

        public void clear() {
            if (items != null) {
                items.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * A null list is ignored, and each non-null add refreshes the whole adapter.
         */
        public void addAll(List<GifEntity> list) {
            if (list != null) {
                items.addAll(list);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The item view is itself the image, so the cast relies on createHolder building a
     * SimpleDraweeView.
     */
    class GifThumbHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;

        public GifThumbHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView;
        }
    }

    /**
     * Four-column staggered grid of recommended GIFs. Each item pairs a GIF with its recent flag,
     * which controls a tag and the logged source.
     */
    class RecommendAdapter extends RecyclerView.Adapter {
        private List<GifEntityItem> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public RecommendHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_gif_item, parent, false);
            return new RecommendHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItem((RecommendHolder) holder, position);
        }

        public void bindItem(RecommendHolder holder, final int position) {
            ImageEntity thumb = items.get(position).getGif().getThumb();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            // Column width is the screen width minus 50 dp of gaps, divided by 4. For example,
            // 1080 px at 3x gives (1080-150)/4 = 232 px, and a 100x150 thumb then gets 232*150/100
            // = 348 px of height.
            lp.width = (ActivityHelper.getScreenWidth(getContext()) - ActivityHelper.dp2px(getContext(), 50)) / 4;
            lp.height = lp.width * thumb.getHeight() / thumb.getWidth();
            holder.image.setLayoutParams(lp);
            holder.recentTag.setVisibility(items.get(position).isRecent() ? View.VISIBLE : View.GONE);
            GifLoader.load(holder.image, thumb.getUrl(), true);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackBuilder builder = StatisticsTracker.obtain().setBusiness("act").setType("20").setRseat("cmnt_dmpic_hlist");
                    // Logs "recent" or "hot" as the source, together with the last requested page.
                    builder.setSource(items.get(position).isRecent() ? "recent" : "hot");
                    builder.setRpage(String.valueOf(recommendPage));
                    builder.send();

                    sendComment("", items.get(position).getGif(), true);
                }
            });
        }

        @Override
        public int getItemCount() {
            return (items == null) ? 0 : items.size();
        }

        public void clear() {
            if (items != null) {
                items.clear();
                notifyDataSetChanged();
            }
        }

        public void addAll(List<GifEntityItem> list) {
            if (list != null) {
                items.addAll(list);
                notifyDataSetChanged();
            }
        }
    }

    class RecommendHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        TextView recentTag;

        public RecommendHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.iv_gif);
            recentTag = (TextView) itemView.findViewById(R.id.tv_recent);
        }
    }

    /**
     * Gives every item left and top spacing, and adds right spacing only where the adapter
     * position modulo 4 is 3, matching the 50 dp total in RecommendAdapter.bindItem.
     */
    public class RecommendItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public RecommendItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            outRect.left = spacing;
            outRect.top = spacing;
            if (pos % 4 == 3) {
                outRect.right = spacing;
            }
        }
    }

    /**
     * Both gaps are converted to pixels once, when the decoration is built, using the dialog's
     * context: 6 dp to the left of each item and 8 dp below it.
     */
    public class SearchItemDecoration extends RecyclerView.ItemDecoration {
        private int horizontalSpacing = ActivityHelper.dp2px(getContext(), 6);
        private int verticalSpacing = ActivityHelper.dp2px(getContext(), 8);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = horizontalSpacing;
            outRect.bottom = verticalSpacing;
        }
    }
}
