/*
 * Bottom sheet that shows a web page through a WebFragment child, with an optional title row above
 * it. setUrl must be called before the base sheet asks createContentFragment for its content,
 * because the URL is read only there. The sheet is fixed at a non-hideable 426dp peek height with
 * rounded top corners. Page titles reported back through onTitleGot fill the title row only while
 * showTitle is on.
 */
package chat.meme.inke.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.view.CornerConstraintLayout;

import com.chika.live.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import app.view3.ViewUtils;

import app.util2.DisplayUtil;

public class BottomSheetWebFragment extends BaseBottomSheet implements WebFragment.OnWebFragmentCallback {

    private String url;
    private TextView titleView;
    private View splitView;
    private boolean showTitle;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_bottom_sheet, container, false);
    }

    @Override
    protected boolean useCustomBehavior() {
        return true;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void setupBehavior(BottomSheetBehavior<View> b) {
        b.setHideable(false);
        try {
            // Converts 426dp to pixels for this screen, e.g. 426 at density 2.0 gives 852px.
            int px = DisplayUtil.dpToPxWithContext(getContext(), 426.0F);
            b.setPeekHeight(px);

            // Reads the height back from the behavior and gives it to the root view, so the sheet
            // content is exactly as tall as the peek state.
            px = b.getPeekHeight();
            getView().getLayoutParams().height = px;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Fragment createContentFragment() {
        WebFragment fragment = WebFragment.newInstance(url);
        fragment.setBackgroundColor(Color.WHITE);
        return fragment;
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetOpaque;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onTitleGot(String title) {
        // The title only changes when the title row is enabled and bound.
        if (titleView != null && showTitle) {
            titleView.setText(title);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.bottom_sheet_web_title);
        splitView = view.findViewById(R.id.bottom_sheet_web_split);
        ViewUtils.setVisibilityAll(showTitle ? View.VISIBLE : View.GONE, splitView, titleView);

        // Only the top two corners are rounded; the cast requires the layout root to be a
        // CornerConstraintLayout.
        int radius = DisplayUtil.dpToPx(8.0F);
        ((CornerConstraintLayout) view).setCornerRadii(radius, radius, 0, 0);
    }

    /**
     * The flag is also applied in onViewCreated, so setting it before the view exists still takes
     * effect.
     */
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        ViewUtils.setVisibilityAll(showTitle ? View.VISIBLE : View.GONE, splitView, titleView);
    }
}
