/*
 * Tells the screen which question is chosen, or null when no choice is complete.
 */
package chat.meme.inke.profile.account.del;

public interface OnQuestionListener {

    void onClickItem(final PreDelAccountRsp.QuestionData data);
}
