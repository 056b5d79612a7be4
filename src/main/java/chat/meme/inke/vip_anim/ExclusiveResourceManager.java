/*
 * Keeps a local cache of exclusive animation files in a folder named exclusive under the app's
 * files directory. preload starts fetchExclusiveResources, which requests url lists per region and
 * keeps only urls that also appear in the current user's own animation list. Each kept url goes to
 * download, which skips urls already cached, writes to a .tmp file and renames it to the final
 * path on success. buildLocalPath is the single place that maps a url to a file, so isCached,
 * getCachedFile and download all agree on where a url lives.
 */
package chat.meme.inke.vip_anim;

import android.text.TextUtils;
import android.util.Log;

import app.download4.DownloadTaskManager;
import app.downloader.BaseResult;
import app.downloader2.HttpCallBack;
import app.scheduler.Schedulers;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;

import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.util.List;

public class ExclusiveResourceManager {

    /**
     * Created eagerly when the class loads, so the constructor reads the application context on
     * first use of this class; that context must already be set by then.
     */
    private static ExclusiveResourceManager sharedInstance = new ExclusiveResourceManager();
    private String exclusiveDir;
    private Md5FileNameGenerator nameGenerator = new Md5FileNameGenerator();

    private ExclusiveResourceManager() {
        exclusiveDir = BaseApplication.getAppContext().getFilesDir().getAbsolutePath() + "/exclusive";
    }

    private void fetchExclusiveResources() {
        // The owned list aniUrls is read once here, while the region is read again from fresh user
        // info when the response arrives.
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo != null) {
            final List<String> aniUrls = userInfo.getAniUrl();
            if (aniUrls != null && !aniUrls.isEmpty()) {
                // The request and its callback both run on the computation scheduler, so download
                // is started off the main thread.
                ConfigClient.getInstance().bigfansenter()
                        .subscribeOn(Schedulers.computation())
                        .observeOn(Schedulers.computation())
                        .subscribe(new OldResponseSubscriber<ExclusiveBean>() {
                            @Override
                            public void onResponseSucceed(ExclusiveBean exclusiveBean) {
                                super.onResponseSucceed(exclusiveBean);

                                if (exclusiveBean != null && exclusiveBean.data != null
                                        && PersonalInfoHandler.getUserInfo() != null) {

                                    String region = PersonalInfoHandler.getUserInfo().region;
                                    List<String> urlList;
                                    if (!TextUtils.isEmpty(region)) {
                                        // Picks the url list by exact, case-sensitive region
                                        // match; any other non-empty region, and an empty or null
                                        // one, falls back to Default.
                                        switch (region) {
                                            case "India":
                                                urlList = exclusiveBean.data.India;
                                                break;
                                            case "Perky":
                                                urlList = exclusiveBean.data.Perky;
                                                break;
                                            case "Test":
                                                urlList = exclusiveBean.data.Test;
                                                break;
                                            default:
                                                urlList = exclusiveBean.data.Default;
                                        }
                                    } else {
                                        urlList = exclusiveBean.data.Default;
                                    }

                                    // only download the resources the user actually owns
                                    if (urlList != null && urlList.size() > 0) {
                                        for (String url : urlList) {
                                            for (String aniUrl : aniUrls) {
                                                // TextUtils.equals does not throw on a null entry
                                                // and treats two nulls as equal.
                                                if (TextUtils.equals(aniUrl, url)) {
                                                    download(url);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                // Returning here skips the warning, which is logged only when there is no user or
                // the user owns no animation urls.
                return;
            }
        }
        Log.w("ExclusiveHandler", "user has no VipExclusive");
    }

    public void download(String remoteUrl) {
        if (isCached(remoteUrl)) {
            return;
        }

        // localPath is built from the url as passed in, before it is resolved below, so it matches
        // what isCached and getCachedFile compute for the same caller url.
        final String localPath = buildLocalPath(remoteUrl);

        remoteUrl = ImageLoader.resolveUrl(remoteUrl);

        // download to a temporary file and move it into place once complete
        DownloadTaskManager.getInstance().download(DownloadTaskManager.getInstance().generateTaskId(),
                remoteUrl, localPath + ".tmp", new HttpCallBack<File>() {
                    @Override
                    public void onSuccess2(BaseResult<File> result) {
                        if (result != null && result.value != null) {
                            // Renaming only after success means a partly written file never sits
                            // at the path that isCached checks.
                            result.value.renameTo(new File(localPath));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String message) {
                    }
                });
    }

    public File getCachedFile(String url) {
        File file = new File(buildLocalPath(url));
        if (file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * Joins exclusiveDir, the MD5-based name from Md5FileNameGenerator and the url's extension,
     * taken from its last dot: a url ending in /a.webp gives a path ending in
     * /exclusive/<hash>.webp. The url must contain a dot.
     */
    public String buildLocalPath(String url) {
        String extension = url.substring(url.lastIndexOf("."));
        return exclusiveDir + "/" + nameGenerator.generate(url) + extension;
    }

    public static ExclusiveResourceManager getInstance() {
        return sharedInstance;
    }

    /**
     * Returns at once; the request and downloads finish asynchronously.
     */
    public void preload() {
        fetchExclusiveResources();
    }

    /**
     * True only when the final renamed file exists; a .tmp file still downloading does not count.
     */
    public boolean isCached(String url) {
        return getCachedFile(url) != null;
    }
}
