/*
 * Lets the user pick a range of a local video, shows it looping in a player, and returns the cut
 * and compressed result to the host activity. onCreate reads the source URI. onViewCreated reads
 * the duration, sets up the range view and background thumbnail extraction for videos longer than
 * five whole seconds, then builds the player. Extraction runs on its own thread and fills a map
 * shared with the strip adapter, posting each finished thumb through a handler so the adapter is
 * refreshed on the main thread. Pressing done leads to cutAndCompress, then a cover thumb, then
 * finishWithResult; a failure rebuilds the player and extraction.
 */
package chat.meme.inke.moments.video_photo.cutter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DisplayUtil;
import app.video.thumb.ThumbExtractHelper;
import chat.meme.inke.moments.video_photo.cutter.view.Edit$OnCutChangeListener;
import chat.meme.inke.moments.video_photo.cutter.view.RangeSeek;
import chat.meme.inke.moments.video_photo.cutter.view.VideoCutAdapter;
import chat.meme.inke.moments.video_photo.cutter.view.VideoCutView;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.pip.PipPanel;
import chat.meme.inke.player.AspectRatioFrameLayout;
import chat.meme.inke.player.Player;
import chat.meme.inke.player.PlayerFactory;
import chat.meme.inke.utils.StatusBarUtils;
import chat.meme.inke.video.VideoCutCompressorFragment;

import com.chika.live.R;

