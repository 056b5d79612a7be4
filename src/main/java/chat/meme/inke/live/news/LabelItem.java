/*
 * Wraps a section title string as a list row; with empty set it instead marks the follow
 * placeholder row, reporting empty and not a label.
 */
package chat.meme.inke.live.news;

import chat.meme.inke.live.suggest.WithWrapper;

public class LabelItem implements WithWrapper<String> {
    String label;
    public boolean empty;

    public LabelItem(String data) {
        this.label = data;
    }

    @Override
    public String getData() {
        return label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public boolean isEmpty(int maxCount) {
        return empty;
    }

    @Override
    public boolean isLabel() {
        return !empty;
    }
}
