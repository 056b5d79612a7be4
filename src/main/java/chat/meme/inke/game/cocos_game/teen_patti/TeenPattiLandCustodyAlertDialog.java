/*
 * A Teen Patti styled custody dialog. It inflates its own layout, clears the window background,
 * blocks cancelling, and recolors the shared custody adapter once the base reports that the
 * adapter is ready.
 */
package chat.meme.inke.game.cocos_game.teen_patti;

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

public class TeenPattiLandCustodyAlertDialog extends CustodyAlertDialog {
    public TeenPattiLandCustodyAlertDialog(List<BaseBetUserInfo> betList, GameInfoModel gameInfo) {
        super(betList, gameInfo);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // With a transparent window background, only the inflated layout's own background is
            // drawn.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back presses and outside taps do not dismiss the dialog.
        setCancelable(false);
        return inflater.inflate(R.layout.dialog_custody_teenpatti, container, false);
    }

    @Override
    protected void onAdapterReady(CustodyAdapter adapter) {
        // A null adapter is ignored.
        if (adapter == null) return;
        // Colors are ARGB: 0x19ffffff is white at an alpha of 25/255, and 0 is fully transparent.
        adapter.setRowColors(0x19ffffff, 0);
        adapter.setTextColor(0xffc9b9c4);
    }
}
