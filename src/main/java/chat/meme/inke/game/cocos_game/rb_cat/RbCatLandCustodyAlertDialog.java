/*
 * Styles the custody dialog for the red blue cat game. It gives the adapter its row and text
 * colors, makes the window background transparent, blocks cancelling, and inflates its own layout
 * in place of the base view.
 */
package chat.meme.inke.game.cocos_game.rb_cat;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetUserInfo;
import chat.meme.inke.game.custody.CustodyAdapter;
import chat.meme.inke.game.custody.CustodyAlertDialog;
import chat.meme.inke.game.custody.model.GameInfoModel;

import com.chika.live.R;

import java.util.List;

public class RbCatLandCustodyAlertDialog extends CustodyAlertDialog {

  public RbCatLandCustodyAlertDialog(List<BaseBetUserInfo> models, GameInfoModel model) {
    super(models, model);
  }

  @Override
  protected void onAdapterReady(CustodyAdapter adapter) {
    // A null adapter is skipped, leaving the base default colors in place.
    if (adapter == null) return;
    adapter.setRowColors(0x19FF_FFFF, Color.TRANSPARENT);
    adapter.setTextColor(0xFFC9_B9C4);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The window background is cleared only when both the dialog and its window exist, which
    // depends on where in the lifecycle this is called.
    if (getDialog() != null && getDialog().getWindow() != null) {
      getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    // The dialog cannot be dismissed with back or an outside touch, so it has to be closed from
    // its own controls.
    setCancelable(false);
    return inflater.inflate(R.layout.dialog_custody_rb_cat, container, false);
  }
}
