/*
 * A no-op analytics facade: every tracking, lifecycle and identity method has an empty body, so
 * callers can report pages, events, purchases and properties without any effect. The only live
 * code is a Runnable that can refresh a session id. deviceId and appVersion are public static
 * fields that any caller can read or assign.
 */
package chat.meme.inke.utils;

import android.content.Intent;

import java.util.Map;
import java.util.UUID;

public class AnalyticsTracker {
  private static String sessionId;

  /**
   * Each run replaces sessionId with a new random UUID string; until it runs, sessionId stays
   * null.
   */
  private static final Runnable uuidRefresher = new Runnable() {
    @Override
    public void run() {
      sessionId = UUID.randomUUID().toString();
    }
  };

  public static String deviceId;
  public static String appVersion;


  public static void init() {
  }

  public static void reset() {
  }

  public static void setUserId(Long userId) {
  }

  /**
   * Always returns an empty string, whatever setUserId was given, because setUserId stores
   * nothing.
   */
  public static String getUserId() {
    return "";
  }

  public static void trackIntent(Intent intent) {
  }

  public static void trackPage(String pageId) {
    // do nothing
  }

  public static void trackBasicEvent(String eventCode, long userId, long time, String activityId, String param, long amount, String currency) {
    // do nothing
  }

    public static void trackDetailedEvent(String eventCode, long userId, long amount, String label, String param, long price, String tag, String source, String fromPagePosition, String fromPageId, String toPageId, String toPageGroup, String toPagePosition, String currentPageId, String currentPagePosition, String currentPageGroup, String subAction) {
        // do nothing
    }

    public static void trackFullEvent(String eventCode, long userId, long amount, String param, String label, long price, String tag, String fromPageId, String fromPagePosition, String toPageId, String toPageGroup, String toPagePosition, String currentPageId, String currentPagePosition, String currentPageGroup, String subAction, String from, int obj, int index, int toPagePositionAbTest, int currentPagePositionAbTest, int target) {
        // do nothing
    }

  public static void trackProperty(String key, String value) {
  }

  public static void trackEventMap(String eventCode, Map<String,Object> dimension){
  }

  public static void trackPurchase(double price, String currency, String productId,
                                   String orderId, String paymentType, String transactionId, String type,
                                   String productType, String typeId){

  }

  public static void resume() {

  }

  public static void pause() {

  }

  public static void flush() {

  }
}
