/*
 * Wires ChatFragment to its inflated layout: each view field on the fragment is looked up by id
 * and cast to its declared type, and six views also get click listeners that call fragment
 * methods. The Butterknife Utils lookups throw when a required id is missing or has the wrong
 * type, and the description strings name the field or method in that error. Clicks go through
 * DebouncingOnClickListener, which drops a click that arrives right after another. unbind reverses
 * the work, nulling every fragment field and removing each listener, and may be called only once
 * per binding.
 */
package chat.meme.inke.im.chat;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;
import chat.meme.inke.moments.view.HeartAnimView;
import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChatFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; null is how unbind detects a second call.
   */
  private ChatFragment target;

  /**
   * Views that have click listeners are kept here so unbind can detach the listeners after the
   * fragment fields are cleared.
   */
  private View viewImSend;

  private View viewFeedback;

  private View viewAddFavor;

  private View viewP2pChatCall;

  private View viewCamera;

  private View viewSelectImage;

  @UiThread
  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    // The base binding runs first so its fields are set before this subclass binds its own.
    super(target, source);

    this.target = target;

    View view;
    // The send button is both stored and clickable, so it is fetched as a plain View and then
    // cast, letting one lookup serve both.
    view = Utils.findRequiredView(source, R.id.im_send_tv, "field 'imSendBtn' and method 'clickSendMessage'");
    target.imSendBtn = Utils.castView(view, R.id.im_send_tv, "field 'imSendBtn'", TextView.class);
    viewImSend = view;
    // The debouncing base ignores taps that come right after an earlier one, so a double tap sends
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickSendMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_layout, "field 'feedbackTv' and method 'clickFeedback'");
    target.feedbackTv = Utils.castView(view, R.id.feedback_layout, "field 'feedbackTv'", ViewGroup.class);
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickFeedback();
      }
    });
    // Views without a click handler are fetched and type-checked in one call; a missing id or
    // wrong class throws here, during binding.
    target.mSendEdt = Utils.findRequiredViewAsType(source, R.id.im_send_edittext, "field 'mSendEdt'", EditText.class);
    target.subPanelEmoji = Utils.findRequiredViewAsType(source, R.id.sub_panel_emoji, "field 'subPanelEmoji'", ViewGroup.class);
    target.subPanelFunction = Utils.findRequiredViewAsType(source, R.id.sub_panel_function, "field 'subPanelFunction'", ViewGroup.class);
    target.subPanelGift = Utils.findRequiredViewAsType(source, R.id.sub_panel_gift, "field 'subPanelGift'", ViewGroup.class);
    target.subPanelGame = Utils.findRequiredViewAsType(source, R.id.sub_panel_game, "field 'subPanelGame'", ViewGroup.class);
    target.imAddImageBtn = Utils.findRequiredViewAsType(source, R.id.im_add_image_iv, "field 'imAddImageBtn'", ImageView.class);
    target.imSendGiftBtn = Utils.findRequiredViewAsType(source, R.id.im_gift_iv, "field 'imSendGiftBtn'", ImageView.class);
    target.imEmojiIv = Utils.findRequiredViewAsType(source, R.id.im_emoji_iv, "field 'imEmojiIv'", ImageView.class);
    target.editBottom = Utils.findRequiredViewAsType(source, R.id.edit_bottom, "field 'editBottom'", ImageView.class);
    target.imChatRecycler = Utils.findRequiredViewAsType(source, R.id.im_chat_recyclerview, "field 'imChatRecycler'", RecyclerView.class);
    target.paidBgView = Utils.findRequiredViewAsType(source, R.id.im_chat_paid_bg_view, "field 'paidBgView'", ImageView.class);
    target.sendBar = Utils.findRequiredViewAsType(source, R.id.send_bar, "field 'sendBar'", ConstraintLayout.class);
    // Unlike the other handlers, followPerson receives the clicked view itself.
    view = Utils.findRequiredView(source, R.id.add_favor, "field 'followAnimView' and method 'followPerson'");
    target.followAnimView = Utils.castView(view, R.id.add_favor, "field 'followAnimView'", FollowAnimView.class);
    viewAddFavor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.followPerson(view);
      }
    });
    target.followAnimViewLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'followAnimViewLayout'", ViewGroup.class);
    target.followNotice = Utils.findRequiredViewAsType(source, R.id.tv_follow_notice, "field 'followNotice'", TextView.class);
    target.freshProgress = Utils.findRequiredViewAsType(source, R.id.fresh_progress, "field 'freshProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.p2p_chat_call_enter_iv, "field 'p2pChatCallEnterView' and method 'clickP2pChatCall'");
    target.p2pChatCallEnterView = Utils.castView(view, R.id.p2p_chat_call_enter_iv, "field 'p2pChatCallEnterView'", ImageView.class);
    viewP2pChatCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickP2pChatCall();
      }
    });
    target.topCardPanel = Utils.findRequiredViewAsType(source, R.id.top_card_item_view, "field 'topCardPanel'", FrameLayout.class);
    target.communityViewStub = Utils.findRequiredViewAsType(source, R.id.community_item_view, "field 'communityViewStub'", ViewStub.class);
    target.fastReplyLayout = Utils.findRequiredViewAsType(source, R.id.fast_reply_layout, "field 'fastReplyLayout'", LinearLayout.class);
    target.fastReplyRecyclerView = Utils.findRequiredViewAsType(source, R.id.fast_reply_recyclerview, "field 'fastReplyRecyclerView'", RecyclerView.class);
    target.heartAnimView = Utils.findRequiredViewAsType(source, R.id.hear_anim_view, "field 'heartAnimView'", HeartAnimView.class);
    target.inputBackView = Utils.findRequiredViewAsType(source, R.id.im_input_back_iv, "field 'inputBackView'", ImageView.class);
    target.gameIconView = Utils.findRequiredViewAsType(source, R.id.im_game_iv, "field 'gameIconView'", ImageView.class);
    target.gameAnimGroup = Utils.findRequiredViewAsType(source, R.id.game_btm_anim_group, "field 'gameAnimGroup'", FrameLayout.class);
    // The camera and image buttons are bound only for their clicks; no fragment field holds them.
    view = Utils.findRequiredView(source, R.id.camera_button, "method 'clickOpenCamera'");
    viewCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickOpenCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_image, "method 'clickSelectImage'");
    viewSelectImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickSelectImage();
      }
    });
  }

  /**
   * Undoes the constructor: it clears the fragment's view references, detaches every click
   * listener, and releases the base bindings last.
   */
  @Override
  public void unbind() {
    ChatFragment target = this.target;
    // A second unbind fails fast instead of nulling already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the fragment from holding views after its layout is destroyed.
    target.imSendBtn = null;
    target.feedbackTv = null;
    target.mSendEdt = null;
    target.subPanelEmoji = null;
    target.subPanelFunction = null;
    target.subPanelGift = null;
    target.subPanelGame = null;
    target.imAddImageBtn = null;
    target.imSendGiftBtn = null;
    target.imEmojiIv = null;
    target.editBottom = null;
    target.imChatRecycler = null;
    target.paidBgView = null;
    target.sendBar = null;
    target.followAnimView = null;
    target.followAnimViewLayout = null;
    target.followNotice = null;
    target.freshProgress = null;
    target.p2pChatCallEnterView = null;
    target.topCardPanel = null;
    target.communityViewStub = null;
    target.fastReplyLayout = null;
    target.fastReplyRecyclerView = null;
    target.heartAnimView = null;
    target.inputBackView = null;
    target.gameIconView = null;
    target.gameAnimGroup = null;

    // Each listener is removed before its reference is dropped, so the view no longer points back
    // at the fragment.
    viewImSend.setOnClickListener(null);
    viewImSend = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewAddFavor.setOnClickListener(null);
    viewAddFavor = null;
    viewP2pChatCall.setOnClickListener(null);
    viewP2pChatCall = null;
    viewCamera.setOnClickListener(null);
    viewCamera = null;
    viewSelectImage.setOnClickListener(null);
    viewSelectImage = null;

    // The base class clears its own bindings after this subclass has finished.
    super.unbind();
  }
}
