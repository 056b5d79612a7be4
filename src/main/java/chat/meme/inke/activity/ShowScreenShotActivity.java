/*
 * Shows a captured screenshot in a centred, dialog-sized window and shares it to the destination
 * the user picks. onCreate reads the file path from the intent, sizes the window and image view by
 * orientation, reads the image bounds on a computation thread, then loads the image on the main
 * thread. Share choices arrive as ManagerRefHolder events over EventBus, which is registered only
 * between onResume and onPause. The first event uploads the file and dispatches after the upload
 * succeeds; later events reuse the stored PhotoAlbumInfo. Facebook and Messenger results come back
 * through onActivityResult to a CallbackManager created on first use.
 */
package chat.meme.inke.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.scheduler.Schedulers;
import app.model.ManagerRefHolder;
import app.locale.LocaleManager;
import app.rx.scheduler.BitmapObserver;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.OperatePhotoResponse;
import chat.meme.inke.bean.response.PhotoAlbumInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.manager.PhotoAlbumManager;
import chat.meme.inke.moments.publish.MomentsPublishLauncher;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.FacebookHelper;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.ScreenshotSaver;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.utils.share.ShareUtils;
import chat.meme.inke.view.ShareBottomView;
import chat.meme.inke.view.WindowInsetsHelper;

import com.chika.live.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;

import imagecache.ImageCacheManager;

import logging.Logger2;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;

import toast.ToastUtils;

public class ShowScreenShotActivity extends AppCompatActivity implements ShareBottomView.ShareToMomentsListener {

    @BindView(R.id.imageView)
    MeMeDraweeView imageView;

    @BindView(R.id.bottom_share_view)
    ShareBottomView shareBottomView;

    private CallbackManager callbackManager = null;
    /**
     * Stays null until uploadScreenShot succeeds; every share method except onShareToMomentsClick
     * does nothing while it is null.
     */
    PhotoAlbumInfo photoAlbumInfo;
    /**
     * Latest share event; shareByType reads its ref, so it must be set before any dispatch, which
     * OnEvent does first.
     */
    ManagerRefHolder shareEvent;
    /**
     * Value of the "file" extra, possibly null; used for upload, display, the QQ fallback, Twitter
     * and Moments, and evicted from the image cache in onDestroy.
     */
    String filePath;
    /**
     * Kept so onDestroy can cancel the delayed toast; onSnapshotSaved clears it once it has run.
     */
    private Runnable pendingHide;

    /**
     * Static, so it is shared by all instances and reflects whichever instance last ran onCreate,
     * onResume or onPause.
     */
    static boolean foreground;

    /**
     * The "file" key is read in onCreate; "title" and "shareUrl" are read only by shareToTwitter.
     */
    public static Intent createIntent(Context context, String filePath, String title, String shareUrl) {
        Intent intent = new Intent(context, ShowScreenShotActivity.class);
        intent.putExtra("file", filePath);
        intent.putExtra("title", title);
        intent.putExtra("shareUrl", shareUrl);
        return intent;
    }

    /**
     * Creates the manager once and keeps it, so onActivityResult feeds results to the same
     * instance the Facebook and Messenger shares registered with.
     */
    private void ensureCallbackManager() {
        if (callbackManager == null) {
            callbackManager = ShareUtils.createCallbackManager();
        }
    }

    /**
     * Dispatches on shareEvent.ref and needs shareEvent to be non-null; refs without a case do
     * nothing.
     */
    private void shareByType() {
        switch (shareEvent.ref) {
            case WeChatSession:
                shareToWeChat(ShareUtils.WeChatScene.SESSION);
                break;
            case WeChatTimeline:
                shareToWeChat(ShareUtils.WeChatScene.TIMELINE);
                break;
            case QQ:
                shareToQQ();
                break;
            case Twitter:
                shareToTwitter();
                break;
            case Messenger:
                shareToMessenger();
                break;
            case Instagram:
                shareToLine();
                break;
            case Facebook:
                shareToFacebook();
                break;
            case LINE:
                shareToInstagram();
                break;
            case MOMENT:
                onShareToMomentsClick();
                break;
            case Whatsapp:
                if (photoAlbumInfo != null) {
                    shareBottomView.shareToWhatsapp(this, photoAlbumInfo.getUrl(), "", "", false);
                }
                break;
        }
    }

