/*
 * Callback that reports which tab index was selected.
 */
package chat.meme.inke.shop.welfare.widget.interfac;

public interface OnTabClickListener {
    void tabSelectedListener(int index);
}
