/*
 * Wraps a notification-status payload found under "data". The outer getters read StatusData's
 * protected fields directly and fall back to 0, 0L or false when data is missing, so callers need
 * no null check unless they use getStatusData.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamStatus extends JavaBaseResponse {

  @Expose
  @SerializedName("data")
  private StatusData statusData;


  public int getDisabledReason() {
    if (statusData == null) return 0;
    return statusData.disabledReason;
  }

  public long getLeftCount() {
    if (statusData == null) return 0L;
    return statusData.leftCount;
  }


  public boolean isDisabled() {
    if (statusData == null) return false;
    return statusData.disabled;
  }

  public StatusData getStatusData() {
    return statusData;
  }

  /**
   * Inner class whose fields are set by Gson from snake-case keys and read only through the outer
   * getters.
   */
  public class StatusData {
    @Expose
    @SerializedName("num_notification_left")
    protected long leftCount;

    @Expose
    @SerializedName("disabled_reason")
    protected int disabledReason;

    @Expose
    @SerializedName("disabled")
    protected boolean disabled;
  }
}
