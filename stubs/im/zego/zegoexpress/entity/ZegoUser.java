// Stand-in for Zego's ZegoUser (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): a user in a room.
package im.zego.zegoexpress.entity;

public class ZegoUser {
    public String userID;
    public String userName;

    public ZegoUser(String userID, String userName) {
        this.userID = userID;
        this.userName = userName;
    }
}
