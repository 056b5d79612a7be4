/*
 * A screen calls setFamilyInfo with the family, then modifyInfo with a type and the new values,
 * and the request result decides whether those values are copied into the held FamilyInfo. Every
 * outcome posts an ActivityRequest on EventBus: -1 on a network error or a null reply, otherwise
 * the code taken from the reply. cancelModify cancels the request manager's pending work.
 */
package chat.meme.inke.family.vm;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import chat.meme.inke.family.index.FamilyInfo;
import chat.meme.inke.family.model.FamilyCommBean;
import chat.meme.inke.family.model.FamilyRequestManager;
import chat.meme.inke.family.model.ModifyInfoFamilyRequest;
import chat.meme.inke.network.response.ResponseWrapper;
import intent.result.ActivityRequest;
import org.greenrobot.eventbus.EventBus;
import rx.Subscriber;

/**
 * Holds the family being edited by the settings screens and sends the modifyInfo request; the
 * server's result code is posted as an ActivityRequest so the open screen can react.
 */
public class SettingFamilyModel extends ViewModel {
    private final MutableLiveData<FamilyInfo> infoLiveData = new MutableLiveData<>();
    private final FamilyRequestManager requestManager = new FamilyRequestManager();
    private FamilyInfo familyInfo;

    public MutableLiveData<FamilyInfo> getInfoLiveData() {
        return infoLiveData;
    }

    public FamilyInfo getFamilyInfo() {
        return familyInfo;
    }

    public void setFamilyInfo(FamilyInfo familyInfo) {
        this.familyInfo = familyInfo;
    }

    /**
     * type 0 = badge (icon and colours), 1 = name, 2 = slogan. On success the fields are written
     * into familyInfo, observers get it again and the settings screen is shown back.
     */
    public void modifyInfo(int type, Activity activity, String iconUrl, String bgColor, String cardColor,
                           String familyName, String familyDesc) {
        ModifyInfoFamilyRequest request = new ModifyInfoFamilyRequest(type, iconUrl, bgColor, cardColor, familyName, familyDesc);
        requestManager.modifyFamilyInfo(request, new Subscriber<ResponseWrapper<FamilyCommBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                EventBus.getDefault().post(new ActivityRequest(-1));
            }

            @Override
            public void onNext(ResponseWrapper<FamilyCommBean> response) {
                // The code comes from the data's code when data is present, otherwise from the
                // wrapper's error code, and is -1 when there is no response at all.
                int code = response == null ? -1 : response.getData() != null ? response.getData().getCode() : response.getErrorCode();
                // With no familyInfo set, a successful change is still reported and the screen is
                // still popped, but nothing is updated locally.
                if (code == 0 && familyInfo != null) {
                    if (type == 0) {
                        familyInfo.setFamilyIcon(iconUrl);
                        familyInfo.setFamilyBgColor(bgColor);
                        familyInfo.setCardBgColor(cardColor);
                    } else if (type == 1) {
                        familyInfo.setFamilyName(familyName);
                    } else {
                        familyInfo.setFamilyDesc(familyDesc);
                    }
                    // postValue delivers the update on the main thread whichever thread this
                    // callback runs on.
                    infoLiveData.postValue(familyInfo);
                }
                EventBus.getDefault().post(new ActivityRequest(code));
                // The back stack is popped only on success and only for a FragmentActivity that is
                // not finishing. A failure leaves the edit screen open.
                if (code == 0 && activity instanceof FragmentActivity && !activity.isFinishing()) {
                    ((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
                }
            }
        });
    }

    public void cancelModify() {
        requestManager.cancel();
    }
}
