package app.p2pchat;

import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.down.DownResourceManager;
import chat.meme.inke.down.FaceUnityResDownloadDialog;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.StreamActionHandler;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.p2pchat.CallChainHelper;
import chat.meme.inke.p2pchat.P2PChatEvents;
import chat.meme.inke.p2pchat.P2PChatNavigator;
import chat.meme.inke.p2pchat.P2PStateHelper;
import chat.meme.inke.p2pchat.model.AcceptCallRequestParams;
import chat.meme.inke.p2pchat.model.BaseP2PChatResponse;
import chat.meme.inke.p2pchat.model.CancelCallRequestParams;
import chat.meme.inke.p2pchat.model.StartCallRequestParams;
import chat.meme.inke.p2pchat.ui.IP2PChatCallView;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import api.InkeApi;

import call.support.CallRecordManager;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户P2P 底层控制类
 *
 */

public class FendeLiaController {

    //拒绝过通话后置为true，之后的接受请求将被忽略
    private volatile boolean callPending;

    /**
     * Copied into StartCastParams when an accepted call starts the live room; stays 0 until
     * setRoomType is called.
     */
    private int roomType;

    /**
     * May be null; every use is null-checked, and while it is null startCall drops server replies,
     * including a successful one.
     */
    private IP2PChatCallView callView;

    private DownResourceManager.CheckCallback checkCallback;

    //受邀观众接受通话
    public void handleAcceptCall(AcceptCallRequestParams params, FragmentActivity activity, int sdk) {

        // Accepting sets state 16 and disables the negative view until the resource check has been
        // started.
        if (params.isAccept()) {
            P2PStateHelper.getInstance().setState(16);
            if (callView != null) {
                callView.enableNegativeView(false);
            }
        } else {
            // A decline is remembered for the life of this controller; nothing here clears it.
            callPending = true;
        }

        // After a decline, a later accept stops here and sends nothing, while state 16 and the
        // disabled negative view set above still apply. A decline always continues.
        if (!(params.isAccept() && callPending)) {
            //如果已经在聊天了，发送新的通话请求事件
            if (params.isAccept() && RtmRoomManager.getAnchorId() > 0) {
                // Posted only for an accept while an anchor id is set, that is, while a chat is
                // already running.
                EventBus.getDefault().post(new P2PChatEvents.CallRequestEvent());
            }
            DownResourceManager.getInstance().setFlags(true, false);
            if (params.isAccept()) {
                // The accept waits for the resource check to report whether a download is needed;
                // the callback is passed inside a SoftReference, so checkCallback keeps it.
                checkCallback = needDown -> scheduleAccept(activity, params, sdk, needDown);
                DownResourceManager.getInstance().checkAsync(new SoftReference<>(checkCallback));

                // Re-enabled as soon as the check is started, not when the server answers.
                if (callView != null) {
                    callView.enableNegativeView(true);
                }
            } else {
                // A decline goes through the same request with isAccept false, so the server is
                // told and no room is started.
                acceptCall(params, sdk);
            }
        }
    }

    private void scheduleAccept(FragmentActivity activity, AcceptCallRequestParams params, int sdk, boolean needDown) {
        // The check result is handed to the application scheduler before any dialog is shown or
        // request sent.
        StreamingApplication.executeOnScheduler(() -> acceptCallAfterDownload(activity, needDown, params, sdk));
    }

    private void acceptCallAfterDownload(FragmentActivity activity, boolean needDown,
                                         AcceptCallRequestParams params, int sdk) {
        // With the activity already destroyed, neither the dialog nor the request is issued, so
        // the server hears nothing for this accept.
        if (!activity.isDestroyed()) {
            if (needDown) {
                FaceUnityResDownloadDialog dialogFragment = new FaceUnityResDownloadDialog();
                dialogFragment.setDownloadCallback(new FaceUnityResDownloadDialog.FaceBundleDownloadCallback() {
                    // Only a successful download sends the accept; no other outcome of the dialog
                    // is handled here.
                    @Override
                    public void onDownloadSuccess() {
                        acceptCall(params, sdk);
                    }

                    @Override
                    public void onDownloadFailed() {
                    }
                });
                // showNow commits the transaction synchronously, so it needs the live fragment
                // manager that the destroyed check above guards.
                dialogFragment.showNow(activity.getSupportFragmentManager(), null);
            } else {
                acceptCall(params, sdk);
            }
        }
    }

