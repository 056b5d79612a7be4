/*
 * Show, hide and refresh entry points for a ProbCardPresenter callback. Every body is empty, so
 * calls return at once.
 */
package app.dordeto;

import chat.meme.inke.profile.pretty.probcard.ProbCardPresenter;

/**
 * Probability card callback holder.
 */
public final class ProbCardCallbacks {

    public static void showProbCard(ProbCardPresenter.ICPCallback callback) {
    }

    /**
     * Takes an index beside the callback, yet neither this nor hideProbCardAt reads it.
     */
    public static void showProbCardAt(ProbCardPresenter.ICPCallback callback, int index) {
    }

    public static void hideProbCard(ProbCardPresenter.ICPCallback callback) {
    }

    public static void hideProbCardAt(ProbCardPresenter.ICPCallback callback, int index) {
    }

    public static void refreshProbCard(ProbCardPresenter.ICPCallback callback) {
    }
}
