/*
 * Binds EmojiItemHolder's emojiTextView to the R.id.emoji_text view when constructed, and releases
 * it on unbind. unbind works once; a second call throws because the target is cleared first.
 */
package chat.meme.inke.im.emoji;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import butterknife.internal.Utils;

public class EmojiPageAdapter$EmojiItemHolder_ViewBinding implements Unbinder {
  private EmojiPageAdapter.EmojiItemHolder target;

  @UiThread
  public EmojiPageAdapter$EmojiItemHolder_ViewBinding(EmojiPageAdapter.EmojiItemHolder target,
      View source) {
    this.target = target;

    // Throws if the view is missing or isn't an EmojiconTextView; the quoted field name appears in
    // that error.
    target.emojiTextView = Utils.findRequiredViewAsType(source, R.id.emoji_text, "field 'emojiTextView'", EmojiconTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiPageAdapter.EmojiItemHolder target = this.target;
    // Guards against unbinding twice, since the target reference is nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emojiTextView = null;
  }
}
