package chat.meme.inke.party.live;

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
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.party.live.adapter.PartyLiveChangeBgAdapter;
import chat.meme.inke.party.store.model.RoomBkImgModel;
import chat.meme.inke.party.store.model.RoomBkImgResponse;
import chat.meme.inke.utils.JsonUtils;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The party room's background picker: the room backgrounds offered by the server (cached like
 * the group chat topic list does, under "PartyRoomBk"), the current one framed. Choosing one tells
 * the OnRoomBgChangeListener (the default background as an empty url) and closes the picker.
 */
public class PartyLiveChangeBgDialog extends DialogFragment {

    public interface OnRoomBgChangeListener {
        void onRoomBgChange(String url, boolean selected);
    }

    private OnRoomBgChangeListener listener;
    private PartyLiveChangeBgAdapter adapter;
    private Subscription subscription;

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
        adapter.setSelectedImg(TextUtils.isEmpty(current) ? "default" : current);
        adapter.setOnItemClickListener((view, pos, img) -> {
            if (listener != null) {
                listener.onRoomBgChange("default".equals(img) ? "" : img, true);
            }
            dismissAllowingStateLoss();
        });
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadBackgrounds();
        return root;
    }

    private void loadBackgrounds() {
        String cached = StringLruCache.getInstance().getCachedValue("PartyRoomBk");
        if (!TextUtils.isEmpty(cached)) {
            RoomBkImgResponse response = JsonUtils.fromJsonString(cached, RoomBkImgResponse.class);
            if (response != null) {
                show(response);
                return;
            }
        }
        subscription = ConfigClient.getInstance().getPartyRoomBkImgs()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<RoomBkImgResponse>() {
                    @Override
                    public void onResponseSucceed(RoomBkImgResponse response) {
                        super.onResponseSucceed(response);
                        StringLruCache.getInstance().putValue("PartyRoomBk", JsonUtils.toJson(response));
                        show(response);
                    }
                });
    }

    private void show(RoomBkImgResponse response) {
        if (adapter == null || response == null) {
            return;
        }
        List<RoomBkImgModel> list = response.getList() != null ? response.getList() : new ArrayList<>();
        adapter.setBkImgs(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        adapter = null;
        super.onDestroyView();
    }
}
