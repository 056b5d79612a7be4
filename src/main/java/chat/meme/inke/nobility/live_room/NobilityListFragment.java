/*
 * Shows the list of nobles in a live-room panel, together with the current user's portrait and a
 * button that opens their own noble details through the parent panel. setNobles only stores the
 * list; refresh pushes it to the adapter and updates the empty state. refresh does nothing until
 * onViewCreated has built the adapter, and onViewCreated loads whatever list was set before it
 * ran. The empty label and the RecyclerView are swapped depending on whether the list has entries.
 */
package chat.meme.inke.nobility.live_room;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.noble.UserProfile;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.panel.CaAPanel;
import chat.meme.inke.utils.DrawableUtils;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

import java.util.ArrayList;

public class NobilityListFragment extends Fragment {

    private View emptyView;
    private RecyclerView recyclerView;
    private NobilityAdapter adapter;
    /**
     * Kept by reference; the adapter makes its own copy when refresh or onViewCreated hands the
     * list over.
     */
    private ArrayList<UserProfile> nobles;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_noble_small_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SimpleDraweeView portraitView = view.findViewById(R.id.my_noble_portrait_iv);
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo != null) {
            String portraitUrl = userInfo.getPortraitUrl();
            ImageLoader.with(portraitView)
                    .load(portraitUrl);
        }

        // The click only acts when the parent fragment is a CaAPanel; any other parent ignores it.
        view.findViewById(R.id.my_noble_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof CaAPanel) {
                    ((CaAPanel) parentFragment).showNobleDetail();
                }
            }
        });

        View mine = view.findViewById(R.id.my_noble_bg);
        // 14dp is converted to pixels and used for all four corner radii.
        int radius = DisplayUtil.dpToPxWithContext(getContext(), 14);
        mine.setBackground(DrawableUtils.createCornerGradient(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{0xff2f2f2f, 0x5c2f2f2f},
                radius, radius, radius, radius));

        emptyView = view.findViewById(R.id.noble_empty_tv);
        recyclerView = view.findViewById(R.id.noble_small_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NobilityAdapter();
        // replaceItems is used because the adapter is not attached yet and needs no notification;
        // a null list leaves it empty.
        adapter.replaceItems(nobles);
        recyclerView.setAdapter(adapter);

        updateEmptyState();
        // Set only after the adapter exists, so refresh never reaches a missing adapter.
        loaded = true;
    }

    private boolean loaded;

    private void updateEmptyState() {
        // Before the view is created, or once the fragment has no context, the empty state is left
        // alone.
        if (emptyView == null || recyclerView == null || getContext() == null) {
            return;
        }

        // A null list counts as empty, so the empty label shows.
        if (nobles == null || nobles.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void refresh() {
        // Skips refreshes while the fragment is not attached or has not yet set up its view.
        if (!isAdded() || isDetached()) {
            return;
        }

        if (!loaded) {
            return;
        }

        updateEmptyState();
        if (adapter != null) {
            try {
                // Any exception from the update is printed and swallowed, so a failed refresh does
                // not stop the caller.
                adapter.updateItems(nobles);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static NobilityListFragment newInstance() {
        return new NobilityListFragment();
    }

    /**
     * Only stores the list; call refresh afterwards to show it once the view exists.
     */
    public void setNobles(ArrayList<UserProfile> nobles) {
        this.nobles = nobles;
    }
}
