/*
 * Binds the help link view for EmailFeedActivity by looking it up by id in the given source view,
 * and clears it again on unbind. The stored activity reference also serves as the marker that
 * bindings are still live.
 */
package chat.meme.inke.feedback;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class EmailFeedActivity_ViewBinding implements Unbinder {
  private EmailFeedActivity activity;

  @UiThread
  public EmailFeedActivity_ViewBinding(EmailFeedActivity activity, View source) {
    this.activity = activity;
    activity.helpFeedTv = Utils.findRequiredViewAsType(source, R.id.help_feed_tv, "field 'helpFeedTv'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmailFeedActivity activity = this.activity;
    // A second unbind finds the reference already nulled and throws, rather than silently doing
    // nothing.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    activity.helpFeedTv = null;
  }
}
