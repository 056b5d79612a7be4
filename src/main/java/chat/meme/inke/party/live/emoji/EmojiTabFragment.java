/*
 * Paged emoji picker. It turns a list of tab ids into emoji items, splits them into pages of ten,
 * and shows one EmojiFragment per page in a ViewPager with a circle indicator. setTabIndexes must
 * be called before onCreate, which resolves the ids through LiveRoomResourceHelper. setListener
 * must be called before onViewCreated, which decides whether pages report taps back here. A pick
 * then travels from a page to this fragment and on to its own OnMemeEmojiSelect listener.
 */
package chat.meme.inke.party.live.emoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.infrastructure.wiget.indicator.ScaleCircleNavigator;
import chat.meme.inke.foundation.FragmentStateAdapter;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.party.live.model.PartyEmojResListResp;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import ui.indicator.IndicatorPagerBinder;

public class EmojiTabFragment extends Fragment implements EmojiFragment.OnMemeEmojiSelect{
    @BindView(R.id.emoji_view_pager)
    ViewPager viewPager;
    @BindView(R.id.emoji_index_point_container)
    MagicIndicator pageIndexPanel;
    private List<PartyEmojResListResp.EmojiPanelRes> emojiPanels = new ArrayList<>();
    private ScaleCircleNavigator navigator;
    /**
     * Emojis per page. With the five-column grid in EmojiFragment, this fills two rows.
     */
    private int pageSize = 10;
    private List<Integer> tabIndexes;
    private OnMemeEmojiSelect listener;
    private FragmentStateAdapter pagerAdapter;

    private void initIndicator(int size) {
        if (getContext() == null) {
            return;
        }
        navigator = new ScaleCircleNavigator(getContext());
        // One circle per page. Tapping a circle jumps straight to that page with no scroll
        // animation.
        navigator.setCircleCount(size);
        navigator.setNormalCircleColor(getResources().getColor(R.color.text_color_secondary));
        navigator.setSelectedCircleColor(getResources().getColor(R.color.new_text_main_color));
        navigator.setCircleClickListener(index -> {
            setCurrentPage(index);
        });
        pageIndexPanel.setNavigator(navigator);
        IndicatorPagerBinder.bindPager(pageIndexPanel, viewPager);
    }

    private PartyEmojResListResp.EmojiPanelRes convertEmoji(PartyEmojResListResp.EmojiResList resList){
        PartyEmojResListResp.EmojiPanelRes item = new PartyEmojResListResp.EmojiPanelRes();
        item.id = resList.id;
        item.name = CommonUtils.localizedTextOrEmpty(resList.name);
        item.pic1 = resList.pic1;
        item.pic2 = resList.pic2;
        item.type = resList.type;
        return item;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(tabIndexes != null && !tabIndexes.isEmpty()){
            for(int id: tabIndexes){
                PartyEmojResListResp.EmojiResList item = LiveRoomResourceHelper.getInstance().getEmojiResList(id);
                // Only resources that exist and have type 0 become panel items. Unknown ids and
                // other types are skipped.
                if(item != null && item.type == 0){
                    emojiPanels.add(convertEmoji(item));
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoji, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onMemetEmojiClick(PartyEmojResListResp.EmojiPanelRes emoji) {
        if(listener != null){
            listener.onMemetEmojiClick(emoji);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no items there is no adapter, no pages and no indicator, so the pager stays empty.
        if(emojiPanels == null || emojiPanels.isEmpty()){
            return;
        }
        pagerAdapter = new FragmentStateAdapter<>(getChildFragmentManager());
        // Round up so a partial last page still gets its own fragment
        int pageCount = emojiPanels.size() / pageSize;
        // For 23 items, 23 / 10 = 2 with remainder 3, so pageCount becomes 3.
        if((emojiPanels.size() % pageSize) != 0){
            pageCount += 1;
        }
       for(int i = 0; i< pageCount; i++){
           EmojiFragment fragment = EmojiFragment.newInstance();
           // Pages forward taps here only when a listener was set beforehand. Otherwise each page
           // sends the emoji to the room itself.
           if(listener != null){
               fragment.setListener(this);
           }
           int endIndex = pageSize * (i+1);
           if(endIndex > emojiPanels.size()){
               endIndex = emojiPanels.size();
           }
           // The last page is clamped, so for 23 items page 2 covers indices 20 to 22. Each
           // sublist is a view over emojiPanels, so that list must not be structurally changed
           // while pages hold it.
           fragment.setEmojiList(emojiPanels.subList(pageSize * i, endIndex));
           pagerAdapter.addFragment(fragment, "emoji"+i);
       }
        initIndicator(pageCount);
        viewPager.setAdapter(pagerAdapter);
    }

    private void setCurrentPage(int position) {
        viewPager.setCurrentItem(position, false);
    }

    public static EmojiTabFragment newInstance() {
        return new EmojiTabFragment();
    }

    public void setListener(OnMemeEmojiSelect listener) {
        this.listener = listener;
    }

    public interface OnMemeEmojiSelect{
        void onMemetEmojiClick(PartyEmojResListResp.EmojiPanelRes emoji);
    }

    public void setTabIndexes(List<Integer> tabIndexes) {
        this.tabIndexes = tabIndexes;
    }
}
