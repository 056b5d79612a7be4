package chat.meme.inke.moments.publish.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet of the media picker on the moment publish screen. The picker decides, through the
 * NestedScrollInterceptor, whether a fling moves the sheet or scrolls its grid, and whether the
 * sheet may take part in a nested scroll at all.
 */
public class PickerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public interface NestedScrollInterceptor {
        /** Whether the sheet (rather than the grid) takes a fling; isUp is a fling toward the top. */
        boolean onParentConsumeFling(boolean isUp);

        /** True while the grid must scroll on its own, leaving the sheet where it is. */
        boolean onLimitNestedScroll();
    }

    private NestedScrollInterceptor nestedScrollInterceptor;

    public PickerBottomSheetBehavior() {
    }

    public PickerBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedScrollInterceptor(NestedScrollInterceptor interceptor) {
        this.nestedScrollInterceptor = interceptor;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        if (nestedScrollInterceptor != null && nestedScrollInterceptor.onLimitNestedScroll()) {
            return;
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target,
                                    float velocityX, float velocityY) {
        if (nestedScrollInterceptor != null && !nestedScrollInterceptor.onParentConsumeFling(velocityY > 0)) {
            return false;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }
}
