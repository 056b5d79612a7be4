/*
 * Abstract typed wrapper for login and connection status. Each constant copies the integer value
 * of the matching SDK StatusCode entry when the class initializes, so status codes from subclasses
 * can be compared against them without the SDK enum; the inline comments give each state's
 * meaning.
 */
package app.im.model;

import com.netease.nimlib.sdk.StatusCode;

public abstract class StatusCodeModel<Type> extends TypedModel<Type> {
    public static final int STATUS_INVALID = StatusCode.INVALID.getValue(); //无效状态
    public static final int STATUS_UNLOGIN = StatusCode.UNLOGIN.getValue(); //未登录
    public static final int STATUS_NET_BROKEN = StatusCode.NET_BROKEN.getValue(); //连接断开
    public static final int STATUS_CONNECTING = StatusCode.CONNECTING.getValue(); //正在连接
    public static final int STATUS_LOGINING = StatusCode.LOGINING.getValue(); //正在登录
    public static final int STATUS_SYNCING = StatusCode.SYNCING.getValue(); //正在同步
    public static final int STATUS_LOGINED = StatusCode.LOGINED.getValue(); //已登录
    public static final int STATUS_KICKOUT = StatusCode.KICKOUT.getValue(); //被踢下线
    public static final int STATUS_KICK_BY_OTHER_CLIENT = StatusCode.KICK_BY_OTHER_CLIENT.getValue(); //被其他端踢下线
    public static final int STATUS_FORBIDDEN = StatusCode.FORBIDDEN.getValue(); //被封禁
    public static final int STATUS_VER_ERROR = StatusCode.VER_ERROR.getValue(); //版本号错误
    public static final int STATUS_PWD_ERROR  = StatusCode.PWD_ERROR.getValue();

    public StatusCodeModel(Type statusCode) {
        super(statusCode);
    }



}
