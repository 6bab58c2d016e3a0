/*
 * Acts as the CardHost that CardRuntime uses before the app installs its own. It reports not
 * ready, every feature off and null network info and helpers, and ignores setNetworkInfo. Its only
 * real work is finding the app context by reflection.
 */
package org.velreren.basecard.common.statics;

import android.content.Context;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.host.CardHost;
import org.velreren.basecard.common.exception.CardException;
import org.velreren.basecard.common.video.helper.RateListProvider;
import org.velreren.basecard.common.video.helper.StaticsDelegate;
import org.velreren.basecard.common.video.helper.UserSwitch;
import org.velreren.basecore.utils.NetworkType;

public class DefaultCardContextProvider implements CardHost {

    /**
     * Cached after the first lookup that finds a context; while it stays null, every getContext
     * call repeats the lookup.
     */
    private Context context;

    @Override
    public boolean isReady() {
        // False here, so CardRuntime.isReady is false until a host that reports true is installed.
        return false;
    }

    @Override
    public Context getContext() {
        if (context == null) {
            try {
                // Reads the static field appContext of the named class by reflection. Any
                // reflection failure leaves context null.
                context = (Context) Class.forName("org.velreren.context.AppContext").getField("appContext").get(null);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // In debug builds, a lookup that finds no context throws CardException.
            if (context == null && DebugLog.isDebug()) {
                throw new CardException("please init card context ,see MainApplication.initCardStaff()");
            }
        }
        return context;
    }

    @Override
    public boolean isTaiwanMode() {
        return false;
    }

    @Override
    public NetworkType getNetworkInfo() {
        return null;
    }

    @Override
    public void setNetworkInfo(NetworkType networkInfo) {

    }

    @Override
    public boolean isLiveEnabled() {
        return false;
    }

    @Override
    public boolean isVideoEnabled() {
        return false;
    }

    @Override
    public boolean isAdEnabled() {
        return false;
    }

    @Override
    public StaticsDelegate getVideoHelper() {
        return null;
    }

    @Override
    public RateListProvider getRateListProvider() {
        // With no provider, ShareUtils.getPlatformIds returns an empty list, so no share entries
        // are built.
        return null;
    }

    @Override
    public UserSwitch getUserSwitch() {
        return null;
    }
}
