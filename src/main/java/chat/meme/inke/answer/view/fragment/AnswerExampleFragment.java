/*
 * Shows an example answer screen: a video from the app's assets plays in a preview layout, and an
 * eight-second timer posts a RefreshAnswerEvent when it ends. initViews builds the video
 * background, starts the countdown under the tag "AnswerExampleFragment" and makes the close
 * button finish the host activity. onDestroy unregisters from EventBus, removes the timer callback
 * by that same tag and destroys the video background.
 */
package chat.meme.inke.answer.view.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;

import chat.meme.inke.answer.base.BaseOffLineFragment;
import chat.meme.inke.answer.view.status.AnswerSurfaceBackGround;
import chat.meme.inke.cynedor.ui.PreviewFrameLayout;
import chat.meme.inke.utils.timer.GlobalTimer;
import chat.meme.inke.utils.timer.TimerManager;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;

import share.RefreshAnswerEvent;

public class AnswerExampleFragment extends BaseOffLineFragment {
    public static final String tag = AnswerExampleFragment.class.getSimpleName();
    @BindView(R.id.close_fragment)
    public AppCompatImageView closerFragment;
    @BindView(R.id.surface_answer_example)
    public PreviewFrameLayout surfacePreview;
    /**
     * Created in initViews, so it is null until then; onDestroy checks for that.
     */
    public AnswerSurfaceBackGround surfaceBackground;

    private void startCountdown(long timeout, @NonNull String tag) {
        // The timeout is given in seconds and converted to milliseconds, with one tick per second;
        // for 8 the timer runs 8000 ms.
        TimerManager.getInstance().resetTimer(timeout * 1000L, 1000L, tag, false);
        TimerManager.getInstance().startTimer(tag);
        TimerManager.getInstance().addCallback(tag, new GlobalTimer.Callback() {

            @Override
            public void onFinish() {
                // An exception from posting is caught and printed rather than thrown out of the
                // timer callback.
                try {
                    EventBus.getDefault().post(new RefreshAnswerEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean ignore() {
                return false;
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        });
    }

    @Override
    public void onDestroy() {//当前类被释放
        super.onDestroy();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            // Uses the same literal tag as initViews; changing one without the other leaves the
            // callback registered.
            TimerManager.getInstance().removeCallback("AnswerExampleFragment", null);
            if (surfaceBackground != null) {
                surfaceBackground.onDestroy();
            }
        } catch (Exception e) {
            // A cleanup error is logged instead of thrown, so the remaining cleanup steps in this
            // block are skipped but destruction itself goes on.
            logging.Logger2.error(e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_example_view;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        surfaceBackground = new AnswerSurfaceBackGround();
        // The video is loaded from the APK's assets folder.
        surfaceBackground.setup(getActivity(), surfacePreview, "file:///android_asset/answer_ example.mp4");
        startCountdown(8L, "AnswerExampleFragment");
        closerFragment.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) {
        // Closing finishes the whole host activity, not only this fragment.
        finishActivity();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    public static AnswerExampleFragment newInstance() {
        return new AnswerExampleFragment();
    }

}
