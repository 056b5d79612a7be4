/*
 * Store tab text view that is bold while selected and normal weight otherwise.
 */
package chat.meme.inke.party.store.view;

import android.content.Context;
import android.graphics.Typeface;

import chat.meme.inke.view.indicator.MeMeIndicatorTextView;
import org.jetbrains.annotations.Nullable;

public final class PartyStoreIndicatorView extends MeMeIndicatorTextView {

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public PartyStoreIndicatorView(@org.jetbrains.annotations.Nullable Context context) {
        super(context);
        // Both inherited colour fields get the same value, -1, so they do not distinguish the
        // selected state.
        this.selectedColor = -1;
        this.normalColor = -1;
    }
}
