/*
 * Shows a card page for medal, header-frame or plain picture items, chosen by an integer type from
 * the arguments. onCreate reads the type, and onViewCreated uses it to choose the card drawable
 * and the design height. It then compares the scaled card height with the parent ViewPager's
 * measured height and loads the URL into one of three image views.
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

import chat.meme.inke.manager.PreLoadImageHelper;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class ShopCardMedalFragment extends Fragment {

    MeMeDraweeView prettyPicView;
    MeMeDraweeView headerFrameView;
    MeMeDraweeView medalView;
    ImageView headerView;
    ImageView cardPicView;
    /**
     * Set in onCreate and left at 0 when there are no arguments. A type of 0 falls into the else
     * branches below.
     */
    int type;
    public static ShopCardMedalFragment newInstance(String bgUrl, int type) {
        ShopCardMedalFragment fragment = new ShopCardMedalFragment();

        Bundle args = new Bundle();
        args.putString("bgUrl", bgUrl);
        args.putInt("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prettyPicView = view.findViewById(R.id.item_pretty_pic_view);
        cardPicView = view.findViewById(R.id.item_card_pic_view);

        headerFrameView = view.findViewById(R.id.item_header_frame_view);
        medalView = view.findViewById(R.id.item_medal_view);
        headerView = view.findViewById(R.id.item_header_view);
        View wordContainer = view.findViewById(R.id.word_container);
        int mScreenHeight = 0;
        int realHeight = 0;
        //实际放置card的高度
        try {
            // If the parent is absent or is not a ViewPager, the exception is caught and the
            // height stays 0. That 0 later disables the shrink check.
            mScreenHeight = ((ViewPager) view.getParent()).getMeasuredHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 4 hides the word container and uses the taller design height of 680. Every other
        // type uses 343, which makes the card square to its width.
        if (type == 4) {
            wordContainer.setVisibility(View.INVISIBLE);
            cardPicView.setBackgroundResource(R.drawable.shop_img_medal);
            realHeight = 680;
        } else {
            cardPicView.setBackgroundResource(R.drawable.shop_img_header_frame);
            realHeight = 343;
        }

        // The card width is the short side minus 48dp, scaled by realHeight/343. For example, a
        // 1080 px short side at density 3 gives 1080 − 144 = 936. Type 4 then yields 936 × 680 /
        // 343 ≈ 1855, and other types yield 936.
        int cardHeight = (int) ((DisplayUtil.getShortSide() - DisplayUtil.dpToPx(48.0F)) * realHeight / 343.0F); //ui设计的卡片的高度

        // Only when a real measured height exists and the card would overflow it does the word
        // container switch to a 343:680 ratio constraint.
        if (mScreenHeight != 0 && cardHeight > mScreenHeight) {  //屏幕较短的机器
            ((ConstraintLayout.LayoutParams) wordContainer.getLayoutParams()).dimensionRatio = "343:680";
        }

        String bgUrl = getArguments().getString("bgUrl");
        // Type 5 loads into the header frame and reveals the header views. Type 4 loads a 21dp
        // scaled medal. All other types load the plain picture view.
        if (type == 5) {
            ImageLoader.with(headerFrameView).load(bgUrl);
            headerFrameView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            PreLoadImageHelper.loadScaledImage(medalView, DisplayUtil.dpToPx(21.0F), bgUrl);
            medalView.setVisibility(View.VISIBLE);
        } else {
            ImageLoader.with(prettyPicView).load(bgUrl);
        }


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_card_medal_srceen, container, false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
