/*
 * Drives the answer entry flow from the latest answer status. refreshStatus fetches the status,
 * stores its currency symbol in a static field and posts the status to statusLiveData.
 * onAnswerClick reads that cached value and does one of three things: subscribe to the next
 * content, tell the user they already took part, or fetch a fresh status and open the answer
 * activity. A successful subscription calls refreshStatus again, so observers see the updated
 * state. cancelRequests unsubscribes the one request manager that every call here goes through.
 */
package chat.meme.inke.answer.viewModel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.answer.AnswerRequestManager;
import app.state.CountdownState;

import chat.meme.inke.answer.model.entity.AnswerStatusEntity;
import chat.meme.inke.answer.view.activity.AnswerActivity;
import chat.meme.inke.answer.view.activity.RankingListActivity;
import chat.meme.inke.answer.view.activity.ResurgenceActivity;
import chat.meme.inke.answer.view.fragment.ScheduleDialogFragment;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import toast.ToastUtils;

import zendesk.support.SupportEngine;
import zendesk.support.guide.ViewArticleActivity;

public class AnswerMainModel extends ViewModel {

    private AnswerRequestManager api = new AnswerRequestManager();
    private MutableLiveData<AnswerStatusEntity> statusLiveData = new MutableLiveData<>();

    /**
     * Static, so every instance and any other class share it; it stays empty until refreshStatus
     * first succeeds.
     */
    public static String currencySymbol = "";

    public MutableLiveData<AnswerStatusEntity> getStatusLiveData() {
        return statusLiveData;
    }

    /**
     * With no next content, shows the already-participated toast; with one, falls through to the
     * subscribe path for that content.
     */
    private void handleParticipated(Context context, AnswerStatusEntity entity) {
        if (entity.nextContentInfo == null || TextUtils.isEmpty(entity.nextContentInfo.sContentId)) {
            ToastUtils.makeText(context, context.getResources().getString(R.string.dati_participated), Toast.LENGTH_LONG).show();
        } else {
            handleSubscribe(context, entity);
        }
    }

    /**
     * A request is sent only when the next content exists and isSub is 0; for any other isSub
     * value nothing happens.
     */
    private void handleSubscribe(Context context, AnswerStatusEntity entity) {
        if (entity.nextContentInfo == null || TextUtils.isEmpty(entity.nextContentInfo.sContentId)) {
            ToastUtils.makeText(context, context.getResources().getString(R.string.dati_ended)).show();
        } else if (entity.nextContentInfo.isSub == 0) {
            api.requestUpdateAqSubscribe(entity.nextContentInfo.sContentId, new ResponseSubscriber<String>("handlerSubscribe") {
                @Override
                public void onResponseSucceed(String bodyData) {
                    super.onResponseSucceed(bodyData);
                    refreshStatus();
                }

                @Override
                public void onResponseFailed(int code, String msg) {
                    super.onResponseFailed(code, msg);
                }
            });
        }
    }

    private void fetchAndOpenAnswer(Context context) {
        try {
            // Fetches again rather than trusting the cached status. It opens AnswerActivity only
            // if the fresh status is still START and has contentInfo, and it posts the entity to
            // observers either way.
            api.requestAnswerState(new ResponseSubscriber<AnswerStatusEntity>("getAnswerStatus") {
                @Override
                public void onResponseSucceed(AnswerStatusEntity entity) {
                    super.onResponseSucceed(entity);
                    statusLiveData.postValue(entity);
                    if (entity.status == CountdownState.START.getCode() && entity.contentInfo != null) {
                        Intent intent = new Intent(context, AnswerActivity.class);
                        intent.putExtra("AnswerStatusEntity", entity);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onResponseFailed(int code, String msg) {
                    super.onResponseFailed(code, msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Exceptions thrown out of the request call are printed and swallowed, so the caller gets no
     * failure signal.
     */
    public void refreshStatus() {
        try {
            api.requestAnswerState(new ResponseSubscriber<AnswerStatusEntity>("getAnswerStatus") {
                @Override
                public void onResponseSucceed(AnswerStatusEntity entity) {
                    super.onResponseSucceed(entity);
                    currencySymbol = entity.currencySymbol;
                    statusLiveData.postValue(entity);
                }

                @Override
                public void onResponseFailed(int code, String msg) {
                    super.onResponseFailed(code, msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the cached value, so nothing happens until a posted status has been delivered, or when
     * the status is neither NOT_START nor START.
     */
    public void onAnswerClick(Context context) {
        AnswerStatusEntity entity = statusLiveData.getValue();
        if (entity != null) {
            if (entity.status == CountdownState.NOT_START.getCode()) {
                //subscribe
                handleSubscribe(context, entity);
            } else if (entity.status == CountdownState.START.getCode()) {
                if (entity.isAnswered == 1) {
                    //已答完
                    handleParticipated(context, entity);
                } else {
                    //开始答题
                    fetchAndOpenAnswer(context);
                }
            }
        }
    }

    /**
     * The user is identified for support before the article screen opens; a number-parse or show
     * failure is only printed.
     */
    public void openContactUs(Context context) {
        try {
            CommonUtils.identifySupportUser();
            long articleId = Long.valueOf("900004343563");
            ViewArticleActivity.builder(articleId).withContactUsButtonVisible(true)
                    .withEngines(SupportEngine.engine())
                    .show(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void cancelRequests() {
        if (api != null) {
            api.unsubscribe();
        }
    }

    public void showSchedule(FragmentManager fragmentManager) {
        ScheduleDialogFragment.newInstance().show(fragmentManager, "ScheduleDialogFragment");
    }

    /**
     * No new-task flag is added, and Android needs one to start an activity from a non-Activity
     * context, so the context should be an Activity.
     */
    public void openRankingList(Context context) {
        Intent intent = new Intent(context, RankingListActivity.class);
        context.startActivity(intent);
    }

    public void openResurgence(Context context) {
        Intent intent = new Intent(context, ResurgenceActivity.class);
        context.startActivity(intent);
    }
}
