/*
 * A like notification carrying moment, cover and like ids. It saves itself and, on delete, logs
 * the likeId and the result, then posts the marker event and a rebuilt unread event so listeners
 * can refresh.
 */
package chat.meme.inke.im.notification.message;

import chat.meme.inke.im.notification.NotificationManager;

import app.chat.ReflectUtils;

import logging.Logger2;

import org.greenrobot.eventbus.EventBus;

public class LikeNotifyMessage extends IMNotifyMessage {
    public String coverUrl;
    public long ctime;
    public long likeId;
    public long momentId;
    public boolean withMePet;

    @Override
    public void saveToLocal() {
        save();
    }

    @Override
    public void deleteFromLocal() {
        boolean r = delete();
        // The log labels the delete outcome as result. The events below are posted whatever it is.
        Logger2.debug("%s deleteNotifyMessage(like): own: %s, likeId: %d ,result: %b", "CHIKA-IM", this.ownId, this.likeId, r);
        EventBus.getDefault().post(ReflectUtils.newInstance3(ReflectUtils.PlainMarker.class));
        EventBus.getDefault().post(NotificationManager.getInstance().buildUnreadEvent());
    }
}