    /**
     * Overrides the window's size and centres it, so the activity appears as a floating panel.
     */
    private void setDialogSize(int w, int h) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }

    private void enableShareButtons() {
        shareBottomView.setValid(true);
    }

    /**
     * Runs 600 ms after onCreate when ScreenshotSaver has a saved path.
     */
    private void onSnapshotSaved() {
        pendingHide = null;
        showMessage(R.string.snapshot_saved);
    }

    /**
     * Each event either starts an upload, which calls shareByType on success, or shares at once
     * with the stored album info. The share buttons are then disabled for 3000 ms so repeated taps
     * cannot start overlapping uploads or shares.
     */
    @Subscribe
    public void OnEvent(ManagerRefHolder event) {
        shareEvent = event;
        if (photoAlbumInfo == null) {
            uploadScreenShot();
        } else {
            shareByType();
        }
        shareBottomView.setValid(false);
        StreamingApplication.mainHandler.postDelayed(this::enableShareButtons, 3000);
    }

    @Override
    protected void attachBaseContext(Context base) {
        try {
            super.attachBaseContext(new LocaleManager().wrapContext(base));
        } catch (Exception e) {
            super.attachBaseContext(base);
            e.printStackTrace();
        }
    }

    /**
     * The "biu" attempt event is tracked before the null check, so an attempt is counted even
     * without an uploaded photo; "duang" is tracked only on success. A missing or expired token
     * triggers a login prompt, and the share call still follows.
     */
    public void shareToFacebook() {
        AnalyticsTracker.trackBasicEvent("photo_share",UserManager.getUid(),0,"fb","biu",0,"");
        if (photoAlbumInfo == null) return;
        AccessToken token = AccessToken.getCurrentAccessToken();
        boolean logged = token != null && !token.isExpired();
        if (!logged) {
            FacebookHelper.helper.promptLogin(this, photoAlbumInfo.getUrl());
        }
        ensureCallbackManager();
        Logger2.info("share getUrl %s", photoAlbumInfo.getUrl());
        ShareUtils.shareToFacebook(this, photoAlbumInfo.getUrl(),
                null,
                null,
                callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Logger2.info("share success");
                        try {
                            new ToastUtils(getApplicationContext(), getString(R.string.share_success)).show();
                            AnalyticsTracker.trackBasicEvent("photo_share",UserManager.getUid(),0,"fb","duang",0,"");
                        } catch (Exception e) {
                            // ignore
                        }
                    }

                    @Override
                    public void onCancel() {
                        Logger2.info("share cancelled");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        try {
                            Toast.makeText(ShowScreenShotActivity.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            Logger2.warn("facebook shared failed : %s", error.getMessage());
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                });
    }

    /**
     * Tracks a "line" attempt, then hands the last saved screenshot path to
     * ShareUtils.shareToInstagram.
     */
    public void shareToLine() {
        AnalyticsTracker.trackBasicEvent("photo_share",UserManager.getUid(),0,"line","biu",0,"");
        if (photoAlbumInfo == null) return;
        ShareUtils.shareToInstagram(this, ScreenshotSaver.getLastScreenshotPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to ShareUtils first, then to the Facebook callback manager if one was
        // created.
        super.onActivityResult(requestCode, resultCode, data);
        ShareUtils.handleActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // For request code 7001, RESULT_OK shows a success toast and any other result shows a
        // failure toast.
        if (requestCode == 7001) {
            ToastUtils toast = new ToastUtils(this, getString(resultCode == RESULT_OK ? R.string.share_success : R.string.share_failure));
            toast.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowInsetsHelper.setLightStatusBars(getWindow(), false);
        setContentView(R.layout.activity_show_screen_shot);
        DisplayUtil.setActivityImmersive(this);
        ButterKnife.bind(this);
        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Portrait decides the layout path below, the share view's layout and how the image is
        // loaded.
        boolean orientationEnabled = ori == Configuration.ORIENTATION_PORTRAIT;
        foreground = true;
        shareBottomView.setShareToMomentsListener(this);
        shareBottomView.setIsPortrait(orientationEnabled);

        shareBottomView.showDefault(false);

        // Touches outside the window do not close it; onClose calls finish instead.
        setFinishOnTouchOutside(false);
        // Landscape: the window is the long side minus 64 dp by the short side minus 40 dp; with a
        // 1920-px long side at density 3 the width is 1920 − 192 = 1728. Portrait: a short side of
        // 1080 and a long side of 1920 give the ratio "W,1080:1920", so the width is derived from
        // the height.
        int w = DisplayUtil.getLongSide();
        int h = DisplayUtil.getShortSide();
        if (!orientationEnabled) {
            int maxW = w - DisplayUtil.dpToPx(64.0F);
            int maxH = h - DisplayUtil.dpToPx(40.0F);
            setDialogSize(maxW, maxH);
            imageView.getLayoutParams().width = maxW;
            imageView.getLayoutParams().height = maxH;
        } else {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) params).dimensionRatio = "W," + h + ":" + w;
            }
        }
        filePath = getIntent().getStringExtra("file");
        if (filePath != null) {
            // Effectively final copy so the anonymous observer below can read the orientation.
            boolean isPortrait = orientationEnabled;
            // Read only the image bounds off the main thread, then load the image with them
            Observable.create(new Observable.OnSubscribe<BitmapFactory.Options>() {
                @Override
                public void call(Subscriber<? super BitmapFactory.Options> subscriber) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight
                        // and allocates no pixels, so reading a large screenshot's size is cheap.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath, options);
                        subscriber.onNext(options);
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BitmapObserver<BitmapFactory.Options>() {
                        @Override
                        public void onNext(BitmapFactory.Options options) {
                            super.onNext(options);
                            // Portrait loads the file as is; landscape keeps the image's aspect
                            // ratio and resizes it to 80%, so 2000×1000 gives ratio 2.0 and a size
                            // of 1600×800.
                            if (isPortrait) {
                                ImageLoader.with(imageView).load(filePath);
                            } else
                                ImageLoader.with(imageView)
                                        .aspectRatio(1.0f * options.outWidth / options.outHeight)
                                        .resize((int) (0.8f * options.outWidth), (int) (0.8f * options.outHeight)).load(filePath);
                        }
                    });
        } else {
            // With no path nothing is loaded; only a log event records the case.
            KibanaLogBuilder.create("snapshot-screen")
                    .addDetailInfo("file-path", "is null").send();
        }

        if (ScreenshotSaver.getLastScreenshotPath() != null) {
            pendingHide = this::onSnapshotSaved;
            StreamingApplication.mainHandler.postDelayed(pendingHide, 600);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the cache entry under the file's resolved URL so the bitmap is not held after
        // the activity closes.
        if (!TextUtils.isEmpty(filePath)) {
            ImageCacheManager.getInstance().evict(ImageLoader.resolveUrl(filePath));
        }
        // Cancels the 600 ms toast if the activity is destroyed first.
        if (pendingHide != null) {
            StreamingApplication.mainHandler.removeCallbacks(pendingHide);
        }
    }

    public void onClose(View view) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        foreground = false;
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Shares the saved screenshot image through LINE when a path exists; otherwise it shares a
     * LINE link with the user's nickname and the uploaded URL. Success is tracked under "line",
     * while the attempt is tracked under "instagram".
     */
    public void shareToInstagram() {
        AnalyticsTracker.trackBasicEvent("photo_share",UserManager.getUid(),0,"instagram","biu",0,"");
        if (photoAlbumInfo == null) return;
        String path = ScreenshotSaver.getLastScreenshotPath();
        boolean shared;
        if (path != null)
            shared = ShareUtils.shareImageToLine(this, path);
        else
            shared = ShareUtils.shareToLine(this, PersonalInfoHandler.getUserInfo().getNickName(), photoAlbumInfo.getUrl(), "");
        if(shared)
            AnalyticsTracker.trackBasicEvent("photo_share",UserManager.getUid(),0,"line","duang",0,"");
    }

    /**
     * Same attempt and success tracking as Facebook. An error logs the failure and offers a retry
     * prompt; a cancel does nothing.
     */
    public void shareToMessenger() {
        AnalyticsTracker.trackBasicEvent("photo_share",UserManager.getUid(),0,"fb_msg","biu",0,"");
        if (photoAlbumInfo == null) return;
        ensureCallbackManager();
        ShareUtils.shareToMessenger(this, photoAlbumInfo.getUrl(), callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger2.info("shared success");
                new ToastUtils(getApplicationContext(), getString(R.string.share_success)).show();
                AnalyticsTracker.trackBasicEvent("photo_share",UserManager.getUid(),0,"fb_msg","duang",0,"");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                try {
                    Logger2.warn("Messenger shared failed : %s", error.getMessage());
                    FacebookHelper.helper.promptRetry(ShowScreenShotActivity.this);
                } catch (Exception e) {
                    //ignore
                }

            }
        });
    }

    /**
     * Unlike most share methods, this one records no analytics event.
     */
    public void shareToQQ() {
        if (photoAlbumInfo == null) return;
        String path = ScreenshotSaver.getLastScreenshotPath();
        // Converts the stored screenshot reference from URI form into a file path before handing
        // it to the SDK.
        // Without a stored screenshot, the local file shown here is shared instead.
        if (path != null)
            path = FileHelper.getPathFromUri(this, Uri.parse(path));
        else
            path = filePath;
        ShareUtils.shareWithSdk(this, path);
    }


    /**
     * Builds the tweet from the nickname and the "title" and "shareUrl" extras, and attaches the
     * local file rather than the uploaded URL.
     */
    public void shareToTwitter() {
        if (photoAlbumInfo == null) return;
        String tweet = getResources()
                .getString(R.string.twitter_live_share, PersonalInfoHandler.getUserInfo().getNickName(),
                getIntent().getStringExtra("title"),
                getIntent().getStringExtra("shareUrl"));
        ShareUtils.shareToTwitter(this, tweet, "", filePath);
    }


    /**
     * SESSION tracks as "wechat" and any other scene as "wechat_timeline"; the uploaded URL is
     * shared under a fixed title and description.
     */
    public void shareToWeChat(ShareUtils.WeChatScene scene) {
        String platform = scene == ShareUtils.WeChatScene.SESSION ? "wechat":"wechat_timeline";
        AnalyticsTracker.trackBasicEvent("photo_share",UserManager.getUid(),0,platform,"biu",0,"");
        if (photoAlbumInfo == null) return;

        ShareUtils.shareLinkWithImageToWeChat(
                "MeMe Snapshot",
                "MeMe Snapshot",
                null,
                photoAlbumInfo.getUrl(),
                scene);
    }

    /**
     * Posts filePath as a multipart part named "file". On success the returned album info is
     * stored and shareByType re-dispatches the pending shareEvent; on failure a toast is shown and
     * nothing is shared. Work runs on the computation scheduler and callbacks run on the main
     * thread.
     */
    public void uploadScreenShot() {
        OldResponseSubscriber<OperatePhotoResponse> subscriber = new OldResponseSubscriber<OperatePhotoResponse>() {
            @Override
            public void onResponseSucceed(OperatePhotoResponse operatePhotoResponse) {
                super.onResponseSucceed(operatePhotoResponse);
                AnalyticsTracker.trackBasicEvent("photo_upload", 0, 0, "", "", 1, "");
                photoAlbumInfo = operatePhotoResponse.getData();
                shareByType();
            }

            @Override
            public void onResponseFailed(int errno, String message) {
                super.onResponseFailed(errno, message);
                showMessage(R.string.meme_photo_album_upload_failed);
            }
        };

        MultipartBody.Part part = PhotoAlbumManager.buildImagePart("file", filePath);
        ConfigClient.getInstance().postPhoto(part)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(subscriber);
    }

    /**
     * Returns the shared static flag, not the state of a given instance.
     */
    @Deprecated
    public static boolean isForeground() {
        return foreground;
    }

    public void doNothing(View view) {

    }

    /**
     * Shows the string resource as a toast through ToastUtils.
     */
    public void showMessage(@StringRes int message) {
        ToastUtils toast = new ToastUtils(this, getString(message));
        toast.show();
    }

    @Override
    public void onShareToMomentsClick() {
        ArrayList<Uri> images = new ArrayList<>();
        images.add(Uri.fromFile(new File(filePath)));
        new MomentsPublishLauncher(this)
                .setImageUris(images)
                .launch();
    }
}
