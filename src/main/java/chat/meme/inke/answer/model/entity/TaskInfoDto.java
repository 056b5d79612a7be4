package chat.meme.inke.answer.model.entity;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The task that earns a quiz revive card: its id, description and TaskRewardState code.
 */
@Keep
public class TaskInfoDto implements Serializable {
    private long id;
    private String description;
    private int status;

    public long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }
}
