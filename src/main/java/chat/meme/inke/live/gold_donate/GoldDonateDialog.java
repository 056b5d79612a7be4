/*
 * Shows the patron portrait in a full-screen translucent dialog with a button that opens the gift
 * panel. The URL must be set with setPortraitUrl before the dialog is shown, because it is read
 * only in onViewCreated. The gift button works only when the host activity implements
 * LiveShowInterface, captured in onAttach.
 */
package chat.meme.inke.live.gold_donate;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import chat.meme.inke.activity.LiveShowInterface;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

public class GoldDonateDialog extends DialogFragment implements View.OnClickListener {
    private LiveShowInterface liveShowInterface;
    private String portraitUrl;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof LiveShowInterface) {
            liveShowInterface = (LiveShowInterface) context;
        }
    }

    @Override
    public void onClick(View view) {
        // The portrait and background images share this listener but are not the root, so tapping
        // them consumes the click without dismissing.
        if (view == getView()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.setOnClickListener(this);
        view.findViewById(R.id.gold_donate_portrait_iv).setOnClickListener(this);
        view.findViewById(R.id.gold_donate_bg).setOnClickListener(this);
        SimpleDraweeView simpleDraweeView = view.findViewById(R.id.gold_donate_portrait_iv);
        view.findViewById(R.id.gold_donate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the host does not implement LiveShowInterface, the button only closes the
                // dialog.
                if (liveShowInterface != null) {
                    liveShowInterface.showGiftPanel(true);
                }
                dismissAllowingStateLoss();
            }
        });
        // An empty URL, for example when no patron is known, shows the default drawable instead of
        // loading.
        if (TextUtils.isEmpty(portraitUrl)) {
            ImageLoader.with(simpleDraweeView).loadResource(R.drawable.ic_gold_donate_default_52dp);
        } else {
            ImageLoader.with(simpleDraweeView).placeholder(R.drawable.ic_gold_donate_default_52dp).load(portraitUrl);
        }
    }

    public void setPortraitUrl(String url) {
        portraitUrl = url;
    }

    @Override
    public int getTheme() {
        return R.style.BaseTranslucentDialog;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.dialog_gold_donate, viewGroup, false);
    }
}
