/*
 * Persistable model pairing a string user id with a date string; the empty constructor lets DBFlow
 * create instances.
 */
package chat.meme.inke.im.database;

import androidx.annotation.Keep;

import com.raizlabs.android.dbflow.structure.BaseModel;

@Keep
public class TeamApplyInfo extends BaseModel {

  public String uid;
  public String date;

  public TeamApplyInfo() {
  }

  public TeamApplyInfo(String uid, String date) {
    this.uid = uid;
    this.date = date;
  }
}
