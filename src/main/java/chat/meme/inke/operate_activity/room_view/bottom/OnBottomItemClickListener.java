/*
 * Handles function item clicks by type and reports task completion.
 */
package chat.meme.inke.operate_activity.room_view.bottom;

public interface OnBottomItemClickListener {
    void onItemClick(int type);
    boolean checkTaskFinish();
}
