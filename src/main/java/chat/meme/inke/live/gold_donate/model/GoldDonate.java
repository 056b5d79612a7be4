/*
 * Data holder for one gold donation record: donor id, nickname, portrait, level, invisible value
 * and anchor id.
 */
package chat.meme.inke.live.gold_donate.model;

import androidx.annotation.Keep;

@Keep
public class GoldDonate {

  public long goldUserId;

  public String goldUserNick;

  public String portraitUrl;

  public long anchorId;

  public int invisible;

  public long level;
}
