package chat.meme.inke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;

import com.chika.live.R;

import chat.meme.inke.network.ComponentLifeCycle;
import chat.meme.inke.network.ComponentLifeCycleDelegate;

import com.fenvonor.meme.common.utils.permission.PermissionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import rx.Subscription;

/**
 * Base activity of the app: binds rx subscriptions to its lifecycle (stopped on pause, stop or
 * destroy as bound), registers the screen's @Subscribe members with the event bus from creation to
 * destruction, and offers the toolbar and status-bar helpers its screens share.
 */
public abstract class BaseActivity extends AppCompatActivity implements ComponentLifeCycle {

    /**
     * The lifecycle event a subscription lives until; getValue() is its ComponentLifeCycle code.
     */
    public enum LifecycleStage {
        ON_PAUSE(ComponentLifeCycle.ON_PAUSE),
        ON_STOP(ComponentLifeCycle.ON_STOP),
        ON_DESTROY(ComponentLifeCycle.ON_DESTROY);

        private final int value;

        LifecycleStage(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Receives the activity results of this screen on behalf of a fragment or dialog.
     */
    public interface OnCallActivityResult {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private final ComponentLifeCycleDelegate lifeCycleDelegate = new ComponentLifeCycleDelegate();
    private OnCallActivityResult activityResultCallback;
    private Toolbar toolbar;
    protected final String tag = getClass().getSimpleName();
    /**
     * Main-thread handler for the screen's delayed work; screens clear it when they go away.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * True between onResume and onPause.
     */
    protected boolean isForeground;
    /**
     * Cleared before onCreate by screens that draw their own title bar instead of a toolbar.
     */
    protected boolean toolbarEnabled = true;
    private ImageView toolbarRightView;
    private View.OnClickListener toolbarRightClickListener;

    @Override
    public void bindingEvent(Subscription subscription, int lifeCycleEvent) {
        lifeCycleDelegate.bindingEvent(subscription, lifeCycleEvent);
    }

    @Override
    public void stopSubscriptions(int interestedEvent) {
        lifeCycleDelegate.stopSubscriptions(interestedEvent);
    }

    public void bindUntilEvent(Subscription subscription, LifecycleStage stage) {
        bindingEvent(subscription, stage.getValue());
    }

    public void setActivityResultCallback(OnCallActivityResult callback) {
        activityResultCallback = callback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hands the screen's permission results on to PermissionHelper, which runs the callback that
     * its request left under that request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens that register themselves check isRegistered first; EventBus rejects a screen
        // with no @Subscribe members, which then stays unregistered.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onPause() {
        isForeground = false;
        stopSubscriptions(ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        stopSubscriptions(ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        stopSubscriptions(ON_DESTROY);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * With compat mode off the content draws behind the system bars and the screen applies the
     * insets itself.
     */
    public void setCompatMode(boolean compatMode) {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), compatMode);
    }

    /**
     * Lays the content out behind the status and navigation bars and hides them until swiped in.
     */
    public void enableFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void enableTranslucentStatus() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public void setupToolbar(Toolbar toolbar, String title) {
        setupToolbarWithListener(toolbar, title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the title on the toolbar and a back button (unless the layout gives one) that runs the
     * listener.
     */
    public void setupToolbarWithListener(Toolbar toolbar, String title, View.OnClickListener listener) {
        this.toolbar = toolbar;
        if (toolbar == null) {
            return;
        }
        toolbar.setTitle(title);
        if (toolbar.getNavigationIcon() == null) {
            toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        }
        toolbar.setNavigationOnClickListener(listener);
    }

    /**
     * Shows the icon in the toolbar's right image (added when its layout has none); 0 hides it.
     */
    public void setToolbarRightIcon(int iconRes) {
        if (toolbar == null) {
            return;
        }
        if (toolbarRightView == null) {
            toolbarRightView = toolbar.findViewById(R.id.toolbar_right_image);
        }
        if (toolbarRightView == null) {
            toolbarRightView = new ImageView(this);
            toolbarRightView.setId(R.id.toolbar_right_image);
            toolbar.addView(toolbarRightView, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }
        toolbarRightView.setOnClickListener(toolbarRightClickListener);
        if (iconRes == 0) {
            toolbarRightView.setVisibility(View.GONE);
        } else {
            toolbarRightView.setImageResource(iconRes);
            toolbarRightView.setVisibility(View.VISIBLE);
        }
    }

    public void setToolbarRightClickListener(View.OnClickListener listener) {
        toolbarRightClickListener = listener;
        if (toolbarRightView != null) {
            toolbarRightView.setOnClickListener(listener);
        }
    }
}
