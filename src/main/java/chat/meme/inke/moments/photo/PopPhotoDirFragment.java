/*
 * Shows the AlbumManager folder list as an overlay at the bottom of the screen, over a black
 * backdrop that fades in. Tapping a folder records its name in AlbumManager.albumTitle and passes
 * the folder path to the listener, with a flag for whether the choice changed. Tapping the
 * backdrop calls onCancelSelect. refreshSelection scrolls the list to the folder whose name
 * matches the recorded title. Without a listener, taps do nothing.
 */
package chat.meme.inke.moments.photo;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util2.DisplayUtil;
import media.album.AlbumManager;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.BaseListFragment;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.infrastructure.ui.rv.OnItemClickListener;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;

public class PopPhotoDirFragment extends BaseListFragment implements OnItemClickListener {
    private FolderAdapter folderAdapter;
    private OnPhotoDirsSelectListener listener;

    /**
     * Kept so onDestroyView can stop the backdrop fade if the view goes away mid-animation.
     */
    private ValueAnimator alphaAnimator;

    private void selectDir(int position)
    {
        if (listener != null) {
            // Position 0 is stored as the empty title, so tapping it while "" is recorded gives
            // changed = false. albumTitle must be non-null here.
            boolean changed = !AlbumManager.getInstance().albumTitle.equals(position == 0 ? "" : AlbumManager.getInstance().getItem(position).getDisplayName());
            if(position == 0){
                AlbumManager.getInstance().albumTitle  = "";
            }else{
                AlbumManager.getInstance().albumTitle = AlbumManager.getInstance().getItem(position).getDisplayName();
            }
            // The path still comes from the item at the position, including position 0.
            listener.onSelected(AlbumManager.getInstance().getItem(position).getPath(), changed);
        }
    }

    public void refreshSelection() {
        folderAdapter.notifyDataSetChanged();
        // Scrolls to the first folder whose display name equals the recorded title;
        // TextUtils.equals also matches two nulls. If no folder matches, the list stays where it
        // is.
        for(int i = 0; i < AlbumManager.getInstance().getItems().size(); i ++){
            if(TextUtils.equals(AlbumManager.getInstance().albumTitle ,AlbumManager.getInstance().getItem(i).getDisplayName())){
                getRecyclerView().scrollToPosition(i);
                return;
            }
        }
    }

    @Override
    protected void initView() {
        // The content container fills the area behind the list, so a tap there dismisses without
        // choosing.
        getContentContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancelSelect();
                }
            }
        });

        // Two fades run together: the container view fades in to 0.7 opacity, while its background
        // animates from clear to half-opaque black.
        AlphaAnimation animation = new AlphaAnimation(0, 0.7f);
        animation.setDuration(300);
        getContainerLayout().startAnimation(animation);
        alphaAnimator = ValueAnimator.ofFloat(0, 0.5f);
        alphaAnimator.setDuration(300);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The update can fire after the view is gone, so a null layout is skipped.
                if (getContainerLayout() != null) {
                    getContainerLayout().setBackgroundColor(withAlpha(Color.BLACK, (float) animation.getAnimatedValue()));
                }

            }
        });
        alphaAnimator.start();

        //setup bottom
        ViewGroup.LayoutParams rvlp = getRecyclerView().getLayoutParams();
        if (rvlp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) rvlp).gravity = Gravity.BOTTOM;
        }

        getRecyclerView().setTranslationY(getRecyclerView().getHeight());
        getRecyclerView().setAdapter(folderAdapter);

        getRecyclerView().setBackgroundResource(R.color.new_background_color);
        getContentContainer().setBackgroundColor(Color.TRANSPARENT);
        // The 80dp top padding leaves a band of backdrop visible above the list for dismissing
        // taps.
        getContentContainer().setPadding(0, DisplayUtil.dpToPxWithContext(getContext(),80), 0, 0);

        getRecyclerView().setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        getRecyclerView().setLayoutManager(layoutManager);

        getRecyclerView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        getRecyclerView().setVerticalScrollBarEnabled(true);

        DividerDecoration divider = DividerDecoration
                .newBuilder(getContext())
                .setDrawLastDivider(true)
                .setLeftPadding(12)
                .setColor(getResources().getColor(R.color.new_cutting_line_color))
                .setSize(1)
                .build();
        getRecyclerView().addItemDecoration(divider);

        folderAdapter.setItemClickListener(this);
        // Runs last so the adapter, layout manager and listener are in place before the list is
        // refreshed and scrolled.
        refreshSelection();
    }

    @Override
    public void onDestroyView() {
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        super.onDestroyView();
    }


    /**
     * Replaces the top byte of the color with alpha scaled to 0-255; alpha must lie between 0 and
     * 1 or this throws. For example, black with 0.5 gives 127, which yields 0x7F000000.
     */
    public static int withAlpha(int originalColor, float alpha) {
        if (alpha < 0 || alpha > 1.0) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        int alphaInt = (int) (alpha * 255.0f);
        int colorInt = (alphaInt << 24) | (originalColor & 0x00ffffff);
        return colorInt;
    }

    public void setOnPhotoDirsSelectListener(OnPhotoDirsSelectListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoDirsSelectListener {
        void onSelected(String path, boolean changed);

        void onCancelSelect();
    }

    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle savedInstanceState){
        // initView and refreshSelection use this adapter, so it must exist before either runs.
        folderAdapter = new FolderAdapter(getContext());
    }

    @Override
    protected void onShow()
    {

    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        selectDir(position);
    }
}
