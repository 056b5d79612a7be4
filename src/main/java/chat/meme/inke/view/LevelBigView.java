/*
 * Shows a user's portrait inside decorative rings with a level badge underneath, in either a
 * user-level or an anchor-level style. Each bind method reads a level from UserLiteInfo, sets the
 * level text, and loads the portrait cropped to a circle. It then passes a LevelIconDecorateRes to
 * applyDecorate, which copies its four drawable ids into the ring and badge image views. The two
 * LevelIconDecorateRes implementations pick drawables by the same level bands and differ only in
 * their badge sets; both use the same ring drawables, with separate variants for level 0.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.bean.response.UserLiteInfo;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class LevelBigView extends ConstraintLayout {

    /**
     * Supplies four drawable resource ids for one level: two badge pieces under the portrait and
     * two ring layers around it.
     */
    public interface LevelIconDecorateRes {
        int getBottomDecorateFirstRes();

        int getBottomDecorateSecondRes();

        int getRingFirstRes();

        int getRingSecondRes();
    }

    /**
     * Level bands for user badges. AnchorLevelIconRes is nested inside this class, so callers
     * reach it as UserLevelIconRes.AnchorLevelIconRes.
     */
    static class UserLevelIconRes implements LevelIconDecorateRes {
        private int level;

        public UserLevelIconRes(int level) {
            this.level = level;
        }

        public static LevelIconDecorateRes create(int level) {
            return new UserLevelIconRes(level);
        }

        @Override
        public int getBottomDecorateFirstRes() {
            // Bands: 0 uses the shared default corner, 1–10 lv_1, 11–20 lv_2, 21–30 lv_3, 31–45
            // lv_4, 46–60 lv_5, 61–75 lv_6, 76–90 lv_7, 91–110 lv_8, 111–130 lv_9, and 131 and up
            // lv_10. For example, level 50 fails each check until level < 61 and gets lv_5.
            // Negative levels fall into the lv_1 band.
            if (level == 0) {
                return R.drawable.personal_anchor_default_label_corner;
            } else if (level < 11) {
                return R.drawable.personal_personal_head_corner_lv_1;
            } else if (level < 21) {
                return R.drawable.personal_personal_head_corner_lv_2;
            } else if (level < 31) {
                return R.drawable.personal_personal_head_corner_lv_3;
            } else if (level < 46) {
                return R.drawable.personal_personal_head_corner_lv_4;
            } else if (level < 61) {
                return R.drawable.personal_personal_head_corner_lv_5;
            } else if (level < 76) {
                return R.drawable.personal_personal_head_corner_lv_6;
            } else if (level < 91) {
                return R.drawable.personal_personal_head_corner_lv_7;
            } else if (level < 111) {
                return R.drawable.personal_personal_head_corner_lv_8;
            } else if (level < 131) {
                return R.drawable.personal_personal_head_corner_lv_9;
            } else {
                return R.drawable.personal_personal_head_corner_lv_10;
            }
        }

        @Override
        public int getBottomDecorateSecondRes() {
            // Uses the same band limits as the corner, so the corner and middle badge pieces
            // always come from the same band.
            if (level == 0) {
                return R.drawable.personal_anchor_default_label_middle_bg;
            } else if (level < 11) {
                return R.drawable.personal_personal_head_middle_lv_1;
            } else if (level < 21) {
                return R.drawable.personal_personal_head_middle_lv_2;
            } else if (level < 31) {
                return R.drawable.personal_personal_head_middle_lv_3;
            } else if (level < 46) {
                return R.drawable.personal_personal_head_middle_lv_4;
            } else if (level < 61) {
                return R.drawable.personal_personal_head_middle_lv_5;
            } else if (level < 76) {
                return R.drawable.personal_personal_head_middle_lv_6;
            } else if (level < 91) {
                return R.drawable.personal_personal_head_middle_lv_7;
            } else if (level < 111) {
                return R.drawable.personal_personal_head_middle_lv_8;
            } else if (level < 131) {
                return R.drawable.personal_personal_head_middle_lv_9;
            } else {
                return R.drawable.personal_personal_head_middle_lv_10;
            }
        }

        @Override
        public int getRingFirstRes() {
            // Only level 0 gets the distinct ring pair; every other level shares one ring
            // drawable.
            if (level == 0) {
                return R.drawable.bg_level_ring_first_none_level;
            }
            return R.drawable.bg_level_ring_first;
        }

        @Override
        public int getRingSecondRes() {
            if (level == 0) {
                return R.drawable.bg_level_ring_second_none_level;
            }
            return R.drawable.bg_level_ring_second;
        }

        /**
         * Same band limits and level-0 defaults as the user badges, with anchor drawables for
         * levels 1 and up.
         */
        static class AnchorLevelIconRes implements LevelIconDecorateRes {
            private int level;

            public AnchorLevelIconRes(int level) {
                this.level = level;
            }

            public static LevelIconDecorateRes create(int level) {
                return new AnchorLevelIconRes(level);
            }

            @Override
            public int getBottomDecorateFirstRes() {
                // Level 0 returns the same default corner as the user set, so a zero-level user
                // and a zero-level anchor get the same badge.
                if (level == 0) {
                    return R.drawable.personal_anchor_default_label_corner;
                } else if (level < 11) {
                    return R.drawable.personal_anchor_head_corner_lv_1;
                } else if (level < 21) {
                    return R.drawable.personal_anchor_head_corner_lv_2;
                } else if (level < 31) {
                    return R.drawable.personal_anchor_head_corner_lv_3;
                } else if (level < 46) {
                    return R.drawable.personal_anchor_head_corner_lv_4;
                } else if (level < 61) {
                    return R.drawable.personal_anchor_head_corner_lv_5;
                } else if (level < 76) {
                    return R.drawable.personal_anchor_head_corner_lv_6;
                } else if (level < 91) {
                    return R.drawable.personal_anchor_head_corner_lv_7;
                } else if (level < 111) {
                    return R.drawable.personal_anchor_head_corner_lv_8;
                } else if (level < 131) {
                    return R.drawable.personal_anchor_head_corner_lv_9;
                } else {
                    return R.drawable.personal_anchor_head_corner_lv_10;
                }
            }

            @Override
            public int getBottomDecorateSecondRes() {
                if (level == 0) {
                    return R.drawable.personal_anchor_default_label_middle_bg;
                } else if (level < 11) {
                    return R.drawable.personal_anchor_head_middle_lv_1;
                } else if (level < 21) {
                    return R.drawable.personal_anchor_head_middle_lv_2;
                } else if (level < 31) {
                    return R.drawable.personal_anchor_head_middle_lv_3;
                } else if (level < 46) {
                    return R.drawable.personal_anchor_head_middle_lv_4;
                } else if (level < 61) {
                    return R.drawable.personal_anchor_head_middle_lv_5;
                } else if (level < 76) {
                    return R.drawable.personal_anchor_head_middle_lv_6;
                } else if (level < 91) {
                    return R.drawable.personal_anchor_head_middle_lv_7;
                } else if (level < 111) {
                    return R.drawable.personal_anchor_head_middle_lv_8;
                } else if (level < 131) {
                    return R.drawable.personal_anchor_head_middle_lv_9;
                } else {
                    return R.drawable.personal_anchor_head_middle_lv_10;
                }
            }

            @Override
            public int getRingFirstRes() {
                // The ring choice matches the user class exactly.
                if (level == 0) {
                    return R.drawable.bg_level_ring_first_none_level;
                }
                return R.drawable.bg_level_ring_first;
            }

            @Override
            public int getRingSecondRes() {
                if (level == 0) {
                    return R.drawable.bg_level_ring_second_none_level;
                }
                return R.drawable.bg_level_ring_second;
            }
        }
    }

    @BindView(R.id.bg_ring_first)
    ImageView bgFirstRingView;
    @BindView(R.id.bg_ring_second)
    ImageView bgSecondRingView;
    @BindView(R.id.user_portrait)
    MeMeDraweeView userPortraitView;
    @BindView(R.id.bottom_icon)
    ImageView bottomDecorateFirstView;
    @BindView(R.id.bottom_center_icon)
    ImageView bottomDecorateSecondView;
    @BindView(R.id.level_value)
    TextView levelValueView;

    public LevelBigView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates view_level_big into this layout and binds the fields, which are set only after this
     * step.
     */
    public LevelBigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.view_level_big, this, true);
        ButterKnife.bind(this, contentView);
    }

    /**
     * A null info leaves the view unchanged.
     */
    public void bindUserLevel(UserLiteInfo userLiteInfo) {
        if (userLiteInfo == null) {
            return;
        }
        levelValueView.setText(getResources().getString(R.string.level_value, userLiteInfo.getLevel()));
        // The level is narrowed to int before the band is chosen.
        applyDecorate(UserLevelIconRes.create((int) userLiteInfo.getLevel()));
        ImageLoader.with(userPortraitView).useCircleCrop().load(userLiteInfo.getPortraitUrl());
    }

    public void bindAnchorLevel(UserLiteInfo userLiteInfo) {
        if (userLiteInfo == null) {
            return;
        }
        // The anchor style reads perform_level directly instead of getLevel, both for the text and
        // for the band.
        levelValueView.setText(getResources().getString(R.string.level_value, userLiteInfo.perform_level));
        applyDecorate(UserLevelIconRes.AnchorLevelIconRes.create(userLiteInfo.perform_level));
        ImageLoader.with(userPortraitView).useCircleCrop().load(userLiteInfo.getPortraitUrl());
    }

    /**
     * Null decorations leave the current images in place; otherwise each of the four ids goes to
     * its own image view.
     */
    private void applyDecorate(LevelIconDecorateRes levelIconDecorateRes) {
        if (levelIconDecorateRes == null) {
            return;
        }
        bgFirstRingView.setImageResource(levelIconDecorateRes.getRingFirstRes());
        bgSecondRingView.setImageResource(levelIconDecorateRes.getRingSecondRes());
        bottomDecorateFirstView.setImageResource(levelIconDecorateRes.getBottomDecorateFirstRes());
        bottomDecorateSecondView.setImageResource(levelIconDecorateRes.getBottomDecorateSecondRes());
    }
}
