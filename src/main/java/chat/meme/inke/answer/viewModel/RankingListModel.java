/*
 * Fetches the answer ranking list and posts each successful result to rankingLiveData for
 * observers. Failures go only to the base subscriber and leave the last posted value in place.
 * cancelRequests unsubscribes the request manager that the load goes through.
 */
package chat.meme.inke.answer.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.answer.AnswerRequestManager;

import chat.meme.inke.answer.model.entity.RankingEntity;
import chat.meme.inke.network.response.ResponseSubscriber;

public class RankingListModel extends ViewModel {

    private AnswerRequestManager api = new AnswerRequestManager();
    private MutableLiveData<RankingEntity> rankingLiveData = new MutableLiveData<>();



    public MutableLiveData<RankingEntity> getRankingLiveData()  {
        return rankingLiveData;
    }

    /**
     * Each call issues a new request; exceptions thrown out of the request call are printed and
     * not rethrown.
     */
    public void loadRanking() {
        try {
            api.requestAnswerRankList(new ResponseSubscriber<RankingEntity>("getAnswerRankList") {

                @Override
                public void onResponseSucceed(RankingEntity bodyData) {
                    super.onResponseSucceed(bodyData);
                    rankingLiveData.postValue(bodyData);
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

    public void  cancelRequests() {
        if (api != null) {
            api.unsubscribe();
        }
    }

}
