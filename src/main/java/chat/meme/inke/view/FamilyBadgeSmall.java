/*
 * A smaller variant of the family badge. It reuses all of FamilyBadgeView's inflation and
 * attribute handling and changes only two things: the inflated layout and the default corner
 * radius. The parent reads both through these overrides inside its constructor.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chika.live.R;

public class FamilyBadgeSmall extends FamilyBadgeView {

    public FamilyBadgeSmall(@NonNull Context context) {
        this(context, null);
    }

    public FamilyBadgeSmall(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamilyBadgeSmall(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getDefaultLayoutRes() {
        return R.layout.view_family_badge_small;
    }

    @Override
    protected int getDefaultRadiusDP() {
        return 2;
    }
}
