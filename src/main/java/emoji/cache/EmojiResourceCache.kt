/*
 * Keeps emoji animation files in an app cache directory and downloads missing ones one at a time
 * through a shared queue of URLs. Callers either ask for one emoji, whose two animation URLs go to
 * the front, or rebuild the queue from the whole pool. processQueue starts the head's download;
 * when its callback ends, handleDownloadResult moves the temp file into place or deletes it,
 * removes the URL and starts the next one. Each file is named by a hash of its URL plus the URL's
 * extension, and is written to a .tmp sibling first.
 */
package emoji.cache

import android.text.TextUtils

import app.download4.DownloadTaskManager
import app.downloader.BaseResult
import app.downloader2.HttpCallBack
import app.util2.CacheKeys

import chat.meme.inke.StreamingApplication
import chat.meme.inke.emoji.database.EmojiPoolManager
import chat.meme.inke.utils.NetworkUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.fenvonor.meme.common.image.ImageLoader
import com.fenvonor.meme.common.utils.downloader.exception.HttpException

import java.io.File
import java.util.concurrent.locks.ReentrantLock

object EmojiResourceCache {

    /**
     * Records the last reported byte count so completion can check the temp file length against
     * it.
     */
    class DownloadCallback(
            private val destFile: File,
            private val url: String,
            private val tmpPath: String
    ) : HttpCallBack<File>() {

        private var downloadedBytes: Long = 0

        override fun onFailure(error: HttpException, msg: String) {
            // HTTP 416 means the requested range is unsatisfiable, so the temp file may already
            // hold everything; with no progress reported, its own length is used, e.g. 0 reported
            // and 5000 on disk compares 5000 with 5000 and keeps the file.
            if (error.statusCode == 416) {
                val resumedFile = File(tmpPath)
                handleDownloadResult(if (downloadedBytes > 0) downloadedBytes else resumedFile.length(), resumedFile, destFile, url)
            } else {
                // Passing no file means nothing is renamed or deleted; only the queue advances.
                handleDownloadResult(downloadedBytes, null, destFile, url)
            }
        }

        override fun onLoading2(current: Long, total: Long, resume: Boolean) {
            super.onLoading2(current, total, resume)
            // Overwritten on each progress report; the last value is what completion compares.
            downloadedBytes = current
        }

        override fun onSuccess2(result: BaseResult<File>?) {
            val downloadedFile = result?.value
            // With no file, handleDownloadResult is not called and the URL stays in the queue.
            if (downloadedFile != null) {
                handleDownloadResult(downloadedBytes, downloadedFile, destFile, url)
            }
        }
    }

    /**
     * Reentrant because processQueue calls itself while the lock is already held.
     */
    private val downloadLock: ReentrantLock = ReentrantLock()
    private var pendingUrls: MutableList<String> = ArrayList()

    /**
     * 确保表情动画资源已缓存到本地
     * @param emojiId 表情ID
     * @return 如果动画资源已缓存返回true，否则返回false并触发下载
     */
    fun ensureAnimationCached(emojiId: Int): Boolean {
        // An unknown id returns false without queuing anything.
        val emojiItem = EmojiPoolManager.getInstance().getEmojiItem(emojiId) ?: return false

        val pic3Url = emojiItem.pic3
        val pic4Url = emojiItem.pic4

        // If pic3 is missing it goes to the head, then pic4 is inserted behind it, so pic3
        // downloads first; the result is true only when both files exist.
        return if (ensureCached(pic3Url, true)) {
            ensureCached(pic4Url, true)
        } else {
            ensureCached(pic4Url, false)
            false
        }
    }

    /**
     * 检查指定URL是否已缓存
     * @param url 资源URL
     * @return 已缓存返回true，否则false
     */
    fun isCached(url: String): Boolean {
        // Takes the text from the last dot, e.g. ".webp"; a URL with no dot makes substring throw
        // StringIndexOutOfBoundsException.
        val suffix = url.substring(url.lastIndexOf("."))
        val path = emojiCacheDir + CacheKeys.hashKey(url) + suffix
        return if (TextUtils.isEmpty(path)) {
            false
        } else {
            val file = File(path)
            file.exists()
        }
    }

