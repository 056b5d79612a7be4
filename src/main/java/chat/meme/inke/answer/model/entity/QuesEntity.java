/*
 * One question as Gson reads it: its text, an id string, a sequence number, begin and end times as
 * longs, and a list of OptionDto choices. NextGetQues and AnswerQuesEntity both nest it.
 */
package chat.meme.inke.answer.model.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class QuesEntity {

    /**
     * getOption returns this list itself, not a copy, so changes made through it are seen by every
     * holder of this entity; it is null when the key is absent.
     */
    @SerializedName("option")
    private List<OptionDto> option;

    @SerializedName("question")
    private String question;

    @SerializedName("sQuestionId")
    private String  sQuestionId;

    @SerializedName("beginTime")
    private long beginTime;

    /**
     * Both beginTime and endTime stay 0 if their keys are absent.
     */
    @SerializedName("endTime")
    private long endTime;

    @SerializedName("seqId")
    private long  seqId;

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<OptionDto> getOption() {
        return option;
    }

    public String getQuestion() {
        return question;
    }

    public long getSeqId() {
        return seqId;
    }

    public String getsQuestionId() {
        return sQuestionId;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setOption(List<OptionDto> option) {
        this.option = option;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public void setsQuestionId(String sQuestionId) {
        this.sQuestionId = sQuestionId;
    }
}
