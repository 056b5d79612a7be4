/*
 * Shows a poke message over the gift animation. The message is visible only to the poked user or
 * to the caster; other viewers see it hidden. onInit binds the text view, inflating it if needed,
 * and keeps the host activity when it implements LiveShowInterface. onReset offers non-caster
 * viewers the poke-back dialog and hides the text.
 */
package app.gift.text;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import chat.meme.inke.activity.LiveShowInterface;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.show.NodeExtension;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.poke.PokeNodeExtension;
import chat.meme.inke.utils.ContextUtils;

import com.chika.live.R;

/**
 * 戳一戳扩展
 */
public class PokeGiftExtension extends GiftExtension {
    private LiveShowInterface liveShow;
    private TextView pokeText;

    @Override
    public void onProgress(NodeExtension giftExtension, int progress) {
    }

    @Override
    public void onReset(NodeExtension giftExtension) {
        // Runs at every reset for any viewer who is not the caster, with no check of who was
        // poked.
        if (liveShow != null && !liveShow.isCast()) {
            liveShow.showPokeBackDialog();
        }
        if (pokeText != null) {
            pokeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInit(ConstraintLayout container, BigGiftAnimView animView) {
        if (container == null)
            return;
        bindViews(container);
        if (pokeText == null) {
            LayoutInflater.from(container.getContext()).inflate(R.layout.include_poke_extension, container);
            bindViews(container);
        }
        Activity activity = ContextUtils.getActivity(container.getContext());
        if (activity instanceof LiveShowInterface)
            liveShow = (LiveShowInterface) activity;
    }

    @Override
    public void onShow(NodeExtension giftExtension) {
        if (giftExtension == null || pokeText == null) {
            return;
        }
        PokeNodeExtension extension = (PokeNodeExtension) giftExtension;
        if (extension.pokeBean == null) {
            return;
        }
        // Hidden unless the current user's uid equals the poked uid, or the host reports this
        // viewer as the caster.
        if (PersonalInfoHandler.getUserInfo().getUid() != extension.pokeBean.getPokedUid() && !(liveShow != null && liveShow.isCast())) {
            pokeText.setVisibility(View.GONE);
            return;
        }
        // Concatenating with "" turns the nick into a String, so a null nick is shown as the text
        // null.
        pokeText.setText(pokeText.getResources().getString(R.string.poke_broadcaster_gift, extension.pokeBean.getPokedNick() + ""));
        pokeText.setVisibility(View.VISIBLE);
    }

    private void bindViews(View container) {
        pokeText = container.findViewById(R.id.playing_poke_tv);
    }
}
