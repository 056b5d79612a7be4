package chat.meme.videosdk.zego;

/**
 * Extra data a party-video stream carries: p is the seat position of its publisher.
 */
public class MeZegoStreamExt {

    public int p;
}
