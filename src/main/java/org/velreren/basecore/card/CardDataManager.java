/*
 * Parses a page's JSON into CardPage and Card objects, then flattens each card, in page order,
 * into a list of card models. Model fields are set by reflection through fill, using field names
 * that must exist in the model classes. Each model gets its card, a holder for the card, and a map
 * from event type to click arguments. The list a row's clicks are added to is the same list stored
 * in that map, so clicks appended later still reach the model.
 */
package org.velreren.basecore.card;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velreren.card.common.viewmodel.EmptyViewCardModel;
import com.velreren.card.common.viewmodel.FooterOneButtonCardModel;
import com.velreren.card.common.viewmodel.FooterThreeButtonsCardModel;
import com.velreren.card.common.viewmodel.FooterTwoButtonsCardModel;
import com.velreren.card.common.viewmodel.GameAndAppCardModel;
import com.velreren.card.common.viewmodel.HeaderCardModel;
import com.velreren.card.common.viewmodel.MySkinSettingHeaderCardModel;
import com.velreren.card.common.viewmodel.QXFooterOneButtonCardModel;
import com.velreren.card.common.viewmodel.QixiuHeaderCardModel;
import com.velreren.card.common.viewmodel.RecentHotVideoHeaderCardModel;
import com.velreren.card.common.viewmodel.TextLoopCardModel;
import com.velreren.card.common.viewmodel.VideoCardModel;
import com.velreren.card.common.viewmodel.VipHeaderCardModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecore.card.entity.ChannelEntity;
import org.velreren.basecore.card.event.CardEventArgs;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardPage;
import org.velreren.basecore.card.model.CardResourceUtil;
import org.velreren.basecore.card.model3.CardDivider;
import org.velreren.basecore.card.model3.CardItem;
import org.velreren.basecore.card.model3.RichText;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.CardItemListModel;
import org.velreren.basecore.card.view.divider.BannerDividerCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;
import org.velreren.basecore.card.view.divider.PaddingLineDividerCardModel;

/**
 * Builds the card models of one card page. The page JSON names the fields of {@link CardPage},
 * {@link Card} and their parts ("cards", "top_banner", "bItems", "bottom_banner", "meta",
 * "click_event", "marks", "extra_events", ...). Each card gives its rows in order: top divider,
 * header (kind by top_banner.title_style: "qx", "vip", "hot", "skin", else the plain one), body
 * (kind by show_type: 57 apps and games, 115 text loop, 6 empty view, 11 video), footer (by bottom_banner's
 * item count, "qx" cards their own), bottom divider (divider_type 1 banner, 3 padded line, else
 * line). A row's type-1 click events are one per item, in item order; the app card's button
 * events follow its items.
 */
public class CardDataManager extends CardUnit {

