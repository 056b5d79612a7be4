/*
 * Request parameters for a viewer-list call on one stream: Gson writes the three @Expose fields
 * under the same JSON names, with offset and fetchCount giving the page window.
 */
package chat.meme.inke.live.viewer.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ViewerListRequestParams extends SecureParams {
  @Expose
  @SerializedName("streamId")
  public long streamId;
  @Expose
  @SerializedName("fetchCount")
  public int fetchCount;
  @Expose
  @SerializedName("offset")
  public int offset;
}
