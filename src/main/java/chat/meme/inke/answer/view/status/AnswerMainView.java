/*
 * Runs one quiz question at a time. It shows the question and three options, runs a countdown
 * against server time, submits the user's pick (or an empty answer on timeout) through
 * AnswerPresenter, and colours the result. setQuestionInfo supplies the total count, content id
 * and fragment manager, createStateView binds the views, and init creates the presenter, fills in
 * the first question and wires up the clicks and the timer. The presenter reports back through
 * commitSuccess, commitFail, answerEnd and updateNextAnswer, which reuses the same views for each
 * later question. selectedIndex is shared state: -1 means no choice yet, 0 to 2 is the picked
 * option, and -100 means the answer was sent automatically.
 */
package chat.meme.inke.answer.view.status;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import answer.AnswerPresenter;

import app.answer2.BaseAnswerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.answer.model.entity.NextGetQues;
import chat.meme.inke.answer.model.entity.QuesEntity;
import chat.meme.inke.answer.present.mvp.IAnswerView;
import chat.meme.inke.answer.widget.CountDownView;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;

import call.support.RingtonePlayer;

import app.state.GlobalState;

import logging.Logger2;

import toast.ToastUtils;

public class AnswerMainView extends BaseAnswerView<QuesEntity> implements IAnswerView {
  public AnswerMainView(Context context) {
    super(context);
  }

  /**
   * Puts all three options back to the neutral background and dark text, so colours from the
   * previous question do not carry over.
   */
  private void resetTopicBackgrounds() {
    answerTopicA.setBackground(getContext().getResources().getDrawable(R.drawable.bg_ebebf0_22dp));
    answerTopicB.setBackground(getContext().getResources().getDrawable(R.drawable.bg_ebebf0_22dp));
    answerTopicC.setBackground(getContext().getResources().getDrawable(R.drawable.bg_ebebf0_22dp));
    answerTopicA.setTextColor(getContext().getResources().getColor(R.color.color_212338));
    answerTopicB.setTextColor(getContext().getResources().getColor(R.color.color_212338));
    answerTopicC.setTextColor(getContext().getResources().getColor(R.color.color_212338));
  }

  @BindView(R.id.answer_current_number)
  AppCompatTextView answerCurrentNumber;
  @BindView(R.id.answer_issue)
  AppCompatTextView answerIssue;
  @BindView(R.id.answer_topic_a)
  AppCompatTextView answerTopicA;
  @BindView(R.id.answer_topic_b)
  AppCompatTextView answerTopicB;
  @BindView(R.id.answer_topic_c)
  AppCompatTextView answerTopicC;
  @BindView(R.id.result_layout)
  LinearLayout resultLayout;
  @BindView(R.id.result_img)
  AppCompatImageView resultImg;
  @BindView(R.id.result_tv)
  AppCompatTextView resultTv;
  @BindView(R.id.answer_count_down)
  CountDownView countDownView;

  /**
   * Created in init. chooseOption, commitSuccess and the timer callback call it without a null
   * check, so they rely on init having run first.
   */
  private AnswerPresenter presenter;
  private Unbinder unbinder;
  /**
   * Set when the binding is released, so onDestroy unbinds only once; the binding throws if it is
   * unbound twice.
   */
  private boolean unbound;
  /**
   * Comes from setQuestionInfo and is shown as the second number of the seqId/totalCount counter.
   */
  private int totalCount;
  private RingtonePlayer soundPlayer;

  private String contentId;
  private FragmentManager fragmentManager;
  private QuesEntity question;
  private View stateView;

  private ObjectAnimator translateAnimator;

