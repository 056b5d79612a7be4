/*
 * DBFlow table row recording a user's count of one prop and its end time.
 */
package chat.meme.inke.prop;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class PropTable extends BaseModel {

  public int id;

  public long propId;

  public int count;

  public long uid;

  public long endTime;
}
