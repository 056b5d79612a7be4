// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): the edge of the
// inner title's content that a badge is placed from. Written from the app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    CONTENT_TOP,
    CONTENT_RIGHT
}
