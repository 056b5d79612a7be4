/*
 * Supplies one page of an emoji grid: up to 20 emojis from EmojiManager starting at startIndex,
 * then a delete key in the last position. getItem and getItemViewType both treat index itemCount -
 * 1 as the delete key, and createHolder picks the layout from that type.
 */
package chat.meme.inke.im.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import chat.meme.infrastructure.ui.rv.BaseRecyclerViewAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;

import com.chika.live.R;

import emoji.EmojiManager;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class EmojiPageAdapter extends BaseRecyclerViewAdapter<String> {

  private int startIndex;
  private int itemCount;

  public EmojiPageAdapter(Context context,int startIndex) {
    super(context);
    this.startIndex = startIndex;
    // Up to 20 emojis per page plus the trailing delete key
    itemCount = Math.min(EmojiManager.getInstance().getEmojiCount() - startIndex + 1, 21);
  }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            View view = inflater.inflate(R.layout.im_emoji_item_del, parent, false);
            return new EmojiDeleteHolder(view);
        } else {
            View view = inflater.inflate(R.layout.im_emoji_item, parent, false);
            return new EmojiItemHolder(view);
        }
    }

    @Override
    public String getItem(int pos) {
        if (pos == itemCount - 1) {
            // The delete position returns an empty string instead of looking up an emoji.
            return "";
        }
        // Positions 0 to itemCount - 2 map to emoji indexes startIndex onward, which the count
        // limit keeps below the emoji total.
        int emojiIndex = startIndex + pos;
        String emojiText = EmojiManager.getInstance().getEmoji(emojiIndex);

        return emojiText;
  }

  @Override
  public List<?> getItems() {
    return null;
  }

  @Override
  public int getItemCount() {
    return itemCount;
  }

  @Override
  public int getItemViewType(int position) {
    // Type 0 is the delete key and 1 an emoji. createHolder picks its layout by these
    // values.
    if (position == itemCount - 1) {
      return 0;
    }
    return 1;
  }

  class EmojiDeleteHolder extends BaseViewHolder {

    public EmojiDeleteHolder(View itemView) {
      super(itemView);
    }

    /**
     * The delete key's layout is static, so binding sets nothing.
     */
    @Override public void bind9(Object data, int position) {

    }
  }

  class EmojiItemHolder extends BaseViewHolder<String> {

    @BindView(R.id.emoji_text)
    EmojiconTextView emojiTextView;

    public EmojiItemHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void bind9(String string, int position) {
      emojiTextView.setText(string);
    }
  }
}
