package model;

/**
 * One benefit of the super VIP page: icon, title and description resources; highlighted and new
 * benefits are marked in the list.
 */
public class SVipBenefit {
    public int iconResId;
    public int title;
    public int desc;
    public boolean isNew;
    public boolean highlighted;

    public SVipBenefit(int iconResId, int title, int desc) {
        this.iconResId = iconResId;
        this.title = title;
        this.desc = desc;
    }
}
