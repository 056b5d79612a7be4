/*
 * A follow notification that adds no fields to the base. It saves itself and, on delete, logs the
 * outcome and then posts a marker event and a fresh unread event so listeners can refresh.
 * toString adds fromAccount to the base format.
 */
package chat.meme.inke.im.notification.message;

import chat.meme.inke.im.notification.NotificationManager;

import app.chat.ReflectUtils;

import logging.Logger2;

import org.greenrobot.eventbus.EventBus;

public class FollowNotifyMessage extends IMNotifyMessage {
    @Override
    public void saveToLocal() {
        save();
    }

    @Override
    public void deleteFromLocal() {
        boolean r = delete();
        Logger2.debug("%s deleteNotifyMessage(follow): own: %s, fromAccount: %s ,row: %b", "CHIKA-IM", this.ownId, this.fromAccount, r);
        EventBus.getDefault().post(ReflectUtils.newInstance3(ReflectUtils.PlainMarker.class));
        EventBus.getDefault().post(NotificationManager.getInstance().buildUnreadEvent());
    }

    @Override
    public String toString() {
        return "FollowNotifyMessage{operation='" + this.operation + '\'' + ", userInfo=" + this.userInfo + ", readState=" + this.readState + ", time=" + this.time + ", ownId=" + this.ownId + ", fromAccount='" + this.fromAccount + '\'' + '}';
    }
}
