/*
 * Static helpers for the player screen: they switch the window's full-screen flag and system UI
 * bits, read and set the music stream volume, read screen brightness and format the clock. They
 * also find the hosting Activity behind a possibly wrapped Context. showActionBar and
 * hideActionBar rely on findAppCompatActivity and findActivity to unwrap the Context, then toggle
 * the support action bar and the window full-screen flag together. The volume helpers all go
 * through one AudioManager lookup.
 */
package org.velreren.basecard.common.video.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.text.format.Time;
import android.view.View;
import android.view.WindowManager;

import org.velreren.basecard.common.util.CardLog;

/**
 * Card player utility methods
 */

public final class DisplayUtils {
    /**
     * Created on the first getCurrentTimeText call and reused by every later call, which resets it
     * to the current time.
     */
    @SuppressWarnings("deprecation")
    private static Time cachedTime = null;

    /**
     * The flag when entering and exiting full screen
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setFullScreenFlags(Activity activity, boolean fullScreen, boolean multiWinMode) {
        // A null activity makes the call a no-op, and below Jelly Bean nothing changes either.
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Starts from the decor view's current visibility bits so unrelated bits survive
                // when entering full screen.
                int flag = activity.getWindow()
                        .getDecorView().getSystemUiVisibility();
                if (fullScreen) {
                    activity.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // Lays content out behind the hidden navigation and status bars while keeping
                    // the layout stable as they hide and show.
                    int bits = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // An extra visibility bit added only on KitKat and newer.
                        bits |= 0x00000800;
                    }
                    flag |= bits;
                } else {
                    // In multi-window mode the window full-screen flag is left as it is when
                    // leaving full screen.
                    if (!multiWinMode) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    // The AND keeps at most the layout-fullscreen bit and clears every other bit,
                    // including the hide-navigation and fullscreen bits set on entry.
                    flag &= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }
                // Applies the merged bits in one call, after the window flag has been set or
                // cleared.
                activity.getWindow().getDecorView().setSystemUiVisibility(flag);
            }
        }
    }

    private static AudioManager getAudioManager(Context context) {
        // Each volume helper fetches the service anew, so callers must pass a non-null Context.
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getMaxVolume(Context context) {
        return getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getCurrentVolume(Context context) {
        return getAudioManager(context).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setVolume(Context context, int volume) {
        // Flags of 0 change the volume without showing the system volume UI.
        getAudioManager(context).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public static void setVolumeClamped(Context context, int volume) {
        // Clamps to the range 0 to max: -3 becomes 0, and 20 with a maximum of 15 becomes 15.
        if (volume <= 0) {
            volume = 0;
        }
        setVolume(context, volume > getMaxVolume(context) ? getMaxVolume(context) : volume);
    }


    public static int getScreenBrightness(Context context) {
        int value = 0;
        ContentResolver cr = context.getContentResolver();
        try {
            // Returns 0 when the setting is missing, after logging the exception.
            value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            CardLog.logException("CardVideoUtils", e);
        }
        return value;
    }

    @SuppressWarnings("deprecation")
    public static String getCurrentTimeText() {
        if (cachedTime == null) {
            cachedTime = new Time();
        }
        cachedTime.setToNow();
        // Only the minute is zero-padded: 9:05 yields "9:05" and 14:30 yields "14:30"; the hour is
        // never padded.
        return cachedTime.minute >= 10 ?
                cachedTime.hour + ":" + cachedTime.minute :
                cachedTime.hour + ":0" + cachedTime.minute;
    }

    public static boolean isInMultiWindow(Activity activity) {
        // False below Android N or for a null activity, so the multi-window call runs only where
        // the API exists.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && activity != null
                && activity.isInMultiWindowMode();
    }

    public static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // Walks down ContextWrapper base contexts recursively until it finds an Activity; any
        // other Context type ends the search with null.
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static AppCompatActivity findAppCompatActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        }
        // Only support ContextThemeWrapper layers are unwrapped here, so an AppCompatActivity
        // behind any other ContextWrapper is not found.
        if (context instanceof ContextThemeWrapper) {
            return findAppCompatActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    public static void showActionBar(Context context) {
        AppCompatActivity activity = findAppCompatActivity(context);
        if (activity != null) {
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                // Turning off the show/hide animation makes the bar change at once.
                supportActionBar.setShowHideAnimationEnabled(false);
                supportActionBar.show();
            }
        }
        // The window flag is cleared through findActivity, which unwraps any ContextWrapper, so it
        // runs even when no AppCompatActivity or support action bar is found.
        Activity activityCompat = findActivity(context);
        if (activityCompat != null) {
            activityCompat.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void hideActionBar(Context context) {
        AppCompatActivity activity = findAppCompatActivity(context);
        if (activity != null) {
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setShowHideAnimationEnabled(false);
                supportActionBar.hide();
            }
        }
        // As in showActionBar, the window flag is handled even when the support action bar step
        // found nothing.
        Activity activityCompat = findActivity(context);
        if (activityCompat != null) {
            activityCompat.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
