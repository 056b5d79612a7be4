/*
 * Posts player report JSON on a new background thread per report. Data reports and error reports
 * go to different paths under the given base URL. postReport makes the blocking HTTP POST and
 * returns 0 on every path, printing any exception instead of throwing it.
 */
package chat.meme.mediaplayer;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class PlayerReporter
{
    public void reportPlayerData(String baseUrl, String params)
    {
        this.baseUrl = baseUrl;
        baseUrl.toLowerCase(Locale.US);
        final String url = baseUrl + "/api/report/player/data?app=YOUR_APP_ID";

        final String reportStr = params;

        // Nothing waits for this thread, and the caller is never told whether the post succeeded.
        new Thread(new Runnable() {
            public void run() {
                postReport(url, reportStr);
            }
        }).start();
    }

    public void reportPlayerError(String baseUrl, String params)
    {
        this.baseUrl = baseUrl;
        final String url = baseUrl + "/api/report/player/error?app=YOUR_APP_ID";
        final String reportStr = params;

        new Thread(new Runnable() {
            public void run() {
                postReport(url, reportStr);
            }
        }).start();
    }

    public int postReport(String url, String message)
    {
        HttpURLConnection conn = null;

        try {
            URL httpUrl = new URL(url);
            // Wraps the connection with Firebase Performance instrumentation before it is used as
            // an HttpURLConnection.
            conn = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(httpUrl.openConnection());
            
            if (conn != null) {
                // Ten-second connect and read timeouts limit how long each reporting thread can
                // block.
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(10 * 1000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-type", "application/json");
                conn.connect();
                
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                // The body is sent as UTF-8 JSON bytes, matching the content type set above.
                out.write(message.getBytes("UTF-8"));
                out.flush();

                // Reading the response code waits for the server's reply; the code itself is not
                // checked.
                conn.getResponseCode();

                return 0;
            }

            return 0;
        }
        catch (Exception e) {
            e.printStackTrace();

            return 0;
        }
        finally {
            // Runs on success and on exception, so the connection is disconnected in both cases.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String baseUrl = "";
}
