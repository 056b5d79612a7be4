/*
 * Binds the success view's background image, item container and go button into the
 * PelraFenSuccessView fields, and routes the go and close clicks to onClickGo and onClickClose.
 * ButterKnife.bind(this) in the view's initView creates it. unbind clears the fields and listeners
 * once.
 */
package chat.meme.inke.day_signin;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;

/**
 * Wires PelraFenSuccessView's fields and its go and close clicks to day_signin_success_view.
 */
public class PelraFenSuccessDialog$PelraFenSuccessView_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which makes a later unbind throw.
     */
    private PelraFenSuccessDialog.PelraFenSuccessView target;

    /**
     * Views whose listeners unbind must remove.
     */
    private View goLiveRoomClickView;
    private View closeClickView;

    @UiThread
    public PelraFenSuccessDialog$PelraFenSuccessView_ViewBinding(final PelraFenSuccessDialog.PelraFenSuccessView target, View source) {
        this.target = target;

        // Throws naming the field if the id is missing from the inflated layout or has another
        // type.
        target.bgIv = Utils.findRequiredViewAsType(source,
            R.id.day_sign_in_success_bg_iv,
            "field 'bgIv'",
            ImageView.class);
        target.itemContainerView = Utils.findRequiredViewAsType(source,
            R.id.day_sign_in_success_item_container_view,
            "field 'itemContainerView'",
            LinearLayout.class);

        View goLiveRoom = Utils.findRequiredView(source,
            R.id.day_sign_in_success_go_tv,
            "field 'goLiveRoomView' and method 'onClickGo'");
        target.goLiveRoomView = Utils.castView(goLiveRoom,
            R.id.day_sign_in_success_go_tv,
            "field 'goLiveRoomView'",
            TextView.class);
        goLiveRoomClickView = goLiveRoom;
        // Debounced so a rapid double tap opens one room and posts each event once.
        goLiveRoom.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickGo();
            }
        });

        // The close icon has only a handler, no field.
        View view = Utils.findRequiredView(source, R.id.day_sign_in_success_close_iv, "method 'onClickClose'");
        closeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickClose();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PelraFenSuccessDialog.PelraFenSuccessView target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bgIv = null;
        target.itemContainerView = null;
        target.goLiveRoomView = null;

        goLiveRoomClickView.setOnClickListener(null);
        goLiveRoomClickView = null;
        closeClickView.setOnClickListener(null);
        closeClickView = null;
    }
}
