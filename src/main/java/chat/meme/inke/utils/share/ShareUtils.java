/*
 * Launches shares from the app to external messaging and social apps, and reports finished shares
 * to the backend. Most entry points build an Android intent aimed at one app package and start it,
 * some for a result with a fixed request code (1998 for the chooser, 7001 for WhatsApp, 7002 for
 * Twitter). Facebook and Messenger go through Facebook SDK dialogs, WeChat through a request sent
 * via WxApiHolder, and QQ through QqShareManager. Image shares that need a gallery URI first
 * download with Glide on the computation scheduler, insert into MediaStore, then share the
 * returned URI. A lazily cached CallbackManager gets activity results only while
 * activityResultEnabled is true, and reportShareOk clears that flag and pendingShareTime before it
 * reports.
 */
package chat.meme.inke.utils.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.WebShareBean;
import chat.meme.inke.bean.parameter.EventParams;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.social_platform.ShareResultCallback;
import chat.meme.inke.utils.AppInstallUtils;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.ImageUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.bumptech.glide.Glide;
import com.chika.live.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import api.InkeApi;

import event.InstagramShareEvent;

import logging.Logger2;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;

import org.greenrobot.eventbus.EventBus;

import app.pip.util.PipManager;

import app.qq.share.QqShareManager;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

import app.scheduler.Schedulers;

import rx.android.schedulers.AndroidSchedulers;

import url.UrlUtils;

import app.wechat.WxApiHolder;

/**
 * Holds only static members. Its mutable state is the shared-id set, the cached CallbackManager
 * and the two public share-state fields near the end.
 */
public class ShareUtils {

    /**
     * Ids stored by addSharedId and checked by containsSharedId. Because it is a set, adding the
     * same id twice keeps a single entry, and clearSharedIds empties it.
     */
    private static final Set<Long> sharedIds = new HashSet<>();

