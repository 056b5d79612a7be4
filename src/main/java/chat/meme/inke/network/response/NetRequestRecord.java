/*
 * Builds one structured log entry for a network request with KibanaLogBuilder. A static factory
 * picks the service type and log agent. Chained setters add the service name, URL, failure status
 * and exception. send then adds part of the current request id and its session time before
 * emitting the entry. Callers chain the setters first and call send last, since only send emits.
 */
package chat.meme.inke.network.response;

import android.text.TextUtils;

import app.login2.LoginInterceptTracker;

import chat.meme.inke.utils.logagent.KibanaLogBuilder;

public class NetRequestRecord {

    public interface ServiceType{
        int Fpnn = 1;
        int Java = 2;
    }

    private int mServiceType;
    KibanaLogBuilder mKibana;

    private NetRequestRecord(int type) {
        mServiceType = type;
        // Any type other than Fpnn logs under the java agent.
        String agent = type == ServiceType.Fpnn ? "fpnn-service" : "java-service" ;
        mKibana = KibanaLogBuilder.create(agent);
    }

    public NetRequestRecord responseError(Throwable t) {
        mKibana.addRootInfo("httpStatus", "error");
        if (t != null) {
            mKibana.addExceptionInfo(t);
        }
        return this;
    }

    /**
     * Same as the three-argument form, but with a long code and no exception.
     */
    public NetRequestRecord responseFailed(long code, String message) {
        mKibana.addRootInfo("httpStatus", "failed");
        mKibana.addDetailInfo("response", "code :" + code + ", msg:" + message);
        return this;
    }

    public void send() {
        // 增加日志打点
        String token = LoginInterceptTracker.getInstance().getRequestId();
        // Logs only a prefix of the request id: half its length minus one characters, so a
        // 10-character id gives 4; an empty id logs a placeholder text.
        mKibana.addDetailInfo("tk", TextUtils.isEmpty(token) ? "null in session mgr" : token.substring(0,token.length()/2 - 1));
        // Session time is looked up with the full id, not the logged prefix.
        mKibana.addDetailInfo("session-time", LoginInterceptTracker.getInstance().getRequestTime(token));
        mKibana.send();
    }

    public NetRequestRecord responseFailed(int code, String message, Throwable error) {
        mKibana.addRootInfo("httpStatus", "failed");
        mKibana.addDetailInfo("response", "code :" + code + ", msg:" + message);

        if (error != null) {
            mKibana.addExceptionInfo(error);
        }
        return this;
    }

    public static NetRequestRecord asFpnn() {
        return new NetRequestRecord(ServiceType.Fpnn);
    }

    public static NetRequestRecord asJava() {
        return new NetRequestRecord(ServiceType.Java);
    }

    public boolean isFpnn() {
        return mServiceType == ServiceType.Fpnn;
    }

    public boolean isJava() {
        return mServiceType == ServiceType.Java;
    }


    /**
     * The value is stored as the service name; BaseSubscriber passes its method name here.
     */
    public NetRequestRecord methodName(String url) {
        mKibana.addRootInfo("httpServiceName", url);
        return this;
    }

    public NetRequestRecord requestInfo(String reqUrl) {
        mKibana.addRootInfo("HttpUrl", reqUrl);
        return this;
    }

}
