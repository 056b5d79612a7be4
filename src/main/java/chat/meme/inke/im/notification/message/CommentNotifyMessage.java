/*
 * Holds a comment notification with its moment, reply and pet details, and stores itself through
 * DBFlow's BaseModel save. On delete it logs the outcome, then posts a marker event and a freshly
 * built unread event. getName prefers the pet nickname when the comment came with a pet.
 */
package chat.meme.inke.im.notification.message;

import chat.meme.inke.im.notification.NotificationManager;

import app.chat.ReflectUtils;

import logging.Logger2;

import org.greenrobot.eventbus.EventBus;

public class CommentNotifyMessage extends IMNotifyMessage {
    public long authorUid;
    public long commentId;
    public String content;
    public String coverUrl;
    public long ctime;
    public String mePetList;
    public String mePetNick;
    public long momentId;
    public long replyTo;
    public String replyToName;
    public boolean withMePet;

    @Override
    public void saveToLocal() {
        save();
    }

    @Override
    public void deleteFromLocal() {
        // The delete result is only logged; both events are posted whether or not a row was
        // removed.
        boolean r = delete();
        Logger2.debug("%s deleteNotifyMessage(comment): own: %s, commentId: %d ,row: %b", "CHIKA-IM", this.ownId, this.commentId, r);
        EventBus.getDefault().post(ReflectUtils.newInstance3(ReflectUtils.PlainMarker.class));
        EventBus.getDefault().post(NotificationManager.getInstance().buildUnreadEvent());
    }

    @Override
    public String getName() {
        // With withMePet true but a null mePetNick, this falls back to the sender's nickname.
        return (this.withMePet && this.mePetNick != null) ? this.mePetNick : super.getName();
    }
}
