/*
 * Declares one setter that shows or hides a red point.
 */
package chat.meme.inke.operate_activity.op_presenter;

public interface IUpdateRedPoint {

    void setRedPointVisible(boolean visible);


}
