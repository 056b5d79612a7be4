package chat.meme.inke.family.vm;

import androidx.lifecycle.MutableLiveData;

import chat.meme.inke.family.model.FamilyCommBean;
import chat.meme.inke.family.model.FamilyRequestManager;
import chat.meme.inke.family.model.MyFamilyBean;
import chat.meme.inke.network.response.ResponseWrapper;
import rx.Subscriber;

/**
 * Loads the user's own family and the families joined (dataLiveData), and wears or takes off a
 * family badge (familyCommResult).
 */
public class MyFamilyModel extends BaseFamilyViewModel<MyFamilyBean> {
    private final MutableLiveData<FamilyCommBean> familyCommResult = new MutableLiveData<>();
    private final FamilyRequestManager requestManager = new FamilyRequestManager();

    public MutableLiveData<MyFamilyBean> getMyFamilyResult() {
        return getDataLiveData();
    }

    public MutableLiveData<FamilyCommBean> getFamilyCommResult() {
        return familyCommResult;
    }

    /** A failed load posts null, which the screen shows as its empty view. */
    public void fetchMyFamily() {
        requestManager.loadMyFamily(new Subscriber<ResponseWrapper<MyFamilyBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                getDataLiveData().setValue(null);
            }

            @Override
            public void onNext(ResponseWrapper<MyFamilyBean> response) {
                getDataLiveData().setValue(response == null ? null : response.getData());
            }
        });
    }

    /** type 0 takes off the badge of masterUid's family when it is worn, 1 wears it. */
    public void loadFamilyComm(long masterUid, boolean isDress) {
        requestManager.putDressMaster2(masterUid, isDress ? 0 : 1, new Subscriber<ResponseWrapper<FamilyCommBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                familyCommResult.setValue(new FamilyCommBean(-1));
            }

            @Override
            public void onNext(ResponseWrapper<FamilyCommBean> response) {
                FamilyCommBean bean = response == null ? null : response.getData();
                familyCommResult.setValue(bean != null ? bean : new FamilyCommBean(response == null ? -1 : response.getErrorCode()));
            }
        });
    }

    @Override
    protected void onCleared() {
        requestManager.cancel();
    }
}
