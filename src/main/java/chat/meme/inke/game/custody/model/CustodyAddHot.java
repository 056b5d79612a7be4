/*
 * Data holder that mixes public fields with a private type and score, where score is kept as a
 * String.
 */
package chat.meme.inke.game.custody.model;

import androidx.annotation.Keep;

@Keep
public class CustodyAddHot {

    private int type;

    public boolean invisible;
    public long uid;
    public long level;
    public String nickName;
    private String score;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
