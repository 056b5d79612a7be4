/*
 * Binds the views of the activity_user_task layout to typed, final fields so callers avoid
 * repeated id lookups. Both inflate overloads end in bind, and a caller can also pass an already
 * inflated root to bind directly. bind looks up twelve required children in a fixed order and
 * builds the holder only if all twelve are found. getRoot then returns the CoordinatorLayout at
 * the top of the layout.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.CollapsibleToolbar;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import ui.view.ViewFinder;

public final class ActivityUserTaskBinding implements ViewBinding {
  /**
   * The top view of the layout; bind casts rootView to CoordinatorLayout, so a root of any other
   * class fails there with a ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView decorImg;

  @NonNull
  public final View titleBg;

  @NonNull
  public final Space titleBottomSpace;

  @NonNull
  public final Space titleTopSpace;

  @NonNull
  public final ImageView taskHelperIv;

  @NonNull
  public final ImageView userTaskBg;

  @NonNull
  public final TextView userTaskLargeTitleTv;

  @NonNull
  public final SmartRefreshLayout userTaskRefresh;

  @NonNull
  public final RecyclerView userTaskRv;

  @NonNull
  public final TextView userTaskTitleTv;

  @NonNull
  public final CollapsibleToolbar userTaskToolbar;

  /**
   * Private, so every instance comes from bind, which has already checked each argument for null.
   */
  private ActivityUserTaskBinding(@NonNull CoordinatorLayout root, @NonNull ImageView backBtn,
      @NonNull ImageView decorImg, @NonNull View titleBg, @NonNull Space titleBottomSpace,
      @NonNull Space titleTopSpace, @NonNull ImageView taskHelperIv, @NonNull ImageView userTaskBg,
      @NonNull TextView userTaskLargeTitleTv, @NonNull SmartRefreshLayout userTaskRefresh,
      @NonNull RecyclerView userTaskRv, @NonNull TextView userTaskTitleTv,
      @NonNull CollapsibleToolbar userTaskToolbar) {
    this.root = root;
    this.backBtn = backBtn;
    this.decorImg = decorImg;
    this.titleBg = titleBg;
    this.titleBottomSpace = titleBottomSpace;
    this.titleTopSpace = titleTopSpace;
    this.taskHelperIv = taskHelperIv;
    this.userTaskBg = userTaskBg;
    this.userTaskLargeTitleTv = userTaskLargeTitleTv;
    this.userTaskRefresh = userTaskRefresh;
    this.userTaskRv = userTaskRv;
    this.userTaskTitleTv = userTaskTitleTv;
    this.userTaskToolbar = userTaskToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityUserTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching and adds the root itself afterwards, while a
    // given parent still supplies the root's layout parameters; when attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_user_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserTaskBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // id is set before each lookup; for example, if backBtn and decorImg are found but titleBg
      // is not, id is R.id.titleBg at the break and later views are never looked up.
      id = R.id.backBtn;
      ImageView backBtn = (ImageView) ViewFinder.findChildById(rootView, R.id.backBtn);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.decorImg;
      ImageView decorImg = (ImageView) ViewFinder.findChildById(rootView, R.id.decorImg);
      if (decorImg == null) {
        break missingId;
      }

      id = R.id.titleBg;
      View titleBg = ViewFinder.findChildById(rootView, R.id.titleBg);
      if (titleBg == null) {
        break missingId;
      }

      id = R.id.titleBottomSpace;
      Space titleBottomSpace = (Space) ViewFinder.findChildById(rootView, R.id.titleBottomSpace);
      if (titleBottomSpace == null) {
        break missingId;
      }

      id = R.id.titleTopSpace;
      Space titleTopSpace = (Space) ViewFinder.findChildById(rootView, R.id.titleTopSpace);
      if (titleTopSpace == null) {
        break missingId;
      }

      // The field taskHelperIv is filled from the id uerTaskHelperIv; the two names are
      // independent, so renaming the layout id must be matched here.
      id = R.id.uerTaskHelperIv;
      ImageView taskHelperIv = (ImageView) ViewFinder.findChildById(rootView, R.id.uerTaskHelperIv);
      if (taskHelperIv == null) {
        break missingId;
      }

      id = R.id.userTaskBg;
      ImageView userTaskBg = (ImageView) ViewFinder.findChildById(rootView, R.id.userTaskBg);
      if (userTaskBg == null) {
        break missingId;
      }

      id = R.id.userTaskLargeTitleTv;
      TextView userTaskLargeTitleTv = (TextView) ViewFinder.findChildById(rootView, R.id.userTaskLargeTitleTv);
      if (userTaskLargeTitleTv == null) {
        break missingId;
      }

      id = R.id.userTaskRefresh;
      SmartRefreshLayout userTaskRefresh = (SmartRefreshLayout) ViewFinder.findChildById(rootView, R.id.userTaskRefresh);
      if (userTaskRefresh == null) {
        break missingId;
      }

      id = R.id.userTaskRv;
      RecyclerView userTaskRv = (RecyclerView) ViewFinder.findChildById(rootView, R.id.userTaskRv);
      if (userTaskRv == null) {
        break missingId;
      }

      id = R.id.userTaskTitleTv;
      TextView userTaskTitleTv = (TextView) ViewFinder.findChildById(rootView, R.id.userTaskTitleTv);
      if (userTaskTitleTv == null) {
        break missingId;
      }

      id = R.id.userTaskToolbar;
      CollapsibleToolbar userTaskToolbar = (CollapsibleToolbar) ViewFinder.findChildById(rootView, R.id.userTaskToolbar);
      if (userTaskToolbar == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the root is cast only at this point, after
      // the child lookups.
      return new ActivityUserTaskBinding((CoordinatorLayout) rootView, backBtn, decorImg, titleBg,
          titleBottomSpace, titleTopSpace, taskHelperIv, userTaskBg, userTaskLargeTitleTv,
          userTaskRefresh, userTaskRv, userTaskTitleTv, userTaskToolbar);
    }
    // Turns the numeric id into its full resource name for the message; getResourceName itself
    // throws if id is not found in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
