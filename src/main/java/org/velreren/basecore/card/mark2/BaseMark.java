/*
 * Base for the mark classes: a subclass builds its view in createView and fills it in bindData,
 * while the final inflate2 and bind wrap those two steps. inflate2 tags the view with this object
 * under the mark_holder_data id, which lets the renderer recover the mark from the view and rebind
 * it later. inflate2 must run before bind, because bindData works on the views that createView
 * stored.
 */
package org.velreren.basecore.card.mark2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

import org.velreren.basecore.card.mark.MarkType;
import org.velreren.basecore.card.model3.BaseCardElement;
import org.velreren.basecore.card.entity.BaseEntity;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.ColorUtils;
import org.velreren.basecore.utils.DimensionUtils;
import org.velreren.pluginlibrary.utils.ResourceTool;

public abstract class BaseMark<T extends BaseEntity> {
    protected BaseCardElement markData;
    protected T cardData;
    protected MarkType markType;
    protected boolean flagged;

    protected static int defaultTextColor = -1;
    protected static int defaultBgColor = -1090519040;
    protected static int placeholderId;

    /**
     * Computed once when the class loads and shared by all subclasses.
     */
    protected static final int paddingVertical = DimensionUtils.dip2px(5.0F);
    protected static final int paddingHorizontal = DimensionUtils.dip2px(8.0F);
    protected static final int smallPadding = DimensionUtils.dip2px(5.0F);

    public BaseMark(MarkType type, boolean flagged) {
        this.markType = type;
        this.flagged = flagged;
    }

    public final View inflate2(Context context, ResourceTool res) {
        View view = createView(context, res);
        if (view != null) {
            view.setTag(res.getIdRes("mark_holder_data"), this);
        }
        return view;
    }

    public final void bind(Context context, ResourceTool res, AbstractCardModel cardModel, AbstractCardModel.ViewHolder holder,
                           BaseCardElement data, T entity, String position) {
        // The latest element and entity are kept on the instance before delegating, replacing
        // those from any earlier bind.
        this.cardData = entity;
        this.markData = data;
        bindData(context, res, cardModel, holder, this.markData, this.cardData, position);
    }

    public MarkType getMarkType() {
        return markType;
    }

    protected static HashMap<String, Integer> resourceCache = new HashMap<String, Integer>(3);

    /**
     * Looks in resourceCache first; otherwise the name is parsed as a color, with defaultValue
     * passed as the fallback.
     */
    protected static int resolveId(String name, int defaultValue) {
        int ret = defaultValue;
        if (resourceCache.containsKey(name)) {
            ret = resourceCache.get(name);
        } else {
            ret = ColorUtils.parseColor(name, defaultValue);
        }
        return ret;
    }

    protected int resolveColor(String name, int defaultValue) {
        // Null or empty names return defaultValue without touching the cache or the parser.
        if (TextUtils.isEmpty(name)) {
            return defaultValue;
        }

        return resolveId(name, defaultValue);
    }

    protected abstract View createView(Context context, ResourceTool res);

    protected abstract void bindData(Context context, ResourceTool res, AbstractCardModel cardModel, AbstractCardModel.ViewHolder holder,
                                     BaseCardElement data, T entity, String position);

}
