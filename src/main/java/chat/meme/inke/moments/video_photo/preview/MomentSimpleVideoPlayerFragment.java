/*
 * Shows one video of a moment in a child player fragment and stops it after a five-second preview
 * when the video has a price and is not yet paid for. The host must pass arguments built by
 * createArguments and call setMoment and setPhotoIndex before the view is created, or
 * onViewCreated sets nothing up. onViewCreated binds views, derives payRequired from price and
 * hasPaid, attaches the player and creates the pay presenter, in that order. The player reports
 * progress and control changes back through the interceptor callbacks, which pause at the preview
 * limit and show the pay notice. A successful purchase clears payRequired and resumes play.
 */
package chat.meme.inke.moments.video_photo.preview;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.moments.model.BuyMomentPhotoResponse;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.video_photo.presenter.PayMomentInterface;
import chat.meme.inke.moments.video_photo.presenter.PayMomentPresenter;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.StatusBarUtils;
import chat.meme.inke.video.PlayerFragment;

import com.chika.live.R;

import position.PositionInfo;

import org.greenrobot.eventbus.EventBus;

import events.MomentCountEvent;

import toast.ToastUtils;

/**
 * Acts as the player's event interceptor and double-tap listener, and as the view callback for the
 * pay presenter, so the player asks this fragment whether it may play.
 */
public class MomentSimpleVideoPlayerFragment extends Fragment implements View.OnClickListener, PlayerFragment.OnPlayerEventInterceptor, PayMomentInterface.PayMomentViewCallBack, BaseMomentPlayerFragment.OnDoubleTapListener {
    private UserMoment moment;
    protected String videoPath;
    //价格
    private int price;
    //是否已经购买
    private boolean hasPaid;
    //需要购买 播放前触发购买事件
    private boolean payRequired;
    private View titleBgView;
    private TextView priceText, payText;
    private View payNoticeView;
    private PositionInfo positionInfo;
    private View playerRootView;
    /**
     * Set only at the end of onViewCreated; until then setUserVisibleHint changes nothing in the
     * player.
     */
    private boolean playerReady;
    private PayMomentPresenter momentPresenter;
    /**
     * Stays -1 until setPhotoIndex is called, and onViewCreated skips all setup while it is -1; it
     * also picks the ratio, cover, photo id and access entry from the moment.
     */
    private int photoIndex = -1;



