/*
 * Callback for a language row being checked or unchecked, giving its position and item.
 */
package chat.meme.inke.language;

public interface OnLangChangeListener {
    void onLangCheckChange(int position, MultiLangAdapter.LangItem item, boolean isChecked);
}
