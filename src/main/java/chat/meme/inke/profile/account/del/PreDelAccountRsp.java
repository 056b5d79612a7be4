/*
 * Questionnaire response: the deletion reasons to choose from and the bound phone. @Keep stops
 * shrinking from removing or renaming these fields.
 */
package chat.meme.inke.profile.account.del;

import androidx.annotation.Keep;

import chat.meme.inke.responsep.JavaBaseResponse;

import java.util.List;

@Keep
public class PreDelAccountRsp extends JavaBaseResponse {

    public List<QuestionData> questionnaireList;

    public String boundPhone;

    @Keep
    public static class QuestionData {
        public int id;
        public String title;
        public boolean enableText;
    }
}
