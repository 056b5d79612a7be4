/*
 * Reads an OkHttp response body line by line into a string in a given charset, reporting progress
 * to an optional handler that can cancel the read. convert handles a null body and any exception
 * by returning null, and readBody does the reading and always closes the stream.
 */
package app.downloader2;

import com.fenvonor.meme.common.utils.downloader.http.callback.RequestCallBackHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import utils.CursorUtils;
import utils.StringUtils;

public class ResponseStringReader {
    /**
     * Returns null when the result is null or the handler rejects the start; otherwise it returns
     * the lines read so far, trimmed.
     */
    private String readBody(RequestCallBackHandler handler, String encoding, boolean resultObjIsNull, long length, InputStream is) throws IOException {
        if (resultObjIsNull) {
            return null;
        }
        long count = 0;
        long size = length;
        if (handler != null && !handler.updateProgress(size, count, true)) {
            CursorUtils.close(is);
            return null;
        }

        StringBuilder builder = new StringBuilder();

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, encoding));
            String s;
            while ((s = reader.readLine()) != null) {
                // Each line gets a '\n' back, but count adds only the line's bytes in the chosen
                // encoding, so the progress count runs behind the stream by the newline bytes.
                builder.append(s).append('\n');
                count += StringUtils.byteLength(s, encoding);
                if (handler != null && !handler.updateProgress(size, count, false)) {
                    // Stopping here keeps the partial text and still sends the final progress call
                    // below.
                    break;
                }
            }
            if (handler != null) {
                handler.updateProgress(size, count, true);
            }
        } finally {
            CursorUtils.close(is);
        }

        return builder.toString().trim();
    }

    public String convert(ResponseBody body, RequestCallBackHandler handler, String charset) throws IOException {
        boolean resultObjIsNull = body == null;
        long contentLength = 0;
        InputStream bodyStream = null;
        String bodyString = null;
        if (body != null) {
            try {
                contentLength = body.contentLength();
                bodyStream = body.byteStream();
                bodyString = readBody(handler, charset, resultObjIsNull, contentLength, bodyStream);
            } catch (Exception e) {
                e.printStackTrace();
                bodyString = null;
            }
        }

        return bodyString;
    }
}
