/*
 * Holds typed references to the emoji panel's views so callers need no repeated lookups. inflate
 * builds the tree from R.layout.fragment_emoji_panel and passes its root to bind. bind finds three
 * child views by id and treats the root itself as the ConstraintLayout container. It either
 * returns a complete binding or throws, naming the first id it could not find.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.chika.live.R;

import ui.view.ViewFinder;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentEmojiPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout emojiContainer;

  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final ViewPager emojiViewPager;

  @NonNull
  public final MagicIndicator indicator;

  /**
   * Private so every instance comes from bind, which has already checked that each view is
   * non-null.
   */
  private FragmentEmojiPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout emojiContainer, @NonNull ConstraintLayout rootContainer,
      @NonNull ViewPager emojiViewPager, @NonNull MagicIndicator indicator) {
    this.rootView = rootView;
    this.emojiContainer = emojiContainer;
    this.rootContainer = rootContainer;
    this.emojiViewPager = emojiViewPager;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmojiPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root itself only when asked to, so attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_emoji_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmojiPanelBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block and skips the return. Control then falls to the
    // throw below with id still set to the missing view.
    missingId: {
      id = R.id.emojiContainer;
      FrameLayout emojiContainer = (FrameLayout) ViewFinder.findChildById(rootView, R.id.emojiContainer);
      if (emojiContainer == null) {
        break missingId;
      }

      // rootContainer is the root cast, not a child lookup, so it is the same object as rootView.
      // A root of another type throws ClassCastException here.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.emojiViewPager;
      ViewPager emojiViewPager = (ViewPager) ViewFinder.findChildById(rootView, R.id.emojiViewPager);
      if (emojiViewPager == null) {
        break missingId;
      }

      id = R.id.mIndicator;
      MagicIndicator indicator = (MagicIndicator) ViewFinder.findChildById(rootView, R.id.mIndicator);
      if (indicator == null) {
        break missingId;
      }

      return new FragmentEmojiPanelBinding((ConstraintLayout) rootView, emojiContainer,
          rootContainer, emojiViewPager, indicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
