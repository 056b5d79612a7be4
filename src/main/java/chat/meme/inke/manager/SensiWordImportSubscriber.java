/*
 * Turns the downloaded archive into the versioned word file and loads it. On its single onNext it
 * removes any old sensitive_words.csv and unzips into the files directory. It then deletes the
 * temp archive, renames the CSV to "sensi_word_<version>" and asks SensiWordManager to load that
 * version.
 */
package chat.meme.inke.manager;

import chat.meme.inke.utils.ZipUtils2;

import java.io.File;

import rx.Subscriber;

class SensiWordImportSubscriber extends Subscriber<Integer> {
    final SensiWordDownloadCallback callback;

    SensiWordImportSubscriber(SensiWordDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(Integer integer) {

        //先删除预先存在的sensitive_words.csv文件
        File sensitiveWordsFile = new File(callback.filesDirPath + "/sensitive_words.csv");
        if (sensitiveWordsFile.exists()) {
            sensitiveWordsFile.delete();
        }

        //解压下载的文件
        ZipUtils2.unzipFile(callback.tempPath, callback.filesDirPath, 0L);
        // The temp archive is deleted whatever the unzip produced.
        new File(callback.tempPath).delete();

        //重命名解压好的文件
        sensitiveWordsFile = new File(callback.filesDirPath + "/sensitive_words.csv");
        // If the archive held no sensitive_words.csv, the import stops and the words already
        // loaded stay in use.
        if (!sensitiveWordsFile.exists()) {
            return;
        }

        File sensiWordFile = new File(callback.filesDirPath + "/sensi_word_" + callback.data.version);
        if (sensiWordFile.exists()) {
            sensiWordFile.delete();
        }


        // The rename result is not checked. If it fails, loadSensiWordFile finds no versioned file
        // and returns without changes.
        sensitiveWordsFile.renameTo(sensiWordFile);

        // A read error is only printed, and the previous word set and filter stay active.
        try {
            callback.manager.loadSensiWordFile(callback.filesDir, callback.data.version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
