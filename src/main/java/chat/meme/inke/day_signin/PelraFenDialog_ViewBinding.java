/*
 * Looks up the day_sign_in views and stores them in PelraFenDialog's package-private fields, then
 * attaches click listeners that forward to its three handlers. ButterKnife.bind in showDialog
 * creates it, and the constructor does all of the binding. unbind reverses the binding once by
 * nulling the fields and removing the listeners.
 */
package chat.meme.inke.day_signin;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;

/**
 * Wires PelraFenDialog's fields and click handlers to the inflated day_sign_in layout.
 */
public class PelraFenDialog_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null marks bindings already released.
     */
    private PelraFenDialog target;

    /**
     * Clicked views kept so unbind can detach their listeners.
     */
    private View closeClickView;
    private View goLiveClickView;
    private View iKnowClickView;

    @UiThread
    public PelraFenDialog_ViewBinding(final PelraFenDialog target, View source) {
        this.target = target;

        // Required lookups fail with an exception naming the field when the id is absent or has
        // the wrong type.
        target.dayRecyclerView = Utils.findRequiredViewAsType(source, R.id.day_sign_in_recyclerview, "field 'dayRecyclerView'", RecyclerView.class);
        target.dayTipView = Utils.findRequiredViewAsType(source, R.id.day_sign_in_tip_tv, "field 'dayTipView'", TextView.class);

        View goLiveView = Utils.findRequiredView(source, R.id.day_sign_in_go_live_tv, "field 'goLiveView' and method 'onClickGoLiveRoom'");
        target.goLiveView = Utils.castView(goLiveView, R.id.day_sign_in_go_live_tv, "field 'goLiveView'", TextView.class);
        goLiveClickView = goLiveView;
        // The debouncing listener drops a repeat click arriving while one is being handled, so a
        // double tap runs jumpToLive once.
        goLiveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickGoLiveRoom();
            }
        });
        View iKnowView = Utils.findRequiredView(source, R.id.day_sign_in_iknow_tv, "field 'iKnowView' and method 'onClickIknow'");
        target.iKnowView = Utils.castView(iKnowView, R.id.day_sign_in_iknow_tv, "field 'iKnowView'", TextView.class);
        iKnowClickView = iKnowView;
        iKnowView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickIknow();
            }
        });
        // close_view has a handler but no field.
        View view = Utils.findRequiredView(source, R.id.close_view, "method 'onCloseClick'");
        closeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCloseClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PelraFenDialog target = this.target;
        // A second unbind throws instead of silently repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dayRecyclerView = null;
        target.dayTipView = null;
        target.goLiveView = null;
        target.iKnowView = null;

        goLiveClickView.setOnClickListener(null);
        goLiveClickView = null;
        iKnowClickView.setOnClickListener(null);
        iKnowClickView = null;
        closeClickView.setOnClickListener(null);
        closeClickView = null;
    }
}
