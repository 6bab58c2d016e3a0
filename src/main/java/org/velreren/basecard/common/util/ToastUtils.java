package org.velreren.basecard.common.util;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import org.velreren.basecore.utils.DimensionUtils;
import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.widget.R;

public class ToastUtils {
    /**
     * Computed once at class load: 75dp expressed in pixels.
     */
    private static final int toastYOffset = DimensionUtils.dipToPx(75.0F);

    private static Toast toast;
    private static TextView toastMessageView;

    /**
     * The first call builds the toast through makeToast and shows it. Later calls reuse that Toast
     * and its R.id.message view, replace the text and show it again.
     */
    public static void showToast(String text) {
        if (null != toast && null != toastMessageView) {
            toastMessageView.setText(text);
            toast.show();
        } else {
            toast = org.velreren.basecore.widget.ToastUtils.makeToast(
                    CardRuntime.getContext().getApplicationContext(), text,
                    Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER, 0,
                    toastYOffset);
            toastMessageView = (TextView)toast.getView().findViewById(R.id.message);
            toast.show();
        }
    }
}