import fenromex.VideoSizeListenerHelper;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VideoCutterFragment extends VideoCutCompressorFragment implements
	Edit$OnCutChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private static final String TAG2 = VideoCutterFragment.class.getSimpleName();
	/**
	 * Static, so the value computed in startThumbExtraction stays in place for later instances
	 * until the next computation. Thumb cache keys are item position times this value.
	 */
	private static long thumbIntervalMs = 1000L * 1500;
	private Uri videoUri;
	private Uri localImageUri;
	private Uri cutVideoUri;
	private boolean isCuttable;
	private long durationMs;
	private VideoCutView cutView;
	private SurfaceView surfaceView;
	private TextView infoText;
	private AspectRatioFrameLayout playerContainer;
	private long cutStartMs;
	private long cutEndMs;
	private RangeSeek rangeSeek;
	/**
	 * True while the user is not dragging rangeSeek, so player progress may move the bar; the drag
	 * callbacks clear and restore it.
	 */
	private boolean trackingTouch = true;
	private int playerState;
	private VideoCutAdapter adapter;
	private int segmentCount;
	private ConcurrentHashMap<Long, Bitmap> thumbCache;
	private LinearLayoutManager layoutManager;
	private ThumbExtractor thumbExtractor2;
	private FragmentHandler handler2;
	private Space guideSpace;
	private Player player;

	/**
	 * Holds the fragment weakly so queued messages do not keep a destroyed fragment alive. It is
	 * created in onViewCreated with no explicit looper, so messages are handled on the thread that
	 * created it.
	 */
	private static class FragmentHandler extends Handler {
		private final WeakReference<VideoCutterFragment> fragmentRef;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// arg1 is the adapter position of one newly extracted thumb.
			case 1:
				try {
					if (fragmentRef.get() != null) {
						fragmentRef.get().adapter.notifyItemChanged(msg.arg1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// arg1 is the first position and arg2 is passed as the item count.
				int start = msg.arg1, end = msg.arg2;
				try {
					if (fragmentRef.get() != null) {
						fragmentRef.get().adapter.notifyItemRangeChanged(start, end);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

		private FragmentHandler(VideoCutterFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}
	}

	/**
	 * Frees memory by recycling every cached bitmap whose key falls outside the visible window.
	 * For example, with an interval of 1,500,000 and items 3 to 7 visible, keys below 4,500,000 or
	 * above 10,500,000 are dropped. Removing entries while iterating is allowed because
	 * ConcurrentHashMap iterators tolerate concurrent changes.
	 */
	private void recycleStaleThumbs() {
		try {
			if (layoutManager != null && thumbCache != null) {
				long firstVisible = layoutManager.findFirstVisibleItemPosition() * thumbIntervalMs;
				long lastVisible = layoutManager.findLastVisibleItemPosition() * thumbIntervalMs;

				Set<Long> keys = thumbCache.keySet();
				for (Long key : keys) {
					if (key != null && (key < firstVisible || key > lastVisible)) {
						Bitmap bitmap = thumbCache.get(key);
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
						thumbCache.remove(key);
					}
				}
			}
			// The adapter is refreshed so cells whose bitmap was just removed stop drawing it.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before startThumbExtraction, which divides by segmentCount and hands the cache to
	 * the adapter built here. The selectable range is capped at 30000 ms.
	 */
	private void initCutView() {
		cutView.setDurationRange(durationMs, 30000);
		cutView.setCutChangeListener(this);
		cutView.setTrackWidth(durationMs);
		cutView.resetRange();
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		cutView.setRecyclerLayoutManager(layoutManager);
		adapter = new VideoCutAdapter(getContext());
		segmentCount = cutView.timeToPosition(durationMs);
		adapter.setItemCount(segmentCount);
		cutView.setAdapter(adapter);


		cutView.addScrollListener(new RecyclerView.OnScrollListener() {

			@Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// When scrolling stops, the extractor is sent to the first position among the
				// twenty from the first visible item whose thumb is missing or recycled. If all
				// twenty are present, no request is made.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// request the first missing thumb among the next 20 items
					int firstVisible = layoutManager.findFirstVisibleItemPosition();
					int lastVisible = firstVisible + 20;
					long requestTime = -1;
					for (int i = firstVisible; i < lastVisible; i++) {
						long thumbTime = i * thumbIntervalMs;
						Bitmap bitmap = thumbCache.get(thumbTime);
						if (bitmap == null || bitmap.isRecycled()) {
							requestTime = thumbTime;
							break;
						}
					}
					if (requestTime >= 0) {
						thumbExtractor2.seekTo(requestTime);
					}
				}
			}

			@Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});

	}

	/**
	 * Needs durationMs, so it runs after the metadata read. The initial range is the first 30
	 * seconds, or the whole video if it is shorter: a 12000 ms clip gives 0 to 12000.
	 */
	private void initSurface() {
		cutStartMs = 0;
		cutEndMs = durationMs > 30000 ? 30000 : durationMs;
		updateInfoText();
		surfaceView = new SurfaceView(getContext());
		playerContainer.addView(surfaceView);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
		lp.gravity = Gravity.CENTER_VERTICAL;

		initPlayer();
	}

	public static Bundle createArguments(Uri videoUri) {
		Bundle args = new Bundle();
		args.putParcelable("video_path", videoUri);
		return args;
	}

	/**
	 * The done handler released the player and stopped extraction before cutting, so both are
	 * rebuilt here and playback resumes at the range start.
	 */
	private void showFailureAndRestart() {
		Toast.makeText(getContext(), R.string.op_failed, Toast.LENGTH_SHORT).show();
		initPlayer();
		if (player != null) {
			player.seekTo(cutStartMs);
		}
		if (isCuttable) {
			startThumbExtraction();
		}
	}

	private void initPlayer() {
		player = PlayerFactory.create(getContext(), 2);
		player.setVideoSurface(surfaceView);
		player.setDataSource(videoUri);
		player.setAutoPlay(true);
		// The container keeps the video's width-to-height ratio, for example 720 by 1280 gives
		// 0.5625.
		player.setOnVideoSizeChangeListener(new Player.OnVideoSizeChangeListener() {
			@Override public void onVideoSizeChanged(int width, int height, float pixelRatio) {
				if (playerContainer != null) {
					playerContainer.setAspectRatio((float) width / height);
				}
			}

			@Override public void onFirstFrame() {
				VideoSizeListenerHelper
					.setVideoSizeListener(this);
			}
		});
		player.setOnProgressListener(new Player.OnProgressChangeListener() {
			@Override public void onProgressChanged(long progress) {
				// loop playback within the selected range
				if (progress >= cutEndMs) {
					player.seekTo(cutStartMs);
				}
				if (trackingTouch) {
					if (cutEndMs > cutStartMs) {
						// Maps progress into 0 to 100 within the range. With a range of 10000 to
						// 30000 and progress 20000, the bar shows 50. An empty range pins the bar
						// to 0.
						int progressTrack = (int) ((progress - cutStartMs) * 1F / (cutEndMs
							- cutStartMs) * 100);
						rangeSeek.setProgress(progressTrack);
					} else {
						rangeSeek.setProgress(0);
					}
				}
			}
		});
		player.prepareAsync();
	}

	@Override protected void onCutOrCompressFailed() {
		super.onCutOrCompressFailed();
		showFailureAndRestart();
	}

	/**
	 * Last step of the done flow. The cover URI is stored before finishing so it goes into the
	 * result.
	 */
	@Override protected void onSaveThumbSuccess(Uri uri) {
		super.onSaveThumbSuccess(uri);
		localImageUri = uri;
		finishWithResult(cutVideoUri);
	}

	/**
	 * The cut URI is kept for the result, then a cover is extracted from the source video at the
	 * range start. Success continues in onSaveThumbSuccess.
	 */
	@Override protected void onCutAndCompressDone(Uri uri) {
		super.onCutAndCompressDone(uri);
		cutVideoUri = uri;

		// extract a cover thumb at the cut start
		try {
			extractThumbs(cutStartMs, videoUri);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the cover, cut video, source URI and pixel size to the activity, then closes it.
	 * Nothing is returned if the fragment is no longer attached.
	 */
	private void finishWithResult(Uri uri) {
		if (getActivity() != null) {
			Intent data = new Intent();
			data.putExtra("local_image_path", localImageUri);
			data.putExtra("local_video_path", uri);
			data.putExtra("video_path", videoUri);
			data.putExtra("width_pixel", getVideoWidth());
			data.putExtra("height_pixel", getVideoHeight());
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		}
	}

	private void startThumbExtraction() {
		// The interval is the duration divided by the segment count, times 1000. For example,
		// 60000 ms over 40 segments gives 1,500,000.
		thumbIntervalMs = (long) ((float) durationMs / segmentCount * 1000F);

		thumbExtractor2 = new ThumbExtractor(getActivity().getApplication(), 20, thumbIntervalMs,
			false, null, null, videoUri, 0);
		thumbExtractor2.setTargetWidth(108);

		// The same map is read by the adapter and by recycleStaleThumbs, while the extractor
		// thread writes to it.
		thumbCache = thumbExtractor2.getThumbnails();
		adapter.setThumbnails(thumbCache);
		adapter.setInterval(thumbIntervalMs);
		thumbExtractor2.setListener(new ThumbExtractor.ExtractorListener() {
			@Override
			public void onExtractedOne(long time) {
				// This callback runs off the main thread, so the position is sent through the
				// handler. Once onDestroy has nulled the handler, results are dropped.
				if (handler2 != null) {
					Message message = handler2.obtainMessage(1);
					message.arg1 = (int) (time/thumbIntervalMs);
					message.arg2 = 0;
					handler2.sendMessage(message);
				}
			}

			@Override public void onExtractedAll(long time, int leftCount) {

			}

			@Override public void onFileSaved(String path) {
				ThumbExtractHelper.extractThumbFromPath(this, path);
			}
		});

		// Extraction runs on a plain thread. Errors are only logged, leaving any missing thumbs
		// blank.
		new Thread(new Runnable() {
			@Override public void run() {
				try {
					thumbExtractor2.extract();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}


	@Nullable @Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
		@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_video_cutter, container, false);
	}

	@Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		playerContainer = view.findViewById(R.id.video_cut_player_view);
		playerContainer.setResizeMode(1);
		infoText = view.findViewById(R.id.video_cut_info_tv);
		cutView = view.findViewById(R.id.video_cut_view);
		view.findViewById(R.id.video_cut_back).setOnClickListener(this);
		view.findViewById(R.id.video_cut_done).setOnClickListener(this);
		View background = view.findViewById(R.id.video_cut_bg);
		View titleBg = view.findViewById(R.id.video_cut_title_bg);
		rangeSeek = view.findViewById(R.id.video_cut_range_seek);
		guideSpace = view.findViewById(R.id.video_cut_seek_guide);

		try {
			int statusHeight = StatusBarUtils.getStatusBarHeight(getActivity());
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleBg.getLayoutParams();
			lp.topMargin = statusHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If the duration cannot be read, durationMs stays 0, the video counts as not cuttable,
		// and the range becomes 0 to 0.
		MediaMetadataRetriever retriever = null;
		rangeSeek.setOnSeekBarChangeListener(this);
		try {
			retriever = new MediaMetadataRetriever();
			retriever.setDataSource(getActivity(), videoUri);
			String durationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			durationMs = Long.parseLong(durationString);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (retriever != null) {
					retriever.release();
				}
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}

		// Created before extraction starts so that the first extracted thumb can already be
		// posted.
		handler2 = new FragmentHandler(VideoCutterFragment.this);

		// Uses whole seconds: 5999 ms gives 5 and is not cuttable, while 6000 ms gives 6 and is.
		isCuttable = durationMs / 1000 > 5;
		if (isCuttable) {
			background.setVisibility(View.VISIBLE);
			cutView.setVisibility(View.VISIBLE);
			infoText.setVisibility(View.VISIBLE);
			initCutView();
			startThumbExtraction();
		} else {
			background.setVisibility(View.GONE);
			cutView.setVisibility(View.GONE);
			infoText.setVisibility(View.GONE);
		}

		initSurface();
		// Places the seek guide between the track margins before the selector first reports a
		// position.
		setSelectorMargins(cutView.getTrackLeftMargin(), cutView.getTrackRightMargin());
	}

	private void updateInfoText() {
		// Truncates to whole seconds, so a range of 29999 ms is shown as 29.
		long selectedCount = (cutEndMs - cutStartMs) / 1000;
		infoText.setText(getString(R.string.video_select_msg, String.valueOf(selectedCount)));
	}

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			videoUri = args.getParcelable("video_path");
		}
	}

	@Override public void onCutChangeKeyDown() {
		if (player != null) {
			this.player.pause();
		}
	}

	/**
	 * Called when the user releases a range handle. The range is stored, then playback restarts
	 * from its new start.
	 */
	@Override
	public void onCutChangeKeyUp(long startTime, long endTime, int type) {
		this.cutStartMs = startTime;
		this.cutEndMs = endTime;

		updateInfoText();

		player.seekTo(cutStartMs);
		player.play();

	}

	/**
	 * Turns selector positions into guide margins. For example, with a width of 1000, a left
	 * margin of 40, a thumb width of 20, a start of 100 and an end of 800, the margins are 140 and
	 * 200.
	 */
	@Override public void onSelectorBarPositionChanged(float start, float end) {
		float realEnd= end + cutView.getTrackLeftMargin() - cutView.getThumbWidth()*2;
		float marginEnd = cutView.getWidth() - realEnd;
		setSelectorMargins(start + cutView.getTrackLeftMargin(), marginEnd);
	}

	private void setSelectorMargins(float start, float end) {
		if (guideSpace != null) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) guideSpace.getLayoutParams();
			lp.setMarginStart((int) start);
			lp.setMarginEnd((int) end);
			// Setting the params again makes the guide lay itself out with the new margins.
			guideSpace.setLayoutParams(lp);
		}
	}

	/**
	 * The handler is nulled so the extractor callback stops posting. The thumbs outside the
	 * visible window are recycled last.
	 */
	@Override public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
		}
		if (thumbExtractor2 != null) {
			thumbExtractor2.stop();
		}

		if (handler2 != null) {
			handler2.removeCallbacksAndMessages(null);
			handler2 = null;
		}

		recycleStaleThumbs();
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_cut_back:
			if (getActivity() != null) {
				getActivity().finish();
			}
			break;
		case R.id.video_cut_done:
			// Only ranges from 5000 to 30000 ms inclusive are cut. A shorter range shows a notice,
			// and a longer one is ignored silently.
			long cutDuration = cutEndMs - cutStartMs;
			if (cutDuration < 5000) {
				Toast.makeText(getContext(), R.string.video_5_seconds, Toast.LENGTH_SHORT)
					.show();
			} else if (cutDuration > 30000) {
				return;
			} else {

				// The player and extractor are shut down first. If the cut fails,
				// showFailureAndRestart recreates them.
				if (player != null) {
					player.pause();
					player.release();
				}
				if (thumbExtractor2 != null) {
					thumbExtractor2.stop();
				}
				cutAndCompress(videoUri, cutStartMs, cutEndMs); // cut then compress
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		recycleStaleThumbs();
	}

	@Override public void onPause() {
		super.onPause();
		if (player != null) {
			int state = player.getState();
			// Only state 4 is remembered, so onResume resumes playback only if it was in that
			// state here.
			if (state == 4) {
				playerState = state;
				player.pause();
			}
		}
	}

	@Override public void onResume() {
		super.onResume();
		if (playerState == 4 && player != null) {
			player.play();
		}
		playerState = 0;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && cutEndMs > cutStartMs) {
			// The inverse of the progress mapping: with a range of 10000 to 30000, a bar value of
			// 25 seeks to 15000.
			long p = (long) (progress / 100F * (cutEndMs - cutStartMs)) + cutStartMs;
			player.seekTo(p);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops player progress from moving the bar while the finger is on it.
		trackingTouch = false;
		player.pause();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		trackingTouch = true;
		player.play();
	}

	@Override public void onStart() {
		super.onStart();
		try {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			DisplayUtil.setActivityImmersive(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// mute volume
		if (PipManager.getInstance().isShowing()) {
			PipPanel panel = PipManager.getInstance().getPanel();
			if (panel != null) {
				panel.mute(true);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// recover volume
		if (PipManager.getInstance().isShowing() && PipManager.getInstance().getPanel().isMute()) {
			PipManager.getInstance().getPanel().mute(false);
		}
	}

}
