/*
 * Fragment that shows a chat emoji panel as a ViewPager. Page 0 always holds the default emoji
 * grid. A second page of tab emojis is added only if useEmojiTabs is true and the presenter
 * returns a non-empty tab list whose first entry is non-null. Picks from either page go to the
 * OnEmojiItemClick set on the fragment, read at click time so it can be set after the view exists.
 * Two header views switch pages, and a scroll listener restyles them as the pager moves. When tabs
 * are used, the adapter is attached only in the presenter callback, once the page count is final.
 */
package chat.meme.inke.im.emoji;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import chat.meme.inke.foundation.FragmentStateAdapter;
import chat.meme.inke.party.live.emoji.CommentEmojiFragment;
import chat.meme.inke.party.live.emoji.EmojiPannelPresenter;
import chat.meme.inke.party.live.emoji.EmojiTabFragment;
import chat.meme.inke.party.live.emoji.IEmojiPannelIterface;
import chat.meme.inke.party.live.model.PartyEmojResListResp;
import chat.meme.inke.party.live.model.PartyLiveEmojTabData;

import com.chika.live.R;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.List;

public class ChatEmojiPannel extends Fragment {

  private ViewPager viewPager;
  private OnEmojiItemClick emojiItemClick;
  private int initialPage = 0;
  private View indicatorLine;
  private LinearLayout emojiView;
  private TextView titleView;
  private ConstraintLayout tabLayout;
  /**
   * Read once in onViewCreated; changing it later doesn't affect a view that already exists.
   */
  private boolean useEmojiTabs = true;

  /**
   * Created with the fragment itself, at field initialisation, before any lifecycle call.
   */
  private IEmojiPannelIterface presenter = new EmojiPannelPresenter(this) ;
  private FragmentStateAdapter pagerAdapter;

  public static ChatEmojiPannel newInstance() {
    return new ChatEmojiPannel();
  }

  public void setEmojiItemClick(OnEmojiItemClick emojiItemClick) {
    this.emojiItemClick = emojiItemClick;
  }

  public void setUseEmojiTabs(boolean useEmojiTabs) {
    this.useEmojiTabs = useEmojiTabs;
  }

  public void setInitialPage(int initialPage) {
    this.initialPage = initialPage;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override @Nullable public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.view_chat_emoji_pannel, container, false);
  }

  @Override public void onViewCreated(@NonNull View view,
      @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    viewPager = view.findViewById(R.id.emojiViewPager);
    emojiView = view.findViewById(R.id.emojiView);
    titleView = view.findViewById(R.id.emojiTitleView);
    indicatorLine = view.findViewById(R.id.indicatorLine);
    tabLayout = view.findViewById(R.id.tabLayout);
    emojiView.setOnClickListener(this::onEmojiViewClick);
    titleView.setOnClickListener(this::onTitleViewClick);

    // Uses the child fragment manager so the page fragments follow this fragment's lifecycle.
    pagerAdapter = new FragmentStateAdapter(
        getChildFragmentManager());

    CommentEmojiFragment emojiFragment = CommentEmojiFragment.newInstance();
    // Forwards both events only when a listener is set, so picks made before setEmojiItemClick are
    // dropped.
    emojiFragment.setListener2(new CommentEmojiFragment.OnEmojiItemClick() {
      @Override
      public void onEmojiconBackspaceClicked() {
        if (null != emojiItemClick) {
          emojiItemClick.onEmojiconBackspaceClicked();
        }
      }

      @Override
      public void onEmojiSelected(Emojicon content) {
        if (null != emojiItemClick) {
          emojiItemClick.onEmojiSelected(content);
        }
      }
    });

    // Added first so it is index 0, the page that onEmojiViewClick and the scroll listener treat
    // as the emoji page.
    pagerAdapter.addFragment(emojiFragment, "default");

    if (useEmojiTabs){
      // Every branch of this callback calls setAdapter, so when tabs are used the pager stays
      // empty until the presenter answers.
      presenter.doGetEmojiTabs(1, new IEmojiPannelIterface.OnViewCallBack() {
        @Override public void doCallBackEmojiTabs(List<PartyLiveEmojTabData.EmojiTabs> emojiTabs) {
          if (emojiTabs != null && !emojiTabs.isEmpty()) {
            PartyLiveEmojTabData.EmojiTabs emojiTab = emojiTabs.get(0);
            // A null first entry leaves a single page with the title hidden.
            if (emojiTab == null) {
              titleView.setVisibility(View.GONE);
              viewPager.setAdapter(pagerAdapter);
              return;
            }
            // Only the first tab is used even if several are returned.
            EmojiTabFragment emojiTabFragment = EmojiTabFragment.newInstance();
            emojiTabFragment.setListener(new EmojiTabFragment.OnMemeEmojiSelect() {
              @Override
              public void onMemetEmojiClick(PartyEmojResListResp.EmojiPanelRes content) {
                if (null != emojiItemClick){
                  // The tab's id is passed on with each pick so the receiver knows which tab it
                  // came from.
                  emojiItemClick.onMemetEmojiClick(content,emojiTab.tabId);
                }
              }
            });
            titleView.setVisibility(View.VISIBLE);
            // The page shows the emoji ids listed for this tab.
            emojiTabFragment.setTabIndexes(emojiTab.emojIds);
            // Becomes page 1, the page that onTitleViewClick selects.
            pagerAdapter.addFragment(emojiTabFragment, getResources().getString(R.string.partyroom_meme));
            viewPager.setAdapter(pagerAdapter);
          } else {
            // A null or empty list also leaves a single page with the title hidden.
            titleView.setVisibility(View.GONE);
            viewPager.setAdapter(pagerAdapter);
          }
        }
      });
    } else {
      // Without tabs, the title keeps the visibility set by the layout.
      viewPager.setAdapter(pagerAdapter);
    }
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      // position is the page on the left of the visible area, so it stays 0 while dragging from
      // page 0 toward page 1 (e.g. position 0, offset 0.5 halfway); the rounded background stays
      // until the pager settles on page 1.
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position == 0) {
          emojiView.setBackgroundResource(R.drawable.bg_corner_8dp_bcc);
          indicatorLine.setVisibility(View.GONE);
        } else {
          // 0 is fully transparent ARGB, which removes the rounded background.
          emojiView.setBackgroundColor(0);
          indicatorLine.setVisibility(View.VISIBLE);
        }
      }

      @Override public void onPageSelected(int i) {

      }

      @Override public void onPageScrollStateChanged(int i) {

      }
    });
  }

  private void onEmojiViewClick(View view) {
    viewPager.setCurrentItem(0);
  }

  private void onTitleViewClick(View view) {
    // If only the default page exists, ViewPager clamps the index to the last page, so the pager
    // stays on page 0.
    viewPager.setCurrentItem(1);
  }

  @Override public void onDetach() {
    super.onDetach();
  }

  /**
   * Receives picks from both pages: the default emoji grid sends backspace and emoji events, the
   * tab page sends onMemetEmojiClick.
   */
  public interface OnEmojiItemClick {
    void onEmojiconBackspaceClicked();

    void onEmojiSelected(Emojicon content);

    void onMemetEmojiClick(PartyEmojResListResp.EmojiPanelRes content,int tabId);
  }
}
