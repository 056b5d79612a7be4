/*
 * Callbacks the answer screen receives: the next question, a failed or successful answer commit
 * with its code and question number, and the end.
 */
package chat.meme.inke.answer.present.mvp;

import chat.meme.inke.answer.model.entity.NextGetQues;
import chat.meme.inke.answer.model.entity.QuesEntity;

public interface IAnswerView {

    void updateNextAnswer(QuesEntity entity);

    void commitFail(int code,int questionNum);

    void commitSuccess(NextGetQues entity);

    void answerEnd(NextGetQues entity);

}
