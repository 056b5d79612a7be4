/*
 * Chat row for text messages; bind9 sets the text first and then the colour and background from
 * the item's flags.
 */
package chat.meme.inke.p2pchat.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.p2pchat.model.DrawableChatItem;
import chat.meme.inke.p2pchat.model.TextChatItem;
import chat.meme.inke.utils.SpanBuilder;

import com.chika.live.R;

import app.util2.DisplayUtil;

public class TextMessageHolder extends BaseViewHolder<TextChatItem> {
    @BindView(R.id.content_view)
    TextView contentView;


    @Override
    public void bind9(TextChatItem data, int index) {
        // Gift-style items get a 16dp gift icon, a space and the text, then their own icon at 20dp
        // when one is set; plain items show the text alone.
        if (data instanceof DrawableChatItem) {
            SpanBuilder builder = new SpanBuilder();
            builder.appendImage(getContext().getResources().getDrawable(R.drawable.private_ic_gift), DisplayUtil.dpToPx(16.0f), 0);
            builder.appendChar(' ');
            builder.appendText(data.text);
            Drawable drawable = ((DrawableChatItem) data).icon;
            if (drawable != null) {
                builder.appendImage(drawable, DisplayUtil.dpToPx(20.0f), 0);
            }
            contentView.setText(builder.build());
        } else {
            contentView.setText(data.text);
        }

        // Marked takes priority over selected: a marked message gets its own text colour and no
        // background, otherwise selected picks the mine bubble and unselected the opposite one.
        if (data.marked) {
            contentView.setTextColor(0xffffe9a4);
            // Clearing the background matters because a recycled row may still carry a bubble from
            // an earlier bind.
            contentView.setBackground(null);
        } else {
            if (data.selected) {
                contentView.setTextColor(0xffffffff);
                contentView.setBackgroundResource(R.drawable.bg_p2p_chat_text_msg_mine);
            } else {
                contentView.setTextColor(0xffffffff);
                contentView.setBackgroundResource(R.drawable.bg_p2p_chat_text_msg_opposite);
            }
        }

    }


    public TextMessageHolder(View itemView) {
        super(itemView);
    }
}
