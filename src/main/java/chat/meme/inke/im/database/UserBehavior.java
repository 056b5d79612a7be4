/*
 * Persistable per-user record of a day string and three integer counters. BehaviorPresenterImpl
 * creates it with closed 0, send 0 and show 1, and writes those values again when the date is no
 * longer today.
 */
package chat.meme.inke.im.database;

import androidx.annotation.Keep;

import com.raizlabs.android.dbflow.structure.BaseModel;

@Keep
public class UserBehavior extends BaseModel {

  public long uid;
  public String date;
  public int closed;
  public int send;
  public int show;

  public UserBehavior() {
  }

  public UserBehavior(long uid, String date, int closed, int send, int show) {
    this.uid = uid;
    this.date = date;
    this.closed = closed;
    this.send = send;
    this.show = show;
  }

  public static UserBehavior create(long uid, String date, int closed, int send, int show) {
    return new UserBehavior(uid, date, closed, send, show);
  }
}
