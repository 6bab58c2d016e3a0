/*
 * Inflates the base_titlebar layout into itself, finds the back, title and menu container views,
 * then applies the title and menu attributes. Menu items become plain child views once, at
 * construction. After that they are reached by item id through setMenuVisibility. Every click goes
 * through the single listener field, which is read at click time, so it can be set before or after
 * the items exist.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.velreren.widget.R;

/**
 * A title bar: the back (logo) button, the title and a row of menu items. The items come from the
 * menu resource given by the "menu" attribute: an item with an icon shows as an image, one
 * without as its title; each has its item's id and reports its clicks to the menu-item listener.
 */
public class Titlebar extends FrameLayout {
    protected boolean backHidden;
    protected ImageView backView;
    protected View titleBarLayout;
    public TextView titleView;
    protected ViewGroup menuContainer;
    /**
     * Null until set; clicks made while it is null are dropped.
     */
    private MenuItem.OnMenuItemClickListener menuItemClickListener;

    public Titlebar(Context context) {
        this(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The layout is inflated without being attached and then added, so it gets layout params
        // from this FrameLayout.
        titleBarLayout = LayoutInflater.from(context).inflate(R.layout.base_titlebar, this, false);
        addView(titleBarLayout);
        backView = (ImageView) titleBarLayout.findViewById(R.id.title_bar_back);
        titleView = (TextView) titleBarLayout.findViewById(R.id.title_bar_title);
        menuContainer = (ViewGroup) titleBarLayout.findViewById(R.id.title_bar_menu);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Titlebar, defStyleAttr, defStyleRes);
        // When the title attribute is absent, getText returns null and the title stays empty.
        titleView.setText(a.getText(R.styleable.Titlebar_title));
        int menuRes = a.getResourceId(R.styleable.Titlebar_menu, 0);
        // The values needed later have already been copied out, so the array can be recycled
        // before the menu is built.
        a.recycle();
        // A resource id of 0 means no menu attribute was given.
        if (menuRes != 0) {
            inflateMenu(menuRes);
        }
    }

    private void inflateMenu(int menuRes) {
        // The PopupMenu is used only to inflate the resource into a Menu; it is never shown.
        PopupMenu holder = new PopupMenu(getContext(), this);
        holder.inflate(menuRes);
        Menu menu = holder.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            View view;
            // An icon takes precedence over the title, and the title is kept as the content
            // description.
            if (item.getIcon() != null) {
                ImageView image = new ImageView(getContext());
                image.setImageDrawable(item.getIcon());
                image.setContentDescription(item.getTitle());
                view = image;
            } else {
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER_VERTICAL);
                text.setText(item.getTitle());
                view = text;
            }
            // findViewById in setMenuVisibility finds the view by this id; when two items share an
            // id, only the first is found.
            view.setId(item.getItemId());
            // GONE, not INVISIBLE, so a hidden item takes no room in the row.
            view.setVisibility(item.isVisible() ? VISIBLE : GONE);
            int padding = getResources().getDimensionPixelSize(R.dimen.base_title_bar_item_padding);
            view.setPadding(padding, 0, padding, 0);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuItemClickListener != null) {
                        // The original MenuItem is passed, and the listener's return value is
                        // ignored.
                        menuItemClickListener.onMenuItemClick(item);
                    }
                }
            });
            // Each item is as wide as its content and fills the container's height.
            menuContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMenuVisibility(int itemId, boolean visible) {
        View item = menuContainer.findViewById(itemId);
        // An unknown id is ignored.
        if (item != null) {
            item.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public View getLogoView() {
        return backView;
    }
}
