/*
 * Extends StreamFeed with a single extra field, a room icon string.
 */
package chat.meme.inke.home.nearby.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.response.StreamFeed;

@Keep
public class NearbyLive extends StreamFeed {

  public String roomIcon;
}
