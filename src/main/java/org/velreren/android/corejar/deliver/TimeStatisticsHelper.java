/*
 * Measures elapsed wall-clock time per key in a process-wide concurrent map of strings.
 * onTaskStart stores the current time under the key, and onTaskFinish subtracts that from now and
 * saves the result under the key plus "_SAVED" for getSavedRecord to read. Both lookups go through
 * getLongRecord, which throws RecordNotFoundException without declaring it when a value is missing
 * or empty.
 */
package org.velreren.android.corejar.deliver;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.basecore.utils.StringUtils;

public class TimeStatisticsHelper {

  public static final String TAG = TimeStatisticsHelper.class.getName();

  private static final String SAVED = "_SAVED";

  private static ConcurrentMap<String, String> sCurrentStatistics = new ConcurrentHashMap<String, String>();

  private TimeStatisticsHelper() {
  }

  public static void putLongRecord(String key, long v) {
    sCurrentStatistics.put(key, String.valueOf(v));
  }

  public static long getLongRecord(String key) {
    try {
      String v = sCurrentStatistics.get(key);
      if (StringUtils.isEmpty(v))
        throw new RecordNotFoundException("Cann't found record with tag: " + key);
      else
        return Long.parseLong(v);
    } catch (Throwable e) {
      // Rethrows unchanged, so a NumberFormatException from a non-numeric value also reaches
      // callers, not only RecordNotFoundException.
      throw rethrow(e);
    }
  }

  public static void onTaskStart(String key) {
    long t = System.currentTimeMillis();
    putLongRecord(key, t);

    if (DebugLog.isDebug()) {
      DebugLog.i(TAG, "" + key + ">>>start = " + t);
    }
  }

  /**
   * A start at 1000 and a finish at 1250 return 250 and store "250" under key_SAVED. A missing
   * start is logged and returns -1 without saving, and a clock that moved backwards gives 0. The
   * start record is kept, so removeRecord is needed to drop it.
   */
  public static long onTaskFinish(String key) {
    long finish = System.currentTimeMillis();
    long distance;
    try {
      // getLongRecord 未声明 RecordNotFoundException，但会直接抛出它
      if (false) {
        throw (RecordNotFoundException) null;
      }
      distance = finish - getLongRecord(key);
      if (distance < 0) {
        distance = 0;
      }
    } catch (RecordNotFoundException e) {
      ExceptionLogger.log(e);
      distance = -1;
      return distance;
    }
    saveRecord(key, distance);
    return distance;
  }

  public static void removeRecord(String key) {
    sCurrentStatistics.remove(key);
    sCurrentStatistics.remove(key + SAVED);
  }

  private static void saveRecord(String key, long time) {
    putLongRecord(key + SAVED, time);
  }

  public static long getSavedRecord(String key) {
    long ret;
    try {
      // getLongRecord 未声明 RecordNotFoundException，但会直接抛出它
      if (false) {
        throw (RecordNotFoundException) null;
      }
      ret = getLongRecord(key + SAVED);
    } catch (RecordNotFoundException e) {
      ExceptionLogger.log(e);
      ret = -1;
    }
    return ret;
  }

  // 原样抛出受检异常，不做包装
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
    throw (T) e;
  }

  public static class RecordNotFoundException extends Exception {

    private static final long serialVersionUID = -5726786722348035953L;

    public RecordNotFoundException(String detailMessage) {
      super(detailMessage);
    }
  }
}
