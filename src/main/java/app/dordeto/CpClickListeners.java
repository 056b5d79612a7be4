/*
 * Static helpers taking a CP click listener and card data. Both bodies are empty.
 */
package app.dordeto;

import chat.meme.inke.profile.pretty.model.PrettyCanUseResponse;
import chat.meme.inke.profile.pretty.probcard.PropCardAdapter;

/**
 * CP card click listener helpers.
 */
public final class CpClickListeners {

    /**
     * Also takes a position, but like notifyCpClick it reads none of its arguments.
     */
    public static void bindCpClickListener(PropCardAdapter.CPViewHolder.OnCpClickListener listener, PrettyCanUseResponse.ProbCardData data, int position) {
    }

    public static void notifyCpClick(PropCardAdapter.CPViewHolder.OnCpClickListener listener, PrettyCanUseResponse.ProbCardData data) {
    }
}
