/*
 * Fetches the VIP anchor payload and hands it to a lifecycle-aware view. The request runs on the
 * IO scheduler, results are delivered on the main thread, and each callback is dropped once the
 * presenter reports it is destroyed.
 */
package chat.meme.inke.vip_privilege;

import app.scheduler.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

public class VipPrivilegePresenter extends BaseLifecyclePresenter {
    private final BaseContract.BaseLifecycleView<VipPrivilegeResp> view;

    public VipPrivilegePresenter(BaseContract.BaseLifecycleView<VipPrivilegeResp> baseLifecycleView) {
        // The lifecycle is taken from the view so the base presenter can track destruction. A null
        // view passes a null lifecycle.
        super(baseLifecycleView == null ? null : baseLifecycleView.getLifecycle());
        this.view = baseLifecycleView;
    }

    public void fetchVipAnchorList() {
        ConfigClient.getInstance().getVipAnchorList().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ResponseSubscriber<VipPrivilegeResp>() {

                    @Override
                    public void onResponseSucceed(VipPrivilegeResp vipAnchorData) {
                        super.onResponseSucceed(vipAnchorData);
                        // Stops a response that arrives after destruction from touching a fragment
                        // whose views are gone.
                        if(VipPrivilegePresenter.this.isDestroy()){
                            return;
                        }
                        view.onBusinessSuccess(vipAnchorData);
                    }

                    @Override
                    public void onResponseFailed(int errCode, String errMsg) {
                        super.onResponseFailed(errCode, errMsg);
                        if(VipPrivilegePresenter.this.isDestroy()){
                            return;
                        }
                        // The view always receives null as its reason, so errCode and errMsg are
                        // not forwarded.
                        view.onBusinessFailed(null);
                    }
                });
    }
}
