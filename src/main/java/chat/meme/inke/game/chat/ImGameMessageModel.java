package chat.meme.inke.game.chat;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.utils.JsonUtils;

import java.io.Serializable;

/**
 * A chat game message: the game's list info plus the invitation status, robot flag, win result,
 * score and end time. It can be cloned and prints itself as JSON.
 */
@Keep
public class ImGameMessageModel extends InteractionListInfo implements Cloneable, Serializable {

    public int status;
    public String ridIsRobot;
    //使用消息的获胜方与否
    public boolean isWin;
    public String revokeMessageUuid;

    public long endTime;

    public String recordScore; //记录的分数
    /**
     * -1 is the starting value and is kept until a result is set.
     */
    public double win = -1;


    @NonNull
    @Override
    public ImGameMessageModel clone() {
        ImGameMessageModel model = null;
        try {
            model = (ImGameMessageModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return model;
    }


    public boolean isRobot() {
        // Only the exact string "1" counts as a robot; null or any other value returns false.
        return "1".equals(ridIsRobot);
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
