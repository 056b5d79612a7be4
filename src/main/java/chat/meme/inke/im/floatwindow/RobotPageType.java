/*
 * Marker interface with no constants or methods.
 */
package chat.meme.inke.im.floatwindow;

public interface RobotPageType {

}
