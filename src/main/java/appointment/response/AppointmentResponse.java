/*
 * Gson model for an appointment reply. Besides the inherited JavaBaseResponse fields, data carries
 * the server's currTime and two maps of Appointment records, appointmentList and
 * appointmentRecommendList. When Gson is built to require @Expose, only these annotated fields are
 * read or written.
 */
package appointment.response;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AppointmentResponse extends JavaBaseResponse {
    @SerializedName("data")
    @Expose
    public AppointmentData data;

    public static class AppointmentData {
        @SerializedName("currTime")
        @Expose
        public long currTime;
        @SerializedName("appointmentList")
        @Expose
        public Map<String, Appointment> appointmentList;
        @SerializedName("appointmentRecommendList")
        @Expose
        public Map<String, Appointment> appointmentRecommendList;
    }

    public static class Appointment {
        @SerializedName("id")
        @Expose
        public long id;
        @SerializedName("uid")
        @Expose
        public long uid;
        @SerializedName("appointmentTime")
        @Expose
        public long appointmentTime;
        /**
         * Declared as an int, not a boolean, so Gson accepts a JSON number here and rejects true
         * or false.
         */
        @SerializedName("enable")
        @Expose
        public int enable;
        @SerializedName("ctime")
        @Expose
        public long ctime;
        @SerializedName("utime")
        @Expose
        public long utime;
        @SerializedName("online")
        @Expose
        public boolean online;
        @SerializedName("portrait")
        @Expose
        public String portrait;
        @SerializedName("nick")
        @Expose
        public String nick;
    }
}
