/*
 * Runs one OkHttp request in the background and reports its lifecycle to an HttpCallBack through
 * numbered progress codes. doInBackground stores the request builder and, when it is given a file
 * path and a range flag, switches to resumable mode. executeRequest then adds a Range header for
 * any partial file and executes the call, and parseResponse either writes the body to that file or
 * reads it as a string. onProgressUpdate turns the codes 1 to 4 published along the way into
 * start, loading, failure and success callbacks. The state field is set to CANCELLED by cancel,
 * which drops later progress callbacks and makes updateProgress return false.
 */
package app.downloader;

import android.os.SystemClock;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.fenvonor.meme.common.utils.downloader.SpeedLimitProvider;
import com.fenvonor.meme.common.utils.downloader.exception.HttpException;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

import app.downloader2.HttpCallBack;
import app.downloader2.ResponseFileWriter;
import app.downloader2.ResponseStringReader;
import httputil.RangeUtils;
import logging.KibanaFactory;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpDownloadTask<T> extends DownloadTask<T> {
    private static final String TAG = "b";
    private final String url;
    private String key;
    private String filePath = null;
    private boolean resumable = false;
    private boolean acceptRanges = false;

    /**
     * Lifecycle marker kept apart from the base task's isCancelled flag: only cancel sets
     * CANCELLED, and onProgressUpdate moves it through every other value.
     */
    private DownloadState state = DownloadState.WAITING;
    private OkHttpClient client;
    private HttpCallBack<T> callback;
    private Request.Builder requestBuilder;
    private Call call;
    /**
     * Uptime in milliseconds of the last published loading update, used by updateProgress to
     * throttle.
     */
    private long lastUpdateTime;
    private SpeedLimitProvider speedLimitProvider;

    public OkHttpDownloadTask(OkHttpClient client, String url, String key, HttpCallBack<T> callback) {
        this.client = client;
        this.callback = callback;
        this.url = url;
        this.key = key;
        // A null callback is accepted, and every later notification checks for null before using
        // it.
        if (callback != null) {
            callback.setTag(key);
        }
    }

    private ResultHolder<T> parseResponse(Response response) throws HttpException, IOException {
        if (response == null) {
            throw new HttpException("response is null");
        }
        // If the task was cancelled while the request was in flight, the response is closed and
        // null is returned, so doInBackground publishes neither success nor failure.
        if (this.isCancelled()) {
            response.close();
            return null;
        }

        T result = null;
        int statusCode = response.code();
        if (response.isSuccessful()) {
            // 请求成功
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                if (resumable) {
                    // Ranged writing needs both the caller's flag and the server's response to
                    // allow ranges; once this is cleared, acceptRanges stays false for this task.
                    acceptRanges = acceptRanges && RangeUtils.acceptRanges(response);
                    ResponseFileWriter fileWriter = new ResponseFileWriter(speedLimitProvider);
                    File resultFile = fileWriter.writeToFile(responseBody,
                            this, filePath, acceptRanges);
                    // T is expected to be File here and the reader's result type in the other
                    // branch; the cast is unchecked, so a mismatch shows up only where the
                    // callback uses the value.
                    result = (T) resultFile;
                } else {
                    ResponseStringReader stringReader = new ResponseStringReader();
                    result = (T) stringReader.convert(responseBody, this, url);
                }
            }
            // A successful response with no body still produces a holder, whose value is null.
            return new ResultHolder<>(result);
        } else {
            // 不成功， 416
            response.close();
            // This is the only status that executeRequest rethrows unchanged, so callers can still
            // see the 416 code.
            if (statusCode == 416) {
                throw new HttpException(statusCode, "maybe the file has downloaded completely");
            } else {
                throw new HttpException(statusCode);
            }
        }
    }

    private ResultHolder<T> executeRequest(Request.Builder requestBuilder) throws HttpException {
        if (this.isCancelled()) {
            throw new HttpException("current is cancel");
        }
        // Resumes from an existing partial file: with 1024 bytes on disk the header becomes
        // bytes=1024- and onWaiting receives 1024, while a missing or empty file sends no header.
        if (acceptRanges && resumable) {
            File downloadFile = new File(filePath);
            long currLength = 0;
            if (downloadFile.isFile() && downloadFile.exists()) {
                currLength = downloadFile.length();
            }
            if (currLength > 0) {
                requestBuilder.addHeader("RANGE", "bytes=" + currLength + "-");
                if (this.callback != null) {
                    this.callback.onWaiting(currLength);
                }
            }
        }
        ResultHolder<T> result = null;
        HttpException error = null;
        try {
            //避免查询过程中被cancel
            if (!this.isCancelled()) {
                call = client.newCall(requestBuilder.build());
                //同步执行耗时，有网络延迟
                Response response = FirebasePerfOkHttpClient.execute(call);
                result = this.parseResponse(response);
            }
        } catch (UnknownHostException e) {
            error = new HttpException(e);
        } catch (IOException e) {
            e.printStackTrace();
            error = new HttpException(e);
        } catch (NullPointerException e) {
            error = new HttpException(new IOException(e.getMessage()));
        } catch (HttpException e) {
            if (e.getStatusCode() == 416) {
                throw e;
            }
            error = new HttpException(new IOException(e.getMessage()));
        } catch (Throwable e) {
            e.printStackTrace();
            error = new HttpException(new IOException(e.getMessage(), e));
        }
        // Every failure leaves this method as a single HttpException; a cancel seen inside the try
        // returns null instead.
        if (error != null) {
            throw error;
        }
        return result;
    }

    @Override
    public void cancel() {
        // The state is set before anything else, so progress updates that race with this method
        // are dropped.
        state = DownloadState.CANCELLED;
        if (call != null && !call.isCanceled()) {
            try {
                call.cancel();
            } catch (Throwable e) {
                Log.w(TAG, "cancel: ", e);
            }
        }
        // The base task is cancelled only if it is not already cancelled; exceptions from either
        // cancel are only logged, so onCancelled is still delivered.
        if (!this.isCancelled()) {
            try {
                this.cancel(true);
            } catch (Throwable e) {
                Log.w(TAG, "cancel: ", e);
            }
        }
        Log.i(TAG, "cancel: \t" + key);
        if (this.callback != null) {
            this.callback.onCancelled();
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Codes are 1 for start, 2 for loading with total and current size, 3 for failure with
        // exception and message, and 4 for success with the result holder; a payload of the wrong
        // length or an unknown code is ignored.
        if (state == DownloadState.CANCELLED || values == null || values.length == 0 || callback == null) {
            return;
        }

        switch ((Integer) values[0]) {
            case 1:
                state = DownloadState.STARTED;
                callback.onStart2();
                break;
            case 2:
                if (values.length != 3) return;
                state = DownloadState.LOADING;
                // The sizes go through String.valueOf, so any boxed numeric type is accepted.
                callback.onLoading2(Long.valueOf(String.valueOf(values[1])),
                        Long.valueOf(String.valueOf(values[2])), false);
                break;
            case 3:
                if (values.length != 3) return;
                state = DownloadState.FAILURE;
                callback.onFailure((HttpException) values[1], (String) values[2]);
                break;
            case 4:
                if (values.length != 2) return;
                state = DownloadState.SUCCESS;
                callback.onSuccess2((BaseResult) values[1]);
                break;
        }
    }

    @Override
    protected Void doInBackground(Object... params) {
        if (state == DownloadState.CANCELLED || params == null || params.length == 0) {
            return null;
        }
        // Params are the request builder, the file path and a Boolean range flag; with fewer than
        // three, the task stays in string mode and ignores any path.
        if (params.length >= 3) {
            filePath = String.valueOf(params[1]);
            resumable = true;
            acceptRanges = (Boolean) params[2];
        }
        try {
            if (state == DownloadState.CANCELLED) {
                return null;
            }

            // A first param that is not a Request.Builder throws ClassCastException, which this
            // method does not catch.
            requestBuilder = (Request.Builder) params[0];
            this.publishProgress(1);
            // The throttle window starts with the request, so the first unforced loading update
            // waits a full callback timeout.
            lastUpdateTime = SystemClock.uptimeMillis();
            ResultHolder<T> result = executeRequest(requestBuilder);
            if (result != null) {
                this.publishProgress(4, result);
            }
        } catch (HttpException error) {
            // A failure caused by cancellation is still sent to KibanaFactory, even though
            // onProgressUpdate drops the published code.
            this.publishProgress(3, error, error.getMessage());
            KibanaFactory.createKibana("OkHttpDownloader")
                    .rootSubFlow("sendRequest")
                    .rootFlowResult("failed")
                    .addExceptionInfo(error).send();
        }
        return null;
    }

    @Override
    public boolean updateProgress(long totalSize, long currSize, boolean forceUpdateUI) {
        if (callback != null && state != DownloadState.CANCELLED) {
            if (forceUpdateUI) {
                publishProgress(2, totalSize, currSize);
            } else {
                long currTime = SystemClock.uptimeMillis();
                // Example with a 500 ms timeout and the window starting at 0: calls at 100 and 300
                // publish nothing, while a call at 600 publishes and restarts the window.
                if (currTime - lastUpdateTime >= callback.getTimeout()) {
                    lastUpdateTime = currTime;
                    publishProgress(2, totalSize, currSize);
                }
            }
        }
        // Returns false once the task is cancelled, even when no callback is set, so the caller
        // knows to stop.
        return state != DownloadState.CANCELLED;
    }

    @Override
    public HttpCallBack<T> getCallback() {
        return callback;
    }

    @Override
    public void setCallback(HttpCallBack<T> callback) {
        this.callback = callback;
    }

    public String getKey() {
        return key;
    }

    public DownloadState getState() {
        return state;
    }

    public void setSpeedLimitProvider(SpeedLimitProvider speedLimitProvider) {
        this.speedLimitProvider = speedLimitProvider;
    }
}
