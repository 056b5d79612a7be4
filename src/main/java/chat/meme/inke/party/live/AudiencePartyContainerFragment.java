/*
 * Audience-side container that shows a progress bar while it fetches the current YouTube play info
 * for a stream, then hands the outcome to the rest of the screen over EventBus. A playable result
 * posts a PlayTask built from the video id, title and play position. A null result, an excluded
 * status, an empty video id or a failed load posts BroadcastScrollBar instead. The stream id and
 * owner uid come from the arguments set by newInstance and are read in onViewCreated, just before
 * the request.
 */
package chat.meme.inke.party.live;

import youtube.BroadcastScrollBar;
import app.youtube.PlayTask;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.groupchat.presenter.listener.IGroupChatInitListener;
import chat.meme.inke.live.youtube.YTProviderListener;
import chat.meme.inke.live.youtube.request.YTPlayInfo;
import chat.meme.inke.live.youtube.viewmodel.YoutubeRequestModel;

import com.chika.live.R;

import playback.model.PlaylistItem;

import org.greenrobot.eventbus.EventBus;

public class AudiencePartyContainerFragment extends Fragment {
    @BindView(R.id.partyContainer_loading)
    ProgressBar loadingV;

    private IGroupChatInitListener groupChatListener;
    private YoutubeRequestModel viewModel;

    private long streamId;
    private long streamUid;

    /**
     * Stores the stream id and uid as arguments so they can be read back in onViewCreated.
     */
    public static AudiencePartyContainerFragment newInstance(long streamId, long uid) {
        AudiencePartyContainerFragment fragment = new AudiencePartyContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("streamId", streamId);
        bundle.putLong("streamUid", uid);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the view model to the activity means every fragment in the same activity that
        // asks for YoutubeRequestModel gets this one instance.
        viewModel = new ViewModelProvider(getActivity()).get(YoutubeRequestModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_party_container, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // These keys must match the ones written by newInstance.
        streamUid = bundle.getLong("streamUid");
        streamId = bundle.getLong("streamId");

        if (groupChatListener != null) {
            int bottomHeight = view.getHeight();
            groupChatListener.onGetGroupChatHeight(bottomHeight);
        }

        requestPlayInfo();
    }

    /**
     * 申请当前的播放信息
     */
    private void requestPlayInfo() {
        if (viewModel != null) {
            viewModel.loadPlayInfo(streamId, streamUid, new YTProviderListener<YTPlayInfo>() {
                @Override
                public void onDataLoaded(YTPlayInfo playInfo, boolean fromCache) {
                    // The callback can arrive after the activity is gone, so the UI and EventBus
                    // are only touched while the activity is still alive.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        loadingV.setVisibility(View.GONE);
                        // Status values 0 and 3, or a missing video id, are treated as nothing to
                        // play, and the same event as a load failure is posted.
                        if (playInfo == null || playInfo.status == 0 || playInfo.status == 3 || TextUtils.isEmpty(playInfo.youToBeId)) {
                            EventBus.getDefault().post(new BroadcastScrollBar());
                            return;
                        }

                        // The play position is turned into an Integer so the new PlaylistItem can
                        // start partway through.
                        PlaylistItem playItem = new PlaylistItem(playInfo.youToBeId, playInfo.youToBeTitle, Integer.valueOf(playInfo.playPosition));
                        PlayTask task = new PlayTask(playItem, playInfo);
                        EventBus.getDefault().post(task);
                    }
                }

                @Override
                public void onDataLoadFailed(Throwable e, boolean isSerious) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        loadingV.setVisibility(View.GONE);
                        EventBus.getDefault().post(new BroadcastScrollBar());
                    }
                }
            });
        }
    }
}
