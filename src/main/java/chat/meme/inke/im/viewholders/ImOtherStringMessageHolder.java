/*
 * Binds incoming text messages. The text is passed through the sensitive-word filter before the
 * base class displays it. For poke messages, it also builds a poke span with a button.
 */
package chat.meme.inke.im.viewholders;

import android.text.SpannableStringBuilder;
import android.view.View;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.poke.bean.PokeBean;
import chat.meme.inke.utils.PokeSpan;

import com.chika.live.R;

import app.im.model.NimMessageModel;
import app.user.info.PokeMessage;

public class ImOtherStringMessageHolder extends ImStringMessageHolder {

    private PokeSpan pokeEffect;

    @Override
    public void bindMessage(NimMessageModel message, long current) {
        // The filter result is written back into the model before super.bindMessage, so the base
        // class shows the filtered text and the model keeps it for later reads.
        message.setMessageId(SensiWordManager.getInstance().filterSensiWord(message.getMessageId()));
        super.bindMessage(message, current);

        // Types 14 and 15 are treated as poke messages, and their attachment is cast to
        // PokeMessage without a type check.
        if (message.getMsgTypeValue() == 14
                || message.getMsgTypeValue() == 15) {
            PokeMessage attachment = (PokeMessage) message.getAttachment2();
            PokeBean pokeBean = attachment.getPokeBean();

            if (pokeBean != null && pokeBean.getPokeType() == 1) {
                try {
                    // The PokeSpan gets a clone of the bean, so it works on its own copy rather
                    // than the attachment's object. If cloning fails, only the stack trace is
                    // printed and no span is built.
                    PokeBean bean = (PokeBean) pokeBean.clone();
                    // The span text is the poke message followed by the button label. PokeSpan is
                    // given the label separately, together with imContentTv, as its target.
                    SpannableStringBuilder builder = new SpannableStringBuilder(StreamingApplication.getInstance2().getString(R.string.poke_message));
                    String button = StreamingApplication.getInstance2().getResources().getString(R.string.poke_message_button);
                    builder.append(button);
                    pokeEffect = new PokeSpan(builder, button, imContentTv, bean, imContentTv.getContext(), 0);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public ImOtherStringMessageHolder(View itemView) {
        super(itemView);


    }
}
