/*
 * Screen listing the signed-in user's own moments in a UserMomentsFragment, with a toolbar button
 * that starts the publish flow. The activity registers with the MomentsPublishManager singleton in
 * onCreate and unregisters in onDestroy. Publish callbacks show the progress view, and on
 * completion they hide it after 500 ms and notify the fragment. Without user info the activity
 * finishes before building the toolbar or fragment.
 */
package chat.meme.inke.moments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.publish.MomentsPublicProgressView;
import chat.meme.inke.moments.publish.MomentsPublishManager;
import chat.meme.inke.moments.publish.MomentsPublishLauncher;
import chat.meme.inke.profile.usertab.UserMomentsFragment;

import com.chika.live.R;

import certification.CertificationHelper;

import toast.ToastUtils;

public class MyMomentsActivity extends BaseActivity implements MomentsPublishManager.MomentsPublishListener {
    private MomentsPublishLauncher momentPublisher;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.root_view)
    View root_view;
    @BindView(R.id.toolbar_right_image)
    ImageView rightImage;
    @BindView(R.id.moments_publish_task_view)
    MomentsPublicProgressView momentsPublishTaskView;

    private UserMomentsFragment momentsFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 7001 shows a share success toast on RESULT_OK and a failure
        // toast otherwise; other requests only reach super.
        if (requestCode == 7001) {
            ToastUtils toast = new ToastUtils(this, getString(resultCode == Activity.RESULT_OK ? R.string.share_success : R.string.share_failure));
            toast.show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.toolbar_right_image)
    public void onAddMoment() {
        // When needsCertification returns true, publishing is not started.
        if (CertificationHelper.needsCertification(this)) return;
        momentPublisher.launch();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_moments);
        ButterKnife.bind(this);

        momentPublisher = new MomentsPublishLauncher(this);
        // Registered before the user check; an early finish still reaches onDestroy, which removes
        // the listener.
        MomentsPublishManager.getInstance().addListener(this);
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo == null) {
            finish();
            return;
        }
        setupToolbar(toolbar, getString(R.string.my_moments));
        rightImage.setImageResource(R.drawable.nav_ablum_add);
        rightImage.setVisibility(View.VISIBLE);
        momentsFragment = UserMomentsFragment.newInstance(getString(R.string.moment_title), userInfo.getUid(), userInfo.getNickName());
        // commitAllowingStateLoss lets the transaction commit even after state is saved, at the
        // cost that it may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, momentsFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MomentsPublishManager.getInstance().removeListener(this);
    }

    @Override
    public void onPublishTaskStart(Uri file) {
        momentsPublishTaskView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPublishTaskProgress(int progress) {
        // The progress value is not used here; the callback only makes sure the view is visible.
        if (momentsPublishTaskView.getVisibility() != View.VISIBLE) {
            momentsPublishTaskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPublishTaskCompleted(@NonNull UserMoment moment) {
        // The view stays visible for 500 ms after completion before being hidden.
        momentsPublishTaskView.postDelayed(new Runnable() {
            @Override
            public void run() {
                momentsPublishTaskView.setVisibility(View.GONE);
            }
        }, 500);
        if (momentsFragment != null) {
            // Notifies the fragment as if its page were shown again.
            momentsFragment.onPageShown();
        }
    }

    @Override
    public void onPublishTaskError(Throwable error) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // state 2: a publish task is still pending or failed, so keep its progress view visible
        if (MomentsPublishManager.getInstance().getState() == 2) {
            momentsPublishTaskView.setVisibility(View.VISIBLE);
            // In that state the view is always switched to its failed look, whatever the task is
            // doing.
            momentsPublishTaskView.showFailedState();
        }
    }
}
