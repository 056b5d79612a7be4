/*
 * Fills three fixed slots from PrettyPreloadManager's cached top-caster list. The user can follow
 * the casters one by one, follow them all, or open a caster's profile. Each caster's uid is stored
 * as the tag of its portrait and follow views, and the click handling reads it back from there.
 * The fragment registers on EventBus when its view is created and unregisters in onDestroyView, so
 * a preload event rebinds the slots only while the views exist.
 */
package chat.meme.inke.user;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.List;

import pretty.PrettyPreloadManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.PrettyPreloadedEvent;

/**
 * Shows up to three top casters, each with a follow button, plus a follow-all button. One listener
 * routes every click by view id. If no caster list is cached, one is requested and a
 * PrettyPreloadedEvent fills the slots later.
 */
public class UserFollowMultiGuideDialog extends DialogFragment implements View.OnClickListener {


    /**
     * These slot views are assigned in onViewCreated and stay null before it, so bindCasters must
     * not run earlier.
     */
    private SimpleDraweeView firstUserPortrait;
    private TextView firstUserName;
    private ImageView firstUserFollowView;
    private ImageView secondUserFollowView;
    private ImageView thirdUserFollowView;
    private SimpleDraweeView secondUserPortrait;
    private TextView secondUserName;
    private SimpleDraweeView thirdUserPortrait;
    private TextView thirdUserName;

    /**
     * Casts v to ImageView and shows the following or follow icon. Any exception, such as v not
     * being an ImageView, is swallowed, and the icon keeps its old image.
     */
    private static void updateFollowIcon(View v,
                                         FollowAnimView followAnimView,
                                         boolean isFollowing) {
        try {
            ImageView iv = (ImageView) v;
            iv.setImageResource(isFollowing ? R.drawable.pop_btn_following_line_white :
                    R.drawable.pop_btn_follow_line_white);
        } catch (Exception e) {
        }
    }

    /**
     * Loads the portrait over a solid colorRef placeholder, shows the nick, and picks the follow
     * icon from the current follow state. The uid tags set here are what onClick and onFollowClick
     * read later.
     */
    private void bindCaster(PrettyPreLoadData.Top3Caster caster, SimpleDraweeView portraitView, TextView nameView, ImageView followView, @ColorInt int colorRef) {
        ImageLoader.with(portraitView).placeholder(new ColorDrawable(colorRef)).load(caster.getPortrait());
        portraitView.setTag(caster.getUid());
        nameView.setText(caster.getNick());
        followView.setImageResource(PersonalInfoHandler.isFollowing(caster.getUid()) ? R.drawable.pop_btn_following_line_white : R.drawable.pop_btn_follow_line_white);
        followView.setTag(caster.getUid());
    }

    /**
     * Follows every caster in the cached list, not only the three shown, and then closes. With a
     * null or empty list it returns early and the dialog stays open.
     */
    private void followAll() {
        List<PrettyPreLoadData.Top3Caster> top3Casters = PrettyPreloadManager.getInstance().getTop3Casters();
        if (top3Casters == null || top3Casters.size() == 0) {
            return;
        }
        for (PrettyPreLoadData.Top3Caster caster : top3Casters) {
            PersonalInfoHandler.follow(caster.getUid(), null, null, null);
        }
        dismissAllowingStateLoss();
    }

