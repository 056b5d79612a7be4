/*
 * Dialog for live karaoke audio settings: microphone and background volume bars, reverb presets,
 * in-ear monitoring, play/pause, skip and mixing pitch. Each control acts on the current RTC
 * engine from RtcManager when one exists, and writes settings to PreferenceStore2 so the next open
 * starts from them. Play state and in-ear state live in the activity-scoped KaraokeVM; the
 * fragment observes them to redraw its buttons and removes the observers in onDestroyView. Volume
 * and reverb changes apply only after setKtvRoom supplies a room that is joined or casting. Skip
 * and play act only when the parent fragment is a SingCOM.
 */
package chat.meme.inke.party.karaoke.reverb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.party.karaoke.KtvRoomCOM;
import chat.meme.inke.party.karaoke.SingCOM;
import chat.meme.inke.party.karaoke.model.KaraokeVM;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.HighlightSeekBar;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;
import com.fenvonor.meme.common.ui.NoNavigationBarDialogFragment;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import app.rtc.RtcManager;

import toast.ToastUtils;

public class AudioEffectSettingFragment extends NoNavigationBarDialogFragment implements OnReverbSettingListener, View.OnClickListener {

    private KaraokeVM viewModel;
    private HighlightSeekBar humanVoiceSeekBar;
    private HighlightSeekBar bgmSeekBar;
    private ImageView erfanButton;
    private ImageView playButton;
    private ImageView pitchDownView;
    private ImageView pitchUpView;
    private RecyclerView pitchRecycler;

    /**
     * Set in onAttach only when the parent fragment is a SingCOM; otherwise it stays null, and the
     * skip and play buttons do nothing.
     */
    private SingCOM singCom;
    private PitchAdapter pitchAdapter;

    /**
     * Pitch offset sent to the engine; it moves by one, in step with the adapter's selected bar,
     * on each successful click.
     */
    private int pitch = 0;

    private Observer<Boolean> playStateObserver;
    private Observer<Boolean> inEarObserver;
    /**
     * Supplied through setKtvRoom; until then canAdjustVolume returns false.
     */
    private KtvRoomCOM ktvRoom;

    private void updateErfanIcon() {
        boolean inEarMonitor = viewModel.isInEarMonitor();
        // The icon follows the in-ear flag held by the ViewModel, not the engine's state.
        erfanButton.setImageResource(inEarMonitor ? R.drawable.party_set_btn_erfan_no : R.drawable.party_set_btn_erfan_off);
    }

    private boolean isMixingStarted() {
        Boolean started = viewModel.getStartedData().getValue();
        // A value that was never set counts as not started.
        return started != null && started;
    }

    private void setupPitch() {
        // Restores the saved pitch (default 0) and bar position (default 5, the middle of
        // PitchAdapter's 11 bars).
        pitch = PreferenceStore2.getInstance().getInt("AUDIO_MIXING_PITCH", 0);
        int adapterSelectedPosition = PreferenceStore2.getInstance().getInt("AUDIO_MIXING_PITCH_ADAPTER_POSITION", 5);
        pitchRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        pitchAdapter = new PitchAdapter();
        pitchAdapter.setSelectedPosition(adapterSelectedPosition);
        // The adapter is attached in a posted task so the recycler's measured width is read after
        // layout; read right away in onViewCreated, the width would still be 0.
        pitchRecycler.post(() -> applyPitchAdapter());
    }

    private boolean isMixingPaused() {
        Boolean paused = viewModel.getPausedData().getValue();
        // True only when the paused value is set and false, meaning the mix is playing; null gives
        // false. onClick and updatePlayButton rely on this meaning.
        return paused != null && !paused;
    }

    private void applyPitchAdapter() {
        int itemWidth = pitchRecycler.getMeasuredWidth();
        // Passes the recycler's full width; PitchAdapter divides it among its bars.
        pitchAdapter.setItemWidth(itemWidth);
        pitchRecycler.setAdapter(pitchAdapter);
    }

