package chat.meme.inke.im.notification;

/**
 * The database that holds the notification, followed-user, behaviour and gift-record tables;
 * callers name it in FlowManager.getDatabase(NotificationMigrations.class).
 */
public class NotificationMigrations {
}
