/*
 * Read-only view of a prop item: identity, image, code, level, type and expiry.
 */
package chat.meme.inke.prop;

public interface IProp {
    long getId();
    String getShowUrl();
    String getCode();
    int getLevel();
    boolean isProp();
    int getPropType();
    long getEndTime();
}
