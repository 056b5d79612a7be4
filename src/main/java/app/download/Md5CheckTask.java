/*
 * Compares a downloaded temp file's MD5 with the expected value and is scheduled by
 * ProxyDownloadCallback on the application's thread pool. On a match it finishes through its
 * owning proxy. Otherwise it deletes the temp file and starts the same download again.
 */
package app.download;

import android.text.TextUtils;

import app.downloader.BaseResult;
import app.downloader2.HttpCallBack;

import app.util2.CacheKeys;

import java.io.File;

class Md5CheckTask implements Runnable {

    final ProxyDownloadCallback owner;
    final File tempFile;
    final String expectedMd5;
    final File targetFile;
    final HttpCallBack callback;
    final BaseResult result;

    Md5CheckTask(ProxyDownloadCallback owner, File tempFile, String expectedMd5, File targetFile, HttpCallBack callback, BaseResult result) {
        this.owner = owner;
        this.tempFile = tempFile;
        this.expectedMd5 = expectedMd5;
        this.targetFile = targetFile;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        String actualMd5 = null;
        try {
            actualMd5 = CacheKeys.fileMd5(tempFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If hashing throws, actualMd5 stays null. The caller only schedules this task with a
        // non-empty expected MD5, so null counts as a mismatch and leads to a retry.
        if (TextUtils.equals(expectedMd5, actualMd5)) {
            owner.completeDownload(targetFile, tempFile, callback, result);
        } else {
            tempFile.delete();
            owner.downloadManager.startDownload(owner.info, owner.useExecutor);
        }
    }
}
