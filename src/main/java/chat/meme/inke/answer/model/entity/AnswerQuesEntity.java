/*
 * Gson-mapped holder pairing a currTime value with one QuesEntity; absent keys leave currTime at 0
 * and questionInfo null, so readers must null-check the question before use.
 */
package chat.meme.inke.answer.model.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AnswerQuesEntity {
    @SerializedName("currTime")
    private long currTime;

    @SerializedName("questionInfo")
    private QuesEntity questionInfo;

    public long getCurrTime() {
        return currTime;
    }

    public QuesEntity getQuestionInfo() {
        return questionInfo;
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    public void setQuestionInfo(QuesEntity questionInfo) {
        this.questionInfo = questionInfo;
    }
}
