/*
 * A serializable, cloneable data holder for one poke event. It stores the uid and nick of the
 * poked user, the performing uid, the stream id, and the poke id, type and action. It also holds
 * several plain int values. It has no logic beyond getters and setters.
 */
package chat.meme.inke.poke.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PokeBean implements Serializable, Cloneable {
  long pokedUid;
  int pokeType;
  String pokeId;
  int fromMsg;
  String pokedNick;
  long performUid;
  long streamId;
  String action;
  int isPotentials;
  int pokeDiamond;
  int noble;
  int level;
  int userRole;

  /**
   * Object.clone makes a field-by-field copy, so the String fields are shared. Because the class
   * implements Cloneable, super.clone does not throw here. If it ever did, the method would return
   * null rather than propagate the exception.
   */
  @Override public Object clone() throws CloneNotSupportedException {
    PokeBean pokeBean = null;
    try {
      pokeBean = (PokeBean) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return pokeBean;
  }

  public String getAction() {
    return this.action;
  }

  public int getFromMsg() {
    return this.fromMsg;
  }

  public int getIsPotentials() {
    return this.isPotentials;
  }

  public int getLevel() {
    return this.level;
  }

  public int getNoble() {
    return this.noble;
  }

  public long getPerformUid() {
    return this.performUid;
  }

  public int getPokeDiamond() {
    return this.pokeDiamond;
  }

  public String getPokeId() {
    return this.pokeId;
  }

  public int getPokeType() {
    return this.pokeType;
  }

  public String getPokedNick() {
    return this.pokedNick;
  }

  public long getPokedUid() {
    return this.pokedUid;
  }

  public long getStreamId() {
    return this.streamId;
  }

  public int getUserRole() {
    return this.userRole;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public void setFromMsg(int fromMsg) {
    this.fromMsg = fromMsg;
  }

  public void setIsPotentials(int isPotentials) {
    this.isPotentials = isPotentials;
  }

  public void setPerformUid(long performUid) {
    this.performUid = performUid;
  }

  public void setPokeId(String pokeId) {
    this.pokeId = pokeId;
  }

  public void setPokeType(int pokeType) {
    this.pokeType = pokeType;
  }

  public void setPokedNick(String pokedNick) {
    this.pokedNick = pokedNick;
  }

  public void setPokedUid(long pokedUid) {
    this.pokedUid = pokedUid;
  }

  public void setStreamId(long streamId) {
    this.streamId = streamId;
  }
}
