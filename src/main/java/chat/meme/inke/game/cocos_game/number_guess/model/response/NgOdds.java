/*
 * Holds one option's odds from the server, with both the option number and its odds kept as
 * strings.
 */
package chat.meme.inke.game.cocos_game.number_guess.model.response;

import androidx.annotation.Keep;

@Keep
public class NgOdds {
  private String number;
  private String odds;

  public String getNumber() {
    return number;
  }

  public String getOdds() {
    return odds;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  public void setOdds(String odds) {
    this.odds = odds;
  }
}