    private void applyMixingPitch() {
        IRtc engine = RtcManager.getInstance().getCurrentEngine();
        // A missing engine counts as failure, the same as a -1 from setAudioMixingPitch. Only
        // other results save the pitch, though the caller has already changed the in-memory pitch.
        int result = engine == null ? -1 : engine.setAudioMixingPitch(pitch);
        if (result != -1) {
            PreferenceStore2.getInstance().putInt("AUDIO_MIXING_PITCH", pitch);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof SingCOM) {
            singCom = (SingCOM) getParentFragment();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        IRtc engine = RtcManager.getInstance().getCurrentEngine();
        if (viewId == R.id.reverb_next_btn) {
            if (singCom != null) {
                if (engine != null) {
                    // Mixing is stopped on the engine first, then singing is stopped through the
                    // SingCOM.
                    engine.stopAudioMixing();
                }
                singCom.stopSing(3);
            }
        } else if (viewId == R.id.reverb_play_btn) {
            if (singCom != null) {
                // Before mixing has started, the button does nothing.
                if (!isMixingStarted()) {
                    return;
                } else if (isMixingPaused()) {
                    if (engine != null) {
                        engine.pauseAudioMixing();
                    }
                    viewModel.setPaused(true);
                    singCom.pauseSing();
                } else {
                    if (engine != null) {
                        engine.resumeAudioMixing();
                    }
                    viewModel.setPaused(false);
                    singCom.resumeSing();
                }
                // Redraws at once; the ViewModel observer also redraws after setPaused.
                updatePlayButton();
            }
        } else if (viewId == R.id.reverb_erfan_btn) {
            // Toggles from the ViewModel's value. With no engine, only the ViewModel flag and the
            // toast change.
            boolean newState = !viewModel.isInEarMonitor();
            if (engine != null) {
                engine.enableInEarMonitoring(newState);
            }
            viewModel.setInEarMonitor(newState);
            ToastUtils.makeText(getContext(), newState ? R.string.partyroom_set_earphone_open : R.string.partyroom_set_earphone_closed).show();
        } else if (viewId == R.id.reverb_pitch_jia_view) {
            // moveSelection returns false at either end, so pitch stops at the same bounds as the
            // bar. Starting from position 5 and pitch 0, it ranges from -5 to +5.
            if (pitchAdapter.moveSelection(true)) {
                pitch++;
                applyMixingPitch();
            }
        } else if (viewId == R.id.reverb_pitch_jian_view && pitchAdapter.moveSelection(false)) {
            pitch--;
            applyMixingPitch();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observers were added with the view lifecycle owner; removing them here as well
        // ensures none stays attached once the view is gone.
        viewModel.getStartedData().removeObserver(playStateObserver);
        viewModel.getPausedData().removeObserver(playStateObserver);
        viewModel.getInEarMonitorData().removeObserver(inEarObserver);
    }

    @Override
    public void onReverbChange(int index) {
        // Until the room allows adjustments, the choice is ignored and not even saved.
        if (!canAdjustVolume()) {
            return;
        }
        // Saved before it is applied, so the choice is stored even when no engine exists.
        PreferenceStore2.getInstance().putInt("last_checked_reverb", index);
        IRtc engine = RtcManager.getInstance().getCurrentEngine();
        if (engine != null) {
            engine.setAudioEffectPreset(index);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so this dialog shares KaraokeVM state with the activity's other
        // fragments.
        viewModel = new ViewModelProvider(getActivity()).get(KaraokeVM.class);
        humanVoiceSeekBar = (HighlightSeekBar) view.findViewById(R.id.reverb_human_voice_sb);
        bgmSeekBar = (HighlightSeekBar) view.findViewById(R.id.reverb_bgm_sb);
        erfanButton = (ImageView) view.findViewById(R.id.reverb_erfan_btn);
        playButton = view.findViewById(R.id.reverb_play_btn);
        pitchDownView = view.findViewById(R.id.reverb_pitch_jian_view);
        pitchUpView = view.findViewById(R.id.reverb_pitch_jia_view);
        pitchRecycler = view.findViewById(R.id.reverb_pitch_rv);
        playButton.setOnClickListener(this);
        erfanButton.setOnClickListener(this);
        pitchUpView.setOnClickListener(this);
        pitchDownView.setOnClickListener(this);
        view.findViewById(R.id.reverb_next_btn).setOnClickListener(this);

        // With no engine, the pitch group keeps its inflated visibility.
        setupPitch();
        View pitchGroup = view.findViewById(R.id.mixing_pitch_group);
        IRtc engine = RtcManager.getInstance().getCurrentEngine();
        if (engine != null) {
            pitchGroup.setVisibility(engine.supportAudioMixingPitch() ? View.VISIBLE : View.GONE);
        }

        RecyclerView reverbRecyclerView = (RecyclerView) view.findViewById(R.id.reverb_effect_rv);
        reverbRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ReverbAdapter reverbAdapter = new ReverbAdapter(this);
        reverbRecyclerView.setAdapter(reverbAdapter);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(getContext());
        // Adds transparent 5dp dividers between reverb items, plus 16dp on the outer side of the
        // first and last items.
        builder.setSizeDp(5).setColor(0).setOrientation(DividerDecoration.Builder.Orientation.HORIZONTAL).setItemStyleProvider(new DividerDecoration.ItemStyleProvider() {
            @Override
            public DividerDecoration.ItemStyle getItemStyle(int position) {

                DividerDecoration.ItemStyle itemStyle = new DividerDecoration.ItemStyle();
                itemStyle.setColor(0);
                if (position == 0) {
                    itemStyle.setLeft(DisplayUtil.dpToPx(16.0F));
                } else if (position == reverbAdapter.getItemCount() - 1) {
                    itemStyle.setRight(DisplayUtil.dpToPx(16.0F));
                }
                return itemStyle;
            }

            @Override
            public boolean hasItemStyle(int position) {
                // Only the two ends get a custom style; other positions use the builder's
                // defaults.
                if (position == 0 || position == reverbAdapter.getItemCount() - 1) {
                    return true;
                }
                return false;
            }
        });
        reverbRecyclerView.addItemDecoration(builder.build());
        // Starts at the saved percentage (default 50). It is set before the listener is attached,
        // so nothing is sent to the engine when the dialog opens.
        this.humanVoiceSeekBar.setProgress(PreferenceStore2.getInstance().getInt("karaoke_voice_volume_percent", 50));
        this.humanVoiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user change the engine volume live; the value is logged and
                // saved once, when the drag ends.
                if (fromUser && canAdjustVolume()) {
                    IRtc engine = RtcManager.getInstance().getCurrentEngine();
                    if (engine != null) {
                        engine.setMicrophoneSignalVolume(progress);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (canAdjustVolume()) {
                    KibanaLogBuilder.create("karaoke")
                            .addRootInfo("sub-flow", "adjustVolume")
                            .addDetailInfo("sub-flow", "SignalVolume")
                            .addDetailInfo("volume", seekBar.getProgress())
                            .send();
                    // The released value becomes the starting position the next time the dialog
                    // opens.
                    PreferenceStore2.getInstance().putInt("karaoke_voice_volume_percent", seekBar.getProgress());
                }
            }
        });
        this.bgmSeekBar.setProgress(PreferenceStore2.getInstance().getInt("karaoke_bgm_volume_percent", 50));
        this.bgmSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same flow as the voice bar, but it drives the background-music mixing volume.
                if (fromUser && canAdjustVolume()) {
                    IRtc engine = RtcManager.getInstance().getCurrentEngine();
                    if (engine != null) {
                        engine.adjustAudioMixingVolume(progress);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (canAdjustVolume()) {
                    KibanaLogBuilder.create("karaoke")
                            .addRootInfo("sub-flow", "adjustVolume")
                            .addDetailInfo("sub-flow", "MixingVolume")
                            .addDetailInfo("volume", seekBar.getProgress())
                            .send();
                    PreferenceStore2.getInstance().putInt("karaoke_bgm_volume_percent", seekBar.getProgress());
                }
            }
        });
        // One listener serves both bars; onSeekTouch decides whether touches reach them.
        View.OnTouchListener touchListener = (v, event) -> onSeekTouch(v, event);
        this.humanVoiceSeekBar.setOnTouchListener(touchListener);
        this.bgmSeekBar.setOnTouchListener(touchListener);
        // Draws the buttons from the current ViewModel values before observing; after that, the
        // observers redraw on each change.
        updatePlayButton();
        // One observer watches both started and paused. It ignores the Boolean it receives and
        // redraws the button from both values.
        playStateObserver = state -> onPlayStateChanged(state);
        viewModel.getStartedData().observe(getViewLifecycleOwner(), playStateObserver);
        viewModel.getPausedData().observe(getViewLifecycleOwner(), playStateObserver);
        updateErfanIcon();
        inEarObserver = state -> onInEarChanged(state);
        viewModel.getInEarMonitorData().observe(getViewLifecycleOwner(), inEarObserver);
    }

    private void updatePlayButton() {
        int icon;
        if (isMixingPaused()) {
            // Playing and started shows the stop icon; playing but not started shows its _d
            // variant. Any other state, including unset, shows the play icon.
            icon = isMixingStarted() ? R.drawable.party_set_btn_stop : R.drawable.party_set_btn_stop_d;
        } else {
            icon = R.drawable.party_set_btn_play;
        }
        playButton.setImageResource(icon);
    }

    private boolean canAdjustVolume() {
        KtvRoomCOM room = ktvRoom;
        // False with no room; otherwise the room must report that it has joined or is casting.
        return room != null && (room.hasJoin() || ktvRoom.isCast());
    }

    // Touches on the seek bars are swallowed unless reverb changes are enabled.
    private boolean onSeekTouch(View v, MotionEvent event) {
        return !viewModel.isReverbEnabled();
    }

    private void onPlayStateChanged(Boolean started) {
        updatePlayButton();
    }

    private void onInEarChanged(Boolean inEarMonitor) {
        updateErfanIcon();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_audio_reverb_setting, container, false);
    }

    @Override
    public boolean enableReverbChange() {
        // Reverb choices are allowed only while the ViewModel's reverb flag is true; an unset flag
        // counts as false.
        return viewModel.isReverbEnabled();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the same layout as createContentView.
        return inflater.inflate(R.layout.dialog_audio_reverb_setting, container, false);
    }

    public void setKtvRoom(KtvRoomCOM ktvRoom) {
        this.ktvRoom = ktvRoom;
    }
}
