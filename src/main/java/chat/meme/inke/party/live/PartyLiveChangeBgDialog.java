/*
 * Builds a three-column grid of room backgrounds inside the inflated layout, marks the current one
 * selected and fills the grid from the cached list or from the server. Tapping a tile or finishing
 * an upload goes through saveBackground, which asks the presenter to change the background for the
 * stream id from the arguments. On return code 0 it tells the listener, and the dialog then
 * closes. Activity results go to the upload helper while the fragment is added, and view teardown
 * cancels the load and releases the helper.
 */
package chat.meme.inke.party.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

import cache.StringLruCache;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.party.cast.CastPartyPresenter;
import chat.meme.inke.party.cast.IPartyPresenter;
import chat.meme.inke.party.cast.OnPartyListener;
import chat.meme.inke.party.live.adapter.PartyLiveChangeBgAdapter;
import chat.meme.inke.party.store.model.RoomBkImgModel;
import chat.meme.inke.party.store.model.RoomBkImgResponse;
import chat.meme.inke.radio.live.RadioRoomBgUpdateHelper;
import chat.meme.inke.utils.JsonUtils;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The party room's background picker: the default background, the upload tile and the room
 * backgrounds offered by the server (cached like the group chat topic list does, under
 * "PartyRoomBk"), the current one framed. A chosen or uploaded background is saved for the room
 * through the presenter (the default one as an empty url), which shows it to the room's viewers;
 * once saved, the OnRoomBgChangeListener is told and the picker closes.
 */
public class PartyLiveChangeBgDialog extends DialogFragment {

    public interface OnRoomBgChangeListener {
        void onRoomBgChange(String url, boolean selected);
    }

    private OnRoomBgChangeListener listener;
    private PartyLiveChangeBgAdapter adapter;
    private Subscription subscription;
    private IPartyPresenter presenter;
    private RadioRoomBgUpdateHelper uploadHelper;

    /**
     * Arguments survive recreation of the fragment, so streamId and roomBgUrl are read back from
     * them rather than held in fields.
     */
    public static PartyLiveChangeBgDialog newInstance(long streamId, String roomBgUrl) {
        PartyLiveChangeBgDialog dialog = new PartyLiveChangeBgDialog();
        Bundle args = new Bundle();
        args.putLong("streamId", streamId);
        args.putString("roomBgUrl", roomBgUrl);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnRoomBgChangeListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.view_party_live_change_bg, container, false);
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        adapter = new PartyLiveChangeBgAdapter();
        String current = getArguments() != null ? getArguments().getString("roomBgUrl") : null;
        // An empty or missing url means the default background, which the adapter knows by the key
        // "default".
        adapter.setSelectedImg(TextUtils.isEmpty(current) ? "default" : current);
        presenter = new CastPartyPresenter(getLifecycle());
        // The upload tile picks, crops and uploads an image (PartyRoomImageUploadActivity); the
        // uploaded image is saved for audit.
        uploadHelper = new RadioRoomBgUpdateHelper(requireActivity());
        uploadHelper.setPartyRoom(true);
        // Uploaded images are saved with needAudit true; tiles picked from the grid are saved with
        // false.
        uploadHelper.setUploadListener(url -> saveBackground(url, true));
        adapter.setPartyListener(new OnPartyListener() {
            @Override
            public void onUploadPartyChangeBg() {
                uploadHelper.showImageSourceDialog();
            }
        });
        // Maps the default tile back to an empty url, the value the save sends for no custom
        // background.
        adapter.setOnItemClickListener((view, pos, img) -> saveBackground("default".equals(img) ? "" : img, false));
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadBackgrounds();
        return root;
    }

    private void saveBackground(String url, boolean needAudit) {
        // Without arguments the stream id falls back to 0.
        long streamId = getArguments() != null ? getArguments().getLong("streamId") : 0;
        presenter.doChangeLiveRoomBg(url, needAudit, streamId, new IPartyPresenter.OnViewCallBack() {
            @Override
            public void doCallBackChatRoomInfo(boolean isAnchor, ChatRoomResp chatRoomResp) {
            }

            @Override
            public void doCallBackCode(int retcode) {
                // Only a zero return code counts as success and reaches the listener, which is
                // always told selected true.
                if (retcode == 0 && listener != null) {
                    listener.onRoomBgChange(url, true);
                }
                // Closes whether or not the save succeeded; allowing state loss lets the callback
                // dismiss even after the host has saved its state.
                dismissAllowingStateLoss();
            }
        });
    }

    /** The room activity hands on each result; the picker, crop and upload of the upload tile take theirs while this is open. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isAdded keeps results from reaching the helper once the fragment is detached.
        if (uploadHelper != null && isAdded()) {
            uploadHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadBackgrounds() {
        // A non-empty cached list that parses is shown without a network call; an unparsable cache
        // falls through to a fresh request.
        String cached = StringLruCache.getInstance().getCachedValue("PartyRoomBk");
        if (!TextUtils.isEmpty(cached)) {
            RoomBkImgResponse response = JsonUtils.fromJsonString(cached, RoomBkImgResponse.class);
            if (response != null) {
                show(response);
                return;
            }
        }
        // The subscription is kept so onDestroyView can cancel a load still in flight.
        subscription = ConfigClient.getInstance().getPartyRoomBkImgs()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<RoomBkImgResponse>() {
                    @Override
                    public void onResponseSucceed(RoomBkImgResponse response) {
                        super.onResponseSucceed(response);
                        // Stores the whole response as JSON so the next opening can skip the
                        // request.
                        StringLruCache.getInstance().putValue("PartyRoomBk", JsonUtils.toJson(response));
                        show(response);
                    }
                });
    }

    private void show(RoomBkImgResponse response) {
        // adapter is cleared in onDestroyView, so a result arriving after the view is gone is
        // dropped here.
        if (adapter == null || response == null) {
            return;
        }
        // The default background (the adapter's "default") and the upload tile come first.
        List<RoomBkImgModel> list = new ArrayList<>();
        list.add(new RoomBkImgModel("default", 1000, null));
        list.add(new RoomBkImgModel("", 1100, null));
        if (response.getList() != null) {
            list.addAll(response.getList());
        }
        adapter.setBkImgs(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Clearing the adapter is what makes show ignore results that arrive after this point.
        adapter = null;
        uploadHelper.release();
        super.onDestroyView();
    }
}
