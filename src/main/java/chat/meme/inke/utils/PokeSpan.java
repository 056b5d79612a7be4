/*
 * Makes the poke part of a chat message clickable and wires it into a TextView. The constructor
 * installs itself as a span, in mode 0 over text already present and in mode 1 over newly appended
 * text with a tag background. It then sets the text and LinkMovementMethod, which routes taps to
 * onClick(). A tap either opens the poke dialog (mode 0) or performs a paid poke, opening a
 * recharge screen when the balance is too low (mode 1).
 */
package chat.meme.inke.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.bean.response.GetProductResponse;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.FunbankClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.poke.IPokePresenter;
import chat.meme.inke.poke.PokeAudiencePresenter;
import chat.meme.inke.poke.PokeChargeDialogActivity;
import chat.meme.inke.poke.PokeDialog;
import chat.meme.inke.poke.bean.PokeBean;
import chat.meme.inke.poke.proto.CPlusCommonParams;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

public class PokeSpan extends ClickableSpan {
    TextView textView;
    PokeBean poke;
    SpannableStringBuilder text;
    Context context;
    PokeDialog pokeDialog;
    /**
     * Starts at 0, so the first click always passes the 1000 ms debounce.
     */
    private long lastClickTime = 0;
    private long clickIntervalMs = 1000;
    private int type;

    public PokeSpan(SpannableStringBuilder text, String shortContent, TextView textView, PokeBean poke, Context context, int type) {
        this.context = context;
        this.poke = poke;
        this.text = text;
        this.textView = textView;
        this.type = type;
        poke.setFromMsg(1);  //标识点击这个poke  是在聊天室发送的
        // Mode 0 assumes text already ends with shortContent and covers its last
        // shortContent.length() characters; any type other than 0 or 1 adds no span but still sets
        // the text.
        if (type == 0) {
            this.text.setSpan(this, text.length() - shortContent.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (type == 1) {
            TagSpan tagSpan = new TagSpan(Color.parseColor("#ccff4cc5"), DisplayUtil.dpToPx(10), DisplayUtil.dpToPx(10),
                Color.parseColor("#FFFFFF"), 0,0 , 0,1);
            // A space separates the tag from the preceding text; the span starts after it.
            text.append(' ');
            text.append(shortContent);
            int start = text.length() - shortContent.length();
            int end = text.length();
            text.setSpan(this, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            text.setSpan(tagSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setHighlightColor(Color.TRANSPARENT);  //设置点击变色
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());   //设置movementMethod
    }



    @Override
    public void onClick(@NonNull View widget) {
        if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) { //频繁点击界面不响应
            return;
        } else {
            lastClickTime = System.currentTimeMillis();
            if (type == 0) {
                // Opens only when the preference flag keyed by the performer's uid plus
                // "_personal_msg" is true.
                if (!PreferenceStore2.getInstance().getBoolean(poke.getPerformUid() + "_personal_msg", false)) {
                    return;
                }

                if (poke != null) {
                    // A new dialog is created only if none is on screen, so repeated taps do not
                    // stack dialogs.
                    if (pokeDialog == null || pokeDialog.getDialog() == null || !pokeDialog.getDialog().isShowing()) {
                        pokeDialog = PokeDialog.newInstance(poke);
                        pokeDialog.showDialog(findActivity(context));
                    }
                }
            } else if (type == 1) {
                IPokePresenter presenter = new PokeAudiencePresenter(findActivity(context).getLifecycle());
                CPlusCommonParams params = new CPlusCommonParams(poke.getPerformUid());
                params.pokeId = poke.getPokeId() + "";
                params.streamId = RtmRoomManager.getStreamId();
                // A stream id of 0 from the room manager falls back to the poke's own stream id.
                if (RtmRoomManager.getStreamId() == 0) {
                    params.streamId = poke.getStreamId();
                }
                params.pokeType = 3;
                poke.setPokeType(3);
                // Example: a balance of 50 against a cost of 100 opens the recharge flow instead
                // of sending.
                if (PersonalInfoHandler.getUserInfo().getBalance() < poke.getPokeDiamond()) {
                    showChargeDialog(widget.getContext());
                    PayManager.checkPendingPayData();
                } else {
                    // 增加pre poke 属性
                    boolean isPrePokeNotUpdated = TextUtils.isEmpty(PreferenceStore2.getInstance().getString(PersonalInfoHandler.getUserInfo().getUid() + ""));
                    // 1 when no preference string is stored under the user's uid, otherwise 0.
                    params.isPotentials = isPrePokeNotUpdated ? 1 : 0;
                    presenter.pokePerformer(params, type, poke);
                }
            }
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Applies to the whole clickable range, including the tagged text in mode 1.
        ds.setColor(Color.parseColor("#2a95ff"));
        ds.setTextSize(DisplayUtil.dpToPx(14));
        ds.setUnderlineText(true);
    }

    /**
     * Walks the ContextWrapper chain down to a FragmentActivity, which hosts the dialog and
     * supplies the presenter's lifecycle; a chain without one throws.
     */
    private FragmentActivity findActivity(Context context) {
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        } else {
            throw new IllegalStateException("The MediaRouteButton's Context is not an Activity.");
        }
    }


    private void showChargeDialog(final Context context) {
        FunbankClient.getProduction(new SimpleSubscriber<GetProductResponse>(context) {
            @Override
            public void onNext(GetProductResponse response) {
                super.onNext(response);
                // A null response, a nonzero code or a missing body launches nothing.
                if (response == null || response.code != 0 || response.body == null) {
                    return;
                }
                PokeChargeDialogActivity.start(context, response.body, poke, 1);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
