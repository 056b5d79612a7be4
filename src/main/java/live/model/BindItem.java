/*
 * Mutable record that pairs a position and a count with a provider type; all three fields are
 * public and are written directly.
 */
package live.model;

import chat.meme.inke.bind.BindProviders;

public class BindItem {

    public int position;

    public int count;

    public BindProviders.ProviderType bindType;

    public BindItem(int position, int count, BindProviders.ProviderType bindType) {
        this.position = position;
        this.count = count;
        this.bindType = bindType;
    }
}
