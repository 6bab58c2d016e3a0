/*
 * Base for a card's virtual view: subclasses create the View and ViewHolder, and bindData attaches
 * the model to a holder, runs one-time setup, applies the style background and may speak voice
 * text once. Padding is computed lazily into fields, where -1 marks a side still to be computed
 * and -23 passed as a dip argument asks for that side's default. The nested ViewHolder stores
 * event data, event type and an extra Bundle as view tags; onClick and onItemClick read them back,
 * resolve a primary and a secondary listener, and give the secondary the first chance to handle
 * the event. Delayed work is posted through optional main and background handlers.
 */
package org.velreren.basecore.card.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.card.common.R;
import com.velreren.card.common.viewmodel.HeaderCardModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.util.CardLog;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.speech.SpeechPlayer;
import org.velreren.basecore.card.CardHolder;
import org.velreren.basecore.card.adapter.CardAdapterHost;
import org.velreren.basecore.card.channel.CardBroadcastListener;
import org.velreren.basecore.card.channel.CardChannelListener;
import org.velreren.basecore.card.event.CardClickListener;
import org.velreren.basecore.card.event.CardEventArgs;
import org.velreren.basecore.card.event.CardEventDispatcher;
import org.velreren.basecore.card.event.CardFactory;
import org.velreren.basecore.card.event.CardListener;
import org.velreren.basecore.card.event.CardLongClickListener;
import org.velreren.basecore.card.event.CardStyleProvider;
import org.velreren.basecore.card.mark.MarkRenderer;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardBase;
import org.velreren.basecore.card.model.CardResourceUtil;
import org.velreren.basecore.card.model3.CardItem;
import org.velreren.basecore.card.model3.RichText;
import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.text.TextStyler;
import org.velreren.basecore.feature.CardFeatureFlags;
import org.velreren.basecore.utils.DimensionUtils;
import org.velreren.basecore.utils.FloatUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourceTool;

/**
 * 虚拟View
 * 提供view及ViewHolder对象
 *
 * @param <VH> 对应ViewHolder类型
 */
public abstract class AbstractCardModel<VH extends AbstractCardModel.ViewHolder> {

    /**
     * 对应的数据实体对象
     */
    protected CardHolder cardData;
    /**
     * Item entity; bindBackground reads its style only when it is a Card, and getCardEntity falls
     * back to it when cardData is null.
     */
    protected CardBase itemData;


    /**
     * Cached view type where 0 means not yet computed; if resolveTypeId itself returns 0, the
     * lookup repeats on every call.
     */
    public int cachedShowType;

    /**
     * 初始化完成标记
     */
    protected boolean initialized;
    /**
     * Cleared by every bindData call, so selection never survives a rebind.
     */
    protected boolean selected;
    /**
     * Each padding side is computed by applyPadding only while it holds -1; any other value is
     * kept and reapplied as is.
     */
    protected int leftPadding;
    protected int rightPadding;
    protected int topPadding;
    protected int bottomPadding;
    /**
     * On phones, true forces this card's bottom padding to 0 and also zeroes the top padding of
     * any card whose parent is this one; in applyPaddingV2, only true lets the bottom padding come
     * from the argument, otherwise it becomes 0.
     */
    protected boolean bottomPaddingDisabled;
    protected boolean topPaddingDisabled;

    public String label;
    public boolean dirty;


    /**
     * Event arguments grouped by view type; it may be null, which getItems and getItem both
     * handle.
     */
    protected HashMap<Integer, List<CardEventArgs>> itemsByType;
    /**
     * Read by the padding code, which adjusts this card's top padding to the parent's bottom
     * padding or to its HeaderCardModel type.
     */
    private AbstractCardModel parentCard;
    private AbstractCardModel nextCard;

    /**
     * Static, so it is shared by all models; -1 means not fetched yet, and renderMark fetches it
     * at most once successfully per process.
     */
    protected static int areaMode = -1;

