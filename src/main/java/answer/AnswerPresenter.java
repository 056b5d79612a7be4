/*
 * Drives a quiz answering screen. submitAnswer sends the chosen option through
 * AnswerRequestManager and reports success, or selected failures, to the IAnswerView. Follow-up
 * steps (the answer event, the next question or end screen, and the resurgence dialog) are posted
 * as delayed runnables on one static Handler shared by all instances, each tagged with its
 * presenter as token. cancelRequests drops both the network subscription and this presenter's
 * pending runnables, so calling it when the view goes away keeps queued work from reaching that
 * view.
 */
package answer;

import app.answer.AnswerRequestManager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import chat.meme.inke.answer.model.entity.NextGetQues;
import chat.meme.inke.answer.model.entity.PutQuesEntity;
import chat.meme.inke.answer.model.entity.QuesEntity;
import chat.meme.inke.answer.present.mvp.IAnswerView;
import chat.meme.inke.answer.view.fragment.AnswerSuccessDialogFragment;
import chat.meme.inke.answer.view.fragment.ResurgenceDialogFragment;
import chat.meme.inke.network.response.ResponseSubscriber;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;

import share.ShowQuestionEvent;

public class AnswerPresenter {
    private AnswerRequestManager api;
    private IAnswerView view;
    /**
     * Built without a Looper argument, so it binds to the looper of the thread that loads the
     * class; every instance posts to that one queue.
     */
    public static Handler handler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };

    public AnswerPresenter(IAnswerView view){
        this.view = view;
        api = new AnswerRequestManager();
    }



    /**
     * Closes the error dialog before resending the same option, content id and question id, so
     * each retry starts a fresh request.
     */
    private void onRetryClicked(Context context, String betOption,String sContentId, String sQuestionId, DialogInterface dialog, int which) {
        dialog.dismiss();
        submitAnswer(context, betOption, sContentId, sQuestionId);
    }

    private void showNetworkErrorDialog(Context context, String betOption,String sContentId, String sQuestionId,int code){
        new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle("")
                .setPositiveButton(R.string.dati_try_again_later, (dialog, which) -> {
                    onRetryClicked(context, betOption, sContentId, sQuestionId, dialog, which);
                })
                .setMessage(R.string.network_state_broken)
                .show();
    }

    public void submitAnswer(Context context, String betOption, String sContentId, String sQuestionId){
        PutQuesEntity putQuesEntity = new PutQuesEntity();
        putQuesEntity.setBetOption(betOption);
        putQuesEntity.setsContentId(sContentId);
        putQuesEntity.setsQuestionId(sQuestionId);
        api.requestPutGetQues(putQuesEntity, new ResponseSubscriber<NextGetQues>("putGetQues") {
            @Override
            public void onResponseSucceed(NextGetQues response) {
                super.onResponseSucceed(response);
                view.commitSuccess(response);
            }

            @Override
            public void onResponseFailed(int ipcErrorCode, String errorMsg) {
                super.onResponseFailed(ipcErrorCode, errorMsg);

                // Only two codes get handling beyond the superclass: -1 opens the retry dialog,
                // and 8000007 reports a failure with a connection message; for any other code
                // nothing reaches the view from here.
                if (-1 == ipcErrorCode) {
                    showNetworkErrorDialog(context, betOption, sContentId, sQuestionId, ipcErrorCode);
                }else if (8000007 == ipcErrorCode) {
                    view.commitFail(ipcErrorCode, R.string.network_connection_failed);
                }
            }
        });
    }

    /**
     * Cancels the network subscription and the runnables this presenter posted to the shared
     * handler.
     */
    public void cancelRequests(){
        if (api != null){
            api.unsubscribe();
        }
        // Removes only runnables posted with this instance as token, leaving other presenters'
        // work on the shared handler in place.
        handler.removeCallbacksAndMessages(this);
    }

    public void showSuccessDialog(FragmentManager fragmentManager, NextGetQues response){
        try {
            AnswerSuccessDialogFragment answerSuccessDialogFragment = AnswerSuccessDialogFragment.newInstance();
            // Committing only schedules the transaction, so the response is handed to the fragment
            // instance right after without waiting for it to attach; any exception is printed and
            // swallowed.
            fragmentManager.beginTransaction().add(answerSuccessDialogFragment, "AnswerSuccessDialogFragment").commitAllowingStateLoss();
            answerSuccessDialogFragment.setNextGetQues(response);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void postAnswerEvent(String sContentId, int resultType) {
        // Runs two seconds later on the uptime clock; a call at uptime 10,000 ms posts the
        // ShowQuestionEvent at 12,000 ms. Uptime stops during deep sleep, so the real delay can be
        // longer.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ShowQuestionEvent(sContentId, resultType));
            }
        }, AnswerPresenter.this, SystemClock.uptimeMillis() + 2000);

    }


    /**
     * delayTime is in milliseconds on the uptime clock; nextGetQues is read when the runnable
     * runs, not when it is posted.
     */
    public void showNextQuestion(NextGetQues nextGetQues, int delayTime){
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // An isEnd value of 1 ends the quiz; any other value is taken to mean a next
                // question follows.
                if (nextGetQues.getIsEnd() == 1){
                    view.answerEnd(nextGetQues);
                }else {
                    QuesEntity quesInfo = nextGetQues.getNextQuestionInfo();
                    view.updateNextAnswer(quesInfo);
                }
            }
        }, AnswerPresenter.this, SystemClock.uptimeMillis() + delayTime);
    }

    /**
     * After two seconds shows the resurgence dialog for the given ids; moving on waits for the
     * dialog's callback.
     */
    public void showResurgenceDialog(FragmentManager fragmentManager, String sContentId,String sQuestionId, NextGetQues nextGetQues){
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                ResurgenceDialogFragment answerResurgenceDialogFragment = ResurgenceDialogFragment.newInstance(sContentId,sQuestionId);
                fragmentManager.beginTransaction().add(answerResurgenceDialogFragment, "ResurgenceDialogFragment").commitAllowingStateLoss();
                answerResurgenceDialogFragment.setCallback(new ResurgenceDialogFragment.ResurgenceCallback() {
                    @Override
                    public void callBack(int isOpen) {
                        // Branches only on nextGetQues, with the same end-or-next rule as
                        // showNextQuestion; the isOpen value does not change the outcome.
                        if (nextGetQues.getIsEnd() == 1){
                            view.answerEnd(nextGetQues);
                        }else {
                            QuesEntity quesInfo = nextGetQues.getNextQuestionInfo();
                            view.updateNextAnswer(quesInfo);
                        }
                    }
                });

            }
        }, AnswerPresenter.this, SystemClock.uptimeMillis() + 2000);

    }


}
