/*
 * Gson mapping of three strings whose keys match OptionDto.betOption, the content id key in
 * ContentInfoDto and QuesEntity.sQuestionId.
 */
package chat.meme.inke.answer.model.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PutQuesEntity {

    /**
     * Gson's default writer skips null fields, so an unset field is left out of the JSON rather
     * than sent as null.
     */
    @SerializedName("betOption")
    private String betOption;

    @SerializedName("sContentId")
    private String  sContentId;

    @SerializedName("sQuestionId")
    private String  sQuestionId;

    public String getBetOption() {
        return betOption;
    }

    public String getsContentId() {
        return sContentId;
    }

    public String getsQuestionId() {
        return sQuestionId;
    }

    public void setBetOption(String betOption) {
        this.betOption = betOption;
    }

    public void setsContentId(String sContentId) {
        this.sContentId = sContentId;
    }

    public void setsQuestionId(String sQuestionId) {
        this.sQuestionId = sQuestionId;
    }
}
