/*
 * Plays one live stream in a texture view, taking the URL from the arguments or saved state and
 * starting playback once the view exists. playStream makes a new facade player when none exists,
 * when forced, or when the URL changes, and registers the fragment for that player's callbacks.
 * Errors 2001 and 2002 post a retry to the application's main handler after three seconds, and
 * info events toggle a loading overlay. The player is released on pause when the activity is
 * finishing, and otherwise when the view is destroyed.
 */
package chat.meme.inke.live.concert;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.mediaplayer.IMeLivePlayer;
import chat.meme.mediaplayer.IMeMediaPlayer;
import chat.meme.mediaplayer.MeMediaPlayerFacade;
import chat.meme.mediaplayer.MeMediaTextureView;
import chat.meme.mediaplayer.ScaleMode;

import com.chika.live.R;

import toast.ToastUtils;

public class ConcertPlayerFragment extends Fragment implements IMeMediaPlayer.IMeMediaPlayerListener {
	/**
	 * The URL travels in the arguments under the same key that onSaveInstanceState uses, so both
	 * paths read it the same way.
	 */
	public static ConcertPlayerFragment newInstance(String streamUrl) {
		Bundle args = new Bundle();
		args.putString("streamUrl", streamUrl);
		ConcertPlayerFragment fragment = new ConcertPlayerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private MeMediaTextureView playerView;
	private IMeLivePlayer player;
	private String streamUrl;
	private ToastUtils networkToast;
	private boolean finishing;
	private Group loadingGroup;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			this.streamUrl = bundle.getString("streamUrl");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_concert_player, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		playerView = view.findViewById(R.id.concert_player);

		loadingGroup = view.findViewById(R.id.concert_player_loading);
		ContentLoadingProgressBar loadingPb = view.findViewById(R.id.concert_player_loading_pb);
		if(loadingPb.getIndeterminateDrawable() != null){
			loadingPb.getIndeterminateDrawable().mutate().setColorFilter(0xFF00FFFF, PorterDuff.Mode.SRC_ATOP);
		}
		if(savedInstanceState != null){
			// A saved URL wins over the argument because playStream may have switched to another
			// URL after creation.
			this.streamUrl = savedInstanceState.getString("streamUrl");
		}
		playerView.setScaleMode(ScaleMode.FIT_CENTER, null);
		ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
		if(layoutParams != null){
			// The texture view fills its parent in both directions.
			layoutParams.width = layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		if(!TextUtils.isEmpty(streamUrl)) {
			playStream(streamUrl, true);
		}
	}

	private void releasePlayer(){
		// The pending retry is removed first so that a retry posted before release cannot build a
		// new player afterwards.
		StreamingApplication.getInstance().getTaskManager().getMainHandler().removeCallbacks(retryRunnable);
		if(player != null) {
			// Clearing the listener before stop keeps late callbacks from scheduling another
			// retry.
			player.setPlayerListener(null);
			player.stop();
			MeMediaPlayerFacade.releaseLivePlayer(player);
			player = null;
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("streamUrl", streamUrl);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// When finishing, onPause has already released the player and cleared the field, so there
		// is nothing left to release here.
		if(!finishing) {
			releasePlayer();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(getActivity() != null && getActivity().isFinishing()){
			this.finishing = true;
			releasePlayer();
		}
	}

	private void setLoadingVisible(boolean loading){
		if(loadingGroup != null){
			loadingGroup.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}

	public void playStream(String streamUrl, boolean force){
		// The overlay is shown before the checks, so an early return leaves it visible.
		setLoadingVisible(true);

		try {
			if(getActivity() == null || getActivity().isFinishing()){
				return;
			}
			// The retry calls this with force true, so even for the same URL the old player is
			// stopped and released and a fresh one is made. A call with the same URL and force
			// false reuses the player and only resumes it if it is not playing.
			if (player == null || force || !TextUtils.equals(this.streamUrl, streamUrl)) {
				if(player != null){
					player.stop();
					MeMediaPlayerFacade.releaseLivePlayer(player);
				}
				player = MeMediaPlayerFacade.createLivePlayer(streamUrl);
				player.setPlayerListener(this);
				playerView.setPlayer(player);
			}
			if (!player.isPlaying()) {
				player.play();
			}
			this.streamUrl = streamUrl;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPlayerState(IMeMediaPlayer mp, int state) {

	}

	@Override
	public void onPlayerError(IMeMediaPlayer mp, int what, int extra) {
		switch (what) {
			case 2002:
				// Removing before posting keeps at most one retry pending, however many errors
				// arrive within the three seconds.
				StreamingApplication.getInstance().getTaskManager().getMainHandler().removeCallbacks(retryRunnable);
				StreamingApplication.getInstance().getTaskManager().getMainHandler().postDelayed(retryRunnable, 3000L);
				break;
			case 2001:
				// The toast appears only when the network is off, and any previous toast is
				// cancelled so they don't stack. The retry is scheduled either way.
				if(!NetworkUtils.isEnabled()) {
					if (networkToast != null) {
						networkToast.cancel();
					}
					networkToast = new ToastUtils(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string.cast_network_state));
					networkToast.show();
				}
				StreamingApplication.getInstance().getTaskManager().getMainHandler().removeCallbacks(retryRunnable);
				StreamingApplication.getInstance().getTaskManager().getMainHandler().postDelayed(retryRunnable, 3000L);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPlayerInfo(IMeMediaPlayer mp, int what, int extra) {
		switch (what) {
			case 1:
				setLoadingVisible(true);
				break;
			case 2:
				setLoadingVisible(false);
				break;
			case 4:
				// Info 4 also clears any network toast that is still showing.
				if (networkToast != null) {
					networkToast.cancel();
				}
				setLoadingVisible(false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPlayerSeiData(IMeMediaPlayer mp, int type, String data, int size) {

	}

	private final Runnable retryRunnable = () -> {
		retryPlay();
	};

	private void retryPlay(){
		playStream(streamUrl, true);
	}

	@Override
	public void onPlayerVideoSizeChanged(IMeMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
		if(playerView != null){
			playerView.setVideoSize(width, height);
		}
	}
}