    /**
     * 被动邀请的主播给到观众，接收通话
     * @param params AcceptCallRequestParams params
     * @param sdk sdk
     */
    private void acceptCall(AcceptCallRequestParams params, int sdk) {
        //1.发送接受的消息
        InkeApi.getInstance().acceptCall2(params, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> result) {
                super.onNext(result);

                // Only an accept starts the live room; a decline just gets the server reply.
                if (params.isAccept()) {
                    //2.拼装参数，进入直播间
                    StartCastParams p = new StartCastParams();
                    p.roomType = roomType;
                    // seqId comes from the current call chain, not from the accept params.
                    p.seqId = CallChainHelper.getInstance().getSeqId();
                    p.callUid = params.callUid;
                    // A call room carries no location, topic or title, so these are fixed to zero
                    // and empty.
                    p.setLatitude(0.0d);
                    p.setLongitude(0.0d);
                    p.topic = 0L;
                    p.setTitle("");
                    p.sdk = sdk;
                    // State 32 is set only after startLive has been called, and only once the
                    // server has replied.
                    StreamActionHandler.startLive(p, BaseApplication.getAppContext());
                    //3.修改状态
                    P2PStateHelper.getInstance().setState(32);
                }
                // Re-enabled after any server reply, accepted or declined.
                if (callView != null) {
                    callView.enableNegativeView(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Also re-enabled on failure; nothing is retried.
                if (callView != null) {
                    callView.enableNegativeView(true);
                }
            }
        });

        /*
          选择不再提醒时，记录下当前主播id
         */
        if (params.isNotNotify()) {
            // Recorded right away for accept and decline alike, whatever the server later replies.
            CallRecordManager.getInstance().recordCall(params.callUid);
        }
    }

    /**
     * 主播向用户发起通话
     *
     * @param params StartCallRequestParams params
     */
    public void startCall(StartCallRequestParams params) {
        P2PChatNavigator.logP2P("startCall request");
        InkeApi.getInstance().startCall2(params,
                new SimpleSubscriber<ObjectReturn<BaseP2PChatResponse>>(null) {
                    @Override
                    public void onNext(ObjectReturn<BaseP2PChatResponse> result) {
                        super.onNext(result);

                        // Without a view the whole reply is dropped, a success included, so the
                        // call chain is not started.
                        if (callView == null) {
                            return;
                        }

                        // A missing body or return object is treated as a network failure.
                        if (result == null) {
                            callView.stopCallWithExceptionToast(R.string.chat_prompt_network);
                            return;
                        }

                        BaseP2PChatResponse response = result.getReturnObject(BaseP2PChatResponse.class);
                        if (response == null) {
                            callView.stopCallWithExceptionToast(R.string.chat_prompt_network);
                            return;
                        }
                        int retCode = response.getRetCode();
                        switch (retCode) {
                            case 0:
                                // Success: the returned seqId starts the chain with this side as
                                // caller, and the free minutes are stored with it.
                                CallChainHelper.getInstance().startAsCaller(response.seqId);
                                CallChainHelper.getInstance().setFreeMinutes(response.p2pFreeMinute);
                                break;
                            // Codes 1 and 3 share one prompt.
                            case 1:
                            case 3:
                                callView.stopCallWithExceptionToast(R.string.chat_prompt_no);
                                break;
                            case 2:
                                callView.stopCallWithExceptionToast(R.string.chat_prompt_no1);
                                break;
                            case 4:
                                callView.stopCallWithExceptionToast(R.string.chat_prompt_refused1);
                                break;
                            case 5:
                                callView.stopCallWithExceptionToast(R.string.chat_prompt_svippay6);
                                break;
                            // Code 8 stops the call and also opens the home page.
                            case 8:
                                callView.stopCallWithExceptionToast(R.string.chat_prompt_svippay7);
                                //打开主页
                                CommonUtils.openHomePage(StreamingApplication.getInstance());
                                break;
                            // Code 9 does not stop the call; the view shows the new price instead.
                            case 9:
                                callView.showCastPriceChange(response.price);
                                break;
                            // Any other code is shown as a network failure.
                            default:
                                callView.stopCallWithExceptionToast(R.string.chat_prompt_network);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callView != null) {
                            callView.stopCallWithExceptionToast(R.string.chat_prompt_network);
                        }
                    }
                });
    }

    public void cancelCall(CancelCallRequestParams params) {
        // The reply is not inspected; errors reach only the base subscriber.
        InkeApi.getInstance().cancelCall2(params, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> result) {
                super.onNext(result);
            }
        });
    }

    public void setCallView(IP2PChatCallView callView) {
        this.callView = callView;
    }

    public void setRoomType(int type) {
        this.roomType = type;
    }
}