    /** The server sends marks and extra events; the other transient fields are links set here. */
    private static final Gson GSON = new GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.STATIC)
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // excludeFieldsWithModifiers(STATIC) replaces Gson's default, which also skips
                    // transient fields. This rule therefore skips transient fields again, except
                    // those declared in ChannelEntity. Card.cardDataMgr and Card.commentItems, for
                    // example, are never read from the JSON.
                    return f.hasModifier(Modifier.TRANSIENT) && f.getDeclaringClass() != ChannelEntity.class;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).create();

    private final CardPage page;
    private final List<AbstractCardModel> models = new ArrayList<>();

    /**
     * pageJson must parse to a page object, because the result is used right away without a null
     * check.
     */
    public CardDataManager(String pageJson) {
        page = GSON.fromJson(pageJson, CardPage.class);
        page.setPageMgr(this);
        // A page with no cards leaves the model list empty.
        if (page.cards != null) {
            for (Card card : page.cards) {
                build(card);
            }
        }
    }

    /** The rows to show, in order. */
    public List<AbstractCardModel> getModels() {
        // Returns the field itself, in the order the rows were built.
        return models;
    }

    private void build(Card card) {
        card.page = page;
        card.setCardDataMgr(this);
        // The title style chooses the header class and also whether a one-button footer uses the
        // qx variant.
        String style = card.top_banner != null ? card.top_banner.title_style : null;
        addDivider(card, card.top_divider);
        if (card.top_banner != null) {
            card.top_banner.card = card;
            AbstractCardModel header = header(style);
            add(card, header, card.top_banner.item_list);
            fill(header, "cardInfo", card.top_banner);
            // The skin header gets neither showOperation nor an operation type.
            if (!(header instanceof MySkinSettingHeaderCardModel)) {
                // The skin header shows its name only; the others an operation from the first item.
                boolean operation = hasItems(card.top_banner.item_list);
                fill(header, "showOperation", operation);
                // For example, a first item with click text gives 1, one with only a meta text
                // gives 2, and a header with no items gives 0.
                int operationType = operation ? operationType(card.top_banner.item_list.get(0)) : 0;
                // The hot header keeps this value in a field named styleType, while the other
                // headers use operationType.
                fill(header, header instanceof RecentHotVideoHeaderCardModel ? "styleType" : "operationType", operationType);
            }
        }
        // An unknown show_type gives no body row, but the header, footer and dividers are still
        // added.
        AbstractCardModel body = body(card.show_type);
        if (body != null) {
            // Null bItems become an empty list, so the body still gets its fields and the app card
            // gets a buttonOffset of 0.
            List<ChannelEntity> items = card.bItems != null ? card.bItems : Collections.<ChannelEntity>emptyList();
            List<CardEventArgs> clicks = add(card, body, items);
            if (body instanceof CardItemListModel) {
                fill(body, "cardItems", items);
            }
            if (body instanceof GameAndAppCardModel) {
                // With 3 items, clicks 0 to 2 are the item clicks and 3 to 5 are their button
                // events, so 3 marks where the buttons start.
                fill(body, "buttonOffset", items.size());
                for (ChannelEntity item : items) {
                    // An item without a "button" extra event falls back to its own click event, so
                    // every item adds exactly one button entry.
                    CardItem button = item.extra_events != null ? item.extra_events.get("button") : null;
                    clicks.add(args(body, card, item, button != null ? button : item.click_event));
                }
            }
        }
        if (card.bottom_banner != null && hasItems(card.bottom_banner.item_list)) {
            card.bottom_banner.card = card;
            // hasItems above ensures at least one button, and any count above 2 gets the
            // three-button footer.
            AbstractCardModel footer = footer("qx".equals(style), card.bottom_banner.item_list.size());
            add(card, footer, card.bottom_banner.item_list);
            fill(footer, "cardStyle", card.bottom_banner);
        }
        addDivider(card, card.bottom_divider);
    }

    private void addDivider(Card card, CardDivider divider) {
        // A null divider or has_divider false adds no row.
        if (divider == null || !divider.has_divider) {
            return;
        }
        AbstractCardModel model = divider.divider_type == 1 ? new BannerDividerCardModel()
                : divider.divider_type == 3 ? new PaddingLineDividerCardModel() : new LineDividerCardModel();
        add(card, model, null);
        fill(model, "dividerInfo", divider);
        // Without a style, dividerColor is left at the model's own value.
        if (divider.style != null) {
            fill(model, "dividerColor", divider.style.color);
        }
    }

    /**
     * Links the model to its card and items, gives it its view type (one per kind of row) and
     * returns its type-1 click events.
     */
    private List<CardEventArgs> add(Card card, AbstractCardModel model, List<ChannelEntity> items) {
        // The model sees the card both wrapped in this holder and directly as itemData.
        CardHolder holder = new CardHolder();
        holder.content = card;
        fill(model, "cardData", holder);
        fill(model, "itemData", card);
        List<CardEventArgs> clicks = new ArrayList<>();
        // The map has only type 1. The returned list is that same entry, so later additions show
        // up in the model.
        HashMap<Integer, List<CardEventArgs>> events = new HashMap<>();
        events.put(1, clicks);
        fill(model, "itemsByType", events);
        // Dividers pass null and so get an empty click list.
        if (items != null) {
            for (ChannelEntity item : items) {
                link(card, item);
                clicks.add(args(model, card, item, item.click_event));
            }
        }
        // The show type is worked out after the data fields are set, just before the model joins
        // the list.
        model.cachedShowType = CardResourceUtil.resolveTypeId(model.getViewType(), 0, model);
        models.add(model);
        return clicks;
    }

    /**
     * Points the item and each of its meta texts back at the card.
     */
    private static void link(Card card, ChannelEntity item) {
        item.card = card;
        if (item.meta != null) {
            for (RichText text : item.meta) {
                text.card = card;
            }
        }
    }

    private static CardEventArgs args(AbstractCardModel model, Card card, ChannelEntity item, CardItem event) {
        CardEventArgs args = new CardEventArgs(model, item);
        args.clickEvent = event;
        // Every event carries the card's statistics, whichever row it belongs to.
        args.statistics = card.statistics;
        return args;
    }

    private static AbstractCardModel header(String style) {
        if ("qx".equals(style)) {
            return new QixiuHeaderCardModel();
        } else if ("vip".equals(style)) {
            return new VipHeaderCardModel();
        } else if ("hot".equals(style)) {
            return new RecentHotVideoHeaderCardModel();
        } else if ("skin".equals(style)) {
            return new MySkinSettingHeaderCardModel();
        }
        return new HeaderCardModel();
    }

    private static AbstractCardModel body(int showType) {
        switch (showType) {
            case 57:
                return new GameAndAppCardModel();
            case 115:
                return new TextLoopCardModel();
            case 6:
                return new EmptyViewCardModel();
            case 11:
                return new VideoCardModel();
            default:
                // Only show types 57, 115, 6 and 11 produce a body.
                return null;
        }
    }

    private static AbstractCardModel footer(boolean qixiu, int buttons) {
        if (buttons == 1) {
            return qixiu ? new QXFooterOneButtonCardModel() : new FooterOneButtonCardModel();
        }
        return buttons == 2 ? new FooterTwoButtonsCardModel() : new FooterThreeButtonsCardModel();
    }

    /** 1: the click event's text, 2: the first meta's text, 3: only the item's icon. */
    private static int operationType(ChannelEntity item) {
        if (item.click_event != null && !TextUtils.isEmpty(item.click_event.txt)) {
            return 1;
        }
        // Gives 2 only when the first meta text is non-empty. Empty or missing meta falls through
        // to 3.
        return hasItems(item.meta) && !TextUtils.isEmpty(item.meta.get(0).text) ? 2 : 3;
    }

    private static boolean hasItems(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /** Sets the model's field of that name, declared in its class or a superclass. */
    private static void fill(Object model, String name, Object value) {
        // Walks from the model's class up its superclasses, so the nearest declaration of the name
        // wins. A renamed model field fails here at runtime with IllegalArgumentException, not at
        // compile time.
        for (Class<?> c = model.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(model, value);
                return;
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                // setAccessible is called first, so this is reached only if access is still
                // refused.
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(model.getClass().getName() + " has no field " + name);
    }
}