    /**
     * 对inflate的过程进一步封装
     *
     * @param parent   parent view
     * @param resource 资源查找工具
     * @param layout   layout资源名
     * @return inflate出的view，参数无效时为null
     */
    protected static View inflateView(ViewGroup parent, ResourceTool resource, String layout) {
        // Stays null unless parent, resource and a non-empty layout name are all given.
        View newView = null;
        if (parent != null && resource != null && !StringUtils.isEmpty(layout)) {
            // With a RecyclerView parent, inflating against it without attaching keeps the root's
            // layout params generated for that parent.
            if (parent instanceof RecyclerView) {
                newView = LayoutInflater.from(ContextUtils.getHostContext(parent.getContext()))
                        .inflate(resource.getLayoutId(layout), parent, false);
            } else {
                // With any other parent, inflating with a null root drops the layout params
                // declared on the root element.
                newView = LayoutInflater.from(ContextUtils.getHostContext(parent.getContext()))
                        .inflate(resource.getLayoutId(layout), null);
            }
        }
        return newView;
    }

    /**
     * Does nothing when context is null; tablets go through applyPaddingV2. On phones, for
     * example, left -23 gives 0px, bottom -23 becomes 12dp, and top -23 becomes 0 when the parent
     * already has a computed non-zero bottom padding, else 12dp.
     */
    protected void applyPadding(Context context, View itemView, float leftP, float topP, float rightP, float botttomP) {
        if (context != null) {
            if (CardFeatureFlags.isPad()) {
                applyPaddingV2(context, itemView, leftP, topP, rightP, botttomP);
            } else {
                if (leftPadding == -1) {
                    // -23 means unspecified, which maps to no padding for the left and right
                    // sides.
                    if (FloatUtils.isEqual(leftP, -23)) {
                        leftPadding = 0;
                    } else {
                        leftPadding = DimensionUtils.dipToPx(context, leftP);
                    }
                }
                if (rightPadding == -1) {
                    if (FloatUtils.isEqual(rightP, -23)) {
                        rightPadding = 0;
                    } else {
                        rightPadding = DimensionUtils.dipToPx(context, rightP);
                    }
                }
                //默认情况下填充12dp
                if (FloatUtils.isEqual(botttomP, -23)) {
                    botttomP = 12;
                }
                if (bottomPadding == -1) {
                    // A disabled bottom side is 0 whatever value was passed.
                    bottomPadding = bottomPaddingDisabled ? 0 : DimensionUtils.dipToPx(context, botttomP);
                }
                //默认情况下填充12dp
                if (FloatUtils.isEqual(topP, -23)) {
                    // A parent bottom padding of 0 or -1 (not yet computed) counts as none, so
                    // this card gets the 12dp default top.
                    if (getParentCard() != null && getParentCard().bottomPadding != 0 && getParentCard().bottomPadding != -1) {
                        topP = 0;
                    } else {
                        topP = 12.0f;
                    }
                }
                // Zeroes even an explicitly passed top value whenever the parent has its bottom
                // padding disabled.
                if (!FloatUtils.isEqual(topP, 0) && getParentCard() != null && getParentCard().bottomPaddingDisabled) {
                    topP = 0;
                }
                // Because each side is cached, later calls with different arguments leave an
                // already computed side unchanged.
                if (topPadding == -1) {
                    topPadding = topPaddingDisabled ? 0 : DimensionUtils.dipToPx(context, topP);
                }
                itemView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            }
        }
    }

    /**
     * Tablet variant: left and right default to CardResourceUtil.scaleValue(16) when -23 is
     * passed, top defaults to 6dp and bottom to 8dp, but top and bottom are only taken from the
     * arguments when their disabled flag is true.
     */
    private void applyPaddingV2(Context context, View itemView, float leftP, float topP, float rightP, float botttomP) {
        if (leftPadding == -1) {
            // Explicit left and right values use the context-free dipToPx overload, unlike top and
            // bottom.
            leftPadding = FloatUtils.isEqual(leftP, -23) ? CardResourceUtil.scaleValue(16) : DimensionUtils.dipToPx(leftP);
        }
        if (topPadding == -1) {
            if (topPaddingDisabled) {
                if (FloatUtils.isEqual(topP, -23)) {
                    topP = 6.0f;
                }
                topPadding = DimensionUtils.dipToPx(context, topP);
            } else {
                topPadding = 0;
            }
        }
        if (rightPadding == -1) {
            rightPadding = FloatUtils.isEqual(rightP, -23) ? CardResourceUtil.scaleValue(16) : DimensionUtils.dipToPx(rightP);
        }
        if (bottomPadding == -1) {
            if (bottomPaddingDisabled) {
                if (FloatUtils.isEqual(botttomP, -23)) {
                    botttomP = 8.0f;
                }
                bottomPadding = DimensionUtils.dipToPx(context, botttomP);
            } else {
                bottomPadding = 0;
            }
        }
        // Overrides the cached top padding on every call when the parent is a header card, so it
        // stays 0 even if computed earlier.
        if (getParentCard() instanceof HeaderCardModel) {
            topPadding = 0;
        }

        itemView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }


