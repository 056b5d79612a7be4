/*
 * Helpers that map a noble style number to drawables, strings and colors and apply them to views,
 * plus a lookup of the current user's pending noble report. Styles 1 to 3 are the known values.
 * The id getters return -1 for any other value, and the view setters check for -1 before touching
 * the view. The nickname helpers pick a hidden-name string, depending on whether the uid is the
 * current user's, and color it. Locale checks choose between two word images.
 */
package chat.meme.inke.nobility;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.nobility2.NobilityReportTable;

import chat.meme.inke.nobility.report.NobilityReport;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.raizlabs.android.dbflow.sql.language.SQLite;

public class NobilityUtil {

    /**
     * Returns the current user's report that is not yet shown and whose lastTime is still in the
     * future, or null when none matches or the query throws.
     */
    public static NobilityReport queryActiveReport() {
        NobilityReport report = null;
        try {
            report = SQLite.select().from(NobilityReport.class)
                    .where(NobilityReportTable.ownIdProperty.eq(UserManager.getUid()))
                    .and(NobilityReportTable.shownProperty.eq(false))
                    .and(NobilityReportTable.lastTimeProperty.greaterThan(System.currentTimeMillis()))
                    .querySingle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return report;
    }

    public static String getHiddenNickname(Context context, long who) {
        if (context == null) {
            return "";
        }
        // The current user sees their own hidden-name text; anyone else gets the generic one.
        if (who == UserManager.getUid()) {
            return context.getString(R.string.noble_hidesetting_nicknamemy);
        }
        return context.getString(R.string.noble_hidesetting_nickname);
    }

    public static int getNicknameColor(Context context) {
        // Unlike getHiddenNickname, this does not check context for null.
        return context.getResources().getColor(R.color.color_ebb57f);
    }

    public static void setNicknameSpan(Context context, TextView view, long uid){
        if(context == null || view == null){
            return;
        }

        String nickname = NobilityUtil.getHiddenNickname(context, uid);
        SpannableString spannableString= new SpannableString(nickname);
        // The color span covers the whole nickname, from 0 to its length.
        spannableString.setSpan(new ForegroundColorSpan(NobilityUtil.getNicknameColor(context)),
                0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
    }


    /**
     * 头像框
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BorderStyle {
    }

    /** An invisible flag of 1 means the noble hides name and avatar. */
    public static boolean isInvisible(int invisible) {
        return invisible == 1;
    }

    public static int getInvisibleAvatarResId() {
        return R.drawable.ic_noble_invisble_avatar;
    }

    public static String getDefaultImageUrl() {
        return "https://cdn.example/test/cms/20231201/ff9b5bf3-746d-4b9d-aa44-33a698314316.png";
    }

    public static int getCommentInvisibleAvatarResId() {
        return R.drawable.ic_noble_comment_invisble_avatar;
    }

    public static int getAvatarBorderResId(@BorderStyle int style) {
        switch (style) {
            case 2:
                return R.drawable.ic_avatar_nobility_border_b;
            case 3:
                return R.drawable.ic_avatar_nobility_border_c;
        }

        // Style 1 and unknown styles get no border and return -1.
        return -1;
    }

    public static void setAvatarBorder(ImageView iv, @BorderStyle int style) {
        if (iv == null) {
            return;
        }

        int resId = getAvatarBorderResId(style);
        // With -1 the view keeps its current image rather than being cleared.
        if (resId != -1) {
            iv.setImageResource(resId);
        }
    }




    /**
     * Style 1 is the one known style that getAvatarBorderResId gives no border.
     */
    public static boolean isLevelOne(@BorderStyle int style) {
        return style == 1;
    }


    public static int getLargeMedalResId(@BorderStyle int style) {
        switch (style) {
        case 1:
            return R.drawable.ic_nobility_medal_large_a;
        case 2:
            return R.drawable.ic_nobility_medal_large_b;
        case 3:
            return R.drawable.ic_nobility_medal_large_c;
        }

        // Same style mapping as getMedalResId but to the large medals, with -1 for any other
        // style.
        return -1;
    }

    public static int getMedalResId(@BorderStyle int style) {
        switch (style) {
            case 1:
                return R.drawable.ic_nobility_medal_a;
            case 2:
                return R.drawable.ic_nobility_medal_b;
            case 3:
                return R.drawable.ic_nobility_medal_c;
        }

        return -1;
    }


    public static int getNobleWordResId(){
        String locale = LocaleHelper.getLocaleTag();
        int resId = R.drawable.live_noble_word_dp_e;
        // Simplified Chinese, traditional Chinese and Japanese tags get the dp_c image; every
        // other tag, including null, keeps the dp_e default.
        if ("zh-cn".equalsIgnoreCase(locale) ||
                "zh-tw".equalsIgnoreCase(locale) ||
                "ja-jp".equalsIgnoreCase(locale)) {
            resId = R.drawable.live_noble_word_dp_c;
        }
        return resId;
    }

    /**
     * Repeats the locale choice of getNobleWordResId and loads the result through ImageLoader.
     */
    public static void setWordImage(MeMeDraweeView noble_word){
        if(noble_word == null){
            return;
        }
        String locale = LocaleHelper.getLocaleTag();
        int resId = R.drawable.live_noble_word_dp_e;
        if ("zh-cn".equalsIgnoreCase(locale) ||
                "zh-tw".equalsIgnoreCase(locale) ||
                "ja-jp".equalsIgnoreCase(locale)) {
            resId = R.drawable.live_noble_word_dp_c;
        }
        ImageLoader.with(noble_word).loadResource(resId);

    }

    public static void setMedal(ImageView iv, @BorderStyle int style) {
        if (iv == null) {
            return;
        }

        // A style with no medal hides the view instead of leaving an old image; for example, style
        // 0 sets GONE.
        int resId = getMedalResId(style);
        if (resId != -1) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(resId);
        } else {
            iv.setVisibility(View.GONE);
        }
    }


    /**
     * Any style outside 1 to 3, including 0, returns the no-noble text; ctx is not null-checked.
     */
    public static String getLevelName(Context ctx, int style) {
        switch(style) {
            case 1:
                return ctx.getString(R.string.noble1);
            case 2:
                return ctx.getString(R.string.noble2);
            case 3:
                return ctx.getString(R.string.noble3);
            default:
                return ctx.getString(R.string.noble_status_no);
        }
    }
}
