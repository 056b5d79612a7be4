/*
 * Callback for refusing or accepting a join applicant by uid.
 */
package chat.meme.inke.pk2.tab;

public interface OnLmJoinListener {

    void refuse(long targetUid);

    void accept(long targetUid, String nickname);
}
