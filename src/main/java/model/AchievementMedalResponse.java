package model;

import java.util.List;

/**
 * Response of the achievement list: the user's medals, the broadcaster medals, the number of
 * medals in all and the rule text.
 */
public class AchievementMedalResponse {
    private List<MedalInfo> medalList;
    private List<MedalInfo> anchorMedalList;
    private int totalCount;
    private String rule;

    public List<MedalInfo> getMedalList() {
        return medalList;
    }

    public List<MedalInfo> getAnchorMedalList() {
        return anchorMedalList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getRule() {
        return rule;
    }
}
