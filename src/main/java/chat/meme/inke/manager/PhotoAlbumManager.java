/*
 * Uploads one local image file as a multipart form part and hands the parsed server response to a
 * callback on the main thread. It also declares a listener for album list refreshes and
 * single-item add, delete and exchange events.
 */
package chat.meme.inke.manager;

import androidx.annotation.NonNull;

import app.scheduler.Schedulers;

import chat.meme.inke.bean.response.OperatePhotoResponse;
import chat.meme.inke.bean.response.PhotoAlbumInfo;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 相册上传类
 */
public class PhotoAlbumManager extends BaseManager {

    public interface UploadImageCallback {
        void call(OperatePhotoResponse response);
    }

    public interface OnDataLoadingListener {
        void OnPullUpRefresh(List<PhotoAlbumInfo> responseData);

        void OnPullDownRefresh(List<PhotoAlbumInfo> responseData);

        void addOneInfo(PhotoAlbumInfo info, int position);

        void deleteOneInfo(PhotoAlbumInfo info, int position);

        void exchangeOneInfo(PhotoAlbumInfo info, int position);
    }

    @NonNull
    public static MultipartBody.Part buildImagePart(String key, String filePath) {
        final File file = new File(filePath);
        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
        // MultipartBody.Part  和后端约定好Key，这里的partName是用file
        return MultipartBody.Part.createFormData(key, file.getName(), requestFile);
    }

    public static void uploadImage(String filePath, final UploadImageCallback listener) {

        // The callback runs only on success. On failure the base class handles the response and
        // the listener is not told.
        OldResponseSubscriber<OperatePhotoResponse> responseSubscriber = new OldResponseSubscriber<OperatePhotoResponse>() {
            @Override
            public void onResponseSucceed(OperatePhotoResponse uploadPhotoResponse) {
                super.onResponseSucceed(uploadPhotoResponse);
                if (listener != null) {
                    listener.call(uploadPhotoResponse);
                }
            }

            @Override
            public void onResponseFailed(int responseCode, String responseMessage) {
                super.onResponseFailed(responseCode, responseMessage);
            }
        };

        // "file" is the form field name the server reads.
        MultipartBody.Part part = buildImagePart("file", filePath);
        // The request runs on the computation scheduler, and the subscriber's callbacks run on the
        // main thread.
        ConfigClient.getInstance().postPhoto(part)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(responseSubscriber);
    }

}
