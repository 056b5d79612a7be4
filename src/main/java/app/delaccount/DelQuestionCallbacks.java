/*
 * A single static hook that takes a question listener and question data; its body is empty.
 */
package app.delaccount;

import chat.meme.inke.profile.account.del.OnQuestionListener;
import chat.meme.inke.profile.account.del.PreDelAccountRsp;

public final class DelQuestionCallbacks {

    public static void onQuestionLoaded(OnQuestionListener listener, PreDelAccountRsp.QuestionData questionData) {}
}
