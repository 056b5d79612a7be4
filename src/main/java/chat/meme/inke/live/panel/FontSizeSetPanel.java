/*
 * A bottom sheet for choosing between a standard and an enlarged chat font. On creation it reads
 * the stored "chat_font_size" (default 16) and shows the matching highlight and preview. Each tap
 * is only forwarded as position 0 (standard) or 1 (enlarged) to the interceptor. The panel does
 * not store the choice, and a tap changes neither highlight nor preview until updateSizeSelection
 * and updatePreview are called.
 */
package chat.meme.inke.live.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.foundation.BaseLandscapeAbleBottomSheet;

import com.chika.live.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

public class FontSizeSetPanel extends BaseLandscapeAbleBottomSheet {
    private TextView contentView;
    private View sizeSmallView;
    private View sizeBigView;
    private ViewGroup contentLayout;
    private int fontSize;
    /**
     * May be null, in which case taps on either option do nothing at all.
     */
    FontSizeItemClickInterceptor itemClickInterceptor;

    public static FontSizeSetPanel newInstance() {
        Bundle bundle = new Bundle();
        FontSizeSetPanel fragment = new FontSizeSetPanel();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupBehavior(BottomSheetBehavior<View> behavior) {
        // The sheet can be swiped away, and its root view is sized to exactly the 254dp peek
        // height, so it never expands beyond what first shows. Any failure here, such as getView()
        // still being null, is only logged and leaves the default sizing.
        behavior.setHideable(true);
        try {
            behavior.setPeekHeight(DisplayUtil.dpToPxWithContext(getContext(), 254.0F));
            int bottomSheetHeight = behavior.getPeekHeight();
            getView().getLayoutParams().height = bottomSheetHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected boolean useCustomBehavior() {
        return true;
    }

    @Override
    public int getTheme() {
        return R.style.Translucent_BottomSlideDialog_NoPaddingBottom;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fontsize_set_root, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sizeSmallView = view.findViewById(R.id.size_small);
        sizeBigView = view.findViewById(R.id.size_big);
        contentView = view.findViewById(R.id.textView_content);
        contentLayout = view.findViewById(R.id.textView_content_layout);
        // Any stored value other than exactly 16 counts as enlarged. For example, 21 or 18 both
        // select the big option and the 21sp preview.
        fontSize = PreferenceStore2.getInstance().getInt("chat_font_size", 16);
        boolean isEnlarged = fontSize != 16;
        if (!isEnlarged) {
            sizeSmallView.setBackgroundResource(R.drawable.bg_fontsize_set_sel);
            sizeBigView.setBackgroundResource(R.drawable.bg_fontsize_set_standard);
            updatePreview(0);
        } else {
            sizeSmallView.setBackgroundResource(R.drawable.bg_fontsize_set_standard);
            sizeBigView.setBackgroundResource(R.drawable.bg_fontsize_set_sel);
            updatePreview(1);
        }
        // Position 0 is the standard option; the big option below reports 1.
        sizeSmallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickInterceptor != null) {
                    itemClickInterceptor.onItemClick(0);
                }
            }
        });
        sizeBigView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickInterceptor != null) {
                    itemClickInterceptor.onItemClick(1);
                }
            }
        });
    }

    public void setItemClickInterceptor(FontSizeItemClickInterceptor itemClickInterceptor) {
        this.itemClickInterceptor = itemClickInterceptor;
    }

    // 更新预览文本和对应的样式
    public void updatePreview(int v) {
        // Only 0 means standard (16sp text, 14-radius background). Any other value, such as 1 or
        // 2, falls to the enlarged style with 21sp text. setTextSize(int) is in sp, so the preview
        // scales with the system font setting. The views are bound in onViewCreated, so calling
        // this earlier fails.
        if (v == 0) {
            contentView.setText(getString(R.string.font_standardfont));
            contentView.setTextSize(16);
            contentLayout.setBackgroundResource(R.drawable.bg_corner_radius_14_1b1b24);
        } else {
            contentView.setText(getString(R.string.font_enlargefont));
            contentView.setTextSize(21);
            contentLayout.setBackgroundResource(R.drawable.bg_corner_radius_18_1b1b24);
        }
    }

    /**
     * Receives 0 or 1 from the two option taps; nothing else is passed.
     */
    public interface FontSizeItemClickInterceptor {
        void onItemClick(int position);
    }

    /**
     * Same split as updatePreview: 0 highlights standard and anything else highlights big. It also
     * needs onViewCreated to have run, and it changes only the option backgrounds, not the
     * preview.
     */
    public void updateSizeSelection(int position) {
        if (position == 0) {
            sizeSmallView.setBackgroundResource(R.drawable.bg_fontsize_set_sel);
            sizeBigView.setBackgroundResource(R.drawable.bg_fontsize_set_standard);
        } else {
            sizeSmallView.setBackgroundResource(R.drawable.bg_fontsize_set_standard);
            sizeBigView.setBackgroundResource(R.drawable.bg_fontsize_set_sel);
        }
    }
}
