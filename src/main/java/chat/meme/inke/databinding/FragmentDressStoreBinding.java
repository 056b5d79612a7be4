/*
 * Provides typed references to a ConstraintLayout-rooted layout holding a MagicIndicator, a
 * ViewPager, two TextViews and an ImageView. bind looks each one up by its resource ID in
 * declaration order. The first missing one stops the process and leads to a NullPointerException
 * whose message carries that view's resource name. Only when all five exist is the root cast to
 * ConstraintLayout and handed, with the children, to the private constructor; getRoot later
 * exposes it.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.chika.live.R;

import ui.view.ViewFinder;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentDressStoreBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MagicIndicator magicIndicator;

    @NonNull
    public final TextView myOrnamentNumView;

    @NonNull
    public final ImageView ornamentHelpView;

    @NonNull
    public final TextView ornamentTitleView;

    @NonNull
    public final ViewPager ornamentViewPager;

    private FragmentDressStoreBinding(@NonNull ConstraintLayout rootView,
            @NonNull MagicIndicator magicIndicator, @NonNull TextView myOrnamentNumView,
            @NonNull ImageView ornamentHelpView, @NonNull TextView ornamentTitleView,
            @NonNull ViewPager ornamentViewPager) {
        this.rootView = rootView;
        this.magicIndicator = magicIndicator;
        this.myOrnamentNumView = myOrnamentNumView;
        this.ornamentHelpView = ornamentHelpView;
        this.ornamentTitleView = ornamentTitleView;
        this.ornamentViewPager = ornamentViewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDressStoreBinding bind(@NonNull View rootView) {
        int id;
        // Each null check breaks out of this labelled block to the error path below and skips
        // construction, so no partially bound object is returned.
        missingId: {
            id = R.id.magicIndicator;
            MagicIndicator magicIndicator = (MagicIndicator) ViewFinder.findChildById(rootView, R.id.magicIndicator);
            if (magicIndicator == null) {
                break missingId;
            }
            id = R.id.myOrnamentNumView;
            TextView myOrnamentNumView = (TextView) ViewFinder.findChildById(rootView, R.id.myOrnamentNumView);
            if (myOrnamentNumView == null) {
                break missingId;
            }
            id = R.id.ornamentHelpView;
            ImageView ornamentHelpView = (ImageView) ViewFinder.findChildById(rootView, R.id.ornamentHelpView);
            if (ornamentHelpView == null) {
                break missingId;
            }
            id = R.id.ornamentTitleView;
            TextView ornamentTitleView = (TextView) ViewFinder.findChildById(rootView, R.id.ornamentTitleView);
            if (ornamentTitleView == null) {
                break missingId;
            }
            id = R.id.ornamentViewPager;
            ViewPager ornamentViewPager = (ViewPager) ViewFinder.findChildById(rootView, R.id.ornamentViewPager);
            if (ornamentViewPager == null) {
                break missingId;
            }
            // The cast comes after the lookups, so a wrong root type surfaces as
            // ClassCastException only once every child has been found.
            return new FragmentDressStoreBinding((ConstraintLayout) rootView, magicIndicator,
                    myOrnamentNumView, ornamentHelpView, ornamentTitleView, ornamentViewPager);
        }
        // id holds the ID of the failed lookup. For example, it is R.id.ornamentHelpView when
        // magicIndicator and myOrnamentNumView were found but the help image was not.
        // getResourceName converts it to a readable name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
