/*
 * Defines the database row for a home-game recommendation, stored through DBFlow's BaseModel and
 * read and written by HomeGameRecommendTableAdapter. Besides plain getters and setters, it checks
 * the current time against a begin/end window in epoch seconds and reads a show flag. The id field
 * is set only by the adapter, from the table's autoincrement key.
 */
package chat.meme.inke.home.game.db;

import androidx.annotation.Keep;

import com.raizlabs.android.dbflow.structure.BaseModel;

@Keep
public class HomeGameRecommendTable extends BaseModel {

    /**
     * Marked transient so Java serialization skips it. It stays 0 until the adapter writes back
     * the generated key, and the adapter uses it as the primary key for update, delete and exists.
     */
    transient int id;

    private int serverId;

    private String gameId;

    private String animationUrl;

    private long beginAt;

    private long endAt;

    private int weight;

    private String region;

    private int show;

    private String item1;

    private String item2;

    private String item3;

    public HomeGameRecommendTable() {
    }

    /**
     * Converts milliseconds to whole seconds, so endAt must be in epoch seconds. With endAt =
     * 1000, a current second of 1000 gives false and 1001 gives true.
     */
    public boolean isTimeOut() {
        long current = System.currentTimeMillis() / 1000;
        return current > endAt;
    }

    /**
     * Both ends are inclusive, so at current == endAt this returns true while isTimeOut returns
     * false. If beginAt is greater than endAt, it never returns true.
     */
    public boolean isValidTime() {
        long current = System.currentTimeMillis() / 1000;
        return current >= beginAt && current <= endAt;
    }

    /**
     * Leaves id at 0 and item1 to item3 null, so exists reports false for a row built here until
     * it is inserted.
     */
    public HomeGameRecommendTable(int serverId, String gameId, String animationUrl, long beginAt, long endAt, int weight, String region, int show) {
        this.serverId = serverId;
        this.gameId = gameId;
        this.animationUrl = animationUrl;
        this.beginAt = beginAt;
        this.endAt = endAt;
        this.weight = weight;
        this.region = region;
        this.show = show;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public long getBeginAt() {
        return beginAt;
    }

    public long getEndAt() {
        return endAt;
    }

    public String getGameId() {
        return gameId;
    }

    public int getId() {
        return id;
    }

    public String getItem1() {
        return item1;
    }

    public String getItem2() {
        return item2;
    }

    public String getItem3() {
        return item3;
    }

    public String getRegion() {
        return region;
    }

    public int getServerId() {
        return serverId;
    }

    public int getShow() {
        return show;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Only the exact value 1 counts as shown; 0, 2 or any other value returns false.
     */
    public boolean isShowed() {
        return show == 1;
    }

    public void setAnimationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    public void setBeginAt(long beginAt) {
        this.beginAt = beginAt;
    }

    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItem1(String item1) {
        this.item1 = item1;
    }

    public void setItem2(String item2) {
        this.item2 = item2;
    }

    public void setItem3(String item3) {
        this.item3 = item3;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "HomeGameRecommendTable{" +
                "id=" + id +
                ", serverId=" + serverId +
                ", gameId=" + gameId +
                ", animationUrl='" + animationUrl + '\'' +
                ", beginAt=" + beginAt +
                ", endAt=" + endAt +
                ", weight=" + weight +
                ", region='" + region + '\'' +
                ", show=" + show +
                ", item1='" + item1 + '\'' +
                ", item2='" + item2 + '\'' +
                ", item3='" + item3 + '\'' +
                '}';
    }
}
