/*
 * Clickable span for a link in message text: a click posts the link on the default EventBus as a
 * StringHolderD, and the span is drawn in the hint color with no underline.
 */
package app.chat.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.model.StringHolderD;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import org.greenrobot.eventbus.EventBus;

public class MessageLinkSpan extends ClickableSpan {
    private final String link;

    public MessageLinkSpan(String link) {
        this.link = link;
    }

    @Override
    public void onClick(View widget) {
        // A non-null tag under this key consumes one click and is cleared, so the next click posts
        // the link.
        if(widget.getTag(R.id.im_content_tv) != null) {
            widget.setTag(R.id.im_content_tv, null);
            return;
        }
        EventBus.getDefault().post(new StringHolderD(getLink()));

    }

    @Override
    public void updateDrawState(TextPaint ds) {

        ds.setColor(BaseApplication.getAppContext().getResources().getColor(R.color.new_text_hint_color));
        ds.setUnderlineText(false);
    }

    public String getLink() {
        return link;
    }
}
