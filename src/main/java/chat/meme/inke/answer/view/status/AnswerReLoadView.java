/*
 * Shows a reload button, and a tap on it posts a ReloadEvent on the EventBus for any subscriber.
 * createStateView must run before init, because init attaches the listener to the button bound
 * there.
 */
package chat.meme.inke.answer.view.status;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.answer2.BaseAnswerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;

import share.ReloadEvent;

public class AnswerReLoadView extends BaseAnswerView {
  public AnswerReLoadView(Context context) {
    super(context);
  }

  @BindView(R.id.reload_btn)
  AppCompatTextView reloadBtn;

  private Unbinder unbinder;

  @Override
  public View createStateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.view_state_reload, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroy() {
    // The binding is released without a guard flag, so onDestroy should run once per
    // createStateView; the binding throws on a second unbind.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override
  public void init(Object o) {
    reloadBtn.setOnClickListener(AnswerReLoadView::postReloadEvent);
  }

  /**
   * Static because it needs no view state; the clicked view is not used.
   */
  private static void postReloadEvent(View view) {
    EventBus.getDefault().post(new ReloadEvent());
  }
}
