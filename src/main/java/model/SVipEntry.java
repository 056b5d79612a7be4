package model;

/**
 * One row of the super VIP detail list: its view type (1 header, 2 benefit cell, 3 to 6 other
 * rows) and, for benefit cells, the benefit shown.
 */
public class SVipEntry {
    public final int viewType;
    public final SVipBenefit benefit;

    public SVipEntry(int viewType, SVipBenefit benefit) {
        this.viewType = viewType;
        this.benefit = benefit;
    }
}
