/*
 * Schedules the single wall-clock alarm that wakes PingbackReceiver for delayed pingbacks.
 * targetTimes holds pending send times in ascending order. addTargetTime inserts a time and moves
 * the alarm only when that time becomes the new earliest one. resetAlarms drops every time up to a
 * given send time and re-arms the alarm for the next remaining one. Both mutators are synchronized
 * on the manager. The receiver component is enabled whenever an alarm is set and disabled on every
 * cancel, so it stays off after a reset that leaves no later time.
 */
package org.velreren.android.pingback.internal;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.corejar.pingback.PingbackReceiver;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.SendPolicy;
import org.velreren.android.pingback.internal.util.PingbackLog;

/**
 * Pingback 发送时刻管理器
 */
public class DelayManager {

    private static final String TAG = "PingbackManager.DelayManager";

    /**
     * Kept ascending by addTargetTime; resetAlarms relies on that order when it stops at the first
     * later time.
     */
    private LinkedList<Long> targetTimes = new LinkedList<>();

    private Context context;

    private AlarmManager alarmManager;

    @SuppressLint("WrongConstant")
    public DelayManager(@NonNull Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public synchronized void addTargetTime(long targetTime) {
        // Example with list [800, 2000] and now 500: adding 600 goes to the front and re-arms the
        // alarm for 600. Adding 1500 is appended and sorted to [800, 1500, 2000], and the alarm is
        // left alone. Adding 800 again, or 400 (already past), is dropped. An empty list accepts
        // any value, but an alarm starts only for a positive one.
        if (targetTimes.isEmpty()) {
            targetTimes.addFirst(targetTime);
        } else {
            long currentMinTarget = targetTimes.getFirst();
            if (targetTime < currentMinTarget && targetTime > System.currentTimeMillis()) {
                targetTimes.addFirst(targetTime);
            } else {
                if (targetTime > currentMinTarget) {
                    targetTimes.addLast(targetTime);
                    Collections.sort(targetTimes);
                }
                // Marks that the alarm must not move, whether the value was appended or dropped.
                targetTime = -1;
            }
        }

        if (targetTime > 0) {
            PingbackLog.verbose(TAG, "An earlier targetTime is added, updating alarm");
            // 取消发送定时器
            cancelAlarm(context, alarmManager);
            // 启动新定时器
            startAlarm(context, alarmManager, targetTime);
        } else {
            PingbackLog.verbose(TAG, "New targetTime is later than current alarm, no need to update");
        }

        PingbackLog.verbose(TAG, "[AFTER ADD] Current mTargetTimeList: ", String.valueOf(targetTimes));
    }

    /**
     * 根据待发送 pingback 列表中 DELAY 类型的最大目标时间更新定时器
     *
     * @param pingbacks Pingback 列表
     */
    public void updateAlarm(@NonNull List<Pingback> pingbacks) {
        // Stays 0 when no DELAY pingback is present; resetAlarms then clamps it to now, so only
        // targets already due are dropped.
        long max = 0L;
        for (Pingback pingback : pingbacks) {
            if (pingback.getSendPolicy() == SendPolicy.DELAY
                    && pingback.getSendTargetTimeMillis() > max) {
                max = pingback.getSendTargetTimeMillis();
            }
        }

        PingbackLog.verbose(TAG, "Update alarm to match the max targetTime: ", max);
        resetAlarms(max);
    }

    /**
     * Always cancels first, even with an empty list. For example, targets [100, 200, 300] with now
     * 150 and nextSendTime 0 give a floor of 150: 100 is removed, the alarm is armed for 200, and
     * [200, 300] remains. Targets equal to the floor are removed as well. If no target is later,
     * the list empties and neither an alarm nor an enabled receiver remains.
     */
    public synchronized void resetAlarms(long nextSendTime) {
        // 先取消现有的定时器
        cancelAlarm(context, alarmManager);

        if (!targetTimes.isEmpty()) {
            long currentTimeMillis = System.currentTimeMillis();

            if (nextSendTime < currentTimeMillis) {
                nextSendTime = currentTimeMillis;
            }

            Iterator<Long> iterator = targetTimes.iterator();
            while (iterator.hasNext()) {
                long time = iterator.next();
                if (time > nextSendTime) {
                    startAlarm(context, alarmManager, time);
                    break;
                } else {
                    iterator.remove();
                }
            }

            PingbackLog.verbose(TAG, "[AFTER STRIPE] Current mTargetTimeList: ", String.valueOf(targetTimes));
        }
    }

    /**
     * 构建发送触发 Intent
     *
     * @param context    上下文环境 Context
     * @param targetTime 目标时间毫秒数
     * @return 启动发送的 Intent
     */
    private static PendingIntent createPendingIntent(@NonNull Context context,
            long targetTime,
            boolean noCreate) {
        Intent intent = new Intent(context, PingbackReceiver.class);
        intent.setAction(PingbackReceiver.class.getName());
        intent.putExtra("pingback_target_time", targetTime);

        // Intent matching ignores extras, so action, component and request code 0 identify the
        // single alarm. FLAG_UPDATE_CURRENT replaces the stored target time. FLAG_NO_CREATE
        // returns null when nothing is pending, which is how cancelAlarm detects that there is
        // nothing to cancel. Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        if (noCreate) {
            flags = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    /**
     * 启动定时器
     */
    private static void startAlarm(@NonNull Context context, @NonNull AlarmManager alarmManager,
            long targetTime) {
        try {
            PingbackLog.verbose(TAG, "Starting new alarm: ", targetTime, "(", (targetTime - System.currentTimeMillis()), ")");
            // RTC runs on wall-clock time and does not wake a sleeping device, so delivery can
            // wait until the device is awake. The receiver is enabled only after set succeeds.
            alarmManager.set(AlarmManager.RTC, targetTime, createPendingIntent(context, targetTime, false));
            // 启动 Receiver
            setReceiverEnabled(context, true);
        } catch (Exception e) {
            PingbackLog.error(TAG, e);
            if (PingbackLog.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * 取消定时器
     */
    private static void cancelAlarm(@NonNull Context context, @NonNull AlarmManager alarmManager) {
        try {
            // The -1 target is never delivered; this lookup only tests whether an alarm intent
            // exists.
            PendingIntent pendingIntent = createPendingIntent(context, -1, true);
            if (pendingIntent != null) {
                PingbackLog.verbose(TAG, "Canceling existing alarms...");
                // Cancelling the PendingIntent itself removes it, so the next FLAG_NO_CREATE
                // lookup returns null.
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            } else {
                PingbackLog.verbose(TAG, "Nothing to cancel...");
            }

            // Runs even when nothing was pending, leaving the receiver disabled until the next
            // startAlarm.
            setReceiverEnabled(context, false);
        } catch (Exception e) {
            PingbackLog.error(TAG, e);
            if (PingbackLog.isDebug()) {
                throw e;
            }
        }
    }

    private static void setReceiverEnabled(@NonNull Context context, boolean enable) {
        ComponentName componentName = new ComponentName(context, PingbackReceiver.class);
        // DONT_KILL_APP keeps the app process alive while the component state changes.
        context.getPackageManager().setComponentEnabledSetting(componentName,
                enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