  /**
   * Ignores the tap when the network is off (it shows a toast instead) or when a choice is already
   * recorded, so only the first tap per question is submitted. Otherwise it records the index,
   * highlights the option, stops the timer and sends that option's bet value together with the
   * content id and question id.
   */
  private void chooseOption(QuesEntity question, AppCompatTextView textView, int index) {
    if (!NetworkUtils.isEnabled()) {
      ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.cast_network_state), Toast.LENGTH_LONG).show();
      return;
    }
    if (selectedIndex != -1) {
      return;
    }
    selectedIndex = index;
    textView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_6e4ed9_22dp));
    textView.setTextColor(getContext().getResources().getColor(R.color.white));
    countDownView.stopCountDown();
    Logger2.debug("countDownView index=" + index);
    presenter.submitAnswer(getContext(), question.getOption().get(index).getBetOption(), contentId, question.getsQuestionId());
  }

  /**
   * A value of -1 lets chooseOption accept a tap, and any other value blocks it. -100 matches none
   * of the highlight switches, so an answer that was submitted automatically colours no chosen
   * option.
   */
  private int selectedIndex = -1;

  @Override
  public void commitSuccess(NextGetQues nextGetQues) {
    if (resultLayout == null) {
      return;
    }
    resultLayout.setVisibility(View.VISIBLE);
    // The result badge takes the countdown's place until updateNextAnswer swaps them back.
    countDownView.setVisibility(View.GONE);
    if (nextGetQues.getIsRight() == 0) {
      resultLayout.setBackgroundResource(R.drawable.bg_circle_28_f25771);
      resultImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.sroom_ic_error));
      resultTv.setText(getContext().getResources().getString(R.string.dati_Error));
      soundPlayer = RingtonePlayer.playWithLooping(getContext(), R.raw.answer_fail, false);
      highlightWinOption(nextGetQues.getWinOption());

      if (nextGetQues.getReasonCode() == 2001) {
        presenter.postAnswerEvent(getContext().getResources().getString(R.string.dati_msg2), nextGetQues.getReasonCode());
      } else if (nextGetQues.getReasonCode() == 2002) {
        presenter.postAnswerEvent(getContext().getResources().getString(R.string.dati_msg3), nextGetQues.getReasonCode());
      } else if (nextGetQues.getReasonCode() == 2003) {
        presenter.postAnswerEvent(getContext().getResources().getString(R.string.dati_msg4), nextGetQues.getReasonCode());
      } else {
        presenter.showResurgenceDialog(fragmentManager, contentId, question.getsQuestionId(), nextGetQues);
      }
    } else {
      resultLayout.setBackgroundResource(R.drawable.bg_circle_28_4bd17f);
      resultImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.sroom_ic_correct));
      resultTv.setText(getContext().getResources().getString(R.string.dati_correct));
      soundPlayer = RingtonePlayer.playWithLooping(getContext(), R.raw.answer_success, false);
      markSelectedCorrect();
      presenter.showNextQuestion(nextGetQues, 2000);
    }
    playResultAnimation(resultImg, resultTv);
  }

  /**
   * Chains two view animations: the text animation plays first, and the image rotation starts only
   * when the text animation ends.
   */
  private void playResultAnimation(AppCompatImageView resultImg, AppCompatTextView resultTv) {
    Animation rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
    Animation myAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.answer_tv_anim);
    resultTv.startAnimation(myAnimation);
    myAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        if (resultImg != null) {
          resultImg.startAnimation(rotateAnim);
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
  }

  @SuppressLint("ObjectAnimatorBinding")
  private void slideIn(View view) {
    // Slides the view up from 480 pixels below its current offset back to that offset in half a
    // second. The animator is kept in a field so onDestroy can end it.
    float original = view.getTranslationY();
    translateAnimator = ObjectAnimator.ofFloat(view, "translationY", original + 480, original);
    translateAnimator.setDuration(500);
    translateAnimator.start();
  }

  /**
   * Gives the user's pick the wrong-answer background. It then maps the server's winning letter A,
   * B or C to index 0, 1 or 2 and gives that option the correct-answer background. A letter other
   * than A to C leaves no option green, and with selectedIndex at -100 only the winning option is
   * coloured. For example, a pick of index 1 with winOption "C" paints B red and C green.
   */
  private void highlightWinOption(String winOption) {
    switch (selectedIndex) {
      case 0:
        answerTopicA.setBackground(getContext().getResources().getDrawable(R.drawable.bg_f25771_22dp));
        break;
      case 1:
        answerTopicB.setBackground(getContext().getResources().getDrawable(R.drawable.bg_f25771_22dp));
        break;
      case 2:
        answerTopicC.setBackground(getContext().getResources().getDrawable(R.drawable.bg_f25771_22dp));
        break;
    }
    int selectedLabel = -1;
    switch (winOption) {
      case "A":
        selectedLabel = 0;
        break;
      case "B":
        selectedLabel = 1;
        break;
      case "C":
        selectedLabel = 2;
        break;
    }
    switch (selectedLabel) {
      case 0:
        answerTopicA.setBackground(getContext().getResources().getDrawable(R.drawable.bg_4bd17f_22dp));
        break;
      case 1:
        answerTopicB.setBackground(getContext().getResources().getDrawable(R.drawable.bg_4bd17f_22dp));
        break;
      case 2:
        answerTopicC.setBackground(getContext().getResources().getDrawable(R.drawable.bg_4bd17f_22dp));
        break;
    }
  }

  /**
   * Only a real pick (0 to 2) is coloured; after an automatic submit nothing changes.
   */
  private void markSelectedCorrect() {
    switch (selectedIndex) {
      case 0:
        answerTopicA.setBackground(getContext().getResources().getDrawable(R.drawable.bg_4bd17f_22dp));
        break;
      case 1:
        answerTopicB.setBackground(getContext().getResources().getDrawable(R.drawable.bg_4bd17f_22dp));
        break;
      case 2:
        answerTopicC.setBackground(getContext().getResources().getDrawable(R.drawable.bg_4bd17f_22dp));
        break;
    }
  }

  @Override
  public void answerEnd(NextGetQues nextGetQues) {
    if (presenter != null) {
      presenter.showSuccessDialog(fragmentManager, nextGetQues);
    }
  }

  @Override
  public void commitFail(int err_code, int err_msg) {
    ToastUtils.makeText(getContext(), getContext().getResources().getString(err_msg), Toast.LENGTH_LONG).show();
  }

  @Override
  public View createStateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    stateView = inflater.inflate(R.layout.view_answer_topic, container, false);
    unbinder = ButterKnife.bind(this, stateView);
    unbound = false;
    return stateView;
  }

  @Override
  public void init(QuesEntity quesEntity) {
    this.question = quesEntity;
    presenter = new AnswerPresenter(this);
    updateNextAnswer(this.question);
    answerTopicA.setOnClickListener(this::onTopicAClick);
    answerTopicB.setOnClickListener(this::onTopicBClick);
    answerTopicC.setOnClickListener(this::onTopicCClick);
    countDownView.setOnLoadingFinishListener(new CountDownView.OnLoadingFinishListener() {
      @Override
      public void finish() {
        // When the timer runs out, -100 blocks any later tap and an empty answer string is
        // submitted. The automatic commit is then logged with the local time, the sync offset and
        // the ids.
        if (countDownView != null) {
          countDownView.stopCountDown();
          selectedIndex = -100;
          Logger2.debug("countDownView finish");
          presenter.submitAnswer(getContext(), "", contentId, question.getsQuestionId());
          KibanaLogBuilder.create("Answer")
                  .addRootInfo("sub-flow", "answer auto commit")
                  .addDetailInfo("local-time", System.currentTimeMillis())
                  .addDetailInfo("service-step", GlobalState.lastSyncTime)
                  .addDetailInfo("contentId", contentId)
                  .addDetailInfo("userId", UserManager.getUid())
                  .addDetailInfo("questionId", quesEntity.getsQuestionId())
                  .send();
        }
      }
    });
    checkCountDown(quesEntity);
  }

  /**
   * Converts local time to server seconds by subtracting GlobalState.lastSyncTime. If the end time
   * has already passed, it submits an empty answer at once; otherwise it restarts the timer with
   * the seconds left. For example, local time 1000, offset 5 and endTime 1010 give server time 995
   * and a 15-second countdown. An endTime of 995 or less gives the immediate submit.
   */
  private void checkCountDown(QuesEntity quesEntity) {
    if (countDownView == null) {
      return;
    }
    countDownView.stopCountDown();
    long current = System.currentTimeMillis() / 1000;
    // server time derived from the synced offset
    long server = current - GlobalState.lastSyncTime;
    if (quesEntity.getEndTime() <= server) {
      countDownView.setLoadingTime(0);
      selectedIndex = -100;
      presenter.submitAnswer(getContext(), "", contentId, quesEntity.getsQuestionId());
      // Any exception from logging is caught here, so it cannot stop the rest of the answer flow.
      try {
        KibanaLogBuilder.create("Answer")
                .addRootInfo("sub-flow", "answer commit fail")
                .addDetailInfo("local-time", current)
                .addDetailInfo("service-step", GlobalState.lastSyncTime)
                .addDetailInfo("service-time", server)
                .addDetailInfo("endTime", quesEntity.getEndTime())
                .addDetailInfo("contentId", contentId)
                .addDetailInfo("userId", UserManager.getUid())
                .addDetailInfo("questionId", quesEntity.getsQuestionId())
                .send();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      int endTime = (int) (quesEntity.getEndTime() - server);
      countDownView.setLoadingTime(endTime);
      countDownView.startCountDown();
    }
  }

  @Override
  public void onDestroy() {
    if (unbinder != null && !unbound) {
      unbound = true;
      unbinder.unbind();
    }

    if (countDownView != null) {
      countDownView.stopCountDown();
    }

    if (soundPlayer != null) {
      soundPlayer.stop();
    }

    if (presenter != null) {
      presenter.cancelRequests();
    }

    if (translateAnimator != null && translateAnimator.isRunning()) {
      translateAnimator.end();
    }
  }

  /**
   * Must be called before init: contentId goes into every submit and dialog, and totalCount goes
   * into the counter text.
   */
  public void setQuestionInfo(int totalCount, String contentId, FragmentManager fragmentManager) {
    this.totalCount = totalCount;
    this.contentId = contentId;
    this.fragmentManager = fragmentManager;
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void updateNextAnswer(QuesEntity quesEntity) {
    if (resultLayout == null) {
      return;
    }
    resultLayout.setVisibility(View.GONE);
    countDownView.setVisibility(View.VISIBLE);

    selectedIndex = -1;
    question = quesEntity;
    answerCurrentNumber.setText(quesEntity.getSeqId() + "/" + totalCount);
    answerIssue.setText(quesEntity.getQuestion());
    answerTopicA.setText(quesEntity.getOption().get(0).getAnswer());
    answerTopicB.setText(quesEntity.getOption().get(1).getAnswer());
    answerTopicC.setText(quesEntity.getOption().get(2).getAnswer());
    resetTopicBackgrounds();
    countDownView.setLoadingTime(GlobalState.answerTime);
    countDownView.stopCountDown();
    countDownView.startCountDown();
    slideIn(stateView);
  }

  /**
   * Each option handler passes its own text view and a fixed index of 0, 1 or 2 to chooseOption.
   */
  private void onTopicAClick(View view) {
    chooseOption(question, answerTopicA, 0);
  }

  private void onTopicBClick(View view) {
    chooseOption(question, answerTopicB, 1);
  }

  private void onTopicCClick(View view) {
    chooseOption(question, answerTopicC, 2);
  }
}
