/*
 * Shows a full-screen card page for one image URL. newInstance stores the URL, onCreateView
 * inflates the layout, and onViewCreated applies fixed backgrounds, fits the card to the parent
 * ViewPager's height when the card would overflow, and then loads the image.
 */
package chat.meme.inke.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.util2.DisplayUtil;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class ShopCardSrceenFragment extends Fragment {

    MeMeDraweeView prettyPicView;
    ImageView cardPicView;

    /**
     * The URL travels only through the arguments bundle, which onViewCreated reads without a null
     * check.
     */
    public static ShopCardSrceenFragment newInstance(String bgUrl) {
        ShopCardSrceenFragment fragment = new ShopCardSrceenFragment();

        Bundle args = new Bundle();
        args.putString("bgUrl", bgUrl);
        fragment.setArguments(args);


        return fragment;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prettyPicView = view.findViewById(R.id.item_pretty_pic_view);
        view.findViewById(R.id.word_container).setBackgroundResource(R.drawable.bg_corner_8dp_2d2d35_to_1b1b24);

        cardPicView = view.findViewById(R.id.item_card_pic_view);
        cardPicView.setBackgroundResource(R.drawable.shop_img_profpop_full);

        View wordContainer = view.findViewById(R.id.word_container);
        int mScreenHeight = 0;
        try {
            // A missing or non-ViewPager parent throws here. The catch leaves the height at 0, and
            // that 0 skips the fitting step below.
            mScreenHeight = ((ViewPager) view.getParent()).getMeasuredHeight();

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The card width is the short side minus 48dp, scaled by 416/312. For example, a 936 px
        // width gives 936 × 416 / 312 = 1248 px.
        int cardHeight = (int) ((DisplayUtil.getShortSide() - DisplayUtil.dpToPx(48.0F)) * 416.0F / 312.0F);



        // When a measured height exists and the card is taller than it, the word container's start
        // and end margins are zeroed. Its height is then pinned to the measured height, so the
        // card fills the pager vertically.
        if (mScreenHeight != 0 && cardHeight > mScreenHeight) {  //屏幕较短的机器,高度撑满,
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) wordContainer.getLayoutParams();
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(0);
            layoutParams.height = mScreenHeight;
        }

        // The image load runs last, after backgrounds and sizing have been applied to the views.
        String bgUrl = getArguments().getString("bgUrl");
        ImageLoader.with(prettyPicView).load(bgUrl);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_card_detail_srceen, container, false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
