/*
 * Gson model for the live-preview response: data holds the caster's appointment and the server's
 * current time. LivePreviewData.isExpired estimates the server clock and compares it with the
 * appointment time.
 */
package chat.meme.inke.operate_activity.cast_preview;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LivePreviewResponse extends JavaBaseResponse {

    public static class Appointment {

        //预定 id
        @SerializedName("id")
        @Expose
        public long appointmentId;

        //预定的主播 id
        @SerializedName("uid")
        @Expose
        public long hostUid;
        //开播时间
        @SerializedName("appointmentTime")
        @Expose
        public long appointmentTime;
        //是否已预定了预告 1: true  0:false
        @SerializedName("enable")
        @Expose
        public int enabled;

        public boolean isEnabled() {
            //enable为0表示不预告
            return enabled != 0;
        }
    }

    //data域的定义
    public static class LivePreviewData {

        @SerializedName("liveStreamingAppointment")
        @Expose
        public Appointment appointment;

        @SerializedName("currTime")
        @Expose
        public long currentTime;

        //receiveTime记录的是本地系统的时间，用于判断当前时间是否超过预定时间
        transient public long receiveTime = System.currentTimeMillis();

        //currentTime + 从接收消息到当前时间(外面调用这个函数的时间)差值 > appointmentTime
        public boolean isExpired() {
            // Expired when there is no appointment, when it is disabled, or when the estimated
            // server time is past it. For example, currentTime 100000, 5000 ms elapsed locally
            // since receiveTime and appointmentTime 103000 give 105000 > 103000, so expired. All
            // three values must be in one unit, which LivePreviewManager ensures by converting to
            // milliseconds.
            return appointment == null
                    || appointment.enabled == 0 //disable
                    || System.currentTimeMillis() - receiveTime + currentTime > appointment.appointmentTime;
        }
    }

    @SerializedName("data")
    @Expose
    public LivePreviewData data;
}