    /**
     * Stops both legacy view animations and any ViewPropertyAnimator on the view; null views are
     * ignored, so it can be given views that were never found.
     */
    private void cancelViewAnimation(View target) {
        if (target != null) {
            target.clearAnimation();
            ViewPropertyAnimator animator = target.animate();
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    /**
     * payRequired can become true only here: a price of 0 or less hides the price and leaves it
     * false, otherwise it is true exactly when hasPaid is false. Example: price 20 with hasPaid
     * false gives payRequired true, and both labels show the formatted 20.
     */
    private void updatePriceUi() {
        if (price <= 0) {
            priceText.setVisibility(View.GONE);
        } else {
            payRequired = !hasPaid;
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(CommonUtils.formatInt(price));
            payText.setText(getString(R.string.video_pay_msg_bb, CommonUtils.formatInt(price)));
        }

    }


    /**
     * Keys must match the ones read in onCreate; the PositionInfo is stored as a Parcelable and
     * may be null.
     */
    public static Bundle createArguments(String path, int price, boolean hasPaid, PositionInfo positionInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("video_path", path);
        bundle.putInt("price_key", price);
        bundle.putBoolean("has_pay", hasPaid);
        bundle.putParcelable("position_extra_key", positionInfo);
        return bundle;
    }

    /**
     * With no video path no player is created and playerFragment stays null.
     */
    private void setupPlayer() {
        if (videoPath==null)
            return;
        playerFragment = (BaseMomentPlayerFragment) PlayerFragment.newInstanceAtPosition(getContext(), BaseMomentPlayerFragment.class, Uri.parse(videoPath), 0L);
        playerFragment.setEventInterceptor(this);
        playerFragment.setDoubleTapListener(this);
        // Autoplay starts off; onViewCreated turns it on only when the page is visible to the
        // user.
        playerFragment.setAutoPlay(false);
        playerFragment.setAspectRatio(moment.getRatio(photoIndex));
        playerFragment.setCoverRect(positionInfo);
        playerFragment.setCoverUrl(moment.getVideoCover(photoIndex));
        // replace removes any fragment already in moment_player_root before the new player is
        // added.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.moment_player_root, playerFragment)
                .commit();
    }

    /**
     * Creates the presenter only for unpaid priced videos, so a tap on the pay notice sends
     * nothing when payRequired was false at setup; the player gets the 5000 ms preview limit as a
     * highlight position.
     */
    private void initPayPresenter() {
        if (payRequired) {
            momentPresenter = new PayMomentPresenter();
            momentPresenter.setViewCallBack(this);
            playerFragment.setHighlightPositions(5*1000);
        }
    }


    private void bindViews(@NonNull View rootView) {
        titleBgView = rootView.findViewById(R.id.moment_player_title_bg);
        if (titleBgView != null)
            titleBgView.setVisibility(View.GONE);

        priceText = (TextView) rootView.findViewById(R.id.moment_player_price_tv);
        // Pushes the price label below the status bar by adding its height to the top margin; if
        // the layout params are not margin params the cast fails and that is only logged.
        try {
            ViewGroup.MarginLayoutParams priceTop = (ViewGroup.MarginLayoutParams) priceText.getLayoutParams();
            priceTop.topMargin += StatusBarUtils.getStatusBarHeight(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        payText = (TextView) rootView.findViewById(R.id.moment_player_pay_tv);

        payNoticeView = rootView.findViewById(R.id.moment_player_pay_notice);
        playerRootView = rootView.findViewById(R.id.moment_player_root);
        payNoticeView.setOnClickListener(this);
    }


    /**
     * Arguments come from createArguments; the moment and photo index must still be set through
     * the setters.
     */
    public static MomentSimpleVideoPlayerFragment newInstance(Bundle bundle) {
        MomentSimpleVideoPlayerFragment fragment = new MomentSimpleVideoPlayerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Play is allowed when there is no player yet, when the position is under the 5000 ms preview,
     * or when no payment is needed. Example: at 7000 ms with payRequired true all three are false
     * and play is refused.
     */
    private boolean isPlayAllowedWithoutPay() {
        return playerFragment == null
                || playerFragment.getCurrentPosition() < 5 * 1000
                || !payRequired;
    }

    /**
     * The price label follows the controls: it shows only while controls are visible and the price
     * is above 0.
     */
    private void updatePriceVisibility(boolean visible) {
        if (visible && price > 0) {
            visible = true;
        } else {
            visible = false;
        }
        if (priceText != null)
            priceText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only hides the loading indicator that onClick showed.
     */
    @Override
    public void callBackPayError() {
        if (playerFragment != null)
            playerFragment.setLoadingVisible(false);
    }

    @Override
    public void callBackPaySuccess(BuyMomentPhotoResponse data, int photoIndex, long payPrice) {
        // The notice is re-enabled before the null check, so a null response still lets the user
        // tap again.
        if (payNoticeView != null) {
            payNoticeView.setEnabled(true);
        }
        if (data == null) {
            return;
        }

        if (playerFragment != null)
            playerFragment.setLoadingVisible(false);

        // Clearing payRequired lifts the limit in onProgressChanged and isEnablePlay before play
        // resumes.
        payRequired = false;
        if (playerFragment != null) {
            playerFragment.play();
            playerFragment.setHighlightPositions();
        }
        setPayNoticeVisible(false);
        // Posts a MomentCountEvent with the moment id and the index the presenter passed back.
        EventBus.getDefault().post(new MomentCountEvent(true, moment.momentId, photoIndex));

        // The size check keeps an index past the end of the access list from throwing; otherwise 0
        // is written into this photo's entry of the moment's access list.
        if (moment.getAccess() != null && moment.getAccess().size() > photoIndex) {
            moment.getAccess().set(photoIndex, 0);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passing 0 for both enter and exit turns off the activity transition animation.
        if (getActivity() != null)
            getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: a balance below the price opens the account screen instead of
        // paying, then no network shows a toast, and only then, if the presenter and moment exist,
        // loading is shown, the notice is disabled until callBackPaySuccess enables it, and the
        // purchase is sent. Example: balance 10 and price 20 opens the account screen.
        if (v.getId() == R.id.moment_player_pay_notice) {
            if (PersonalInfoHandler.getUserInfo().getBalance() < price) {
                if (getContext() != null)
                    IntentUtil.openAccountDefault(getContext(), true, 0);
            } else {
                if (!NetworkUtils.isEnabled()) {
                    if (getContext() != null)
                        new ToastUtils(getContext(), getContext().getResources().getString(R.string.cast_network_state), Gravity.CENTER, 0, 0).show();
                    return;
                }
                if (momentPresenter != null && moment != null) {
                    if (playerFragment != null)
                        playerFragment.setLoadingVisible(true);
                    payNoticeView.setEnabled(false);
                    momentPresenter.doPayMoment(moment.momentId, moment.getPhotoId(photoIndex), moment.getUid(), photoIndex);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave videoPath null, price 0 and hasPaid false, so the fragment acts
        // as a free video with no player.
        Bundle args = getArguments();
        if (args != null) {
            videoPath = args.getString("video_path");
            price = args.getInt("price_key", 0);
            hasPaid = args.getBoolean("has_pay");
            positionInfo = args.getParcelable("position_extra_key");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moment_video_simple_preview, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels running animations on the player root and the control views so none keep running
        // after the view is gone.
        cancelViewAnimation(playerRootView);
        for (View v : getControlViews()) {
            cancelViewAnimation(v);
        }
    }

    @Override
    public boolean onProgressChanged(SeekBar seekBar, long newProgress, long maxProgress, boolean fromUser) {
        // Applies only while payment is needed and the reported progress has reached 5000 ms; true
        // is returned only on this path.
        if (payRequired && newProgress >= (5 * 1000)) {
            // A user drag past the limit is pulled back to the current position if that is
            // earlier, otherwise to 5000 ms. Example: playing at 3000 ms and dragged to 9000 ms
            // gives 3000 ms.
            if (fromUser) {
                //拖动滚动条不超过预览值
                if (playerFragment.getCurrentPosition() < newProgress) {
                    newProgress = playerFragment.getCurrentPosition();
                } else {
                    newProgress = 5 * 1000;
                }
            } else {
                // Progress from playback itself pauses the player, hides its controls and shows
                // the pay notice.
                playerFragment.pause();
                playerFragment.hideControls();
                setPayNoticeVisible(true);
            }

            // The seek bar runs from 0 to 100, so the position becomes a percentage, e.g. 5000 of
            // 20000 ms sets 25; the animated overload exists only from API 24.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                seekBar.setProgress((int) ((float)newProgress/maxProgress*100), true);
            }else {
                seekBar.setProgress((int) ((float)newProgress/maxProgress*100));
            }
            return true;
        } else {
            // Below the limit, or once paid, the pay notice is hidden on every progress update.
            setPayNoticeVisible(false);
        }
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup order matters: updatePriceUi sets payRequired, initPayPresenter reads it, and
        // initPayPresenter uses the player that setupPlayer created.
        if (moment==null||photoIndex==-1)
            return;
        bindViews(view);
        updatePriceUi();
        setupPlayer();
        initPayPresenter();
        playerReady = true;
        if (playerFragment != null) {
            // Autoplay follows visibility at creation; later changes come through
            // setUserVisibleHint.
            playerFragment.setAutoPlay(getUserVisibleHint());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before setup finishes this only records the hint; afterwards it plays when shown, unless
        // already playing, and pauses when hidden.
        if (!playerReady) {
            return;
        }
        if (playerFragment != null) {
            if (isVisibleToUser) {
                if (!playerFragment.isPlaying()) {
                    playerFragment.play();
                }
            } else {
                playerFragment.pause();
            }
        }
    }

    /**
     * Entries may be null if bindViews never ran; cancelViewAnimation skips them.
     */
    @NonNull
    private View[] getControlViews() {
        return new View[]{titleBgView, priceText, payNoticeView};
    }

    private void setPayNoticeVisible(boolean visible) {
        payNoticeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Always reports the double tap as handled.
     */
    @Override
    public boolean OnDoubleTap() {
        return true;
    }

    /**
     * Null until setupPlayer runs with a video path.
     */
    private BaseMomentPlayerFragment playerFragment;

    @Override
    public boolean isEnablePlay() {
        return isPlayAllowedWithoutPay();
    }

    /**
     * Syncs the price label with the controls, then always returns true.
     */
    @Override
    public boolean onControlUiVisibleChanged(boolean visible) {
        updatePriceVisibility(visible);
        return true;
    }

    /**
     * Must be called before the view is created; onViewCreated does nothing while photoIndex is
     * -1.
     */
    public void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }

    /**
     * Must be set before onViewCreated, which skips setup while the moment is null.
     */
    public void setMoment(UserMoment moment) {
        this.moment = moment;
    }
}
