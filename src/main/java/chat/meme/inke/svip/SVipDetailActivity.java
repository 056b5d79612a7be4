/*
 * Shows the membership detail screen: a two-column grid of VIP and SVIP benefits under a header
 * whose artwork and title bar depend on the user's level and region. onCreate binds the views,
 * handles window insets and builds the grid, then calls refreshVipStatus. That method picks the
 * tab and may post a delayed expiry warning. setupBackground then applies the artwork and posts a
 * message that builds the list through populateList. The handler, the scroll listener and the buy
 * dialog share isVipTab, vipInfo and isVisible.
 */
package chat.meme.inke.svip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.svip.bean.SVipState;
import chat.meme.inke.svip.bean.VipInfoResp;
import chat.meme.inke.svip.dialog.SVipExpireDialog;
import chat.meme.inke.svip.dialog.SVipShopListDialog;
import chat.meme.inke.svip.services.OnSVipBuyClickListener;

import com.chika.live.R;

import api.InkeApi;

import model.SVipBenefit;
import model.SVipEntry;

import title.VipBadgeConfig;
import title.VipViewHelper;

import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SVipDetailActivity extends BaseActivity {

  @BindView(R.id.svip_top_background_iv)
  View titleBarView;

  @BindView(R.id.svip_title_vip_tv)
  TextView titleTv;

  @BindView(R.id.svip_bottom_background_view)
  ImageView backgroundView;

  @BindView(R.id.svip_recycler_view)
  RecyclerView recyclerView;

  @BindView(R.id.svip_detail_seat_view)
  View seatView;

  SVipDetailAdapter adapter;

  /**
   * True when the user's role is not an SVIP level; it selects the VIP layout of the list, which
   * also includes SVIP benefits, instead of the SVIP-only list.
   */
  boolean isVipTab = true;

  Subscription stateSubscription;
  Subscription vipInfoSubscription;
  /**
   * Stays null until loadVipInfo succeeds; until then the buy dialog receives null lists.
   */
  VipInfoResp vipInfo;
  /**
   * Set to false in onPause and to true in onResume, so the delayed expiry dialog is not shown
   * while the screen is in the background.
   */
  boolean isVisible = true;

  private void setupBackground() {
    ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) backgroundView.getLayoutParams();
    params.width = DisplayUtil.getShortSide();
    // A 1080 px short side gives a background 600 px tall.
    params.height = (int) (params.width* 200f / 360f);
    if (isVipTab) {
      backgroundView.setBackgroundResource(R.drawable.icon_vip_bg);
      titleBarView.setBackgroundResource(R.drawable.bg_svip_vip_titlebar);
    } else {
      String region = PersonalInfoHandler.getUserInfo().region;
      if (!VipBadgeConfig.regionName.equalsIgnoreCase(region)) {
        backgroundView.setBackgroundResource(R.drawable.icon_svip_tw_bg);
        titleBarView.setBackgroundResource(R.drawable.bg_svip_svip_tw_titlebar);
      } else {
        backgroundView.setBackgroundResource(R.drawable.icon_svip_ind_bg);
        titleBarView.setBackgroundResource(R.drawable.bg_svip_svip_normal_titlebar);
      }
      // The SVIP state is requested only on the SVIP tab.
      loadSVipState();
    }
    // The list is built 200 ms later on the main thread through message 12, after the artwork has
    // been applied.
    handler.sendEmptyMessageDelayed(12, 200);
  }

  /**
   * Builds typed entries for the grid: type 1 is the header and type 2 is a benefit or an empty
   * filler. On the VIP tab, types 3 and 4 follow the VIP benefits, and every list ends with types
   * 5 and 6. For example, five VIP and four SVIP benefits give 1 + 5 + 1 filler + 2 + 4 + 2 = 15
   * entries.
   */
  private void populateList() {
    titleTv.setText(isVipTab? R.string.vip_entry_me : R.string.vip_tab_beforebought);
    String country = PersonalInfoHandler.getUserInfo().country;
    List<SVipEntry> dataList = new ArrayList<>();
    SVipEntry header = new SVipEntry(1, null);
    dataList.add(header);

    List<SVipBenefit> vipItems = VipBadgeConfig.getInstance().buildDefaultItems();
    List<SVipBenefit> svipItems = VipBadgeConfig.getInstance().buildItems(country);

    if (isVipTab) {
      for (int i = 0; i < vipItems.size(); i++) {
        SVipEntry item = new SVipEntry(2, vipItems.get(i));
        dataList.add(item);
      }
      // pad to an even count for the two-column grid
      if (vipItems.size() % 2 != 0) {
        dataList.add(new SVipEntry(2, null));
      }

      SVipEntry entry = new SVipEntry(3, null);
      dataList.add(entry);
      dataList.add(new SVipEntry(4, null));

      for (int i = 0; i < svipItems.size(); i++) {
        SVipEntry item = new SVipEntry(2, svipItems.get(i));
        dataList.add(item);
      }
      if (svipItems.size() % 2 != 0) {
        dataList.add(new SVipEntry(2, null));
      }
    } else {

      for (int i = 0; i < svipItems.size(); i++) {
        SVipEntry item = new SVipEntry(2, svipItems.get(i));
        dataList.add(item);
      }
      if (svipItems.size() % 2 != 0) {
        dataList.add(new SVipEntry(2, null));
      }
    }



    dataList.add(new SVipEntry(5, null));
    SVipEntry bottom = new SVipEntry(6, null);
    dataList.add(bottom);

    adapter.setItems(dataList, isVipTab);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    toolbarEnabled = false;
    super.onCreate(savedInstanceState);
    // Lets the content draw behind the system bars, which is why applyWindowInsets adds the top
    // inset to the title bar's height.
    WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    setContentView(R.layout.activity_svip_detail);
    ButterKnife.bind(this);
    int dp50 = DisplayUtil.dpToPxWithContext(this, 50.0F);
    ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.svip_detail_root),
        (v, insets) -> applyWindowInsets(dp50,v,insets));
    setCompatMode(false);
    initRecyclerView();
    // The title bar starts out transparent, and the scroll listener makes it opaque.
    titleBarView.setAlpha(0f);
    refreshVipStatus();
  }

  GridLayoutManager layoutManager;

  private void initRecyclerView() {
    adapter = new SVipDetailAdapter(this);
    layoutManager = new GridLayoutManager(this, 2);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        int fInd = layoutManager.findFirstVisibleItemPosition();
        View v = layoutManager.findViewByPosition(fInd);
        // Estimates the scroll offset as if every row had the height of the first visible row: a
        // 200 px row at index 2 with a top of -50 gives 450.
        int y = v.getHeight() * fInd - v.getTop();
        // The seat view follows the scroll only for the first 120 px; past that point it keeps its
        // last offset.
        if (y < 120) {
          seatView.setTranslationY(- y);
        }

        // title bar is hidden only while the header is near the top
        if (fInd == 0) {
          // While the header is the first visible row, the bar turns opaque after 10 dp of scroll
          // and turns transparent again below that.
          if (y >= DisplayUtil.dpToPx(10.0F)) {
            if (titleBarView.getAlpha() != 1f) {
              titleBarView.setAlpha(1f);
            }
          } else {
            if (titleBarView.getAlpha() == 1f) {
              titleBarView.setAlpha(0f);
            }
          }
        } else {
          if (titleBarView.getAlpha() != 1f) {
            titleBarView.setAlpha(1f);
          }
        }
      }

      @Override
      public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
        super.onScrollStateChanged(rv, newState);
      }
    });
    adapter.setBuyClickListener(new OnSVipBuyClickListener() {
      @Override
      public void onClick(boolean isSvipList) {
        try {
          SVipShopListDialog dialog = new SVipShopListDialog(SVipDetailActivity.this, R.style.Translucent_BottomSlideDialog_NoPaddingBottom);
          // The VIP list opens with isSvipList false and the SVIP list with it true; the flag is
          // passed on as the third argument.
          if (!isSvipList) {
            dialog.setData(vipInfo != null? vipInfo.getVipList(): null, null, false, false);
          } else {
            dialog.setData(vipInfo != null? vipInfo.getSvipList(): null, null, true, false);
          }
          dialog.show();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  private WindowInsetsCompat applyWindowInsets(int dp50, View v, WindowInsetsCompat insets) {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleBarView.getLayoutParams();
    // At density 3 with a 72 px status bar, the bar becomes 150 + 72 = 222 px tall.
    params.height = dp50 + insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
    // Returning CONSUMED stops the insets from reaching child views.
    return WindowInsetsCompat.CONSUMED;
  }

  /**
   * Message 11 shows the expiry dialog and message 12 builds the list; refreshVipStatus and
   * setupBackground post both with a delay.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 11) {
        // A warning that fires while the screen is paused is dropped and is not posted again.
        if (isVisible && !isFinishing()) {
          SVipExpireDialog dialog = new SVipExpireDialog(SVipDetailActivity.this, R.style.Theme_Dialog);
          dialog.showExpire(SVipDetailActivity.this, false);
        }
      } else if (msg.what == 12) {
        if (!isFinishing()) {
          populateList();
        }
      }
    }
  };

  @Override
  protected void onDestroy() {
    if (adapter != null) {
      adapter.refreshHeader();
    }
    // Ending both requests stops their callbacks from touching the adapter or vipInfo once the
    // screen is gone.
    if (stateSubscription != null) {
      stateSubscription.unsubscribe();
    }
    if (vipInfoSubscription != null) {
      vipInfoSubscription.unsubscribe();
    }
    super.onDestroy();
  }

  @OnClick(R.id.svip_back_ib)
  public void onClickBack() {
    finish();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A new launch of the running screen reads the level again, which posts the expiry check again
    // and rebuilds the list.
    refreshVipStatus();

  }

  public static void start(Context context) {
    Intent intent = new Intent(context, SVipDetailActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onPause() {
    super.onPause();
    isVisible = false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    isVisible = true;
    // A failed or empty response leaves vipInfo null, so the request runs again on the next
    // resume.
    if (vipInfo == null) {
      loadVipInfo();
    }
  }

  void refreshVipStatus() {
    isVipTab = !VipViewHelper.isSvipLevel(PersonalInfoHandler.getUserInfo().getUserRole());
    boolean hasEnoughDays;
    if (!isVipTab) {
      hasEnoughDays = (PersonalInfoHandler.getUserInfo().getSvipRemainDays() > 3);
    } else {
      hasEnoughDays = (PersonalInfoHandler.getUserInfo().getVipRemainDays() > 3);
    }
    // warn about an upcoming expiry
    if (!hasEnoughDays) {
      // With 3 or fewer days left, the expiry dialog is requested 1.5 s later, and each call posts
      // its own message.
      handler.sendEmptyMessageDelayed(11, 1500);
    }
    setupBackground();
  }

  private void loadSVipState() {
    stateSubscription = InkeApi.getInstance().getVipState2(new SecureParams(),
        new SimpleSubscriber<ObjectReturn<SVipState>>(null) {
          @Override
          public void onNext(ObjectReturn<SVipState> result) {
            super.onNext(result);
            SVipState sVipState = result.getReturnObject(SVipState.class);
            // A response with no state object leaves the adapter unchanged.
            if (sVipState == null) {
              return;
            }
            adapter.setSVipState(sVipState);
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
          }
        });
  }

  private void loadVipInfo() {
    vipInfoSubscription = InkeApi.getInstance().getVipList2(new SecureParams(),
        new SimpleSubscriber<ObjectReturn<VipInfoResp>>(null) {
          @Override
          public void onNext(ObjectReturn<VipInfoResp> result) {
            super.onNext(result);
            VipInfoResp vipInfoResp = result.getReturnObject(VipInfoResp.class);
            if (vipInfoResp == null) {
              return;
            }
            // Only a non-null result is stored, which ends the retries in onResume.
            vipInfo = vipInfoResp;
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
          }
        });
  }
}
