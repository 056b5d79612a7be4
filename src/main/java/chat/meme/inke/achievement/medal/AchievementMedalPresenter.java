/*
 * Loads a user's medals from ConfigClient on the computation scheduler and delivers results on the
 * Android main thread. It keeps two lists that are created once and handed out by the getters,
 * then cleared and refilled on each success. With type 1, top medals from both server lists are
 * placed first and only the first three are kept in dataSet. With any other type, the user and
 * streamer lists are copied as they arrive. Results and failures go to the view, and the rule text
 * also goes to it when the view implements IDetailView.
 */
package chat.meme.inke.achievement.medal;

import app.scheduler.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

import java.util.ArrayList;
import java.util.List;

import model.AchievementMedalResponse;
import model.MedalInfo;

public class AchievementMedalPresenter implements AchievementMedalContract.IPresenter {
    /**
     * These are final and shared with callers through the getters, so holders of them see each
     * refill without needing new references.
     */
    private final ArrayList<MedalInfo> dataSet;
    private final ArrayList<MedalInfo> anchorDataSet;
    private final  AchievementMedalContract.IBaseView baseView;
    private AchievementMedalContract.IDetailView detailView;

    public AchievementMedalPresenter(AchievementMedalContract.IBaseView baseView) {
        // Rule text is delivered only when the view also implements IDetailView; otherwise
        // detailView stays null.
        if (baseView instanceof AchievementMedalContract.IDetailView) {
            detailView = (AchievementMedalContract.IDetailView) baseView;
        }
        this.baseView = baseView;
        this.dataSet = new ArrayList<>(6);
        this.anchorDataSet = new ArrayList<>(6);
    }

    @Override
    public void getMedal(long uid, int type) {
        ConfigClient.getInstance().getAchievementList(type, uid).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<AchievementMedalResponse>() {
                    @Override
                    public void onResponseSucceed(AchievementMedalResponse response) {
                        // If the response is null, totalCount stays 0 and the view is still
                        // notified with the lists left unchanged from the previous load.
                        int totalCount = 0;
                        if (response != null) {
                            List<MedalInfo> list = response.getMedalList();
                            List<MedalInfo> anchorList = response.getAnchorMedalList();
                            totalCount = response.getTotalCount();
                            // Cleared before refilling so repeated loads do not pile up entries.
                            dataSet.clear();
                            anchorDataSet.clear();
                            List<MedalInfo> medalsTop =  new ArrayList<>();
                            List<MedalInfo> medalsOther = new ArrayList<>();
                            List<MedalInfo> resultMedals = new ArrayList<>();
                            if (list != null) {
                                //用户勋章 top
                                if (type == 1) {
                                    // For type 1 the user's list is split into top and other
                                    // medals, keeping their order. The streamer list is split the
                                    // same way below, and anchorDataSet stays empty in this mode.
                                    for (MedalInfo info : list) {
                                        if (info.isTop()) {
                                            medalsTop.add(info);
                                        } else {
                                            medalsOther.add(info);
                                        }
                                    }
                                } else {
                                    dataSet.addAll(list);
                                }
                            }
                            if (anchorList != null) {
                                //主播勋章 top
                                if (type == 1) {
                                    for (MedalInfo info : anchorList) {
                                        if (info.isTop()) {
                                            medalsTop.add(info);
                                        } else {
                                            medalsOther.add(info);
                                        }
                                    }
                                } else {
                                    anchorDataSet.addAll(anchorList);
                                }
                            }
                            // The merged order is user tops, streamer tops, user others, then
                            // streamer others. Example: user [A top, B, C] and streamer [D top, E]
                            // give [A, D, B, C, E], so dataSet becomes [A, D, B].
                            if (type == 1) {
                                resultMedals.addAll(medalsTop);
                                resultMedals.addAll(medalsOther);
                                int i = 1;
                                for (MedalInfo info : resultMedals) {
                                    // The counter starts at 1, so the loop stops after adding
                                    // three entries.
                                    if (i > 3) {
                                        break;
                                    }
                                    dataSet.add(info);
                                    i++;
                                }
                            }
                            if (detailView != null) {
                                detailView.onRuleGot(response.getRule());
                            }
                        }
                        // Called even when the response is null, so the view always clears its
                        // loading state on a successful call.
                        baseView.onBusinessSuccess(dataSet, anchorDataSet, totalCount);
                    }

                    @Override
                    public void onResponseFailed(int code, String message) {
                        // The base subscriber's handling runs first, then the view is told with
                        // the server message.
                        super.onResponseFailed(code, message);
                        baseView.onBusinessFailed(message);
                    }
                });
    }

    @Override
    public ArrayList<MedalInfo> getAnchorDataSet() {
        return anchorDataSet;
    }

    @Override
    public ArrayList<MedalInfo> getDataSet() {
        return dataSet;
    }
}
