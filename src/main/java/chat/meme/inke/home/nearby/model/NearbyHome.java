/*
 * Holds one nearby-home result: an online count, two user lists and a list of live entries.
 */
package chat.meme.inke.home.nearby.model;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class NearbyHome {
  public int                onlineNum;
  public ArrayList<NearbyUser> list;
  public ArrayList<NearbyLive> nearByLiveList;
  public ArrayList<NearbyUser> recommendList;
}
