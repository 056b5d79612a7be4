/*
 * Shows the nearby-permission card with rounded corners and sends its button click to the
 * permission listener of the bound NearbyPermissionModel. A click does nothing when TouristManager
 * blocks it for a guest, when setListener has not been called, or when the model has no listener.
 */
package chat.meme.inke.home.nearby.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.view.CornerFrameLayout;

import com.chika.live.R;

import app.tourist.TouristManager;

import app.nearby.payload.NearbyPermissionModel;

import app.util2.DisplayUtil;

public class PermissionVH extends RecyclerView.ViewHolder implements View.OnClickListener {
  private NearbyPermissionModel listener;

  public PermissionVH(@NonNull View itemView) {
    super(itemView);
    CornerFrameLayout permission = itemView.findViewById(R.id.nearby_permission_dialog);
    // 14 dp is converted to pixels once, and that value is used for all four corners.
    float radius = DisplayUtil.dpToPx(14.0F);
    permission.setCornerRadii(
        radius,radius,radius,radius
    );
    itemView.findViewById(R.id.nearby_permission_btn).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (TouristManager.getInstance().blockGuestOperation(itemView.getContext())) return;
    if (listener != null && listener.permissionListener != null) {
      listener.permissionListener.onRequestPermission();
    }
  }

  public void setListener(NearbyPermissionModel listener) {
    this.listener = listener;
  }
}
