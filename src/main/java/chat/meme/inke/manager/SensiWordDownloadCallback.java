/*
 * Handles the result of downloading the sensitive-word archive. It holds the manager, paths and
 * version data that the import stage reads. On success, or on HTTP 416, it runs the import on the
 * computation scheduler: SensiWordOnSubscribe emits one item and SensiWordImportSubscriber unzips
 * the archive and loads the words.
 */
package chat.meme.inke.manager;

import app.downloader2.HttpCallBack;
import chat.meme.inke.bean.response.SensiWordResponse;
import app.downloader.BaseResult;
import app.scheduler.Schedulers;

import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import java.io.File;

import rx.Observable;

class SensiWordDownloadCallback extends HttpCallBack<File> {
    /**
     * SensiWordImportSubscriber reads these fields. data.version names the final word file.
     */
    final SensiWordManager manager;
    final String filesDirPath;
    final String tempPath;
    final SensiWordResponse.SensiWordData data;
    final File filesDir;

    SensiWordDownloadCallback(SensiWordManager manager, String filesDirPath, String tempPath, SensiWordResponse.SensiWordData data, File filesDir) {
        this.manager = manager;
        this.filesDirPath = filesDirPath;
        this.tempPath = tempPath;
        this.data = data;
        this.filesDir = filesDir;
    }

    private void startImport() {
        Observable.create(new SensiWordOnSubscribe(this))
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .subscribe(new SensiWordImportSubscriber(this));
    }

    @Override
    public void onSuccess2(BaseResult<File> result) {
        startImport();
    }

    @Override
    public void onFailure(HttpException e, String strMsg) {
        // 416 Requested Range Not Satisfiable: the temp file is already fully downloaded
        if (e.getStatusCode() == 416) {
            //如果是416,解压下载好的文件
            startImport();
        }
    }
}
