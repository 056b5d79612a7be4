/*
 * Data holder for a gold donation congratulation: two nicknames, a user level and an invisible
 * value.
 */
package chat.meme.inke.live.gold_donate.model;

import androidx.annotation.Keep;

@Keep
public class GoldDonateCongratulation {

  public String goldUserNick;

  public String userNick;

  public long userLevel;

  public int invisible;
}
