/*
 * Base RxJava subscriber for network calls. Its success callbacks do nothing, while onError turns
 * any failure into an ErrorStatus, reacts to session and ban codes, logs through a
 * NetRequestRecord, and then passes the status to receiveErrorStatus. Subclasses override these
 * callbacks or getServiceName, which labels the kick-out logs. The context is held only through a
 * weak reference.
 */
package chat.meme.inke.network;

import android.content.Context;

import androidx.annotation.Nullable;

import event.UserBannedEvent;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.network.response.NetRequestRecord;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

import toast.ToastUtils;

/**
 * 对于错误的处理的处理，子类可以通过复写父类的方法来处理
 */
public class SimpleSubscriber<T> extends Subscriber<T> {

	public static final int STATUS_INVALID_TOKEN = 100002;//token失效
	public static final int STATUS_USER_BANNED = 100021;//用户封禁
	public static final int STATUS_KICKED_OUT_BY_PROP = 100024;//被道具踢了
	public static final int STATUS_USER_KICKED_OUT = 100014; //账号被踢出
	public static final int STATUS_LIVE_FINISHED = 100018; //直播结束
	public static final int STATUS_USER_OVER_UPPER =  100025; //观众数量超过上限
	public static final int STATUS_LIVE_PASSWORD_FAIL = 100026;//直播间密码不正确
	public static final int STATUS_LIVE_PAY_FAIL = 100027;//直播间付费失败
	public static final int STATUS_LIVE_LEVEL_LIMIT = 100029; //直播间观看失败（等级限制）

	public static final int STATUS_PK_PROP_LIMIT = 100030;
	public static final int STATUS_PK_PROP_INVALID = 100031;

    public static final int FEATURE_LIMIT_BY_VERSION = 999999; //版本更新，功能受限

	/**
	 * onError sets this before the subclass hook runs, so subclasses can read the most recently
	 * decoded failure.
	 */
	protected ErrorStatus errorStatus;

	private WeakReference<Context> contextRef;

	private NetRequestRecord netRequestRecord;

	public SimpleSubscriber() {
		this(null);
	}

	public SimpleSubscriber(Context context) {
		this(context, null);
	}

	/**
	 * Every instance starts with a record from NetRequestRecord.asFpnn(); methodName is applied
	 * only when it is non-null.
	 */
	public SimpleSubscriber(Context context, String methodName) {
		this.contextRef = new WeakReference<>(context);
		this.netRequestRecord = NetRequestRecord.asFpnn();
		if (methodName != null) {
			netRequestRecord.methodName(methodName);
		}
	}

	public String getServiceName() {
		return "unknown";
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onNext(T t) {

	}

	/**
	 * 请求成功
	 */
	@Override
	public void onCompleted() {

	}

	/**
	 * An HttpException is decoded from its JSON error body; if that fails or yields null, the HTTP
	 * code and message are used instead. Any other throwable, or null, gives a new ErrorStatus
	 * carrying at most the message, so the result is never null.
	 */
	protected ErrorStatus getErrorStatus(Throwable e) {
		ErrorStatus errorStatus = null;
		if (e instanceof HttpException) {
			HttpException exception = (HttpException) e;
			Response<?> response = exception.response();
			try {
				// string() consumes the error body, so it cannot be read again from this response.
				errorStatus = JsonUtils.fromJsonString(response.errorBody().string(), ErrorStatus.class);
			} catch (Throwable ignore) {
				errorStatus = null;
			}
			if (errorStatus == null) {
				try {
					errorStatus = new ErrorStatus();
					errorStatus.setCode(exception.code());
					errorStatus.setErrorMessage(exception.message());
				} catch (Exception ignore) {
				}
			}
		}
		if (errorStatus == null) {
			errorStatus = new ErrorStatus();
			if (e != null) {
				errorStatus.setErrorMessage(e.getMessage());
			}
		}
		return errorStatus;
	}

	/**
	 * Only three codes lead to action; all others are ignored. For invalid token and ban, the user
	 * is logged out only while a uid above 0 is set, and the ban event is posted even when no user
	 * is logged in.
	 */
	protected void handleErrorCode(int status, String message) {
		switch (status) {
			case STATUS_INVALID_TOKEN:
				//log:
				//第一个子flow: kickOut
				//跟进：Kick out Http Service Name
				KibanaLogBuilder.create("KickOut")
						.addRootInfo("httpServiceName", getServiceName())
						.addDetailInfo("flow-msg", "Server error: STATUS_INVALID_TOKEN")
						.send();
				if (UserManager.getUid() > 0) //登录状态下才处理该逻辑
				{
					// The weak reference returns null if the context was collected or none was
					// given, and that value is passed to logout as it is.
					Context context = contextRef.get();
					UserManager.logout(context);
				}
				break;
			case STATUS_USER_BANNED:
				//log:
				//第一个子flow: kickOut
				//跟进：Kick out Http Service Name
				KibanaLogBuilder.create("KickOut")
						.addRootInfo("httpServiceName", getServiceName())
						.addDetailInfo("flow-msg", "Server error: STATUS_USER_BANNED")
						.send();
				if (UserManager.getUid() > 0) {
					Context context = contextRef.get();
					UserManager.logout(context);
					ToastUtils.makeText(StreamingApplication.getAppInstance(), R.string.forbid_toast).show();
				}
				EventBus.getDefault().post(new UserBannedEvent(message));
				break;
			case FEATURE_LIMIT_BY_VERSION:
				if (StreamingApplication.getAppInstance() != null) {
                    ToastUtils.makeText(StreamingApplication.getAppInstance(),
                            StreamingApplication.getAppInstance().getString(R.string.upgraded_msg)).show();
                }
				break;
		}
	}

	/**
	 * 请求失败，或异常
	 * 对错误编码处理，并接收
	 */
	@Override
	public void onError(Throwable e) {
		// The order is decode, act on the code, log, then hand the status to the subclass hook.
		errorStatus = getErrorStatus(e);

		int errCode = errorStatus.getCode();
		String message = errorStatus.getErrorMessage();
		handleErrorCode(errCode, message);

		sendLog(e, errCode, message);

		//接收到异常信息
		receiveErrorStatus(errorStatus);
	}

	protected void sendLog(@Nullable Throwable e, int errCode, String message) {
		if (netRequestRecord != null) {
			// A record from asFpnn reports the decoded code and message; any other record reports
			// only the throwable. Setting a null record through setNetRequestRecord turns logging
			// off.
			if (netRequestRecord.isFpnn()) {
				netRequestRecord.responseFailed(errCode, message, e);
			} else {
				netRequestRecord.responseError(e);
			}
			netRequestRecord.send();
		}
	}

	/**
	 * 接收请求错误的状态，子类可根据需要复写
	 */
	@Deprecated
	public void receiveErrorStatus(ErrorStatus errorStatus) {

	}

	public void setNetRequestRecord(NetRequestRecord netRequestRecord) {
		this.netRequestRecord = netRequestRecord;
	}
}
