/*
 * Binds the dialog_gaming_live_setting layout. inflate builds the view tree, and bind looks up its
 * two required children, the switch and the title, then wraps them with the root in a new binding.
 * A null lookup ends in a NullPointerException naming the missing id.
 */
package chat.meme.inke.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.chika.live.R;

import ui.view.ViewFinder;

public final class DialogGamingLiveSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Filled from R.id.gamingLiveSettingSwitch; titleEv comes from R.id.gamingLiveSettingTitleEv.
   */
  @NonNull
  public final SwitchCompat settingSwitch;

  @NonNull
  public final TextView titleEv;

  private DialogGamingLiveSettingBinding(@NonNull ConstraintLayout root,
      @NonNull SwitchCompat settingSwitch, @NonNull TextView titleEv) {
    this.root = root;
    this.settingSwitch = settingSwitch;
    this.titleEv = titleEv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogGamingLiveSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added to parent only when attachToParent is true; parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.dialog_gaming_live_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGamingLiveSettingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The switch is checked first, so if both children are missing the message names
    // gamingLiveSettingSwitch.
    missingId: {
      id = R.id.gamingLiveSettingSwitch;
      SwitchCompat gamingLiveSettingSwitch = (SwitchCompat) ViewFinder.findChildById(rootView, R.id.gamingLiveSettingSwitch);
      if (gamingLiveSettingSwitch == null) {
        break missingId;
      }

      id = R.id.gamingLiveSettingTitleEv;
      TextView gamingLiveSettingTitleEv = (TextView) ViewFinder.findChildById(rootView, R.id.gamingLiveSettingTitleEv);
      if (gamingLiveSettingTitleEv == null) {
        break missingId;
      }

      return new DialogGamingLiveSettingBinding((ConstraintLayout) rootView,
          gamingLiveSettingSwitch, gamingLiveSettingTitleEv);
    }
    // getResourceName turns id into readable text for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
