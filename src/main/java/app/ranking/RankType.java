/*
 * Six ranking periods, current and previous, each carrying the string label returned by getLabel.
 * COUNT equals 6.
 */
package app.ranking;

public enum  RankType {
  TYPE_DAILY("daily"),TYPE_WEEKLY("weekly"),TYPE_MONTHLY("monthly"),TYPE_LAST_DAILY("lastDaily"),TYPE_LAST_WEEK("lastWeekly"),TYPE_LAST_MONTHLY("lastMonthly");
public static final int COUNT = RankType.values().length; //长度
  private final String label;
  private RankType(String show){
    label = show;
  }

  public String getLabel() {
    return label;
  }
}