    /**
     * Only a user not yet followed triggers a request, so tapping a followed user does nothing and
     * never unfollows. The callback updates this same view's icon with the result. A tag that is
     * not a Long makes the cast throw, and the catch turns that into a no-op.
     */
    private void onFollowClick(View v) {
        try {
            final Long userId = (Long) v.getTag();
            if (!PersonalInfoHandler.isFollowing(userId)) {
                PersonalInfoHandler.followWithListener(new FollowParams(userId), (followAnimView, followed) -> {
                    updateFollowIcon(v, followAnimView, followed);
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * The list index picks the slot: index 0 fills the first slot with its own placeholder color,
     * and 1 and 2 fill the others the same way. With five casters only the first three are bound.
     * With two, the third slot keeps whatever it showed before.
     */
    private void bindCasters(List<PrettyPreLoadData.Top3Caster> top3Casters) {
        if (top3Casters == null || top3Casters.isEmpty()) {
            return;
        }
        for (int i = 0; i < top3Casters.size(); i++) {
            PrettyPreLoadData.Top3Caster caster = top3Casters.get(i);
            switch (i) {
                case 0:
                    bindCaster(caster, firstUserPortrait, firstUserName, firstUserFollowView, 0xffffecb5);
                    break;
                case 1:
                    bindCaster(caster, secondUserPortrait, secondUserName, secondUserFollowView, 0xffced3e5);
                    break;
                case 2:
                    bindCaster(caster, thirdUserPortrait, thirdUserName, thirdUserFollowView, 0xffffe7d3);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves all the views, so the view id decides the action.
        switch (v.getId()) {
            case R.id.dialog_follow_guide_multi_close:
                dismissAllowingStateLoss();
                break;
            case R.id.dialog_follow_guide_multi_user_1st_follow:
            case R.id.dialog_follow_guide_multi_user_2nd_follow:
            case R.id.dialog_follow_guide_multi_user_3rd_follow:
                onFollowClick(v);
                break;
            case R.id.dialog_follow_guide_multi_user_1st_portrait:
            case R.id.dialog_follow_guide_multi_user_2nd_portrait:
            case R.id.dialog_follow_guide_multi_user_3rd_portrait:
                // The instanceof check skips a portrait that has no caster bound yet, because its
                // tag is still null.
                if (v.getTag() instanceof Long) {
                    Long userId = (Long) v.getTag();
                    GeneralUserInfoActivity.start(getContext(), userId);
                }
                break;
            case R.id.dialog_follow_guide_multi_follow_all:
                followAll();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and outside taps will not close this dialog; the close button does.
        setCancelable(false);
        return inflater.inflate(R.layout.dialog_follow_guide_multi, container, false);
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetOpaque_TranslucentStatusBar;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onViewCreated, so events stop arriving once the slot
        // views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PrettyPreloadedEvent msg) {
        // The event's own content is not read; the cache is queried again, and a null list leaves
        // the slots untouched.
        List<PrettyPreLoadData.Top3Caster> top3Casters = PrettyPreloadManager.getInstance().getTop3Casters();
        if (top3Casters != null) {
            bindCasters(top3Casters);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Dims whatever lies behind the dialog to 60 percent.
            getDialog().getWindow().setDimAmount(0.6f);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.dialog_follow_guide_multi_close).setOnClickListener(this);


        firstUserPortrait = view.findViewById(R.id.dialog_follow_guide_multi_user_1st_portrait);
        firstUserName = view.findViewById(R.id.dialog_follow_guide_multi_user_1st_name_tv);
        firstUserFollowView = view.findViewById(R.id.dialog_follow_guide_multi_user_1st_follow);

        secondUserPortrait = view.findViewById(R.id.dialog_follow_guide_multi_user_2nd_portrait);
        secondUserName = view.findViewById(R.id.dialog_follow_guide_multi_user_2nd_name_tv);
        secondUserFollowView = view.findViewById(R.id.dialog_follow_guide_multi_user_2nd_follow);

        thirdUserPortrait = view.findViewById(R.id.dialog_follow_guide_multi_user_3rd_portrait);
        thirdUserName = view.findViewById(R.id.dialog_follow_guide_multi_user_3rd_name_tv);
        thirdUserFollowView = view.findViewById(R.id.dialog_follow_guide_multi_user_3rd_follow);

        final View followAllView = view.findViewById(R.id.dialog_follow_guide_multi_follow_all);

        firstUserFollowView.setOnClickListener(this);
        secondUserFollowView.setOnClickListener(this);
        thirdUserFollowView.setOnClickListener(this);

        firstUserPortrait.setOnClickListener(this);
        secondUserPortrait.setOnClickListener(this);
        thirdUserPortrait.setOnClickListener(this);

        followAllView.setOnClickListener(this);

        // The check stops a repeat registration, which EventBus would reject, if this runs again
        // before onDestroyView has unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        List<PrettyPreLoadData.Top3Caster> top3Casters = PrettyPreloadManager.getInstance().getTop3Casters();

        // Nothing cached yet: request the list; the update event binds it later
        if (top3Casters == null) {
            PrettyPreloadManager.getInstance().loadFromServer(true);
        } else {
            // An empty list also takes this branch, and bindCasters then returns without binding
            // anything.
            bindCasters(top3Casters);
        }
    }
}
