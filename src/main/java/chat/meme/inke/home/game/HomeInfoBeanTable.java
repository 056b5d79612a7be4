/*
 * DBFlow model row that records one game id with its last play time in milliseconds.
 */
package chat.meme.inke.home.game;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class HomeInfoBeanTable extends BaseModel {
    public String gameId;
    public long playTime;
    /**
     * Auto-increment key; it stays 0 until an insert assigns it.
     */
    public int id;

    public HomeInfoBeanTable(String gameId, long playTime) {
        this.gameId = gameId;
        this.playTime = playTime;
    }

    /**
     * No-arg form used by the adapter's newInstance when reading rows.
     */
    public HomeInfoBeanTable() {

    }
}
