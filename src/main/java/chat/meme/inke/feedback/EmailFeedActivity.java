/*
 * Shows a help screen whose underlined text link closes this screen and opens
 * FeedbackEntryActivity. The link view is bound through ButterKnife in onCreate and unbound in
 * onDestroy.
 */
package chat.meme.inke.feedback;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import chat.meme.inke.activity.BaseActivity;

import com.chika.live.R;

public class EmailFeedActivity extends BaseActivity {

  public Unbinder unbinder;

  @BindView(R.id.help_feed_tv)
  public AppCompatTextView helpFeedTv;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_email_feed);

    unbinder = ButterKnife.bind(this);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setupToolbar(toolbar, "帮助与反馈");

    // ORs the underline bit into the existing paint flags, so any text flags already set on the
    // view stay in place.
    helpFeedTv.getPaint().setFlags(helpFeedTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    helpFeedTv.setOnClickListener(view -> this.openFeedbackEntry(view));
  }

  private void openFeedbackEntry(View view) {
    // Finishing before starting the next activity drops this screen from the back stack, so
    // pressing back on the feedback form does not return here.
    finish();
    startActivity(new Intent(this, FeedbackEntryActivity.class));
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    // unbinder is only assigned in onCreate after setContentView, so the check avoids a crash if
    // the activity is destroyed before binding ran.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }
}
