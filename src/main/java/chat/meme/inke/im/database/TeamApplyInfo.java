package chat.meme.inke.im.database;

import androidx.annotation.Keep;

import pn.a_2;

@Keep
public class TeamApplyInfo extends a_2 {

  public String uid;
  public String date;

  public TeamApplyInfo() {
  }

  public TeamApplyInfo(String uid, String date) {
    this.uid = uid;
    this.date = date;
  }
}
