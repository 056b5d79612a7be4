/*
 * Shows a three-second countdown in a text view and posts a RestartEvent on the EventBus once it
 * runs out. createStateView inflates the layout and binds the text view. init then shows the
 * starting number, pulses it and schedules the first tick one second later. Each tick on the
 * handler lowers remainingSeconds, updates and pulses the text and schedules the next tick, so the
 * digits run 3, 2, 1, 0 and the event is posted on the fourth tick. onDestroy drops pending ticks
 * and releases the binding.
 */
package chat.meme.inke.answer.view.status;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import share.RestartEvent;

public class AnswerCountDownView extends BaseAnswerView {
  public AnswerCountDownView(Context context) {
    super(context);
  }

  @SuppressLint("HandlerLeak")
  private final Handler handler = new Handler() {
    @Override
    public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);
      // countdown reached zero: notify and stop ticking
      if (remainingSeconds == 0) {
        // No tick is scheduled after this, so the event is posted once per countdown and the text
        // stays at 0.
        EventBus.getDefault().post(new RestartEvent());
        return;
      }
      remainingSeconds--;
      if (answerCountDown != null) {
        answerCountDown.setText(remainingSeconds + "");
      }
      pulse(answerCountDown);
      handler.sendEmptyMessageDelayed(tickMessage, 1000);
    }
  };

  @SuppressLint("ObjectAnimatorBinding")
  private void pulse(View target) {
    ObjectAnimator a1 = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 1.25f, 1.0f);
    ObjectAnimator a2 = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 1.25f, 1.0f);
    AnimatorSet set = new AnimatorSet();
    set.play(a1).with(a2);
    set.setDuration(1000);
    set.start();
  }

  private final int TOTAL_NUMBER = 3;
  private int tickMessage = 17;
  private int remainingSeconds = TOTAL_NUMBER;
  @BindView(R.id.answer_count_down)
  public AppCompatTextView answerCountDown;

  private Unbinder unbinder;

  @Override
  public View createStateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.view_answer_init, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void init(Object o) {
    answerCountDown.setText(TOTAL_NUMBER + "");
    pulse(answerCountDown);
    handler.sendEmptyMessageDelayed(tickMessage, 1000);
  }

  @Override
  public void onDestroy() {
    // Removing pending ticks first keeps a destroyed view from posting RestartEvent later.
    handler.removeMessages(tickMessage);
    try {
      if (unbinder != null) {
        unbinder.unbind();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
