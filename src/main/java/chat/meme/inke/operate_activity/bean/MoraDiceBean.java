package chat.meme.inke.operate_activity.bean;

import androidx.annotation.Keep;

/**
 * Result of a chat mini game sent as a reaction: type "mora" (rock-paper-scissors) or "dice", and
 * the value thrown.
 */
@Keep
public class MoraDiceBean {
    private String type;
    private int value;

    public MoraDiceBean() {
    }

    public MoraDiceBean(String type, int value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