    /**
     * 首次初始化
     *
     * @param context 上下文
     */
    protected void onFirstBind(Context context) {
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * An absent map gives an empty immutable list, but a map without an entry for the type gives
     * null, so callers must check for null.
     */
    protected List<CardEventArgs> getItems(int viewType) {
        List<CardEventArgs> result = itemsByType != null ? itemsByType.get(viewType) : Collections.<CardEventArgs>emptyList();
        return result;
    }

    /**
     * 根据指定的类型获取事件对象
     *
     * @param viewType 事件类型
     * @param position -1代表不指定
     * @return 事件对象
     */
    protected CardEventArgs getItem(int viewType, int position) {
        // Returns null for position -1, for an index at or past the end, or when there is no list
        // for the type.
        CardEventArgs result = null;
        if (itemsByType != null) {
            List<CardEventArgs> items = itemsByType.get(viewType) ;
            if (position != -1 && items != null && items.size() > position)
                result = items.get(position);
        }
        return result;
    }

    /**
     * 获取type为1的事件
     */
    protected CardEventArgs getItemOfTypeOne(int position) {
        return getItem(1, position);
    }

    /**
     * 根据show_type和subshow_type计算并缓存视图类型
     */
    protected final int computeShowType() {
        // Shares the cache with computeShowTypeWithDefault, so whichever runs first fixes the
        // value; without a card entity, show type and subshow type 0 are resolved.
        if (cachedShowType == 0) {
            Card card = getCardEntity();
            if (card == null) cachedShowType = CardResourceUtil.resolveTypeId(0, 0, this);
            else cachedShowType = CardResourceUtil.resolveTypeId(card.show_type, card.subshow_type, this);
        }
        return cachedShowType;
    }

    /**
     * Resolves with show type 0 and the given default subshow type, and does so only while the
     * cache is still 0.
     */
    protected final int computeShowTypeWithDefault(int subShowTypeDefault) {
        if (cachedShowType == 0) {
            cachedShowType = CardResourceUtil.resolveTypeId(0, subShowTypeDefault, this);
        }
        return cachedShowType;
    }

    // 返回该布局需要展示的type，可实现复用效果
    public int getViewType() {
        // The base returns 0 on phones, so there all models that do not override this share one
        // view type.
        return CardFeatureFlags.isPad() ? computeShowType() : 0;
    }


    // 转为view
    public abstract View createView(ViewGroup parent, ResourceTool resource);

    // 转为ViewHolder
    public abstract ViewHolder createViewHolder(View v, ResourceTool resource);


    //-------------------------------------------------------------------------------------------

    // 绑定或者更新数据
    public void bindData(Context context, VH holder, ResourceTool resource, CardChannelListener eventCallback) {
        // The model is attached first so the holder's cardModel, which onBroadcast passes on,
        // matches the data being bound.
        if (holder != null) holder.setCardModel(this);
        if (this.isSelected()) this.setSelected(false);
        // The initialized flag makes onFirstBind run once per model instance, on its first bind.
        if (!this.initialized) {
            this.initialized = true;
            this.onFirstBind(context);
        }
        bindBackground(context, holder, resource, eventCallback);
        // Speech needs a full chain to non-empty voice text, and a subclass must return a view
        // from createDividerView, since the base returns null.
        if (cardData != null && cardData.content != null && cardData.content.kvpairs != null && !StringUtils.isEmpty(cardData.content.kvpairs.voice_text)) {
            LottieAnimationView dividerView = createDividerView(holder, resource);
            if (dividerView != null) {
                dividerView.setVisibility(View.VISIBLE);
                new SpeechPlayer().speak(cardData.content.kvpairs.voice_text, dividerView);
                // The text is cleared after speaking so binding the same data again stays silent.
                cardData.content.kvpairs.voice_text = null;
            }
        }
    }

    /**
     * Returning null here skips the voice text branch in bindData.
     */
    protected LottieAnimationView createDividerView(VH holder, ResourceTool resource) {
        return null;
    }

    /**
     * Acts only when itemData is a Card with a style; otherwise the view's background is left as
     * it is.
     */
    protected void bindBackground(Context context, VH holder, ResourceTool resource, CardChannelListener evt) {
        if (itemData instanceof Card) {
            Card card = (Card) itemData;
            if (card.style != null) {
                int color = card.style.bg_color;
                // A style color is used only when it is non-zero, not flagged transparent and not
                // white; everything else restores the background captured when the holder was
                // created.
                if (color != 0 && !card.style.bg_transparent && color != Color.WHITE) {
                    // The color is set unless both the captured original and the current
                    // background are ColorDrawables and the current one already has this color.
                    if ((!(holder.getBackground() instanceof ColorDrawable))
                            || (((ColorDrawable) holder.itemView.getBackground()).getColor() != color)) {
                        holder.itemView.setBackgroundColor(color);
                    }
                } else {
                    // With no original background nothing is restored; an original white becomes
                    // transparent.
                    if (holder.getBackground() != null) {
                        if (holder.getBackgroundColor() == Color.WHITE) {
                            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            // An original drawable that is not a ColorDrawable is replaced by a
                            // transparent fill here, since the captured color stays at its
                            // TRANSPARENT default.
                            holder.itemView.setBackgroundColor(holder.getBackgroundColor());
                        }
                    }
                }
            }
        }
    }


    public CardHolder getCardData() {
        return cardData;
    }

    protected void applyTextStyle(ResourceTool resource, TextView textView, RichText text) {
        // Empty text hides the view.
        applyTextStyleWithVisibility(resource, textView, text, View.GONE);
    }

    protected void applyTextStyleWithVisibility(ResourceTool resource, TextView textView, RichText text, int visibilityWhenEmpty) {
        TextStyler.bindTextView(resource, textView, text, visibilityWhenEmpty);
    }

    /**
     * 渲染icon mark
     *
     * @param channelMark     标签
     */
    protected void renderMark(AbstractCardModel cardModel,
                              ViewHolder baseViewHolder,
                              ChannelEntity channelMark,
                              RelativeLayout tl,
                              View imgMark,
                              ResourceTool res,
                              CardChannelListener eventCallback) {
        // 取当前区域的类型
        if (areaMode == -1 && eventCallback != null) {
            // Asks the host through the channel callback; a null Bundle leaves areaMode at -1, so
            // the next call asks again.
            Bundle areaModeBundle = eventCallback.call("GET_AREA_MODE", null);
            if (areaModeBundle != null) {
                areaMode = areaModeBundle.getInt("AREA_MODE");
            }
        }
        // The renderer only gets a boolean, which is true when the fetched mode equals 2.
        MarkRenderer.render(cardModel, channelMark, baseViewHolder, tl, imgMark, res, areaMode == 2);
    }


    public AbstractCardModel getParentCard() {
        return parentCard;
    }

    public void setParentCard(AbstractCardModel parentCard) {
        this.parentCard = parentCard;
    }

    public void setNextCard(AbstractCardModel nextCard) {
        this.nextCard = nextCard;
    }

    public Card getCardEntity() {
        // cardData takes precedence even when its content is null. itemData counts only when its
        // class is exactly Card, not a subclass.
        return cardData != null ? cardData.content : ((itemData != null && itemData.getClass() == Card.class) ? (Card) itemData : null);
    }

    public int getMarkTextSizeRes() {
        return R.dimen.tx_card_12;
    }


    //ViewHolder----------------------------------------------------------------

    public static abstract class ViewHolder extends BaseViewHolder<CardAdapterHost> implements View.OnClickListener, AdapterView.OnItemClickListener, CardBroadcastListener {
        /**
         * Tag ids are static and shared by all holders; with a ResourceTool each one is resolved
         * by name only while it is still 0.
         */
        public static int cardEventDataTag = 0;
        public static int cardEventTypeTag = 0;
        public static int cardEventExtraTag = 0;
        /**
         * Same view passed to the base holder; bindBackground and the padding code act on it
         * directly.
         */
        public View itemView;
        /**
         * Set by bindData through setCardModel and passed to onHandleIntent on broadcasts.
         */
        public AbstractCardModel cardModel;
        public int position;
        /**
         * Set at most once through setHandlers; posts to a missing handler are dropped.
         */
        protected Handler mainHandler;
        protected Handler backgroundHandler;
        /**
         * Handed to any CardEventDispatcher listener before each click is dispatched.
         */
        protected CardAdapterHost adapter;
        protected CardChannelListener eventCallback;
        protected ResourceTool resources;
        //类型不同,处理逻辑不同.
        protected CardStyleProvider primaryHandler;
        protected CardStyleProvider secondaryHandler;
        /**
         * Fallback listeners, used only when neither style provider is set.
         */
        protected CardListener primaryAction;
        protected CardListener secondaryAction;

        //存放控件原本的背景和颜色
        private Drawable background = null;
        /**
         * Stays TRANSPARENT when the original background is not a ColorDrawable.
         */
        private int backgroundColor = Color.TRANSPARENT;
        private boolean hasBackground = false;

        public ViewHolder(View view, ResourceTool res) {
            super(view);
            itemView = view;
            // Captured before any bind changes the background, so bindBackground can restore it
            // later.
            background = itemView.getBackground();
            if (background instanceof ColorDrawable) {
                backgroundColor = ((ColorDrawable) background).getColor();
            }
            resources = res;// may be null
            if (resources != null) {
                if (cardEventDataTag == 0)
                    cardEventDataTag = res.getId("card_event_data");
                if (cardEventTypeTag == 0)
                    cardEventTypeTag = res.getId("card_event_type");
                if (cardEventExtraTag == 0)
                    cardEventExtraTag = res.getId("card_event_extra");
            } else {
                // Without a ResourceTool, the library's own R ids are used and overwrite any ids
                // resolved earlier.
                cardEventDataTag = R.id.card_event_data;
                cardEventTypeTag = R.id.card_event_type;
                cardEventExtraTag = R.id.card_event_extra;
            }
        }

        /**
         * 根据resource中的id名字查找View
         */
        @SuppressWarnings("unchecked")
        public <T> T findViewByName(View parent, String name) {
            // A null parent or empty name gives null; the unchecked cast means a mismatched view
            // type fails with ClassCastException only where the caller assigns the result.
            return (parent == null || StringUtils.isEmpty(name)) ? null : (T) parent.findViewById(resources.getId(name));
        }

        /**
         * 设置主线程及工作线程通道
         *
         * @param main       主线程
         * @param background 工作线程
         */
        public void setHandlers(Handler main, Handler background) {
            // A handler that is already stored is kept; only empty slots take the new value.
            if (mainHandler == null)
                mainHandler = main;
            if (backgroundHandler == null)
                backgroundHandler = background;
        }

        public final void setEventCallback(CardChannelListener eventCallback) {
            this.eventCallback = eventCallback;
        }

        /**
         * Runnables are dropped when the handler or runnable is null, and any exception from
         * postDelayed is logged and swallowed.
         */
        private void postSafely(Handler handler, Runnable runnable, long delay) {
            if (handler != null && runnable != null) {
                try {
                    handler.postDelayed(runnable, delay);
                } catch (Exception ignore) {
                    CardLog.logException("AbstractCardModel", ignore);
                }
            }
        }

        public void setPrimaryHandler(CardStyleProvider handler) {
            primaryHandler = handler;
        }

        public void setSecondaryHandler(CardStyleProvider handler) {
            secondaryHandler = handler;
        }

        /**
         * 设置view的点击监听器
         */
        public void setClickData(View view, CardEventArgs event) {
            // -1000000 is the same type value onClick uses when the type tag is missing.
            setClickDataFull(view, event, -1000000, null);
        }

        /**
         * 设置view的点击监听器
         */
        public void setClickDataWithExtra(View view, CardEventArgs event, Bundle extra) {
            setClickDataFull(view, event, -1000000, extra);
        }

        /**
         * 设置view的点击监听器
         */
        public void setClickDataWithType(View view, CardEventArgs event, int type) {
            setClickDataFull(view, event, type, null);
        }

        /**
         * 设置view的点击监听器
         */
        public void setClickDataFull(View view, CardEventArgs event, int type, Bundle extra) {
            // A null view is ignored; when the event has no click event of its own and its tag is
            // a ChannelEntity, the entity's click_event is written into the passed event object.
            if (view != null) {
                // 未设置事件时，取ChannelEntity的点击事件
                if (event != null && event.clickEvent == null && event.tag instanceof ChannelEntity) {
                    event.clickEvent = ((ChannelEntity) event.tag).click_event;
                }
                // The same static tag ids are read back in onClick, and the holder itself becomes
                // the view's click listener.
                view.setTag(cardEventDataTag, event);
                view.setTag(cardEventTypeTag, Integer.valueOf(type));
                view.setTag(cardEventExtraTag, extra);
                view.setClickable(true);
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            Object data = view.getTag(cardEventDataTag);
            Object type = view.getTag(cardEventTypeTag);
            Object extra = view.getTag(cardEventExtraTag);
            CardEventArgs args = data instanceof CardEventArgs ? (CardEventArgs) data : null;
            Bundle param = extra instanceof Bundle ? (Bundle) extra : null;
            // Missing or wrongly typed tags become a null event, a null Bundle and type -1000000
            // instead of failing.
            int t = type instanceof Integer ? (Integer) type : -1000000;
            // Action type 1 marks a plain click; slot 0 is the primary and slot 1 the secondary
            // listener.
            CardListener[] listeners = resolveActions(args, 1, t);
            if (listeners[0] instanceof CardEventDispatcher) {
                ((CardEventDispatcher) listeners[0]).setAdapter(adapter);
            }
            if (listeners[1] instanceof CardEventDispatcher) {
                ((CardEventDispatcher) listeners[1]).setAdapter(adapter);
            }
            // The primary listener runs only when the secondary one is absent, is not a
            // CardClickListener, or returns false.
            if (!handleClick(view, t, args, param, listeners[1])) {
                handleClick(view, t, args, param, listeners[0]);
            }
        }

        /**
         * Any listener that is not a CardClickListener, including null, counts as not handled.
         */
        protected boolean handleClick(View view, int eventType, CardEventArgs event, Bundle extra, CardListener actionListener) {
            boolean result = false;
            if (actionListener instanceof CardClickListener) {
                result = ((CardClickListener) actionListener).onClick(view, this, event, eventType, extra);
            }
            return result;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterVeiw, View view, int position, long id) {
            // Tags are read from the clicked item view, so each adapter item must have been set up
            // with setClickData; the position and id arguments are not used.
            Object data = view.getTag(cardEventDataTag);
            Object type = view.getTag(cardEventTypeTag);
            Object extra = view.getTag(cardEventExtraTag);
            CardEventArgs args = data instanceof CardEventArgs ? (CardEventArgs) data : null;
            Bundle param = extra instanceof Bundle ? (Bundle) extra : null;
            int t = type instanceof Integer ? (Integer) type : -1000000;
            // Action type 4 marks item clicks, which are dispatched to
            // CardLongClickListener.onLongClick through handleItemClick.
            CardListener[] listeners = resolveActions(args, 4, t);
            if (listeners[0] instanceof CardEventDispatcher) {
                ((CardEventDispatcher) listeners[0]).setAdapter(adapter);
            }
            if (listeners[1] instanceof CardEventDispatcher) {
                ((CardEventDispatcher) listeners[1]).setAdapter(adapter);
            }
            if (!handleItemClick(view, t, args, param, listeners[1])) {
                handleItemClick(view, t, args, param, listeners[0]);
            }
        }

        /**
         * Builds a two-slot array, primary then secondary, where either slot may be null. With a
         * null event, the providers get a null card and model, and a CardFactory fallback gets an
         * empty name and zero types.
         */
        protected CardListener[] resolveActions(CardEventArgs args, int actionType, int eventType) {
            CardListener[] listeners = new CardListener[2];
            if (secondaryHandler != null || primaryHandler != null) {
                String internalName = "";
                CardItem clickEvent = null;
                int showType = 0, subShowType = 0, viewType = 0;
                AbstractCardModel cardModel = null;
                CardBase card = null;
                if (args != null) {
                    cardModel = args.model;
                    clickEvent = args.clickEvent;

                    if (cardModel != null) {
                        viewType = cardModel.getViewType();
                        CardHolder cardHolder = cardModel.getCardData();
                        // Uses the holder's content and falls back to its info when content is
                        // null.
                        card = cardHolder != null ? (cardHolder.content != null ? cardHolder.content : cardHolder.info) : null;
                        if (card != null) {
                            internalName = card.internal_name;
                            showType = card.show_type;
                            subShowType = card.subshow_type;
                        }
                    }
                }
                // A style provider's createStyled result wins; only when it returns null and the
                // provider is also a CardFactory is a listener created from name, show types and
                // view type.
                if (secondaryHandler != null) {
                    listeners[1] = secondaryHandler.createStyled(card, cardModel, clickEvent, actionType, eventType);
                }
                if (listeners[1] == null && secondaryHandler instanceof CardFactory) {
                    listeners[1] = ((CardFactory) secondaryHandler).create(internalName, showType, subShowType, viewType);
                }
                if (primaryHandler != null) {
                    listeners[0] = primaryHandler.createStyled(card, cardModel, clickEvent, actionType, eventType);
                }
                if (listeners[0] == null && primaryHandler instanceof CardFactory) {
                    listeners[0] = ((CardFactory) primaryHandler).create(internalName, showType, subShowType, viewType);
                }
            } else {
                listeners[0] = primaryAction;
                listeners[1] = secondaryAction;
            }
            return listeners;
        }

        private boolean handleItemClick(View view, int eventType, CardEventArgs event, Bundle extra, CardListener actionListener) {
            boolean result = false;
            if (actionListener instanceof CardLongClickListener) {
                result = ((CardLongClickListener) actionListener).onLongClick(view, this, event, eventType, extra);
            }
            return result;
        }

        @Override
        public final void onBroadcast(String action, Intent intent) {
            Context context = ContextUtils.getHostContext(itemView.getContext());
            onHandleIntent(context, cardModel, action, intent, resources, eventCallback);
        }

        /**
         * The base supplies no filters; subclasses override both methods to return theirs.
         */
        public IntentFilter[] getRegisterFilters() {
            return null;
        }

        public IntentFilter[] getSystemFilters() {
            return null;
        }

        public void onHandleIntent(Context hostContext, AbstractCardModel cardModel, String action, Intent intent, ResourceTool hostResource, CardChannelListener eventCallback) {
        }

        protected void setCardModel(AbstractCardModel cardModel) {
            this.cardModel = cardModel;
        }

        /**
         * Delays are passed to postDelayed as milliseconds; the Now variants post with delay 0.
         */
        public final void postMain(Runnable r, long delayMillis) {
            postSafely(mainHandler, r, delayMillis);
        }

        public final void postMainNow(Runnable r) {
            postMain(r, 0);
        }

        public final void postBackground(Runnable r, long delayMillis) {
            postSafely(backgroundHandler, r, delayMillis);
        }

        public final void postBackgroundNow(Runnable r) {
            postBackground(r, 0);
        }

        /**
         * 根据resource中的id名字查找View
         */
        public <T> T findView(String name) {
            return findViewByName(itemView, name);
        }

        public final void setAdapter(CardAdapterHost adapter) {
            this.adapter = adapter;
        }

        public final CardAdapterHost getAdapter() {
            return adapter;
        }

        /**
         * Both getters return what was captured at construction, not the view's current
         * background.
         */
        public Drawable getBackground() {
            return background;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

    }
}
