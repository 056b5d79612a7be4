package chat.meme.inke.live.red_pack.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * liveRoom extData
 * "extData": {
 * "redPackages": {
 * "typeList": [0,1]
 * }
 * }
 */
@Keep
public class RedPackRoomExtData {

    /**
     * Holds type values, for example [0, 1] as in the sample above.
     */
    public List<Integer> typeList;
}
