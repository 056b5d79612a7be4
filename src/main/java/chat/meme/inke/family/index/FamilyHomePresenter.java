/*
 * Loads a family's home data and drives its group chat actions, sending every result to an
 * IFamilyHomeView. loadFamilyInfo fetches the family record over HTTP with Rx. searchTeam looks up
 * the NIM team, and applyJoinTeam2 asks to join it. For one failure code, applyJoinTeam2 hands off
 * to joinGroupChat2, which joins through the server API instead. The cached TeamService is set
 * only after NIM reports its initialisation complete. Until then searchTeam does nothing. Both Rx
 * subscriptions are kept in fields so onDestroy can cancel them.
 */
package chat.meme.inke.family.index;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.im.network.NimInitObserver;
import chat.meme.inke.knight.GetCurGuardInfoResp;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.lang.ref.SoftReference;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class FamilyHomePresenter extends BaseLifecyclePresenter {

    /**
     * Receives every outcome of this presenter; all callbacks below run on the main thread before
     * touching it.
     */
    private final IFamilyHomeView view;
    private Subscription familyInfoSubscription;
    private Subscription joinSubscription;
    /**
     * Null until the NIM init observer runs, or for good if construction threw; searchTeam checks
     * for that.
     */
    protected TeamService teamService;

    public FamilyHomePresenter(IFamilyHomeView view, Lifecycle lifecycle) {
        super(lifecycle);
        this.view = view;
        try {
            // checkAndInit runs before the observer is registered. An exception from either step
            // is only printed, so the presenter is still built but teamService may stay null.
            StreamingApplication.getInstance2().checkAndInit();
            new NimInitObserver().observeInitComplete(new SoftReference<Runnable>(new Runnable() {
                @Override
                public void run() {
                    teamService = NIMClient.getService(TeamService.class);
                }
            }));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null-safe cancel that skips subscriptions already finished or cancelled.
     */
    private void unsubscribeQuietly(Subscription s) {
        if (s != null && !s.isUnsubscribed()) {
            s.unsubscribe();
        }
    }

    /**
     * load family info
     *
     * @param masterUid uid of the family master
     */
    public void loadFamilyInfo(long masterUid) {
        // Cancels any request still in flight so only the latest call reaches the view. For
        // example, if uid 1 is requested and then uid 2, only uid 2's result arrives.
        unsubscribeQuietly(familyInfoSubscription);
        familyInfoSubscription = ConfigClient.getInstance().getFamilyInfo(masterUid, RtmRoomManager.getStreamId())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<FamilyInfo>("family/mybaseinfo") {
                    @Override
                    public void onResponseSucceed(FamilyInfo familyInfo) {
                        // The super call runs before the destroy check, so the base subscriber's
                        // own handling happens even after the screen is gone.
                        super.onResponseSucceed(familyInfo);
                        if (isDestroy()) {
                            return;
                        }
                        view.onBusinessSuccess(familyInfo);
                    }

                    @Override
                    public void onResponseFailed(int errorCode, String errorMessage) {
                        super.onResponseFailed(errorCode, errorMessage);
                        if (isDestroy()) {
                            return;
                        }
                        // The view gets null here; neither errorCode nor errorMessage is passed
                        // on.
                        view.onBusinessFailed(null);
                    }
                });
    }

    /**
     * Silently skipped when teamService is still null; the view gets no callback in that case.
     */
    public void searchTeam(String teamId) {
        if (teamService != null) {
            teamService.searchTeam(teamId).setCallback(new RequestCallbackWrapper<Team>() {
                @Override
                public void onResult(int code, Team result, Throwable exception) {
                    if (isDestroy()) {
                        return;
                    }
                    // Any code other than 200 is logged and reported as a null team, so the view
                    // must handle null.
                    if (code == 200) {
                        // success
                        view.setTeamInfo(result);
                    } else {
                        KibanaLogBuilder logBuilder = KibanaLogBuilder.create("im");
                        logBuilder.addRootInfo("im-flow", "searchTeam");
                        logBuilder.addDetailInfo("flow-result", "failed");
                        logBuilder.addDetailInfo("result-code", code);
                        logBuilder.addDetailInfo("opposite-uid", teamId);
                        logBuilder.send();
                        // 没有数据，这是一个异常情况，需要走失败流程
                        view.setTeamInfo(null);
                    }
                    // Checked on its own after the code branch, so one failed call with an
                    // exception sends two log events.
                    if (exception != null) {
                        KibanaLogBuilder logBuilder = KibanaLogBuilder.create("im");
                        logBuilder.addRootInfo("im-flow", "searchTeam");
                        logBuilder.addDetailInfo("flow-result", "exception");
                        logBuilder.addExceptionInfo(exception);
                        logBuilder.addDetailInfo("opposite-uid", teamId);
                        logBuilder.send();
                    }
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the Rx requests are cancelled; the NIM callbacks still arrive and rely on their
        // isDestroy checks.
        unsubscribeQuietly(familyInfoSubscription);
        unsubscribeQuietly(joinSubscription);
    }

    interface OnGuardUpdateCallback {
        void onGuardChanged(GetCurGuardInfoResp respInfo);
    }


    /**
     * Fetches TeamService directly instead of using the cached field. On success it reports code
     * 200 with the success string.
     */
    public void applyJoinTeam2(final Context context, final String groupId, final String faimlyId, String hello) {
        NIMClient.getService(TeamService.class).applyJoinTeam(groupId, hello).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                view.applyJoinTeam(team, 200, context.getResources().getString(R.string.usertask_points_luckydraw_successfully));
            }

            @Override
            public void onFailed(int code) {
                // 808 gives no message here; the view hears from joinGroupChat2 once that server
                // call finishes. Any unlisted code shows the error tip with the code appended, so
                // 803 becomes the tip text followed by "803".
                if (code == 808) {
                    joinGroupChat2(context, groupId, faimlyId, code);
                } else if (code == 809) {
                    view.applyJoinTeam(null, code, context.getResources().getString(R.string.family_group_join_applied));
                } else if (code == 806 || code == 801) {
                    view.applyJoinTeam(null, code, context.getResources().getString(R.string.family_group_add_full));
                } else {
                    view.applyJoinTeam(null, code, context.getResources().getString(R.string.family_group_error_tips) + code);
                }

                // Logged for every failure code, including the 808 hand-off.
                KibanaLogBuilder logBuilder = KibanaLogBuilder.create("im");
                logBuilder.addRootInfo("im-flow", "applyJoinTeam");
                logBuilder.addDetailInfo("flow-result", "onFailed");
                logBuilder.addDetailInfo("opposite-tid", groupId);
                logBuilder.addDetailInfo("opposite-uid", faimlyId);
                logBuilder.addDetailInfo("opposite-code", code);
                logBuilder.send();
            }

            @Override
            public void onException(Throwable exception) {
                // On an exception the attempt is only logged; the view is not told.
                if (exception != null) {
                    KibanaLogBuilder logBuilder = KibanaLogBuilder.create("im");
                    logBuilder.addRootInfo("im-flow", "applyJoinTeam");
                    logBuilder.addDetailInfo("flow-result", "exception");
                    logBuilder.addExceptionInfo(exception);
                    logBuilder.addDetailInfo("opposite-tid", groupId);
                    logBuilder.addDetailInfo("opposite-uid", faimlyId);
                    logBuilder.send();
                }
            }
        });
    }

    /**
     * inkeId receives applyJoinTeam2's family id.
     */
    public void joinGroupChat2(final Context context, final String groupId, String inkeId, final int code) {

        // subscribeOn applies wherever it sits in the chain, so the work still runs on io and
        // results still land on the main thread.
        joinSubscription = ConfigClient.getInstance().joinGroupChat(inkeId, groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResponseSubscriber<Object>() {

                    @Override
                    public void onResponseSucceed(Object data) {
                        super.onResponseSucceed(data);
                        // Reports the NIM code that caused the hand-off, such as 808, not 200,
                        // with the join tip message.
                        view.applyJoinTeam(null, code, context.getResources().getString(R.string.family_group_join_tips2));
                    }


                    @Override
                    public void onResponseFailed(int errorCode, String log) {
                        super.onResponseFailed(errorCode, log);
                        // Here the server's errorCode is reported and appended to the error tip.
                        view.applyJoinTeam(null, errorCode, context.getResources().getString(R.string.family_group_error_tips) + errorCode);
                    }
                });
    }

}
