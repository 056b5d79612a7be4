/*
 * Maps a numeric level to an Android drawable resource id by walking a fixed ladder of upper
 * bounds. Each method is independent and keeps no state. Two methods use fifteen bands ending at
 * 300, and three use ten bands ending at 130. All five share the same first nine boundaries: 11,
 * 21, 31, 46, 61, 76, 91, 111 and 131. Changing a boundary in one method without the others makes
 * the drawables disagree about which band a level is in.
 */
package chat.meme.inke.utils;

import com.chika.live.R;

public class LevelImageUrls {

    /**
     * Each test is an exclusive upper bound checked in ascending order, so the first match wins.
     * For example, level 45 passes "< 46" and gets level_bg_45, while level 46 falls through to "<
     * 61" and gets level_bg_60.
     */
    public static int getLevelBgRes(long level) {
        // Zero and negative levels also land in this first band, because there is no lower bound.
        if (level < 11) {
            return R.drawable.level_bg_10;
        } else if (level < 21) {
            return R.drawable.level_bg_20;
        } else if (level < 31) {
            return R.drawable.level_bg_30;
        } else if (level < 46) {
            return R.drawable.level_bg_45;
        } else if (level < 61) {
            return R.drawable.level_bg_60;
        } else if (level < 76) {
            return R.drawable.level_bg_75;
        } else if (level < 91) {
            return R.drawable.level_bg_90;
        } else if (level < 111) {
            return R.drawable.level_bg_110;
        } else if (level < 131) {
            return R.drawable.level_bg_130;
        } else if (level < 161) {
            return R.drawable.level_bg_160;
        } else if (level < 201) {
            return R.drawable.level_bg_200;
        } else if (level < 231) {
            return R.drawable.level_bg_230;
        } else if (level < 261) {
            return R.drawable.level_bg_260;
        } else if (level < 301) {
            return R.drawable.level_bg_300;
        } else {
            return R.drawable.level_bg_301;
        }
    }

    /**
     * Uses the same boundaries as getLevelBgRes but stops after 130. Level 131 and everything
     * above it share level_anchor_home_bg_131.
     */
    public static int getLevelAnchorHomeBgRes(long level) {
        if (level < 11) {
            return R.drawable.level_anchor_home_bg_10;
        } else if (level < 21) {
            return R.drawable.level_anchor_home_bg_20;
        } else if (level < 31) {
            return R.drawable.level_anchor_home_bg_30;
        } else if (level < 46) {
            return R.drawable.level_anchor_home_bg_45;
        } else if (level < 61) {
            return R.drawable.level_anchor_home_bg_60;
        } else if (level < 76) {
            return R.drawable.level_anchor_home_bg_75;
        } else if (level < 91) {
            return R.drawable.level_anchor_home_bg_90;
        } else if (level < 111) {
            return R.drawable.level_anchor_home_bg_110;
        } else if (level < 131) {
            return R.drawable.level_anchor_home_bg_130;
        } else {
            return R.drawable.level_anchor_home_bg_131;
        }
    }

    /**
     * Uses the same fifteen bands as getLevelBgRes, but the drawables are numbered by band index
     * rather than by upper level. For example, level 150 misses "< 131" and hits "< 161", the
     * tenth band, so it gets live_pop_level_10.
     */
    public static int getLivePopLevelRes(long level) {
        if (level < 11) {
            return R.drawable.live_pop_level_1;
        } else if (level < 21) {
            return R.drawable.live_pop_level_2;
        } else if (level < 31) {
            return R.drawable.live_pop_level_3;
        } else if (level < 46) {
            return R.drawable.live_pop_level_4;
        } else if (level < 61) {
            return R.drawable.live_pop_level_5;
        } else if (level < 76) {
            return R.drawable.live_pop_level_6;
        } else if (level < 91) {
            return R.drawable.live_pop_level_7;
        } else if (level < 111) {
            return R.drawable.live_pop_level_8;
        } else if (level < 131) {
            return R.drawable.live_pop_level_9;
        } else if (level < 161) {
            return R.drawable.live_pop_level_10;
        } else if (level < 201) {
            return R.drawable.live_pop_level_11;
        } else if (level < 231) {
            return R.drawable.live_pop_level_12;
        } else if (level < 261) {
            return R.drawable.live_pop_level_13;
        } else if (level < 301) {
            return R.drawable.live_pop_level_14;
        } else {
            return R.drawable.live_pop_level_15;
        }
    }

    /**
     * Uses the ten bands of getLevelAnchorHomeBgRes, numbered 1 to 10. Level 131 and above gets
     * live_anchor_pop_level_10.
     */
    public static int getLiveAnchorPopLevelRes(long level) {
        if (level < 11) {
            return R.drawable.live_anchor_pop_level_1;
        } else if (level < 21) {
            return R.drawable.live_anchor_pop_level_2;
        } else if (level < 31) {
            return R.drawable.live_anchor_pop_level_3;
        } else if (level < 46) {
            return R.drawable.live_anchor_pop_level_4;
        } else if (level < 61) {
            return R.drawable.live_anchor_pop_level_5;
        } else if (level < 76) {
            return R.drawable.live_anchor_pop_level_6;
        } else if (level < 91) {
            return R.drawable.live_anchor_pop_level_7;
        } else if (level < 111) {
            return R.drawable.live_anchor_pop_level_8;
        } else if (level < 131) {
            return R.drawable.live_anchor_pop_level_9;
        } else {
            return R.drawable.live_anchor_pop_level_10;
        }
    }

    /**
     * Uses the same ten bands as getLevelAnchorHomeBgRes, so both anchor backgrounds change tier
     * at the same levels.
     */
    public static int getLevelAnchorBgRes(long level) {
        if (level < 11) {
            return R.drawable.level_anchor_bg_10;
        } else if (level < 21) {
            return R.drawable.level_anchor_bg_20;
        } else if (level < 31) {
            return R.drawable.level_anchor_bg_30;
        } else if (level < 46) {
            return R.drawable.level_anchor_bg_45;
        } else if (level < 61) {
            return R.drawable.level_anchor_bg_60;
        } else if (level < 76) {
            return R.drawable.level_anchor_bg_75;
        } else if (level < 91) {
            return R.drawable.level_anchor_bg_90;
        } else if (level < 111) {
            return R.drawable.level_anchor_bg_110;
        } else if (level < 131) {
            return R.drawable.level_anchor_bg_130;
        } else {
            return R.drawable.level_anchor_bg_131;
        }
    }

}
