/*
 * Keeps unconfirmed Google purchase orders in a map keyed by Google order id, backed by database
 * rows, and hands them one at a time to the server deposit call from a dedicated handler thread.
 * init queues a load of all stored rows into the map; scheduleCheck queues a check that picks one
 * order, skips it if the purchase is pending, and otherwise sends a deposit request. Success or a
 * 3006 error deletes the order; other failures leave it for another try. Every path that starts a
 * check ends by queueing another 40 seconds later, and checkingInProgress keeps a second check
 * from starting while one is in flight.
 */
package googlepay;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import chat.meme.inke.bean.parameter.ConsumeParams;
import chat.meme.inke.bean.response.Balance;
import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pay.PayBIUtils;
import chat.meme.inke.pay.google.CachePayOrder;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.android.billingclient.api.Purchase;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCacheManager {

	/**
	 * Filled by addOrder and the disk load, then read and emptied by the handler thread and by
	 * deposit callbacks on RxJava io threads, hence the concurrent map.
	 */
	private ConcurrentHashMap<String, CachePayOrder> orders = new ConcurrentHashMap<String, CachePayOrder>();
	/**
	 * Set when a check picks an order and cleared by every branch that ends that check;
	 * scheduleCheckMessage will not queue a check while it is true.
	 */
	private volatile boolean checkingInProgress = false;
	private OrderCacheHandler handler;
	
	/**
	 * Runs on the handler thread; the deposit result arrives later on an io thread, where the
	 * callbacks clear checkingInProgress and queue the next check.
	 */
	private void requestServerForCheck(final CachePayOrder payOrder) {
		//  local google verify
		boolean pending = false;
		// The receipt is read as JSON with payload and sign fields; if parsing or Purchase
		// construction throws, pending stays false and the order still goes to deposit.
		try {
			JSONObject jsonOrder = new JSONObject(payOrder.receipt);
			String payload = jsonOrder.optString("payload");
			String sign = jsonOrder.optString("sign");
			Purchase purchase = new Purchase(payload, sign);
			if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
				pending = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		KibanaLogBuilder.create("google-pay")
				.addDetailInfo("pay-flow", "requestServerForCheck")
				.addDetailInfo("pending", pending)
				.addRootInfo("google-order-id", payOrder.googleOrderId)
				.addRootInfo("product-id", payOrder.productId)
				.send();
		// A pending order stays in the map and is picked again later; checkTimes was already
		// raised, so pending picks count toward the limit of 10.
		if(pending) {
			log("Skip pending order.");
			checkingInProgress = false;
			handler.scheduleRetry();
			return;
		}
		ConsumeParams params = new ConsumeParams((float) payOrder.amount, payOrder.currency, payOrder.receipt, payOrder.productId,payOrder.passthrough);
		if(!TextUtils.isEmpty(payOrder.preOrderId)) {
			params.setPreOrderId(payOrder.preOrderId);
		}
		FpnnClient.deposit(null, null, rx.schedulers.Schedulers.io(), rx.schedulers.Schedulers.io(), params, new SimpleSubscriber<ObjectReturn<Balance>>(null, "service/deposit") {
			@Override
			public void onNext(ObjectReturn<Balance> balanceObjectReturn) {
				super.onNext(balanceObjectReturn);
				checkingInProgress = false;
				KibanaLogBuilder.create("google-pay")
						.addRootInfo("google-order-id", payOrder.googleOrderId)
						.addRootInfo("product-id", payOrder.productId)
						.addDetailInfo("pay-flow", "deposit server")
						.addDetailInfo("flow-result", "succeed")
						.addDetailInfo("flow-passthrough", payOrder.passthrough)
						.send();
				Balance balance = balanceObjectReturn.getReturnObject(Balance.class);
				PayBIUtils.logPurchase(payOrder.productId, payOrder.googleOrderId, payOrder.amount, payOrder.microPrice, payOrder.currency, payOrder.mcoin, balance);
				// The order leaves both the map and the database before the token is consumed, so
				// later checks no longer pick it.
				orders.remove(payOrder.googleOrderId);
				payOrder.delete();
				// Subscriptions are never consumed here; one-time purchases are consumed only once
				// the deposit result is known.
				if(!payOrder.isSubs) {
					GooglePayClientImpl.getInstance().consumePurchaseToken(payOrder.purchaseToken);
				}
				handler.scheduleRetry();
			}
			@Override
			public void onError(Throwable throwable) {
				super.onError(throwable);
				checkingInProgress = false;
				KibanaLogBuilder builder = KibanaLogBuilder.create("google-pay")
						.addRootInfo("google-order-id", payOrder.googleOrderId)
						.addRootInfo("product-id", payOrder.productId)
						.addDetailInfo("pay-flow", "deposit server")
						.addDetailInfo("flow-result", "failed")
						.addDetailInfo("flow-passthrough", payOrder.passthrough)
						.addExceptionInfo(throwable);
				// For non-subscription orders, consumption happens on every deposit error, even
				// when the order stays cached for another try.
				if(!payOrder.isSubs) {
					GooglePayClientImpl.getInstance().consumePurchaseToken(payOrder.purchaseToken);
				}
				// errorStatus comes from SimpleSubscriber. Only bank code 3006 drops the order;
				// any other error leaves it in the map and database for the next check.
				if(errorStatus != null && errorStatus.getBankCode() == 3006) {
					builder.addDetailInfo("result-msg", "code: 3006, duplicate check");
					orders.remove(payOrder.googleOrderId);
					payOrder.delete();
				}
				if(errorStatus != null) {
					builder.addDetailInfo("result-code", errorStatus.getBankCode())
							.addDetailInfo("flow-msg", errorStatus.getErrorMessage());
				}
				builder.send();
				Log.e("Chika-Pay", "processPurchaseResult: checkOrder http error :" + throwable.getMessage());
				PayBIUtils.logDepositError(payOrder.productId, payOrder.mcoin, "googleiap");
				handler.scheduleRetry();
			}
		});
	}
	
	/**
	 * Adds only when the id is not yet cached, so the first copy wins; nothing is written to the
	 * database, which is what saveOrder does.
	 */
	public synchronized void addOrder(CachePayOrder order) {
		if(!orders.containsKey(order.googleOrderId)) {
			orders.put(order.googleOrderId, order);
		}
	}


	/**
	 * Null is ignored, and save failures are swallowed after printing the stack trace.
	 */
	public void saveOrder(final CachePayOrder order) {
		if(order != null) {
			try {
				order.save();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The size check is only a shortcut; the result matches containsKey.
	 */
	public boolean containsOrder(String googleOrderId) {
		if(orders.size() == 0) {
			return false;
		}
		return orders.containsKey(googleOrderId);
	}
	
	public CachePayOrder getOrder(String googleOrderId) {
		if(orders.size() == 0) {
			return null;
		}
		return orders.get(googleOrderId);
	}
	
	/**
	 * Null or empty ids are ignored; the map entry goes at once, while the row delete runs
	 * asynchronously.
	 */
	public void removeOrder(String googleOrderId) {
		if(TextUtils.isEmpty(googleOrderId)) {
			return;
		}
		try {
			orders.remove(googleOrderId);
			SQLite.delete(CachePayOrder.class).where(CachePayOrder_Table.googleOrderId.eq(googleOrderId)).async().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Holder class, so the instance and its handler thread are created on the first getInstance
	 * call.
	 */
	private static final class InstanceHolder {
		private static final OrderCacheManager instance = new OrderCacheManager();
	}
	
	private OrderCacheManager() {
		HandlerThread thread = new HandlerThread("OrderCacheManager");
		thread.start();
		handler = new OrderCacheHandler(thread.getLooper());
	}
	
	public static OrderCacheManager getInstance() {
		return OrderCacheManager.InstanceHolder.instance;
	}
	
	private void log(String log) {
	}
	
	/**
	 * Only queues the disk load; no check is started by it.
	 */
	public void init() {
		handler.scheduleLoad();
	}
	
	public void scheduleCheck() {
		handler.scheduleCheckMessage();
	}

	/**
	 * Message 1 loads stored orders and message 2 checks one cached order; both run one after
	 * another on the manager's HandlerThread.
	 */
	class OrderCacheHandler extends Handler {

		/**
		 * True during a load, so that neither another load nor a check is queued meanwhile.
		 */
		private volatile boolean loading = false;

		OrderCacheHandler(Looper looper) {
			super(looper);
		}

		void scheduleLoad() {
			// Skips when a load runs or is already queued, so repeated init calls give a single
			// load.
			if(!loading && !hasMessages(1)) {
				sendEmptyMessage(1);
			}
		}

		void scheduleCheckMessage() {
			// A check is queued only if no load runs or waits, no check is in flight or queued,
			// and the uid is not 0.
			if(!loading && !hasMessages(1) && !checkingInProgress && !hasMessages(2)) {
				if(UserManager.getUid() == 0) return;
				sendEmptyMessage(2);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1: { // init
					loading = true;
					// Drops load requests queued meanwhile, since this pass reads the whole table.
					removeMessages(1);
					try {
						KibanaLogBuilder.create("google-pay")
								.addDetailInfo("pay-flow", "init cache data from disk")
								.send();
						log("Load disk data begin, size: " + orders.size());
						List<CachePayOrder> result = SQLite.select(CachePayOrder_Table.ALL_COLUMN_PROPERTIES).from(CachePayOrder.class).queryList();
						if(result.size() > 0) {
							for(CachePayOrder order: result) {
								// Orders already in memory, such as those from addOrder, are kept
								// over their stored copies.
								if(!orders.containsKey(order.googleOrderId)) {
									orders.put(order.googleOrderId, order);
								}
							}
						}
						KibanaLogBuilder.create("google-pay")
								.addDetailInfo("pay-flow", "init cache data from disk")
								.addDetailInfo("flow-result", "succeed")
								.addDetailInfo("cache-size", orders.size())
								.addDetailInfo("multi-data", toJson(result))
								.send();
						log("Load disk data finished, size: " + orders.size());
					} catch (Exception e) {
						e.printStackTrace();
						KibanaLogBuilder.create("google-pay")
								.addDetailInfo("pay-flow", "init cache data from disk")
								.addDetailInfo("flow-result", "failed")
								.addExceptionInfo(e)
								.send();
					} finally {
						loading = false;
					}
					// Runs after the load whether it succeeded or failed.
					GooglePayClientImpl.getInstance().consumeNextPendingTokenAsync();
					break;
				}
				case 2: {
					// Clears duplicate queued checks, including retries that scheduleRetry sends
					// without a hasMessages guard.
					removeMessages(2);
					// These early returns queue no retry, so checking stops until scheduleCheck is
					// called again.
					if(!NetworkUtils.isEnabled()) return;
					if(orders.size() == 0) return;
					if(UserManager.getUid() == 0) return;
					checkingInProgress = true;
					KibanaLogBuilder.create("google-pay")
							.addDetailInfo("pay-flow", "check memory cache order data")
							.addRootInfo("cache-size", orders.size())
							.send();
					CachePayOrder order = null;
					String key = null;
					// Only the first key the iterator yields is used; ConcurrentHashMap keeps no
					// insertion order, so which order gets checked is not fixed.
					Iterator<String> iterator = orders.keySet().iterator();
					while (iterator.hasNext()) {
						key = iterator.next();
						break;
					}
					if(!TextUtils.isEmpty(key)) {
						order = orders.get(key);
						try {
							// checkTimes is raised only in memory here: an order starting at 0 is
							// sent on its first 10 picks and dropped on the 11th. Orders owned by
							// another uid are dropped too.
							if(order != null && TextUtils.equals(order.uid, String.valueOf(UserManager.getUid())) && order.checkTimes < 10) {
								order.checkTimes ++;
								requestServerForCheck(order);
							}else {
								// Removes only the map entry; the database row stays.
								orders.remove(key);
								checkingInProgress = false;
								handler.scheduleRetry();
							}
						} catch (Exception e) {
							e.printStackTrace();
							KibanaLogBuilder.create("google-pay")
									.addDetailInfo("pay-flow", "check memory cache order data")
									.addRootInfo("google-order-id", order.googleOrderId)
									.addDetailInfo("flow-result", "failed")
									.addRootInfo("product-id", order.productId)
									.send();
							checkingInProgress = false;
							handler.scheduleRetry();
						}
					}else {
						checkingInProgress = false;
						handler.scheduleRetry();
					}
					break;
				}
			}
		}

		/**
		 * 40000 ms is 40 seconds.
		 */
		void scheduleRetry() {
			sendEmptyMessageDelayed(2, 40000);
		}

		/**
		 * Summarises the loaded rows for the log using only product id, order id and owner uid; a
		 * JSONException stops the loop and returns the entries built so far.
		 */
		private String toJson(List<CachePayOrder> multiData) {
			JSONArray jsonArray = new JSONArray();
			try {
				for(CachePayOrder order: multiData) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("product-id", order.productId);
					jsonObject.put("google-order-id", order.googleOrderId);
					jsonObject.put("ownid", order.uid);
					jsonArray.put(jsonObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonArray.toString();
		}
	}
}
