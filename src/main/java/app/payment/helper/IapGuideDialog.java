/*
 * Lays out the guide in code, not from a resource: a vertical LinearLayout, centred horizontally,
 * holding two full-width, wrap-height drawee views. The dialog is built empty and shows no
 * pictures until setModel loads both. The click handler reads the model field at click time, so
 * the account opened is that of the latest model set.
 */
package app.payment.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.image.drawee.AspectRatioControllerListener;
import chat.meme.inke.pay.model.IapGuideModel;

import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import pay.OfficialAccountOpener;

/**
 * The recharge guide of the account page: the configured picture above the configured button
 * picture. The button opens the official account of the model and closes the guide.
 */
public class IapGuideDialog extends Dialog {
    private final MeMeDraweeView backgroundView;
    private final MeMeDraweeView buttonView;
    private IapGuideModel model;

    public IapGuideDialog(@NonNull Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        backgroundView = new MeMeDraweeView(context);
        buttonView = new MeMeDraweeView(context);
        content.addView(backgroundView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(buttonView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        setCanceledOnTouchOutside(true);
        buttonView.setOnClickListener(v -> {
            // A click before any setModel skips the opening and only dismisses.
            if (model != null) {
                OfficialAccountOpener.INSTANCE.openAccount(getContext(), model.getAccount());
            }
            dismiss();
        });
    }

    public void setModel(IapGuideModel model) {
        // Stored before the loads start, so a click while they run already uses this model. The
        // model must not be null, because its urls are read right away.
        this.model = model;
        ImageLoader.with(backgroundView)
                .listener(new AspectRatioControllerListener(backgroundView))
                .load(model.getBackgroundUrl());
        ImageLoader.with(buttonView)
                .listener(new AspectRatioControllerListener(buttonView))
                .load(model.getButtonUrl());
    }
}
