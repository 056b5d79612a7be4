/*
 * Builds the list of SVIP benefit entries from six parallel resource arrays: an icon, a title, and
 * a description chosen per region. buildItems returns all six entries. It uses the alternative
 * descriptions when the given code matches regionCode, and it marks an entry highlighted when its
 * icon id is a key in shownBadges. buildDefaultItems returns only the first two entries, with
 * default descriptions and no highlighting. One instance is created eagerly and shared through
 * getInstance.
 */
package title;

import com.chika.live.R;

import model.SVipBenefit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipBadgeConfig {

    public static String regionName = "india";
    public static String regionCode = "in";
    public static String svipPointKey = "SVIP_POINT";
    private static VipBadgeConfig INSTANCE = new VipBadgeConfig();
    /**
     * The four arrays are read at the same index, so they must keep the same length and order.
     * buildItems loops over this array's length.
     */
    private int[] iconRes = new int[]{
            R.drawable.vip_medal_ico
            , R.drawable.vip_color_ico
            , R.drawable.vip_enhanced_ico
            , R.drawable.vip_golden_ico
            , R.drawable.vip_coins_ico
            , R.drawable.vip_reward_ico};
    private int[] titleRes = new int[]{
            R.string.vip_medal
            , R.string.vip_nickname
            , R.string.svip_entryefftct
            , R.string.svip_profile
            , R.string.svip_coinsbackonce_bb
            , R.string.svip_coinsbackdaily_bb};
    private int[] descriptionResDefault = new int[]{
            R.string.vip_medal_description
            , R.string.vip_nickname_description
            , R.string.svip_entryefftct_description
            , R.string.svip_profile_description
            , R.string.svip_coinsbackonce_description_default_bb
            , R.string.svip_coinsbackdaily_description_default_bb
    };
    /**
     * Differs from the default set only in the last two entries.
     */
    private int[] descriptionResIn = new int[]{
            R.string.vip_medal_description
            , R.string.vip_nickname_description
            , R.string.svip_entryefftct_description
            , R.string.svip_profile_description
            , R.string.svip_coinsbackonce_description_in_bb
            , R.string.svip_coinsbackdaily_description_in_bb
    };
	
    /**
     * Icon resource ids whose benefit entry is marked highlighted; only the keys are read.
     */
    private Map<Integer, Boolean> shownBadges = new HashMap<>();

    private VipBadgeConfig() {
        shownBadges.clear();
        shownBadges.put(R.drawable.vip_ic_photo, true);
    }

    public List<SVipBenefit> buildItems(String current) {
        List<SVipBenefit> spexBadgeList = new ArrayList<>();
        for (int i = 0; i < iconRes.length; i++) {
            SVipBenefit badge = new SVipBenefit(iconRes[i]
                    , titleRes[i]
                    , regionCode.equalsIgnoreCase(current) ? descriptionResIn[i] : descriptionResDefault[i]);
            if (shownBadges.containsKey(iconRes[i])) {
                badge.highlighted = true;
            }
            spexBadgeList.add(badge);
        }
        return spexBadgeList;
    }

    public List<SVipBenefit> buildDefaultItems() {
        List<SVipBenefit> spexBadgeList = new ArrayList<>();
        // The count is fixed at two, so every array must hold at least two entries.
        for (int i = 0; i < 2; i++) {
            SVipBenefit badge = new SVipBenefit(iconRes[i]
                    , titleRes[i]
                    , descriptionResDefault[i]);
            spexBadgeList.add(badge);
        }
        return spexBadgeList;
    }

    public static VipBadgeConfig getInstance(){
        return INSTANCE;
    }

}
