/*
 * One question option made of two strings, answer and betOption; QuesEntity holds a list of these,
 * and the betOption key also appears in PutQuesEntity.
 */
package chat.meme.inke.answer.model.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OptionDto {
    @SerializedName("answer")
    private String answer;

    @SerializedName("betOption")
    private String betOption;

    public String getAnswer() {
        return answer;
    }

    public String getBetOption() {
        return betOption;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setBetOption(String betOption) {
        this.betOption = betOption;
    }
}
