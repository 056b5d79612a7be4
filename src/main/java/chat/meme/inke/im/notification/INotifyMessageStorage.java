/*
 * Contract for notification messages that can be saved to and removed from local storage.
 */
package chat.meme.inke.im.notification;

public interface INotifyMessageStorage {

    /**
     * 持久化到本地
     */
    void saveToLocal();

    /**
     * 从本地删除
     */
    void deleteFromLocal();
}
