/*
 * Request parameters that add a string-to-string device information map to the inherited secure
 * parameters.
 */
package chat.meme.inke.utils.report;

import androidx.annotation.Keep;

import chat.meme.inke.bean.parameter.SecureParams;

import java.util.HashMap;

@Keep
public class PropReportReq extends SecureParams {
    public HashMap<String, String> deviceInfo;
}
