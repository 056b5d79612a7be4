/*
 * Indicator tab text view that swaps its background drawable between a selected and a normal
 * resource as the tab is selected or deselected.
 */
package chat.meme.inke.party.rank.view;

import android.content.Context;

import chat.meme.inke.view.indicator.MeMeIndicatorTextView;
import org.jetbrains.annotations.Nullable;

public final class RankIndicatorView extends MeMeIndicatorTextView {

    /**
     * Both resource ids are 0 until set, and Android treats resource 0 as removing the background.
     */
    private int selectedBgResource;
    private int normalBgResource;

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setBackgroundResource(getNormalBgResource());
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setBackgroundResource(getSelectedBgResource());
    }

    public RankIndicatorView(@org.jetbrains.annotations.Nullable Context context) {
        super(context);
    }

    public final int getNormalBgResource() {
        return this.normalBgResource;
    }

    public final int getSelectedBgResource() {
        return this.selectedBgResource;
    }

    /**
     * The setters only store the id; the background changes on the next select or deselect call.
     */
    public final void setNormalBgResource(int normalBgResource) {
        this.normalBgResource = normalBgResource;
    }

    public final void setSelectedBgResource(int selectedBgResource) {
        this.selectedBgResource = selectedBgResource;
    }
}
