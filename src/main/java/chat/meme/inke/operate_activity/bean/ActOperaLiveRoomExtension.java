/*
 * Holds live-room activity flags, counters and fan status. getIdentitys turns the HHKK effect flag
 * and the fan status into a list of badge ids.
 */
package chat.meme.inke.operate_activity.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ActOperaLiveRoomExtension {

    public boolean actHHKKEffect = false;

    public boolean kickOut = false;
    public boolean youtubeShow = false;
    public boolean youtubeSearch = false;
    public boolean getScoreFlag;
    public long bottomOutsideGameId;
    public String bottomOutsideCode;
    public int userTaskCommentTriggerCount;//用户评论数

    public int zeroGiftStatus; //买0礼物的状态
    public long score;
    public long curUserDateInt;//开播日期

    public ArrayList<Integer> goldRoomTypes;

    public RoomFansInfo ironFans;

    /**
     * Adds 2 first when actHHKKEffect is set, then 1 for an active fan. Both true gives [2, 1].
     * Neither gives an empty array, not null. A null ironFans counts as not a fan.
     */
    public Integer[] getIdentitys(){
        List<Integer> iList = new ArrayList<>();
        if (actHHKKEffect) {
            iList.add(2);
        }

        if (ironFans != null && ironFans.isBeingFans()) {// 铁粉徽章
            iList.add(1);
        }

       return iList.toArray(new Integer[iList.size()]);
    }

    /**
     * Each flag is stored as an int. Only 1 reads as true, so 0 or any other value is false.
     */
    @Keep
    public static class RoomFansInfo {
        public int lastFans; // 1是 0否
        public int beingFans; // 1是 0否
        public int unLockCount;
        public int reportTriggerCount;

        public boolean isLaseFans() {
            return lastFans == 1;
        }

        public boolean isBeingFans() {
            return beingFans == 1;
        }
    }
}
