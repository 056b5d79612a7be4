// Stand-in for Zego's IZegoUploadLogResultCallback (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): the answer to a log upload.
package im.zego.zegoexpress.callback;

public interface IZegoUploadLogResultCallback {
    void onUploadLogResult(int errorCode);
}
