/*
 * Builds the float's views once from base_back_popup and wraps them in a PopupWindow that sizes to
 * its content. The setters fill the logo, text, background and close button. show() places the
 * window at the bottom left of rootView's window. Callers set the content and listeners, then call
 * show() and later dismiss().
 */
package org.velreren.basecore.widget.popup;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.velreren.basecore.image.ImageLoader;
import org.velreren.widget.R;

/**
 * The "back to the app you came from" float: a bar at the bottom left of the given root view with
 * the source app's logo and text (a tap goes back) and an optional close button.
 */
public class BackPopupWindow {
    private final View rootView;
    private final PopupWindow window;
    private final View contentView;
    private final ImageView logoView;
    private final TextView textView;
    private final View closeView;

    public BackPopupWindow(View rootView) {
        this.rootView = rootView;
        // Inflated with no parent, so the layout's root gets no layout params from a parent, and
        // the PopupWindow sizes it to its content.
        contentView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.base_back_popup, null);
        logoView = (ImageView) contentView.findViewById(R.id.back_popup_logo);
        textView = (TextView) contentView.findViewById(R.id.back_popup_content);
        closeView = contentView.findViewById(R.id.back_popup_close);
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The root view the float was made for. */
    public View getContentRootView() {
        return rootView;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void show() {
        int bottom = rootView.getResources().getDimensionPixelSize(R.dimen.base_back_popup_bottom);
        // With BOTTOM gravity the y offset lifts the float that many pixels above the bottom edge,
        // and rootView must be attached to a window for showAtLocation to use it.
        window.showAtLocation(rootView, Gravity.LEFT | Gravity.BOTTOM, 0, bottom);
    }

    public void dismiss() {
        window.dismiss();
    }

    public void setContent(String content) {
        textView.setText(content);
    }

    public void setLogoUrl(String url) {
        // The URL is kept as the view's tag before the view is handed to loadImage.
        logoView.setTag(url);
        ImageLoader.loadImage(logoView);
    }

    public void setLogo(Drawable logo) {
        // Clears any tag that setLogoUrl set, then shows the given drawable directly.
        logoView.setTag(null);
        logoView.setImageDrawable(logo);
    }

    /** A null background keeps the default one. */
    public void setBackground(Drawable background) {
        if (background != null) {
            contentView.setBackgroundDrawable(background);
        }
    }

    public void setShowClose(boolean showClose) {
        closeView.setVisibility(showClose ? View.VISIBLE : View.GONE);
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        // Looks the back view up on each call, so the listener goes on that view and not on the
        // whole float.
        contentView.findViewById(R.id.back_popup_back).setOnClickListener(listener);
    }
}
