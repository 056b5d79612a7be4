/*
 * Shows a card preview page. newInstance packs an image URL and an integer type into the
 * arguments, onCreateView inflates the layout, and onViewCreated reads those arguments back to
 * choose background drawables and load the image. Only types 1 and 2 change any background; any
 * other type keeps whatever the layout defines.
 */
package chat.meme.inke.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class ShopCardHalfSrceenFragment extends Fragment {

    MeMeDraweeView prettyPicView;
    ImageView cardPicView;

    /**
     * Arguments are the only channel for the URL and type, so callers must build the fragment
     * through this method.
     */
    public static ShopCardHalfSrceenFragment newInstance(String bgUrl, int type) {
        ShopCardHalfSrceenFragment fragment = new ShopCardHalfSrceenFragment();

        Bundle args = new Bundle();
        args.putString("bgUrl", bgUrl);
        args.putInt("type", type);
        fragment.setArguments(args);


        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prettyPicView = view.findViewById(R.id.item_pretty_pic_view);


        cardPicView = view.findViewById(R.id.item_card_pic_view);
        // The arguments are dereferenced without a null check. A fragment created without
        // newInstance therefore fails here with a NullPointerException.
        String bgUrl = getArguments().getString("bgUrl");
        int type = getArguments().getInt("type");
        // Type 1 restyles both the word container and the card picture. Type 2 swaps only the card
        // drawable, so its word container keeps the layout's own background.
        if(type ==1) {
            view.findViewById(R.id.word_container).setBackgroundResource(R.drawable.bg_corner_8dp_2d2d35_to_1b1b24);
            cardPicView.setBackgroundResource(R.drawable.shop_img_prof);
        } else if(type ==2){
            cardPicView.setBackgroundResource(R.drawable.shop_img_profpop);
        }


        // The URL is passed straight through, so whatever newInstance received, including null,
        // reaches the image loader.
        ImageLoader.with(prettyPicView).load(bgUrl);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_card_detail, container, false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