    /**
     * Sends the image URI to Instagram's package through a chooser. A launch exception is only
     * logged, and the InstagramShareEvent is posted after the attempt whether or not it succeeded.
     */
    private static void shareImageToInstagram(final Activity activity, Uri fileUri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, fileUri);
        share.setType("image/*");
        share.setPackage("com.instagram.android");
        try {
            activity.startActivity(Intent.createChooser(share, "Share to"));
        } catch (Exception e) {
            Logger2.error(e);
        }
        EventBus.getDefault().post(new InstagramShareEvent());
    }

    /**
     * Filled by getCallbackManager on first use and read by onActivityResult. Until
     * getCallbackManager has been called it stays null and no results are forwarded.
     */
    private static CallbackManager callbackManager = null;

    /**
     * Returns false for an empty uri or a null activity. Otherwise it returns true only when
     * startActivity does not throw, and the uri string is parsed as given.
     */
    public static boolean shareImageToLine(final Activity activity, final String uri) {
        if (TextUtils.isEmpty(uri) || activity == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri fileUri = Uri.parse(uri);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType("image/jpeg");
        intent.setComponent(new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity"));
        try {
            // LINE entry activities are tried in order: the chat selector, then the full picker,
            // then SelectChatActivity. Each one is swapped in only when the previous component
            // does not resolve on this device.
            if (!canResolveIntent(intent)) {
                intent.setComponent(new ComponentName("jp.naver.line.android", "com.linecorp.line.share.common.view.FullPickerLaunchActivity"));
            }
            if (!canResolveIntent(intent)) {
                intent.setComponent(new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity"));
            }
            // The last candidate is launched even if it did not resolve either. The resulting
            // exception is caught and becomes false.
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 调用FB的分享页进行分享
     */
    public static void shareToFacebook(final Activity activity,
                                       @NonNull final String url, String quote, String tag,
                                       CallbackManager callbackManager,
                                       FacebookCallback<Sharer.Result> callback) {
        // Returns silently for a null activity. The dialog registers with the callbackManager
        // passed in, not the cached static one, so the caller must forward its own activity
        // results to that manager.
        if (activity == null) {
            return;
        }
        showFacebookShareDialog(url, quote, tag, callbackManager, callback,
                                new com.facebook.share.widget.ShareDialog(activity));
    }

    /**
     * 调用FB的分享页进行分享
     */
    public static void shareToFacebook(final Fragment fragment,
                                       @NonNull final String url, String quote, String tag,
                                       CallbackManager callbackManager,
                                       FacebookCallback<Sharer.Result> callback) {
        // Same as the Activity overload, except the dialog is bound to the fragment, which then
        // receives the activity result.
        if (fragment == null) {
            return;
        }
        showFacebookShareDialog(url, quote, tag, callbackManager, callback,
                                new com.facebook.share.widget.ShareDialog(fragment));
    }

    /**
     * Shared body of both Facebook overloads. It optionally registers the callback, builds link
     * content from the non-empty fields and shows the given dialog.
     */
    private static void showFacebookShareDialog(@NonNull final String url, String quote,
                                                String tag,
                                                CallbackManager callbackManager,
                                                FacebookCallback<Sharer.Result> callback,
                                                com.facebook.share.widget.ShareDialog shareDialog) {
        // The callback is attached only when both it and a manager are given. If either is null
        // the dialog still shows, but no result is delivered.
        if (callback != null && callbackManager != null) {
            shareDialog.registerCallback(callbackManager, callback);
        }
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

        // Each field is set only when non-empty, so an empty url gives content with no link.
        if (!TextUtils.isEmpty(url)) {
            builder.setContentUrl(Uri.parse(url));
        }

        if (!TextUtils.isEmpty(quote)) {
            builder.setQuote(quote);
        }

        if (!TextUtils.isEmpty(tag)) {
            // The tag is made to start with '#'. For example, "live" becomes "#live" and "#live"
            // stays unchanged.
            if (!tag.startsWith("#")) {
                tag = "#" + tag;
            }
            builder.setShareHashtag(new ShareHashtag.Builder().setHashtag(tag).build());
        }
        shareDialog.show(builder.build());
    }

    /**
     * Hands the web-page fields to QqShareManager unchanged, with no checks on the activity or
     * arguments here.
     */
    public static void shareWithSdkParams(final Activity activity, final String imageUrl, final String title, final String summary, final String targetUlr) {
        QqShareManager.getInstance().shareWebPage(activity, imageUrl, title, summary, targetUlr);
    }

    /**
     * Returns without launching when the text is empty. Otherwise the text gets a single leading
     * space in EXTRA_TEXT, so "hello" is sent as " hello".
     */
    public static void shareTextByChooser(Activity activity, String context) {
        if (TextUtils.isEmpty(context)) {
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, " " + context);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser has an empty title and is started for result with request code 1998, which
        // the caller's onActivityResult receives.
        activity.startActivityForResult(Intent.createChooser(shareIntent, ""), 1998);
    }

    /**
     * 分享图片到instagram，非本地资源的图片先存入相册
     */
    public static void shareToInstagram(final Activity activity, final String imageUrl) {
        // Returns for an empty URL or a null activity. Only content and android.resource URIs are
        // handed to Instagram directly; every other scheme, including http, file or none, takes
        // the download path below.
        if (TextUtils.isEmpty(imageUrl) || activity == null) {
            return;
        }
        Uri uri = Uri.parse(imageUrl);
        String scheme = uri.getScheme();
        if (!"content".equalsIgnoreCase(scheme) && !"android.resource".equalsIgnoreCase(scheme)) {
            // The download and gallery insert block, so they run on the computation scheduler. An
            // exception inside the block is logged and nothing is emitted, so that call produces
            // no share.
            Observable.create((final Subscriber<? super String> emitter) -> {
                try {
                    // Passing Integer.MIN_VALUE for both sizes asks Glide for the image at its
                    // original size, and get() waits until it is loaded.
                    Bitmap bitmap = Glide.with(StreamingApplication.getInstance2()).asBitmap().load(ImageLoader.resolveUrl(imageUrl)).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    // insertImage stores the bitmap in the device gallery and returns the new
                    // item's URI as a string. The title includes the current time.
                    String uriToString = MediaStore.Images.Media.insertImage(StreamingApplication.getInstance2().getContentResolver(), bitmap,
                                                                             "MeMe_snapshot_" + Calendar.getInstance().getTime(), "MeMe Snapshot image");
                    if (!uriToString.isEmpty()) {
                        emitter.onNext(uriToString);
                    } else {
                        emitter.onError(new Throwable());
                    }
                } catch (InterruptedException e) {
                    Logger2.error(e);
                } catch (Exception e) {
                    Logger2.error(e);
                }
            }).subscribeOn(Schedulers.computation()).subscribe(new Observer<String>() {
                // Runs on the computation thread because no observeOn is applied, and passes the
                // parsed gallery URI to the Instagram intent.
                @Override
                public void onNext(String mediaUri) {
                    Uri imgMediaUri = Uri.parse(mediaUri);
                    shareImageToInstagram(activity, imgMediaUri);
                }

                @Override
                public void onCompleted() {
                }

                // An error ends the flow with no message to the user and no event posted.
                @Override
                public void onError(Throwable e) {
                }
            });
            return;
        }
        // Local content and resource URIs skip the download and are shared as given.
        shareImageToInstagram(activity, uri);
    }

    /**
     * 分享文字到LINE，text会放在内容前面
     */
    public static boolean shareToLine(Activity activity, String content, String text) {
        // Returns false for empty content or a null activity. A non-empty text is placed before
        // content with one space, newlines become spaces, and the result is appended raw to the
        // LINE text scheme. For example, text "Watch" and content "abc" send "Watch abc". True
        // means the activity started without throwing.
        if (TextUtils.isEmpty(content) || activity == null) {
            return false;
        }
        Logger2.debug("shareToLine");
        new Intent(Intent.ACTION_SEND).setType("text/plain");
        if (!TextUtils.isEmpty(text)) {
            content = text + " " + content;
        }
        String message = content != null ? content.replaceAll("\n", " ") : content;
        try {
            Uri uri = Uri.parse("line://msg/text/" + message);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            Logger2.error(e);
            return false;
        }
        Logger2.debug("shareToLine true");
        return true;
    }

    /**
     * 分享文字到LINE，没有text时用title格式化内容
     */
    public static boolean shareToLine(Activity activity, String title, String content, String text) {
        // Unlike the three-argument overload, newlines are kept. With no text, a non-empty title
        // is merged through the share_to_line resource, which takes title and then content as its
        // format arguments. With neither text nor title, content is sent alone.
        if (TextUtils.isEmpty(content) || activity == null) {
            return false;
        }
        Logger2.debug("shareToLine");
        if (TextUtils.isEmpty(text)) {
            if (!TextUtils.isEmpty(title)) {
                content = String.format(activity.getString(R.string.share_to_line), title, content);
            }
        } else {
            content = text + " " + content;
        }
        try {
            // Any exception from launching, such as no app handling the LINE scheme, is logged and
            // the method returns false.
            Uri uri = Uri.parse("line://msg/text/" + content);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            Logger2.error(e);
            return false;
        }
        Logger2.debug("shareToLine true");
        return true;
    }

    /**
     * Delegates an image share to QqShareManager with no checks here.
     */
    public static void shareWithSdk(final Activity activity, final String imgUrl) {
        QqShareManager.getInstance().shareImage(activity, imgUrl);
    }

    /**
     * 分享link到twitter
     */
    public static boolean shareToTwitter(Activity activity, @NonNull String content, String url,
                                         String imagePath) {
        // A null intent from buildTwitterIntent, which is also what a null activity produces, is
        // logged and returned as false. Otherwise the intent starts with request code 7002, and
        // true only means the launch was issued.
        Intent shareIntent = buildTwitterIntent(activity, content, url, imagePath);
        if (shareIntent == null) {
            KibanaLogBuilder.create("share")
                            .addRootInfo("sub-flow", "twitter")
                            .addDetailInfo("flow-result", "failed")
                            .addDetailInfo("flow-msg", "can't create intent")
                            .addDetailInfo("method", "shareToTwitter")
                            .send();
            return false;
        }
        activity.startActivityForResult(shareIntent, 7002);
        return true;
    }

    /**
     * A null fragment returns false before anything is built. The fragment's context is used to
     * build the intent, and the result comes back to the fragment with code 7002.
     */
    public static boolean shareToTwitter(Fragment fragment, @NonNull String content, String url,
                                         String imagePath) {
        if (fragment == null) {
            return false;
        }
        Intent shareIntent = buildTwitterIntent(fragment.getContext(), content, url, imagePath);
        if (shareIntent == null) {
            KibanaLogBuilder.create("share")
                            .addRootInfo("sub-flow", "twitter")
                            .addDetailInfo("flow-result", "failed")
                            .addDetailInfo("flow-msg", "can't create intent")
                            .addDetailInfo("method", "shareToTwitter")
                            .send();
            return false;
        }
        fragment.startActivityForResult(shareIntent, 7002);
        return true;
    }

    /**
     * Same flow as shareToTwitter, except the image is already a Uri, so no FileProvider
     * conversion happens.
     */
    public static boolean shareToTwitterByUri(Activity activity, @NonNull String content, String url,
                                              Uri uriPath) {
        Intent shareIntent = buildTwitterIntenByUri(activity, content, url, uriPath);
        if (shareIntent == null) {
            KibanaLogBuilder.create("share")
                            .addRootInfo("sub-flow", "twitter")
                            .addDetailInfo("flow-result", "failed")
                            .addDetailInfo("flow-msg", "can't create intent")
                            .addDetailInfo("method", "shareToTwitterByUri")
                            .send();
            return false;
        }
        activity.startActivityForResult(shareIntent, 7002);
        return true;
    }

    public static boolean shareToTwitterByUri(Fragment fragment, @NonNull String content, String url,
                                              Uri uriPath) {
        if (fragment == null) {
            return false;
        }
        Intent shareIntent = buildTwitterIntenByUri(fragment.getContext(), content, url, uriPath);
        if (shareIntent == null) {
            KibanaLogBuilder.create("share")
                            .addRootInfo("sub-flow", "twitter")
                            .addDetailInfo("flow-result", "failed")
                            .addDetailInfo("flow-msg", "can't create intent")
                            .addDetailInfo("method", "shareToTwitterByUri")
                            .send();
            return false;
        }
        fragment.startActivityForResult(shareIntent, 7002);
        return true;
    }

    /**
     * WeChat share destinations. getValue is copied directly into the request's scene field, so
     * these ints are what is sent and must not be renumbered.
     */
    public enum WeChatScene {
        SESSION(0), TIMELINE(1), FAVORITE(2);
        private int value;

        WeChatScene(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 分享link、image、text到微信好友/朋友圈
     *
     * @param title       分享标题
     * @param description 分享描述
     * @param link        如果是空，则分享图片等
     * @param image       如果link和image都是空，则分享文字
     * @param scene       分享site
     */
    public static void shareLinkToWeChat(@Nullable String title, @Nullable String description,
                                         @Nullable String link, @Nullable Bitmap image, @NonNull WeChatScene scene) {
        // A blank title or description falls back to the app name, so the message never carries
        // empty text.
        if (TextUtils.isEmpty(title)) {
            title = AppUtils.getAppName();
        }
        if (TextUtils.isEmpty(description)) {
            description = AppUtils.getAppName();
        }
        WXMediaMessage.IMediaObject mediaObj;
        String flag;

        // Exactly one media object is chosen, in priority order. A non-empty link wins even when
        // an image is also given, then the image, then plain text. The text object carries the
        // title, not the description.
        if (!TextUtils.isEmpty(link)) {
            Logger2.info(" share link to wechat");
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = link;
            mediaObj = webpage;
            flag = "meme.webpage";
        } else if (image != null) {
            Logger2.info(" share image to wechat");
            // The image payload comes from ImageUtils.compressBytesToMaxKb with a limit of 390.
            byte[] bytesImage = ImageUtils.compressBytesToMaxKb(image, 390);
            mediaObj = new WXImageObject(bytesImage);
            flag = "meme.image";
        } else {
            Logger2.info(" share text to wechat");
            mediaObj = new WXTextObject(title);
            flag = "meme.text";
        }

        WXMediaMessage msg = new WXMediaMessage(mediaObj);
        msg.title = title;
        msg.description = description;
        if (image != null) {
            byte[] thumbData;

            // Whenever an image is given, it also supplies the thumbnail. A bitmap reporting more
            // than 409600 bytes is first scaled to a fifth per side and compressed with a limit of
            // 30. For example, a 1000x1000 bitmap at four bytes per pixel reports 4,000,000 bytes,
            // so a 200x200 copy is used. Smaller bitmaps are compressed directly with a limit of
            // 390. Only the scaled copy is recycled, never the caller's bitmap.
            if (image.getByteCount() > 409600) {
                Matrix matrix = new Matrix();
                matrix.postScale(0.2f, 0.2f);
                Bitmap thumbBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                thumbData = ImageUtils.compressBytesToMaxKb(thumbBitmap, 30);
                thumbBitmap.recycle();
            } else {
                thumbData = ImageUtils.compressBytesToMaxKb(image, 390);
            }
            msg.thumbData = thumbData;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the media flag followed by the current millisecond count, for
        // example "meme.image12345" when the clock reads 12345.
        req.transaction = buildTransactionId(flag);
        req.message = msg;
        // scene.getValue() picks session, timeline or favorite as the destination.
        req.scene = scene.getValue();
        // sendReq's boolean is only logged; the caller gets no result.
        boolean ret = WxApiHolder.getApi().sendReq(req);
        Logger2.debug("shareLinkToWeChat -> " + req + " " + ret);
    }

    /**
     * 分享link和image到微信好友/朋友圈
     */
    public static void shareLinkWithImageToWeChat(@Nullable String title, @Nullable String description,
                                                  String link,
                                                  String imageUrl, WeChatScene scene) {
        // With no image URL, the link is shared immediately without a thumbnail. Otherwise the
        // bitmap is fetched off the main thread first.
        if (TextUtils.isEmpty(imageUrl)) {
            shareLinkToWeChat(title, description, link, null, scene);
            return;
        }

        Observable.create((final Subscriber<? super Bitmap> emitter) -> {
            try {
                String url = ImageLoader.resolveUrl(imageUrl);
                // Glide fetches at original size and blocks on get(). A null bitmap and every
                // exception, including interruption, are passed to onError.
                Bitmap bitmap = Glide.with(StreamingApplication.getInstance2()).asBitmap().load(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                if (bitmap != null) {
                    emitter.onNext(bitmap);
                } else {
                    emitter.onError(new Throwable());
                }
            } catch (InterruptedException e) {
                emitter.onError(e);
            } catch (Exception e) {
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.computation()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onCompleted() {
                Logger2.info("onCompleted");
            }

            // A failed download still shares the same message without an image, so the WeChat
            // request is sent on both paths.
            @Override
            public void onError(Throwable e) {
                Logger2.error(e);
                shareLinkToWeChat(title, description, link, null, scene);
            }

            @Override
            public void onNext(Bitmap bitmap) {
                // On success the bitmap is passed on, and shareLinkToWeChat also uses it for the
                // thumbnail.
                shareLinkToWeChat(title, description, link, bitmap, scene);
            }
        });
    }

    /**
     * Routes a web share bean by platform name, matched case-insensitively. A null bean or an
     * unknown name does nothing. The LINE, WhatsApp and "Messange" branches cast context to
     * Activity, so those names need an Activity context.
     */
    public static void shareToPlatform(Context context, String platType, WebShareBean shareBean) {
        if (null == shareBean)
            return;
        if ("Wechat".equalsIgnoreCase(platType)) {
            // Both WeChat branches need the wxshare section and return without sharing when it is
            // absent.
            if (shareBean.getWxshare() == null)
                return;
            // The WeChat-specific URL is preferred; the bean's general url is used only when that
            // one is empty.
            String link = TextUtils.isEmpty(shareBean.getWxshare().getWxurl()) ? shareBean.getUrl() : shareBean.getWxshare().wxurl;
            shareLinkWithImageToWeChat(shareBean.getWxshare().getTitle(), shareBean.getWxshare().getDescription(), link,
                                       shareBean.getWxshare().getImg(),
                                       WeChatScene.SESSION);

        } else if ("Wechat Timeline".equalsIgnoreCase(platType) || "Moments".equalsIgnoreCase(platType)) {
            if (shareBean.getWxshare() == null)
                return;
            String link = TextUtils.isEmpty(shareBean.getWxshare().getWxurl()) ? shareBean.getUrl() : shareBean.getWxshare().wxurl;
            shareLinkWithImageToWeChat(shareBean.getWxshare().getTitle(), shareBean.getWxshare().getDescription(), link,
                                       shareBean.getWxshare().getImg(),
                                       WeChatScene.TIMELINE);
        } else if ("LINE".equalsIgnoreCase(platType)) {
            // For LINE, the url is the content and title plus description, joined by a space, is
            // the prefix text.
            ShareUtils.shareToLine((Activity) context, shareBean.getUrl(), shareBean.title + " " + shareBean.description);
        } else if ("WhatsApp".equalsIgnoreCase(platType)) {
            ShareUtils.shareTextToWhatsApp((Activity) context, shareBean.title + " " + shareBean.description, shareBean.getUrl());
        } else if ("Messange".equalsIgnoreCase(platType)) {
            // Messenger is shown without a CallbackManager or callback, so its outcome is not
            // reported back here.
            ShareUtils.shareToMessenger((Activity) context, shareBean.getUrl(), null, null);
        }
    }

    /**
     * A null type gives just the millisecond count. Otherwise the type and the count are joined
     * with no separator.
     */
    private static String buildTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System
                .currentTimeMillis();
    }

    /**
     * 调用FB的分享页进行messenger分享
     */
    public static void shareToMessenger(Activity activity,
                                        @NonNull final String url,
                                        CallbackManager callbackManager,
                                        FacebookCallback<Sharer.Result> callback) {
        // Returns silently for a null activity. Otherwise it works like the Facebook flow but
        // sends only the link, through a MessageDialog.
        if (activity == null) {
            return;
        }
        showMessengerShareDialog(url, callbackManager, callback, new com.facebook.share.widget.MessageDialog(activity));
    }

    /**
     * 调用FB的分享页进行messenger分享
     */
    public static void shareToMessenger(Fragment fragment,
                                        @NonNull final String url,
                                        CallbackManager callbackManager,
                                        FacebookCallback<Sharer.Result> callback) {
        if (fragment == null) {
            return;
        }
        showMessengerShareDialog(url, callbackManager, callback, new com.facebook.share.widget.MessageDialog(fragment));
    }

    /**
     * Messenger counterpart of showFacebookShareDialog that carries only the URL; no quote or
     * hashtag is set.
     */
    private static void showMessengerShareDialog(@NonNull final String url,
                                                 CallbackManager callbackManager,
                                                 FacebookCallback<Sharer.Result> callback,
                                                 com.facebook.share.widget.MessageDialog shareDialog) {
        // As with the Facebook dialog, the callback is attached only when both it and a manager
        // are supplied.
        if (callback != null && callbackManager != null) {
            shareDialog.registerCallback(callbackManager, callback);
        }
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        if (!TextUtils.isEmpty(url)) {
            builder.setContentUrl(Uri.parse(url));
        }
        shareDialog.show(builder.build());
    }

    /**
     * 分享到WhatsApp
     *
     * @param imgUrl   传入null会分享文字
     * @param text     设置活动文字
     */
    public static boolean shareToWhatsApp(@NonNull Activity activity, final String imgUrl,
                                          final String text, String link) {
        // A null activity is logged and returns false. Otherwise an empty imgUrl sends text and
        // link directly, and any other value takes the asynchronous image path. True is returned
        // as soon as either path starts, before any image download finishes.
        if (activity == null) {
            KibanaLogBuilder.create("share")
                            .addRootInfo("sub-flow", "whatsapp")
                            .addDetailInfo("flow-result", "failed")
                            .addDetailInfo("flow-msg", "img url:" + imgUrl + ", activity: null")
                            .send();
            return false;
        }
        if (TextUtils.isEmpty(imgUrl)) {
            shareTextToWhatsApp(activity, text, link);
        } else {
            shareImageToWhatsApp(activity, imgUrl, text, link);
        }
        return true;
    }

    public static boolean shareToWhatsApp(Fragment fragment, final String imgUrl,
                                          final String text, String link) {
        // Fragment counterpart with the same branching and logging. The fragment receives results
        // under request code 7001.
        if (fragment == null) {
            KibanaLogBuilder.create("share")
                            .addRootInfo("sub-flow", "whatsapp")
                            .addDetailInfo("flow-result", "failed")
                            .addDetailInfo("flow-msg", "img url:" + imgUrl + ", fragment: null")
                            .send();
            return false;
        }
        if (TextUtils.isEmpty(imgUrl)) {
            shareTextToWhatsApp(fragment, text, link);
        } else {
            shareImageToWhatsApp(fragment, imgUrl, text, link);
        }
        return true;
    }

    /**
     * 分享文字或链接到WhatsApp
     *
     * @param text     设置活动文字
     * @param link     设置活动链接
     */
    public static boolean shareTextToWhatsApp(@NonNull Activity activity, final String text,
                                              String link) {
        // Returns false only for a null activity or when text and link are both empty. A launch
        // exception is recorded to Crashlytics and the method still returns true, so true means
        // the inputs passed these checks.
        if (activity == null || TextUtils.isEmpty(text) && TextUtils.isEmpty(link)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.whatsapp");
            intent.setType("text/plain");
            // The extra is text, one space, then link; for example, "Join me" and "abc" give "Join
            // me abc". The intent is pinned to WhatsApp's package and started for result with code
            // 7001.
            intent.putExtra(Intent.EXTRA_TEXT, text + " " + link);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, 7001);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    public static boolean shareTextToWhatsApp(@NonNull Fragment fragment, final String text,
                                              String link) {
        // Same checks and message as the Activity overload. Here the intent is built before the
        // try, so only the launch is guarded.
        if (fragment == null || TextUtils.isEmpty(text) && TextUtils.isEmpty(link)) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.whatsapp");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + link);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            fragment.startActivityForResult(intent, 7001);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Downloads imgUrl on the computation scheduler, inserts it into MediaStore and shares the
     * resulting gallery URI with WhatsApp. The Observer runs on that same thread because no
     * observeOn is applied.
     */
    private static void shareImageToWhatsApp(@NonNull final Activity activity, final String imgUrl,
                                             final String text, String link) {
        Observable.create((final Subscriber<? super String> emitter) -> {
            try {
                String url = ImageLoader.resolveUrl(imgUrl);
                Bitmap bitmap = Glide.with(StreamingApplication.getInstance2()).asBitmap().load(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                // The gallery item title is built from fixed parts plus the current time. A
                // failure while fetching or inserting is logged under the fetch-bitmap sub-flow
                // and emits nothing, so no share follows.
                String uriToString = MediaStore.Images.Media.insertImage(StreamingApplication.getInstance2().getContentResolver(), bitmap,
                                                                         "MeMe" + "_" + "share" + "_" + Calendar.getInstance().getTime().toString(), "MeMe share whatsapp image");
                if (!uriToString.isEmpty()) {
                    emitter.onNext(uriToString);
                } else {
                    emitter.onError(new Throwable("media url is null"));
                }
            } catch (Exception e) {
                Logger2.error(e);
                KibanaLogBuilder.create("share")
                                .addRootInfo("sub-flow", "whatsapp")
                                .addDetailInfo("flow-result", "failed")
                                .addDetailInfo("sub-flow", "fetch-bitmap")
                                .addExceptionInfo(e)
                                .send();
            }
        }).subscribeOn(Schedulers.computation()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Logs the failure under the invoke share sub-flow; the user sees no message.
                KibanaLogBuilder.create("share")
                                .addRootInfo("sub-flow", "whatsapp")
                                .addDetailInfo("flow-result", "failed")
                                .addDetailInfo("sub-flow", "invoke share")
                                .addExceptionInfo(e)
                                .send();
            }

            @Override
            public void onNext(String mediaId) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setPackage("com.whatsapp");
                Uri imgMediaUri = Uri.parse(mediaId);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imgMediaUri);
                // Text is attached only when text or link is non-empty, in the same "text link"
                // form the text share uses.
                if (!TextUtils.isEmpty(text) || !TextUtils.isEmpty(link)) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text + " " + link);
                }
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The log records success only when startActivityForResult did not throw. Either
                // way, exactly one share log with sub-flow whatsapp is sent.
                KibanaLogBuilder builder = KibanaLogBuilder.create("share");
                try {
                    activity.startActivityForResult(shareIntent, 7001);
                    builder.addDetailInfo("flow-result", "success");
                } catch (Exception e) {
                    builder.addDetailInfo("flow-result", "failed").addExceptionInfo(e);
                }
                builder.addRootInfo("sub-flow", "whatsapp")
                       .addDetailInfo("sub-flow", "invoke share")
                       .send();
            }
        });
    }

    /**
     * Fragment copy of the Activity image flow. Only the launcher differs: the result goes to the
     * fragment under code 7001.
     */
    private static void shareImageToWhatsApp(@NonNull final Fragment fragment, final String imgUrl,
                                             final String text, String link) {
        Observable.create((final Subscriber<? super String> emitter) -> {
            try {
                String url = ImageLoader.resolveUrl(imgUrl);
                Bitmap bitmap = Glide.with(StreamingApplication.getInstance2()).asBitmap().load(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                String uriToString = MediaStore.Images.Media.insertImage(StreamingApplication.getInstance2().getContentResolver(), bitmap,
                                                                         "MeMe" + "_" + "share" + "_" + Calendar.getInstance().getTime().toString(), "MeMe share whatsapp image");
                if (!uriToString.isEmpty()) {
                    emitter.onNext(uriToString);
                } else {
                    emitter.onError(new Throwable("media url is null"));
                }
            } catch (Exception e) {
                Logger2.error(e);
                KibanaLogBuilder.create("share")
                                .addRootInfo("sub-flow", "whatsapp")
                                .addDetailInfo("flow-result", "failed")
                                .addDetailInfo("sub-flow", "fetch-bitmap")
                                .addExceptionInfo(e)
                                .send();
            }
        }).subscribeOn(Schedulers.computation()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                KibanaLogBuilder.create("share")
                                .addRootInfo("sub-flow", "whatsapp")
                                .addDetailInfo("flow-result", "failed")
                                .addDetailInfo("sub-flow", "invoke share")
                                .addExceptionInfo(e)
                                .send();
            }

            @Override
            public void onNext(String mediaId) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setPackage("com.whatsapp");
                Uri imgMediaUri = Uri.parse(mediaId);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imgMediaUri);
                if (!TextUtils.isEmpty(text) || !TextUtils.isEmpty(link)) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text + " " + link);
                }
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                KibanaLogBuilder builder = KibanaLogBuilder.create("share");
                try {
                    fragment.startActivityForResult(shareIntent, 7001);
                    builder.addDetailInfo("flow-result", "success");
                } catch (Exception e) {
                    builder.addDetailInfo("flow-result", "failed").addExceptionInfo(e);
                }
                builder.addRootInfo("sub-flow", "whatsapp")
                       .addDetailInfo("sub-flow", "invoke share")
                       .send();
            }
        });
    }

    /**
     * 向服务器上报分享成功信息
     */
    public static void reportShareOk(long liveId) {
        // Clears pendingShareTime and activityResultEnabled first, so the flags are reset even
        // when no report is sent.
        resetShareState();
        // An id of zero or less is replaced by RtmRoomManager's anchor id, unless
        // PipManager.isPipActive() is true. For example, reportShareOk(0) while that returns true
        // keeps 0 and returns at the next check.
        if (liveId <= 0 && !PipManager.getInstance().isPipActive()) {
            liveId = RtmRoomManager.getAnchorId();
        }
        if (liveId <= 0) {
            return;
        }

        // Nothing is reported without a positive uid.
        long uid = UserManager.getUid();
        if (uid <= 0) {
            return;
        }

        // The report is sent on the computation scheduler and observed on the main thread.
        // ResponseSubscriber handles the reply, and the caller gets nothing back.
        ConfigClient.getInstance().reportShareJavaOk(liveId)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseSubscriber<>());
    }

    /**
     * Passing 0 forces the anchor-id fallback in reportShareOk.
     */
    public static void reportShareOkWithoutId() {
        reportShareOk(0);
    }

    public static void reportShareReward(int requestCode, final String shareType) {
        // A null type and "CopyLink" are never reported. An empty string passes this check and is
        // resolved from requestCode below.
        if (shareType == null || "CopyLink".equals(shareType)) {
            Logger2.debug("copylink不上报了！");
            return;
        }

        // The event is tied to RtmRoomManager's current stream id, not to an id from the caller.
        // Without a positive stream id and uid, nothing is sent.
        final long liveId = RtmRoomManager.getStreamId();
        if (liveId <= 0) {
            return;
        }

        long uid = UserManager.getUid();
        if (uid <= 0) {
            return;
        }


        String shareTmpType = shareType;
        if (TextUtils.isEmpty(shareType)) {
            // An empty type is inferred from the Facebook SDK request-code offsets: the Share
            // offset maps to "Facebook" and the Message offset to "Messenger". Any other code
            // leaves the type empty and the method returns.
            if (requestCode == CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode()) { //来自FB的回调
                shareTmpType = "Facebook";
            } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Message.toRequestCode()) {
                shareTmpType = "Messenger";
            }
        }

        if (TextUtils.isEmpty(shareTmpType)) {
            return;
        }

        // %x prints the request code in hexadecimal.
        Logger2.debug(String.format("sharedOK : %s, reqCode: %x", shareTmpType, requestCode));

        // The reward is posted as a "shareReward" event carrying the stream id and the resolved
        // type. Errors and success are only logged.
        EventParams.EventData eventData = new EventParams.EventData(liveId, shareTmpType);
        EventParams params = new EventParams("shareReward", eventData);

        InkeApi.getInstance().reportEvent2(params, new SimpleSubscriber<Object>(null, "reportEvent") {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.error(e);
            }

            @Override
            public void onNext(Object data) {
                super.onNext(data);
                Logger2.debug("report event ok");
            }
        });
    }

    /**
     * Puts text on the clipboard under the label "text". Any exception, including one caused by a
     * null context, is caught and logged.
     */
    public static void copyToClipboard(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * 分享图片或link到twitter
     *
     * @param content   分享文字
     * @param link      分享的链接
     * @param imagePath 如果分享文字+图片，需要传入图片file 或已有图片的url
     */
    @Nullable
    private static Intent buildTwitterIntent(
            Context context, @NonNull String content, String link, String imagePath) {
        // Returns null after logging when content or context is null, and callers treat null as a
        // failed share.
        if (content == null || context == null) {
            KibanaLogBuilder.create("share")
                            .addRootInfo("sub-flow", "twitter")
                            .addDetailInfo("flow-result", "failed")
                            .addDetailInfo("flow-msg", "content:" + content + ", context:" + context)
                            .addDetailInfo("method", "shareToTwitter")
                            .send();
            return null;
        }

        // get the URL of the image
        Uri imageUri = null;
        // An image URI is derived only for a non-empty path that UrlUtils does not treat as a web
        // URL. Web image URLs get no stream and are used only in the fallback below.
        if (!TextUtils.isEmpty(imagePath) && !UrlUtils.isWebUrl(UrlUtils.parse(imagePath))) {
            // this is a local resource or file on the device
            if (imagePath.startsWith("android.resource")) {
                imageUri = Uri.parse(imagePath);
            } else {
                // Any other local path is treated as a file and converted through FileProvider,
                // using the package name plus ".provider" as the authority. The file must sit in a
                // directory that provider exposes, or getUriForFile throws.
                String fileFullPath = context.getPackageName() + ".provider";
                imageUri = FileProvider.getUriForFile(context, fileFullPath, new File(imagePath));
            }
        }

        try {
            // The first attempt targets the Twitter composer with ACTION_SEND_MULTIPLE. The type
            // is text/plain, or image/jpeg once an image URI exists, and the text is content, a
            // space, then link.
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, content + " " + link);

            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/jpeg");
            }
            intent.setComponent(new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity"));
            // If the composer does not resolve for SEND_MULTIPLE, it is retried with ACTION_SEND.
            // If that fails too, the thrown exception moves control to the fallback.
            if (!canResolveIntent(intent)) {
                intent.setAction(Intent.ACTION_SEND);
            }
            if (!canResolveIntent(intent)) {
                throw new RuntimeException("Twitter is not installed.");
            }
            return intent;
        } catch (Exception e) {
            // 备用方案
            e.printStackTrace();

            // The fallback builds an intent with TweetComposer. A link that parses as a URL is
            // attached; a malformed one is dropped after its trace is printed.
            com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder builder = new com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder(context);
            if (!TextUtils.isEmpty(link)) {
                try {
                    builder.url(new URL(link));
                } catch (MalformedURLException e2) {
                    e2.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(imagePath)) {
                // A web image URL is appended to the text on a new line, while a local image URI
                // is attached as an image. For example, content "Hi" with a web image path gives
                // "Hi", a newline, then the path.
                if (UrlUtils.isWebUrl(UrlUtils.parse(imagePath))) {
                    content = content.concat("\n").concat(imagePath);
                } else if (imageUri != null) {
                    builder.image(imageUri);
                }
            }
            // The fallback text is content alone, because the link goes through builder.url
            // instead of being concatenated.
            builder.text(content);
            Intent legacy = builder.createIntent();
            return legacy;
        }
    }

    /**
     * 分享图片或link到twitter
     *
     * @param content  分享文字
     * @param link     分享的链接
     * @param uri      如果分享文字+图片，需要传入图片Uri
     */
    @Nullable
    private static Intent buildTwitterIntenByUri(
            Context context, @NonNull String content, String link, Uri uri) {
        // Same null handling and two-step composer lookup as buildTwitterIntent, but the Uri is
        // used directly. In the fallback it is attached as an image whenever it is non-null.
        if (content == null || context == null) {
            KibanaLogBuilder.create("share")
                            .addRootInfo("sub-flow", "twitter")
                            .addDetailInfo("flow-result", "failed")
                            .addDetailInfo("flow-msg", "content:" + content + ", context:" + context)
                            .addDetailInfo("method", "shareToTwitterByUri")
                            .send();
            return null;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, content + " " + link);

            if (uri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/jpeg");
            }
            intent.setComponent(new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity"));
            if (!canResolveIntent(intent)) {
                intent.setAction(Intent.ACTION_SEND);
            }
            if (!canResolveIntent(intent)) {
                throw new RuntimeException("Twitter is not installed.");
            }
            return intent;
        } catch (Exception e) {
            // 备用方案
            e.printStackTrace();

            com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder builder = new com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder(context);
            if (!TextUtils.isEmpty(link)) {
                try {
                    builder.url(new URL(link));
                } catch (MalformedURLException e2) {
                    e2.printStackTrace();
                }
            }
            if (uri != null) {
                builder.image(uri);
            }
            builder.text(content);
            Intent legacy = builder.createIntent();
            return legacy;
        }
    }

    /**
     * Creates the shared manager on the first call and returns that same instance afterwards.
     * onActivityResult forwards only to this cached instance.
     */
    public static CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = createCallbackManager();
        }
        return callbackManager;
    }

    /**
     * Returns a new manager on every call and leaves the cached one alone, so whoever holds it
     * must forward its results.
     */
    public static CallbackManager createCallbackManager() {
        return CallbackManager.Factory.create();
    }

    /**
     * Checks the current Facebook token. No token gives false, and a declined permission gives
     * false even if it is also listed as granted. Otherwise the result is whether the granted set
     * contains the permission.
     */
    public static boolean hasFacebookPermission(String permission) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            return false;
        }

        Set<String> declineSet = token.getDeclinedPermissions();
        if (declineSet != null && declineSet.contains(permission)) {
            return false;
        }

        Set<String> permissionSet = token.getPermissions();
        return permissionSet != null && permissionSet.contains(permission);
    }

    /**
     * Each install check asks AppInstallUtils about one fixed package name, using the application
     * instance as context.
     */
    public static boolean isFacebookInstalled() {
        return AppInstallUtils.isPackageInstalled(StreamingApplication.getInstance2(), "com.facebook.katana");
    }

    public static boolean isLineInstalled() {
        return AppInstallUtils.isPackageInstalled(StreamingApplication.getInstance2(),
                                                  "jp.naver.line.android");
    }

    public static boolean isWeChatInstalled() {
        return AppInstallUtils.isPackageInstalled(StreamingApplication.getInstance2(),
                                                  "com.tencent.mm");
    }

    public static boolean isMessengerInstalled() {
        return AppInstallUtils.isPackageInstalled(StreamingApplication.getInstance2(), "com.facebook.orca");
    }

    public static boolean isWhatsAppInstalled() {
        return AppInstallUtils.isPackageInstalled(StreamingApplication.getInstance2(),
                                                  "com.whatsapp");
    }

    public static boolean isQqInstalled() {
        return AppInstallUtils.isPackageInstalled(StreamingApplication.getInstance2(),
                                                  "com.tencent.mobileqq");
    }

    public static boolean isTwitterInstalled() {
        return AppInstallUtils.isPackageInstalled(StreamingApplication.getInstance2(),
                                                  "com.twitter.android");
    }

    public static boolean isInstagramInstalled() {
        return AppInstallUtils.isPackageInstalled(StreamingApplication.getInstance2(),
                                                  "com.instagram.android");
    }

    /**
     * Asks the package manager whether any activity matches the intent under MATCH_DEFAULT_ONLY;
     * any exception counts as not resolvable. The LINE and Twitter builders use it to choose among
     * candidate components.
     */
    private static boolean canResolveIntent(Intent intent) {
        try {
            PackageManager packageManager = BaseApplication.getAppContext().getPackageManager();
            return packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Forwards results to the cached CallbackManager only when it exists and activityResultEnabled
     * is true. Nothing here sets the flag to true, so callers must set it before a Facebook share
     * whose result should be handled.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data,
                                        ShareResultCallback shareResultCallback) {
        if (callbackManager != null && activityResultEnabled) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shares the link through ShareApi without showing a dialog and reports to the callback. An
     * empty url returns without calling the callback.
     */
    public static void shareImageToFacebook(String url,
                                            FacebookCallback<Sharer.Result> callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentUrl(Uri.parse(url));
        com.facebook.share.ShareApi.share(builder.build(), callback);
    }

    /**
     * Public share state that resetShareState, called at the start of reportShareOk, puts back to
     * its default.
     */
    public static long pendingShareTime = 0;
    /**
     * Gate that onActivityResult checks before passing results to the cached manager.
     */
    public static boolean activityResultEnabled = false;

    public static void resetShareState() {
        pendingShareTime = 0;
        activityResultEnabled = false;
    }

    /**
     * Forwards to onActivityResult with no result callback.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        ShareUtils.onActivityResult(requestCode, resultCode, data, null);
    }

    /**
     * Empties the sharedIds set, so containsSharedId returns false for every id until addSharedId
     * is called again.
     */
    public static void clearSharedIds() {
        sharedIds.clear();
    }

    public static void addSharedId(long id) {
        sharedIds.add(id);
    }

    public static boolean containsSharedId(long id) {
        return sharedIds.contains(id);
    }
}
