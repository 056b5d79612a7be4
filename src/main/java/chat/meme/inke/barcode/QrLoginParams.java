/*
 * Request body for QR login. It adds one property, sent under the JSON name qrcode, on top of the
 * fields inherited from SecureParams.
 */
package chat.meme.inke.barcode;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QrLoginParams extends SecureParams {
  @SerializedName("qrcode")
  @Expose
  public String qrcode;

  public static QrLoginParams create(String qrCode) {
    QrLoginParams qrLoginParams = new QrLoginParams();
    qrLoginParams.qrcode = qrCode;
    return qrLoginParams;
  }
}