    /**
     * 重建下载队列并启动下载
     */
    fun rebuildPendingQueue() {
        // Adds every uncached pool URL in pool order, then starts the head.
        pendingUrls.clear()
        val resources = resourcesList
        for (url in resources) {
            if (!isCached(url)) {
                pendingUrls.add(url)
            }
        }
        if (pendingUrls.isNotEmpty()) {
            processQueue()
        }
    }

    private fun ensureCached(url: String, urgent: Boolean): Boolean {
        val path = getCachePath(url)
        if (TextUtils.isEmpty(path)) {
            return false
        }
        val cached = File(path).exists()
        if (cached) {
            return true
        }

        // A URL already downloading returns false without being requeued.
        if (DownloadTaskManager.getInstance().hasActiveTask(url)) {
            return false
        }

        // Removing first keeps each URL in the queue once.
        pendingUrls.remove(url)
        if (urgent || pendingUrls.isEmpty()) {
            pendingUrls.add(0, url)
        } else {
            // Non-urgent URLs go behind the current head, e.g. [a,b] with c becomes [a,c,b];
            // urgent gives [c,a,b].
            pendingUrls.add(1, url)
        }
        processQueue()
        return false
    }

    private fun processQueue() {
        try {
            if (pendingUrls.isEmpty()) {
                return
            }
            // Cached heads are dropped one by one by recursion until an uncached head or an empty
            // queue.
            if (!isCached(pendingUrls[0])) {
                downloadFile(pendingUrls[0], getCachePath(pendingUrls[0]))
            } else {
                try {
                    downloadLock.lock()
                    pendingUrls.removeAt(0)
                    processQueue()
                } finally {
                    downloadLock.unlock()
                }
            }
        } catch (ex: Exception) {
            val instance = FirebaseCrashlytics.getInstance()
            instance.recordException(ex)
        }
    }

    fun downloadFile(url: String?, destSavePath: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        // Offline, the call returns and the URL stays queued until a later call restarts the
        // queue.
        if (!NetworkUtils.isEnabled()) {
            return
        }

        val remoteUrl = ImageLoader.resolveUrl(url)
        if (DownloadTaskManager.getInstance().hasActiveTask(remoteUrl)) {
            return
        }

        val destFile = File(destSavePath)
        if (destFile.exists()) {
            return
        }

        val tmpPath = "$destSavePath.tmp"
        DownloadTaskManager.getInstance().download(
                DownloadTaskManager.getInstance().generateTaskId(),
                remoteUrl, tmpPath,
                DownloadCallback(destFile, url!!, tmpPath)
        )
    }

    private fun handleDownloadResult(
            downloadedBytes: Long,
            downloadedFile: File?,
            destFile: File,
            url: String
    ) {
        // The URL leaves the queue and the next item is started, whether or not the file was kept.
        if (downloadedFile != null && downloadedFile.exists()) {
            // A size mismatch means the download is incomplete; discard it.
            if (downloadedBytes != downloadedFile.length()) {
                downloadedFile.delete()
            } else {
                downloadedFile.renameTo(destFile)
            }
        }
        try {
            downloadLock.lock()
            pendingUrls.remove(url)
            processQueue()
        } finally {
            downloadLock.unlock()
        }
    }

    fun getCachePath(url: String): String {
        val suffix = url.substring(url.lastIndexOf("."))
        return emojiCacheDir + CacheKeys.hashKey(url) + suffix
    }

    /**
     * Recomputed on each access from the application cache directory, giving "<cacheDir>/emoji/".
     */
    private val emojiCacheDir: String
        get() {
            val cacheDir = StreamingApplication.getInstance2().cacheDir.absolutePath
            return "$cacheDir/emoji/"
        }

    /**
     * Read from the pool each time, so a rebuild sees the current URL list.
     */
    private val resourcesList: List<String>
        get() = EmojiPoolManager.getInstance().getPicUrls()

}
