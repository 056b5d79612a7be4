/*
 * Envelope whose "data" key holds a StreamFeedList. getList returns that object directly, and it
 * is null when the key is absent.
 */
package chat.meme.inke.bean.response;

import androidx.annotation.Keep;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class StreamFeedList2 extends JavaBaseResponse {
  @Expose
  @SerializedName("data")
  public StreamFeedList streamList;

  public StreamFeedList getList() {
    return streamList;
  }
}
