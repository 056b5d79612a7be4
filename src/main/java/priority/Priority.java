package priority;

/**
 * Constants run from highest to lowest priority, so reordering them changes their ordinals.
 */
public enum Priority {
    // UI 最高
    UI_TOP,

    // UI 普通
    UI_NORMAL,

    // UI 低
    UI_LOW,

    // 中等优先级，默认
    DEFAULT,

    // 后台 高
    BG_TOP,

    // 后台 普通
    BG_NORMAL,

    // 后台 低
    BG_LOW;
}
