package chat.meme.inke.live.biz_layers;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import chat.meme.inke.pk.model.MatchedModel;

/**
 * Room-wide invite state shared by the RTC layers: the current PK match, the current link (co-host)
 * match, the extra channel of a multi-PK, and the RTC, match, link and pair states.
 */
public final class InviteViewModels {

    /** The current PK match; null when no PK is on. */
    public static final MutableLiveData<MatchedModel> pkMatched = new MutableLiveData<>();
    /** The same live data as {@link #pkMatched}, under the name the publishing layer reads. */
    public static final MutableLiveData<MatchedModel> pkMatchedModel = pkMatched;
    public static final MutableLiveData<MatchedModel> linkMatchedModel = new MutableLiveData<>();
    public static final MutableLiveData<MatchedModel> multiPkMatched = new MutableLiveData<>();

    private static final MutableLiveData<Pair<Long, Boolean>> rtcState = new MutableLiveData<>();
    private static final MutableLiveData<Boolean> matchState = new MutableLiveData<>();
    private static final MutableLiveData<Boolean> linkState = new MutableLiveData<>();
    private static final MutableLiveData<Pair<Long, Boolean>> pairState = new MutableLiveData<>();

    private InviteViewModels() {
    }

    /** PK mode while a PK match is set; a link match alone is not PK mode. */
    public static boolean isPkMode() {
        return pkMatched.getValue() != null;
    }

    public static MutableLiveData<Pair<Long, Boolean>> getRtcState() {
        return rtcState;
    }

    public static void setRtcState(long uid, boolean on) {
        rtcState.setValue(Pair.create(uid, on));
    }

    public static MutableLiveData<Boolean> getMatchStateLiveData() {
        return matchState;
    }

    public static MutableLiveData<Boolean> getLinkStateLiveData() {
        return linkState;
    }

    public static MutableLiveData<Pair<Long, Boolean>> getPairStateLiveData() {
        return pairState;
    }
}
