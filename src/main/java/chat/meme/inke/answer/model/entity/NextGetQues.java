/*
 * Maps the reply that carries an answer result and the next question: flags and counters, bonus
 * and winOption strings, and a nested QuesEntity. Every numeric field is a boxed Integer, so an
 * absent or null key yields null rather than 0, and the getters return that null as is.
 */
package chat.meme.inke.answer.model.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class NextGetQues {
    @SerializedName("aqBean")
    private Integer aqBean;

    @SerializedName("bonus")
    private String bonus;

    /**
     * Integer here, while AnswerQuesEntity and AnswerStatusEntity map currTime to long; a value
     * beyond int range makes Gson fail the parse instead of widening it.
     */
    @SerializedName("currTime")
    private Integer currTime;

    @SerializedName("isEnd")
    private Integer isEnd;

    @SerializedName("isRight")
    private Integer isRight;

    /**
     * Same QuesEntity type as AnswerQuesEntity.questionInfo; null when its key is absent.
     */
    @SerializedName("nextQuestionInfo")
    private QuesEntity nextQuestionInfo;

    @SerializedName("reasonCode")
    private Integer reasonCode;

    @SerializedName("reviveCount")
    private Integer reviveCount;

    @SerializedName("winOption")
    private String winOption;

    /**
     * Unboxing a null result from any of these getters into an int throws NullPointerException, so
     * check for null or use equals before doing arithmetic.
     */
    public Integer getAqBean() {
        return aqBean;
    }

    public String getBonus() {
        return bonus;
    }

    public Integer getCurrTime() {
        return currTime;
    }

    public Integer getIsEnd() {
        return isEnd;
    }

    public Integer getIsRight() {
        return isRight;
    }

    public QuesEntity getNextQuestionInfo() {
        return nextQuestionInfo;
    }

    public Integer getReasonCode() {
        return reasonCode;
    }

    public Integer getReviveCount() {
        return reviveCount;
    }

    public String getWinOption() {
        return winOption;
    }

    public void setAqBean(Integer aqBean) {
        this.aqBean = aqBean;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public void setCurrTime(Integer currTime) {
        this.currTime = currTime;
    }

    public void setIsEnd(Integer isEnd) {
        this.isEnd = isEnd;
    }

    public void setIsRight(Integer isRight) {
        this.isRight = isRight;
    }

    public void setNextQuestionInfo(QuesEntity nextQuestionInfo) {
        this.nextQuestionInfo = nextQuestionInfo;
    }

    public void setReasonCode(Integer reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setReviveCount(Integer reviveCount) {
        this.reviveCount = reviveCount;
    }

    public void setWinOption(String winOption) {
        this.winOption = winOption;
    }
}
