/*
 * Translucent confirmation dialog whose title combines a prompt string, a coin icon and the
 * formatted price. It also has a checkbox row that toggles the checked field and refreshes its
 * icon through updateCheckIcon. OK passes the checkbox state to the listener and then dismisses,
 * while cancel only dismisses.
 */
package app.talnetro;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chat.meme.inke.baoxiang.OnTalneTroDialogListener;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.SpanBuilder;

import com.chika.live.R;

import dialog.BaseDialog;
import app.util2.DisplayUtil;

public class TalneTroDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Final and assigned in the constructor, before updateCheckIcon first reads it.
     */
    private final ImageView checkIcon;
    boolean checked = false;
    private OnTalneTroDialogListener listener;

    public TalneTroDialog(Context context, long price, OnTalneTroDialogListener listener){
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.wheel_mcoin_dialog);
        TextView title = (TextView) findViewById(R.id.tv_title);
        SpanBuilder spanbuilder = new SpanBuilder();
        spanbuilder.appendString(context.getResources().getString(R.string.lottery_begin_pop_msg));
        spanbuilder.appendImage(context.getResources().getDrawable(R.drawable.cmn_bbmoney_middle), DisplayUtil.dpToPx(16.0F), 0);
        // The price appears only as text formatted by CommonUtils.formatLong.
        spanbuilder.appendString(CommonUtils.formatLong(price));
        title.setText(spanbuilder.build());
        findViewById(R.id.notip_container).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        checkIcon = (ImageView) findViewById(R.id.iv_check);
        // Shows the unchecked icon, since checked starts false.
        updateCheckIcon();
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // Any exception from dismissing is printed instead of propagating, so a dismiss on an
        // already-gone window does not crash the caller.
        try {
            super.dismiss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.notip_container == id) {
            // Each tap on the container flips the state and redraws the icon, so two taps return
            // to unchecked.
            checked = !checked;
            updateCheckIcon();
        } else if (R.id.tv_ok == id) {
            // With no listener, OK behaves like cancel and just closes the dialog.
            if (null != listener) {
                listener.onClickOk(checked);
            }
            dismiss();
        } else if (R.id.tv_cancel == id) {
            dismiss();
        }
    }

    /**
     * Chooses between the selected and normal checkbox drawables from the current checked value.
     */
    void updateCheckIcon(){
        checkIcon.setImageResource(checked ? R.drawable.alert_ic_checkbox_s : R.drawable.alert_ic_checkbox_n);
    }
}
