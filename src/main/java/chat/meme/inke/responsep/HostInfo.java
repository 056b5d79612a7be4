/*
 * Gson-mapped host endpoint (host, port, projectId) with helpers that build an https URL from it
 * and check that it is usable. The fields have no setters, so they are filled only when the JSON
 * is deserialized; a port missing from the JSON stays 0.
 */
package chat.meme.inke.responsep;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HostInfo {
    @Expose
    @SerializedName("host")
    private String host;
    @Expose
    @SerializedName("port")
    private long port;
    @Expose
    @SerializedName("projectId")
    private long projectId;

    public String toURL() {
        return "https://" + getHost() + ":" + getPort();
    }

    /**
     * The flag only decides whether ":port" is appended; the scheme is https in both cases.
     */
    public String toURL(boolean useSsl) {
        return "https://" + getHost() + (useSsl ? ":" + getPort() : "");
    }

    public String getHost() {
        return host;
    }

    public long getPort() {return port;}

    public long getProjectId() {
        return projectId;
    }

    /**
     * Needs a non-empty host and a positive port, so an entry with its port left at the default 0
     * is rejected.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(host) && port > 0;
    }

    @Override
    public String toString() {
        return String.format("[%s:%d - %d]", host, port, projectId);
    }
}
