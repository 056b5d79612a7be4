/*
 * Static helpers that send payment analytics events. The three deposit methods send the same
 * positional event. They differ only in event name, and they read the anchor and stream ids from
 * RtmRoomManager at call time. logPurchase fans one successful purchase out to several trackers
 * and then records a deposit success. Each tracker step is wrapped so that its failure does not
 * block the later ones.
 */
package chat.meme.inke.pay;

import android.os.Bundle;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.Balance;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.utils.GA;
import chat.meme.inke.utils.analytics.Analytics;
import chat.meme.inke.utils.AnalyticsTracker;

import logging.Logger2;

import java.math.BigDecimal;
import java.util.Currency;

import com.facebook.appevents.AppEventsLogger;
/**
 * 支付相关的埋点工具类
 *
 */
public class PayBIUtils {

  /**
   * 充值订单埋点
   */
  public static void logDepositOrder(String orderId, long orderValue, String payType) {
    // The stream id also picks the source label. A value of 0 or below, such as 0 outside a room,
    // reports "profile", and any positive id reports "live_room".
    long streamId = RtmRoomManager.getStreamId();
    // trackFullEvent takes positional arguments, so the order here carries the meaning. The
    // trailing empty strings and zeros fill slots this event does not use.
    AnalyticsTracker.trackFullEvent("finance_deposit_order",
        RtmRoomManager.getAnchorId(),
        streamId,
        orderId,
        "mcoin",
        orderValue,
        streamId > 0 ? "live_room" : "profile",
        payType,
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        0,
        0,
        0,
        0,
        0);
  }

  /**
   * 充值失败埋点
   */
  public static void logDepositError(String orderId, long orderValue, String payType) {
    long anchorId = RtmRoomManager.getAnchorId();
    long streamId = RtmRoomManager.getStreamId();
    AnalyticsTracker.trackFullEvent("finance_deposit_error",
        anchorId,
        streamId,
        orderId,
        "mcoin",
        orderValue,
        streamId > 0 ? "live_room" : "profile",
        payType,
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        0,
        0,
        0,
        0,
        0);
  }

  /**
   * 充值成功埋点
   */
  public static void logDepositSuccess(String orderId, long orderValue, String payType) {
    long anchorId = RtmRoomManager.getAnchorId();
    long streamId = RtmRoomManager.getStreamId();
    AnalyticsTracker.trackFullEvent("finance_deposit_success",
        anchorId,
        streamId,
        orderId,
        "mcoin",
        orderValue,
        streamId > 0 ? "live_room" : "profile",
        payType,
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        0,
        0,
        0,
        0,
        0);
  }

  /**
   * 支付成功埋点
   */
  public static void logPurchase(String orderId,
      String transactionId, double price, long userId, String currency, long value, Balance balance) {
    // 付费的用户打点
    try {
      // Only the first deposit (count exactly 1) sends "paying_user". A null balance throws here,
      // and the outer catch then skips every step down to the logPurchase call on AppEventsLogger.
      if (balance.getDepositCount() == 1) {
        Bundle params = GA.newBundle(3);
        params.putString("currency", currency);
        // Here price is sent as a string, while the "purchase" bundle below stores it as a double.
        params.putString("price", String.valueOf(price));
        params.putString("transaction_id", transactionId);
        Analytics.trackBundleEvent("paying_user", params);
      }

      Bundle params = GA.newBundle(3);
      params.putString("currency", currency);
      params.putDouble("value", price);
      params.putString("transaction_id", transactionId);

      // The inner try keeps a failure in setting user properties from suppressing the "purchase"
      // event that follows.
      try {
        GA.setUserProperty("fpid", AnalyticsTracker.deviceId);
        // Unboxing a null uid throws, and the inner catch absorbs it. meme_id is set only for
        // positive ids.
        Long uid = PersonalInfoHandler.getUserInfo().getUid();
        if (uid > 0) {
          GA.setUserProperty("meme_id", String.valueOf(uid));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      Analytics.trackBundleEvent("purchase", params);

      AppEventsLogger durationFormatter = AppEventsLogger.newLogger(StreamingApplication.getInstance());
      BigDecimal amount = BigDecimal.valueOf(price);
      // Currency.getInstance throws for a code that is not ISO 4217. The outer catch absorbs that,
      // so the logPurchase call on AppEventsLogger is skipped.
      Currency curr = Currency.getInstance(currency);
      durationFormatter.logPurchase(amount, curr);
    } catch (Exception e) {
      Logger2.debug("Purchase event PayingUser failed");
    }
    // Runs even when the earlier tracking failed, and always reports the pay type "googleiap".
    logDepositSuccess(orderId, value, "googleiap");
    // analytics
    double productRebirthPrice = price * 100;
    try {
      // A separate try keeps a tracker failure from propagating to the caller.
      AnalyticsTracker.trackPurchase(
          productRebirthPrice,
          currency,
          orderId,
          "",
          String.valueOf(userId),
          transactionId,
          "googleiap",
          "[]",
          "[]");
    } catch (Exception e) {
      Logger2.error(e);
    }
  }

  public interface PayType {
  }
}
