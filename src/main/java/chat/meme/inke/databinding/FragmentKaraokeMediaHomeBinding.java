/*
 * Binds the karaoke media home layout, giving typed access to its search bar, suggestion area,
 * loading bar and song-source entries. inflate builds the view tree from
 * fragment_karaoke_media_home and passes it to bind, which finds each required child by id in a
 * fixed order and builds the binding through the private constructor. The first id that yields
 * null ends the lookups with a NullPointerException naming that id. The root is stored twice, as
 * rootView and as contentLayout.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.IMEEditTextView;
import chat.meme.inke.view.WorkaroundFrameLayout;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class FragmentKaraokeMediaHomeBinding implements ViewBinding {
  /**
   * The inflated or supplied root, cast to ConstraintLayout; it is the same object as
   * contentLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind casts the root itself to ConstraintLayout, so this field and
   * rootView always refer to one view.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View searchBackground;

  @NonNull
  public final TextView centerTitle;

  @NonNull
  public final FrameLayout searchContainer;

  /**
   * Typed as the project's IMEEditTextView; bind casts the view found under karaokeSearchEt to
   * this type, so a view of another type there throws ClassCastException.
   */
  @NonNull
  public final IMEEditTextView searchEdit;

  @NonNull
  public final FrameLayout suggestContainer;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TextView cancelSearchButton;

  @NonNull
  public final ImageView mySongIcon;

  @NonNull
  public final TextView mySongText;

  @NonNull
  public final WorkaroundFrameLayout selectedSongAnimPanel;

  @NonNull
  public final ImageView selectedSongIcon;

  @NonNull
  public final TextView selectedSongText;

  @NonNull
  public final ImageView singerIcon;

  @NonNull
  public final TextView singerSongText;

  @NonNull
  public final ImageView songDownloadIcon;

  @NonNull
  public final TextView uploadSongText;

  /**
   * A ConstraintLayout Group helper found by id like the other children; in ConstraintLayout a
   * Group sets the visibility of the views it references.
   */
  @NonNull
  public final Group youtubeGroup;

  @NonNull
  public final ImageView youtubeIcon;

  @NonNull
  public final TextView youtubeSongText;

  /**
   * Called only from bind, after each lookup has returned non-null; it just stores the references.
   */
  private FragmentKaraokeMediaHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull View searchBackground,
      @NonNull TextView centerTitle, @NonNull FrameLayout searchContainer,
      @NonNull IMEEditTextView searchEdit, @NonNull FrameLayout suggestContainer,
      @NonNull ProgressBar loadingBar, @NonNull TextView cancelSearchButton,
      @NonNull ImageView mySongIcon, @NonNull TextView mySongText,
      @NonNull WorkaroundFrameLayout selectedSongAnimPanel, @NonNull ImageView selectedSongIcon,
      @NonNull TextView selectedSongText, @NonNull ImageView singerIcon,
      @NonNull TextView singerSongText, @NonNull ImageView songDownloadIcon,
      @NonNull TextView uploadSongText, @NonNull Group youtubeGroup,
      @NonNull ImageView youtubeIcon, @NonNull TextView youtubeSongText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.searchBackground = searchBackground;
    this.centerTitle = centerTitle;
    this.searchContainer = searchContainer;
    this.searchEdit = searchEdit;
    this.suggestContainer = suggestContainer;
    this.loadingBar = loadingBar;
    this.cancelSearchButton = cancelSearchButton;
    this.mySongIcon = mySongIcon;
    this.mySongText = mySongText;
    this.selectedSongAnimPanel = selectedSongAnimPanel;
    this.selectedSongIcon = selectedSongIcon;
    this.selectedSongText = selectedSongText;
    this.singerIcon = singerIcon;
    this.singerSongText = singerSongText;
    this.songDownloadIcon = songDownloadIcon;
    this.uploadSongText = uploadSongText;
    this.youtubeGroup = youtubeGroup;
    this.youtubeIcon = youtubeIcon;
    this.youtubeSongText = youtubeSongText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and binds it; when attachToParent is true the parent must be non-null,
   * because addView is then called on it.
   */
  @NonNull
  public static FragmentKaraokeMediaHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the returned view the layout root itself rather than
    // the parent, while a non-null parent still supplies layout parameters during inflation.
    View root = inflater.inflate(R.layout.fragment_karaoke_media_home, parent, false);
    // Attaching by hand after inflation keeps root pointing at the new view, which bind needs as
    // its root.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws for a missing child, the view has already been added to parent when
    // attachToParent was true.
    return bind(root);
  }

  /**
   * Builds the binding from an existing view tree whose root must be a ConstraintLayout that
   * contains every required child.
   */
  @NonNull
  public static FragmentKaraokeMediaHomeBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that, on failure, it still names the view that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block, past the return, to the throw below.
    missingId: {
      // Cast first, with no lookup: a root that is not a ConstraintLayout fails here with
      // ClassCastException before any id is checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // Layout ids and field names differ in this file: karaokeMediaCenterSearchEtBg fills
      // searchBackground, mCancelSearchBtn fills cancelSearchButton, and the ids ending in Tv fill
      // the fields ending in Text.
      id = R.id.karaokeMediaCenterSearchEtBg;
      View searchBackground = ViewFinder.findChildById(rootView, id);
      if (searchBackground == null) {
        break missingId;
      }

      id = R.id.karaokeMediaCenterTitle;
      TextView centerTitle = (TextView) ViewFinder.findChildById(rootView, id);
      if (centerTitle == null) {
        break missingId;
      }

      id = R.id.karaokeMediaSearchContainer;
      FrameLayout searchContainer = (FrameLayout) ViewFinder.findChildById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.karaokeSearchEt;
      IMEEditTextView searchEdit = (IMEEditTextView) ViewFinder.findChildById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.karaokeSuggestContainer;
      FrameLayout suggestContainer = (FrameLayout) ViewFinder.findChildById(rootView, id);
      if (suggestContainer == null) {
        break missingId;
      }

      // Each cast assumes the view type declared in the layout; a mismatch throws
      // ClassCastException instead of the missing-view error.
      id = R.id.loadingBar;
      ProgressBar loadingBar = (ProgressBar) ViewFinder.findChildById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.mCancelSearchBtn;
      TextView cancelSearchButton = (TextView) ViewFinder.findChildById(rootView, id);
      if (cancelSearchButton == null) {
        break missingId;
      }

      id = R.id.mySongIcon;
      ImageView mySongIcon = (ImageView) ViewFinder.findChildById(rootView, id);
      if (mySongIcon == null) {
        break missingId;
      }

      id = R.id.mySongTv;
      TextView mySongText = (TextView) ViewFinder.findChildById(rootView, id);
      if (mySongText == null) {
        break missingId;
      }

      id = R.id.selectedSongAnimPanel;
      WorkaroundFrameLayout selectedSongAnimPanel = (WorkaroundFrameLayout) ViewFinder.findChildById(rootView, id);
      if (selectedSongAnimPanel == null) {
        break missingId;
      }

      id = R.id.selectedSongIcon;
      ImageView selectedSongIcon = (ImageView) ViewFinder.findChildById(rootView, id);
      if (selectedSongIcon == null) {
        break missingId;
      }

      id = R.id.selectedSongTv;
      TextView selectedSongText = (TextView) ViewFinder.findChildById(rootView, id);
      if (selectedSongText == null) {
        break missingId;
      }

      id = R.id.singerIcon;
      ImageView singerIcon = (ImageView) ViewFinder.findChildById(rootView, id);
      if (singerIcon == null) {
        break missingId;
      }

      id = R.id.singerSongTv;
      TextView singerSongText = (TextView) ViewFinder.findChildById(rootView, id);
      if (singerSongText == null) {
        break missingId;
      }

      id = R.id.songDownloadIcon;
      ImageView songDownloadIcon = (ImageView) ViewFinder.findChildById(rootView, id);
      if (songDownloadIcon == null) {
        break missingId;
      }

      id = R.id.uploadSongTv;
      TextView uploadSongText = (TextView) ViewFinder.findChildById(rootView, id);
      if (uploadSongText == null) {
        break missingId;
      }

      id = R.id.youtubeGroup;
      Group youtubeGroup = (Group) ViewFinder.findChildById(rootView, id);
      if (youtubeGroup == null) {
        break missingId;
      }

      id = R.id.youtubeIcon;
      ImageView youtubeIcon = (ImageView) ViewFinder.findChildById(rootView, id);
      if (youtubeIcon == null) {
        break missingId;
      }

      id = R.id.youtubeSongTv;
      TextView youtubeSongText = (TextView) ViewFinder.findChildById(rootView, id);
      if (youtubeSongText == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed; rootView is passed once as the root and
      // again, through contentLayout, as the content layout.
      return new FragmentKaraokeMediaHomeBinding((ConstraintLayout) rootView, contentLayout,
          searchBackground, centerTitle, searchContainer, searchEdit, suggestContainer, loadingBar,
          cancelSearchButton, mySongIcon, mySongText, selectedSongAnimPanel, selectedSongIcon,
          selectedSongText, singerIcon, singerSongText, songDownloadIcon, uploadSongText,
          youtubeGroup, youtubeIcon, youtubeSongText);
    }
    // Example: if youtubeIcon is absent, the lookups before it succeed, id still holds
    // R.id.youtubeIcon, and the message ends with that id's name in getResourceName's
    // package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
