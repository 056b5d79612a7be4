/*
 * Implements ViewBinding with one rootView field, a CardView, which getRoot returns as the root of
 * this binding's layout.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class FragmentCricketBetRecordBinding implements ViewBinding {
    @NonNull
    private CardView rootView;

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

}
