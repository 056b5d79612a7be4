/*
 * Holds typed references to the views of the send-red-envelope dialog layout, built from a root
 * view that already exists. The static bind method looks up each child by id in a fixed order and
 * casts it to its widget type. Only when every lookup succeeds does it pass the views to the
 * private constructor. A missing child stops the lookups and becomes a NullPointerException naming
 * that id, so a returned binding has every field set. Fields are public and final, and callers
 * read them directly after bind.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class DialogSendRedEnvelopeBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; getRoot hands it back.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView rechargeView;

  @NonNull
  public final View redEnvelopeContentBg;

  @NonNull
  public final EditText redEnvelopeContentEditText;

  @NonNull
  public final TextView redEnvelopeCountView;

  @NonNull
  public final TextView redEnvelopeDesc;

  @NonNull
  public final EditText redEnvelopeEditText;

  @NonNull
  public final View redEnvelopeInputBg;

  /**
   * Same object as root, because bind casts rootView for both. This view never goes through the
   * missing-id check.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final View redEnvelopeNumBg;

  @NonNull
  public final TextView redEnvelopeTitle;

  @NonNull
  public final TextView redEnvelopeUnitView;

  @NonNull
  public final TextView sendRedEnvelopeBtn;

  @NonNull
  public final TextView userCoinView;

  /**
   * Private, so only bind creates instances, and each argument has then been found and is
   * non-null.
   */
  private DialogSendRedEnvelopeBinding(@NonNull ConstraintLayout root,
      @NonNull TextView rechargeView, @NonNull View redEnvelopeContentBg,
      @NonNull EditText redEnvelopeContentEditText, @NonNull TextView redEnvelopeCountView,
      @NonNull TextView redEnvelopeDesc, @NonNull EditText redEnvelopeEditText,
      @NonNull View redEnvelopeInputBg, @NonNull ConstraintLayout layout,
      @NonNull View redEnvelopeNumBg, @NonNull TextView redEnvelopeTitle,
      @NonNull TextView redEnvelopeUnitView, @NonNull TextView sendRedEnvelopeBtn,
      @NonNull TextView userCoinView) {
    this.root = root;
    this.rechargeView = rechargeView;
    this.redEnvelopeContentBg = redEnvelopeContentBg;
    this.redEnvelopeContentEditText = redEnvelopeContentEditText;
    this.redEnvelopeCountView = redEnvelopeCountView;
    this.redEnvelopeDesc = redEnvelopeDesc;
    this.redEnvelopeEditText = redEnvelopeEditText;
    this.redEnvelopeInputBg = redEnvelopeInputBg;
    this.layout = layout;
    this.redEnvelopeNumBg = redEnvelopeNumBg;
    this.redEnvelopeTitle = redEnvelopeTitle;
    this.redEnvelopeUnitView = redEnvelopeUnitView;
    this.sendRedEnvelopeBtn = sendRedEnvelopeBtn;
    this.userCoinView = userCoinView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * rootView must be a ConstraintLayout and each id must resolve to the cast type; otherwise a
   * ClassCastException escapes instead of the missing-view message.
   */
  @NonNull
  public static DialogSendRedEnvelopeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds the one to report.
    int id;
    missingId: {
      // Each id is stored before its lookup so that a break leaves id naming the view just tried.
      // For example, if redEnvelopeDesc is absent, the four earlier lookups succeed and id equals
      // R.id.red_envelope_desc.
      id = R.id.rechargeView;
      TextView rechargeView = (TextView) ViewFinder.findChildById(rootView, R.id.rechargeView);
      if (rechargeView == null) {
        break missingId;
      }

      id = R.id.red_envelope_content_bg;
      View redEnvelopeContentBg = ViewFinder.findChildById(rootView, R.id.red_envelope_content_bg);
      if (redEnvelopeContentBg == null) {
        break missingId;
      }

      id = R.id.redEnvelopeContentEditText;
      EditText redEnvelopeContentEditText = (EditText) ViewFinder.findChildById(rootView, R.id.redEnvelopeContentEditText);
      if (redEnvelopeContentEditText == null) {
        break missingId;
      }

      id = R.id.redEnvelopeCountView;
      TextView redEnvelopeCountView = (TextView) ViewFinder.findChildById(rootView, R.id.redEnvelopeCountView);
      if (redEnvelopeCountView == null) {
        break missingId;
      }

      id = R.id.red_envelope_desc;
      TextView redEnvelopeDesc = (TextView) ViewFinder.findChildById(rootView, R.id.red_envelope_desc);
      if (redEnvelopeDesc == null) {
        break missingId;
      }

      id = R.id.redEnvelopeEditText;
      EditText redEnvelopeEditText = (EditText) ViewFinder.findChildById(rootView, R.id.redEnvelopeEditText);
      if (redEnvelopeEditText == null) {
        break missingId;
      }

      id = R.id.red_envelope_input_bg;
      View redEnvelopeInputBg = ViewFinder.findChildById(rootView, R.id.red_envelope_input_bg);
      if (redEnvelopeInputBg == null) {
        break missingId;
      }

      // No lookup and no id update here: the root itself fills this field, so it cannot be
      // reported missing.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.red_envelope_num_bg;
      View redEnvelopeNumBg = ViewFinder.findChildById(rootView, R.id.red_envelope_num_bg);
      if (redEnvelopeNumBg == null) {
        break missingId;
      }

      id = R.id.red_envelope_title;
      TextView redEnvelopeTitle = (TextView) ViewFinder.findChildById(rootView, R.id.red_envelope_title);
      if (redEnvelopeTitle == null) {
        break missingId;
      }

      id = R.id.red_envelope_unit_view;
      TextView redEnvelopeUnitView = (TextView) ViewFinder.findChildById(rootView, R.id.red_envelope_unit_view);
      if (redEnvelopeUnitView == null) {
        break missingId;
      }

      id = R.id.sendRedEnvelopeBtn;
      TextView sendRedEnvelopeBtn = (TextView) ViewFinder.findChildById(rootView, R.id.sendRedEnvelopeBtn);
      if (sendRedEnvelopeBtn == null) {
        break missingId;
      }

      id = R.id.userCoinView;
      TextView userCoinView = (TextView) ViewFinder.findChildById(rootView, R.id.userCoinView);
      if (userCoinView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null; the root cast repeats the one made
      // for layout.
      return new DialogSendRedEnvelopeBinding((ConstraintLayout) rootView, rechargeView,
          redEnvelopeContentBg, redEnvelopeContentEditText, redEnvelopeCountView, redEnvelopeDesc,
          redEnvelopeEditText, redEnvelopeInputBg, layout, redEnvelopeNumBg, redEnvelopeTitle,
          redEnvelopeUnitView, sendRedEnvelopeBtn, userCoinView);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable name of
    // the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
