/*
 * Questionnaire answer: the chosen question id and optional typed text.
 */
package chat.meme.inke.profile.account.del;

import androidx.annotation.Keep;

@Keep
public class SubmitQuestionReq {

    public int id;
    public String content;
}
