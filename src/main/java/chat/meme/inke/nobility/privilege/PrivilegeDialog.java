/*
 * Shows a card dialog that pages through a list of privilege items taken from its arguments.
 * newInstance packs the values into a Bundle and onCreate reads them back. onViewCreated binds the
 * labels and attaches a ViewPager whose PageAdapter draws one portrait image per item;
 * showPrivilege fills the name, description, counter and icon whenever a page is selected. The
 * inner adapter and showPrivilege both read the privilegeList and nobleIndex fields, so onCreate
 * must set them before the view is built. Tapping the close view dismisses the dialog.
 */
package chat.meme.inke.nobility.privilege;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.noble.NobleInfo.NobleItem;

import chat.meme.inke.utils.AnalyticsTracker;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeDialog extends DialogFragment implements View.OnClickListener {

    private int nobleLevel;
    private int nobleId;
    private int nobleIndex;
    private int privilegeIndex;
    private ArrayList<NobleItem> privilegeList;

    private SimpleDraweeView avatar;
    private TextView indexView;
    private TextView nameView;
    private TextView descView;

    /**
     * The keys written here must match the ones read in onCreate, and position becomes the page
     * the pager opens on.
     */
    public static PrivilegeDialog newInstance(int nobleLevel, int nobleId, int nobleIndex, int position,
                                              ArrayList<NobleItem> privilegeList) {
        PrivilegeDialog fragment = new PrivilegeDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("noble_level", nobleLevel);
        bundle.putInt("noble_id", nobleId);
        bundle.putInt("noble_index", nobleIndex);
        bundle.putInt("privilege_index", position);
        bundle.putParcelableArrayList("privilege_list", privilegeList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            nobleLevel = bundle.getInt("noble_level");
            // Missing keys fall back to -1 for the id and 0 for both indexes, so the dialog opens
            // on the first page and shows the first portrait of each item.
            nobleId = bundle.getInt("noble_id", -1);
            nobleIndex = bundle.getInt("noble_index", 0);
            privilegeIndex = bundle.getInt("privilege_index", 0);
            // privilegeList stays null when the key is absent; the adapter then reports zero pages
            // and showPrivilege returns at once.
            privilegeList = bundle.getParcelableArrayList("privilege_list");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent decor view lets the inflated card show without the window's default
            // background behind it.
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.noble_privilege_card_close).setOnClickListener(this);

        avatar = view.findViewById(R.id.noble_privilege_card_iv);
        nameView = view.findViewById(R.id.noble_privilege_card_name);
        descView = view.findViewById(R.id.noble_privilege_card_desc);
        indexView = view.findViewById(R.id.noble_privilege_card_index);

        ViewPager viewPager = view.findViewById(R.id.noble_privilege_card_vp);
        // Ten dp of gap between neighbouring pages, converted with the fragment's context.
        viewPager.setPageMargin(DisplayUtil.dpToPxWithContext(getContext(), 10.0F));
        viewPager.setAdapter(new PageAdapter());
        // Each later change of page refreshes the labels for the newly selected item.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                showPrivilege(position);
            }
        });
        // ViewPager fires onPageSelected only when the current item changes, so asking for page 0
        // on a fresh pager fires nothing. The check below fills the labels when page 0 was
        // requested and the pager stayed there.
        viewPager.setCurrentItem(privilegeIndex, false);
        if (privilegeIndex == 0 && privilegeIndex == viewPager.getCurrentItem()) {
            showPrivilege(privilegeIndex);
        }
    }

    /**
     * Any exception here, such as an index past the list, is printed and leaves the labels as they
     * were. A null icon is printed too, after the labels have been filled.
     */
    private void showPrivilege(int position) {
        try {
            if (privilegeList == null) return;

            // get throws for an index outside the list, and the catch below swallows it.
            NobleItem nobleItem = privilegeList.get(position);
            if (nobleItem == null) return;

            nameView.setText(nobleItem.getRightName());
            descView.setText(nobleItem.getRightDesc());
            // The counter is one-based: position 2 in a list of 5 shows 3/5.
            indexView.setText((position + 1) + "/" + privilegeList.size());
            final String icon = nobleItem.getIcon().getHighLight();
            ImageLoader.with(avatar).load(icon);
            // Each shown privilege, including the first one filled from onViewCreated, logs one
            // event carrying the dialog's nobleId and the item's id.
            AnalyticsTracker.trackBasicEvent("noble_mini_click", 0L, 0L, String.valueOf(nobleId), String.valueOf(nobleItem.getId()), 0L, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The close view is the only view given this listener, so any click here dismisses.
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_noble_privilege_intro, container, false);
    }

    /**
     * Builds one image page per privilege item; pages are plain views, so each view also serves as
     * its page key.
     */
    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return privilegeList == null ? 0 : privilegeList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the view it adds, so object identity is the match.
            return view == o;
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, int position) {
            // A new image view is made for every page; destroyItem removes it when the pager drops
            // the page.
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());

            try {
                NobleItem nobleItem = privilegeList.get(position);
                if (nobleItem != null) {
                    List<String> portraits = nobleItem.getPortrait();
                    // nobleIndex picks one entry of the item's portrait list: with 3 portraits,
                    // nobleIndex 1 loads the second, while nobleIndex 3 or a negative value leaves
                    // the page blank.
                    if (portraits != null && nobleIndex >= 0 && portraits.size() > nobleIndex) {
                        String portrait = portraits.get(nobleIndex);
                        // The same drawable is used while loading and on failure.
                        ImageLoader.with(simpleDraweeView).scaleType(ScalingUtils.ScaleType.CENTER_CROP).placeholder(getResources().getDrawable(R.drawable.bg_corner_8dp_1d1d1d)).failureImage(R.drawable.bg_corner_8dp_1d1d1d).load(portrait);
                    }
                }

                // The view is added even when no portrait was loaded, so the pages still line up
                // with getCount; only an exception skips the add, and the view is returned either
                // way.
                container.addView(simpleDraweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return simpleDraweeView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Undoes the addView made in instantiateItem.
            container.removeView((View) object);
        }
    }
}
