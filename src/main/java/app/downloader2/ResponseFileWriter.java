/*
 * Streams an OkHttp response body to a file on disk. It can append to or overwrite the file, and
 * can throttle the transfer through an optional speed limiter. After each 8 KB chunk it reports
 * progress to an optional handler, and the handler can stop the write by returning false. The
 * input stream, output stream and body are closed whatever the outcome.
 */
package app.downloader2;

import android.text.TextUtils;
import android.util.Log;

import com.fenvonor.meme.common.utils.downloader.SpeedLimitProvider;
import com.fenvonor.meme.common.utils.downloader.http.callback.RequestCallBackHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import utils.CursorUtils;

public class ResponseFileWriter {
    private final SpeedLimitProvider speedLimiter;

    public ResponseFileWriter(SpeedLimitProvider speedLimiter) {
        this.speedLimiter = speedLimiter;
    }

    /**
     * When append is set, this appends to the existing file and counts its size as already downloaded.
     * Otherwise the file is overwritten. It returns null for a null body or an empty target path.
     */
    public File writeToFile(ResponseBody body, RequestCallBackHandler handler, String targetFile, boolean append) throws IOException {
        if (body == null || TextUtils.isEmpty(targetFile)) {
            return null;
        }
        // Creates the parent directories and an empty file when the target is missing, so both
        // open modes start from an existing file.
        File f = new File(targetFile);
        if (!f.exists()) {
            File dir = f.getParentFile();
            if (dir.exists() || dir.mkdirs()) {
                f.createNewFile();
            }
        }

        BufferedInputStream is = null;
        BufferedOutputStream outputStream = null;
        long currentLength = 0;
        try {
            FileOutputStream fs;
            if (append) {
                // In append mode the bytes already on disk count as downloaded, so progress
                // resumes from them instead of from zero.
                currentLength = f.length();
                fs = new FileOutputStream(targetFile, true);
            } else {
                fs = new FileOutputStream(targetFile);
            }

            long bodyLength = body.contentLength();
            // A negative content length (unknown size) is passed through as is; otherwise the
            // total includes prior bytes, e.g. 500 on disk plus a 1000-byte body gives 1500.
            long totalLength = bodyLength < 0 ? bodyLength : currentLength + bodyLength;
            is = new BufferedInputStream(body.byteStream());
            outputStream = new BufferedOutputStream(fs);
            // If the handler declines the initial progress report, the file is returned without
            // reading the body; the finally block still closes the streams and the body.
            if (handler != null && !handler.updateProgress(totalLength, currentLength, true)) {
                Log.w("OkHttpHandler", "handleEntity: return early");
                return f;
            }

            byte[] buffer = new byte[1024 * 8];
            int len1 = 0;
            while ((len1 = is.read(buffer)) != -1) {
                // Blocks until the limiter grants permits equal to the bytes just read, which caps
                // throughput when limiting is enabled.
                if (speedLimiter != null && speedLimiter.enableSpeedLimit() && speedLimiter.rateLimiter() != null) {
                    speedLimiter.rateLimiter().acquire(len1);
                }
                outputStream.write(buffer, 0, len1);
                currentLength += len1;
                // A false from the handler stops the copy early and returns a partial file; the
                // buffered bytes are flushed when the stream is closed.
                if (handler != null && !handler.updateProgress(totalLength, currentLength, false)) {
                    Log.w("HttpHandler", "handleEntity: return early in writing!");
                    return f;
                }
            }

            // The final report passes true after all bytes are flushed, marking completion to the
            // handler.
            outputStream.flush();
            if (handler != null) {
                handler.updateProgress(totalLength, currentLength, true);
            }
        } finally {
            CursorUtils.close(is);
            CursorUtils.close(outputStream);
            CursorUtils.close(body);
        }

        return f;
    }
}
