/*
 * Binds the custom-message fragment layout: bind finds each required child of a root view by id,
 * wraps the two included layouts in their own binding classes, and hands everything to the private
 * constructor, which stores it in final fields. Lookups run in a fixed order, and the first id
 * that yields null ends them with a NullPointerException naming that id, so a binding is returned
 * only when every field can be filled. getRoot returns the root as a ConstraintLayout.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import ui.view.ViewFinder;

public final class FragmentImCustomMessageBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View customLine;

  @NonNull
  public final SwitchCompat customOnlineCheckBox;

  @NonNull
  public final TextView customWorkTitle;

  /**
   * Found under the layout id empty_tips_imageview; field names here do not always match layout
   * ids.
   */
  @NonNull
  public final ImageView emptyTipsImage;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RelativeLayout emptyView;

  /**
   * Binding of the included layout with id includePermissionNotice, built by that binding's own
   * bind method instead of being kept as a raw View.
   */
  @NonNull
  public final ActivityPopPushPermissionNoticeBinding permissionNotice;

  @NonNull
  public final SmartRefreshLayout messageRefreshView;

  /**
   * Binding of the included layout with id networkView, wrapped the same way as permissionNotice.
   */
  @NonNull
  public final ItemMessageListNetworkStateBinding networkState;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final View topLine;

  @NonNull
  public final TextView unReadNumView;

  /**
   * Only bind calls this constructor, after every lookup has returned non-null, so no argument is
   * checked here.
   */
  private FragmentImCustomMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull View customLine, @NonNull SwitchCompat customOnlineCheckBox,
      @NonNull TextView customWorkTitle, @NonNull ImageView emptyTipsImage,
      @NonNull TextView emptyText, @NonNull RelativeLayout emptyView,
      @NonNull ActivityPopPushPermissionNoticeBinding permissionNotice,
      @NonNull SmartRefreshLayout messageRefreshView, @NonNull ItemMessageListNetworkStateBinding networkState,
      @NonNull RecyclerView recyclerView, @NonNull TextView titleView, @NonNull View topLine,
      @NonNull TextView unReadNumView) {
    this.rootView = rootView;
    this.customLine = customLine;
    this.customOnlineCheckBox = customOnlineCheckBox;
    this.customWorkTitle = customWorkTitle;
    this.emptyTipsImage = emptyTipsImage;
    this.emptyText = emptyText;
    this.emptyView = emptyView;
    this.permissionNotice = permissionNotice;
    this.messageRefreshView = messageRefreshView;
    this.networkState = networkState;
    this.recyclerView = recyclerView;
    this.titleView = titleView;
    this.topLine = topLine;
    this.unReadNumView = unReadNumView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImCustomMessageBinding bind(@NonNull View rootView) {
    // Assigned before each lookup; when a lookup fails it still holds that view's id, which the
    // error message after the block depends on.
    int id;
    // Every null result breaks out of this labeled block past the return, so control reaches the
    // throw only when a required view is missing.
    missingId: {
      id = R.id.customLine;
      View customLine = ViewFinder.findChildById(rootView, id);
      if (customLine == null) {
        break missingId;
      }

      id = R.id.customOnlineCheckBox;
      SwitchCompat customOnlineCheckBox = (SwitchCompat) ViewFinder.findChildById(rootView, id);
      if (customOnlineCheckBox == null) {
        break missingId;
      }

      id = R.id.customWorkTitle;
      TextView customWorkTitle = (TextView) ViewFinder.findChildById(rootView, id);
      if (customWorkTitle == null) {
        break missingId;
      }

      id = R.id.empty_tips_imageview;
      ImageView emptyTipsImage = (ImageView) ViewFinder.findChildById(rootView, id);
      if (emptyTipsImage == null) {
        break missingId;
      }

      id = R.id.emptyTv;
      TextView emptyText = (TextView) ViewFinder.findChildById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.emptyView;
      RelativeLayout emptyView = (RelativeLayout) ViewFinder.findChildById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.includePermissionNotice;
      View permissionNotice = ViewFinder.findChildById(rootView, id);
      if (permissionNotice == null) {
        break missingId;
      }
      // The included layout is bound as soon as its root is found, so its own bind has already run
      // even if a later lookup fails and no binding is returned.
      ActivityPopPushPermissionNoticeBinding binding_permissionNotice = ActivityPopPushPermissionNoticeBinding.bind(permissionNotice);

      id = R.id.messageRefreshView;
      SmartRefreshLayout messageRefreshView = (SmartRefreshLayout) ViewFinder.findChildById(rootView, id);
      if (messageRefreshView == null) {
        break missingId;
      }

      id = R.id.networkView;
      View networkState = ViewFinder.findChildById(rootView, id);
      if (networkState == null) {
        break missingId;
      }
      ItemMessageListNetworkStateBinding binding_networkState = ItemMessageListNetworkStateBinding.bind(networkState);

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = (TextView) ViewFinder.findChildById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.topLine;
      View topLine = ViewFinder.findChildById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.unReadNumView;
      TextView unReadNumView = (TextView) ViewFinder.findChildById(rootView, id);
      if (unReadNumView == null) {
        break missingId;
      }

      // Casts rootView to ConstraintLayout; a root of another type throws ClassCastException here
      // even after all lookups have succeeded.
      return new FragmentImCustomMessageBinding((ConstraintLayout) rootView, customLine,
          customOnlineCheckBox, customWorkTitle, emptyTipsImage, emptyText, emptyView,
          binding_permissionNotice, messageRefreshView, binding_networkState, recyclerView,
          titleView, topLine, unReadNumView);
    }
    // Example: if emptyTv is absent, the lookups before it succeed, id still holds R.id.emptyTv,
    // and getResourceName turns it into the package:id/emptyTv form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
