package layout;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.beauty.ResolutionConstants;
import app.util2.DisplayUtil;

/**
 * Screen rects of the live video surfaces. Top margins are in dp, as the biz layers cache them.
 * A PK surface is two cells side by side, each of the PK mix cell's shape
 * (ResolutionConstants.smallWidth x smallHeight); a landscape player is 16:9.
 */
public final class RectUtils {

    private RectUtils() {
    }

    private static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static int pkCellHeight(Context context) {
        return screenWidth(context) / 2 * ResolutionConstants.smallHeight / ResolutionConstants.smallWidth;
    }

    /** The whole PK surface: both cells, full width, below topMarginDp. */
    public static Rect calculateSurfaceRect(Context context, int topMarginDp) {
        int top = DisplayUtil.dpToPx(topMarginDp);
        return new Rect(0, top, screenWidth(context), top + pkCellHeight(context));
    }

    /** The opponent's (right) PK cell. */
    public static Rect getPkVideoRect(Context context, int topMarginDp) {
        int top = DisplayUtil.dpToPx(topMarginDp);
        int width = screenWidth(context);
        return new Rect(width / 2, top, width, top + pkCellHeight(context));
    }

    /** A 16:9 landscape player, full width or pipWidth wide when given. */
    public static Rect calculatePlayerRect(Context context, int topMarginDp, Integer pipWidth) {
        int top = DisplayUtil.dpToPx(topMarginDp);
        int width = pipWidth != null ? pipWidth : screenWidth(context);
        return new Rect(0, top, width, top + width * 9 / 16);
    }

    public static void setPkBackground(Context context, View view, int drawableRes) {
        view.setBackgroundResource(drawableRes);
    }

    /** The PK background starting at the PK surface's top. */
    public static void setPkBackground(Context context, View view, int drawableRes, int topMarginDp) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        view.setBackground(new InsetDrawable(drawable, 0, DisplayUtil.dpToPx(topMarginDp), 0, 0));
    }

    /**
     * Lays a video container out full screen, or in its PK cell (the right one when right is
     * set) when pk is set.
     */
    public static void setVideoLayout(View view, boolean pk, boolean right) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (pk) {
            Rect rect = right ? getPkVideoRect(view.getContext(), 112) : calculateSurfaceRect(view.getContext(), 112);
            lp.width = right ? rect.width() : rect.width() / 2;
            lp.height = rect.height();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).setMargins(rect.left, rect.top, 0, 0);
            }
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).setMargins(0, 0, 0, 0);
            }
        }
        view.setLayoutParams(lp);
    }

    /** Both containers back to full screen; the remote one emptied and hidden when clearRemote. */
    public static void resetContainers(ViewGroup remote, ViewGroup local, boolean clearRemote) {
        if (remote != null) {
            setVideoLayout(remote, false, false);
            if (clearRemote) {
                remote.removeAllViews();
                remote.setVisibility(View.GONE);
            }
        }
        if (local != null) {
            setVideoLayout(local, false, false);
            local.setBackground(null);
        }
    }
}
