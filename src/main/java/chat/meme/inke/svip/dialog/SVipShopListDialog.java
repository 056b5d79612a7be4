/*
 * Shows a bottom-sheet list of VIP or SVIP products, which the caller either passes in or which
 * are fetched from the server, and lets the user buy one. A row tap, after the guest check, opens
 * an expiry confirmation dialog. Confirming sends the user to the home page when the balance is
 * below the price; otherwise it shows progress and posts a buy request, and a success code
 * triggers a user-info refresh. The dialog listens on EventBus for the resulting UserInfoHolder
 * event, which closes it and, when the role is now VIP or SVIP, notifies the listener and opens
 * the detail screen. The constructor builds the views, but the list stays empty until setData is
 * called.
 */
package chat.meme.inke.svip.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.svip.SVipDetailActivity;
import chat.meme.inke.svip.bean.SVipBuyReq;
import chat.meme.inke.svip.bean.VipInfoResp;
import chat.meme.inke.svip.services.OnBuySVipListener;
import chat.meme.inke.svip.services.SVipOpenListener;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.SpanBuilder;

import com.chika.live.R;

import api.InkeApi;

import app.model.UserInfoHolder;
import app.tourist.TouristManager;
import app.util2.DisplayUtil;
import title.VipViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public class SVipShopListDialog extends Dialog {
  @BindView(R.id.svip_list)
  RecyclerView shopList;
  @BindView(R.id.svip_title_view)
  TextView shopTitleView;

  private ShopItemAdapter shopAdapter;

  /**
   * Held from the constructor and cast to Activity in showExpireDialog, so the expiry dialog only
   * appears when this is an Activity; any other Context makes the cast throw, and the catch there
   * prints the error.
   */
  private Context context;
  /**
   * Called only from onUserInfoUpdated, and only when the refreshed role is VIP or SVIP.
   */
  private OnBuySVipListener buyListener = null;
  /**
   * Both request subscriptions are kept so that dismiss can unsubscribe them and late responses do
   * not touch a closed dialog.
   */
  private Subscription loadSubscription;
  private Subscription buySubscription;

  private ProgressDialog progressDialog;
  /**
   * Last product list from setData or loadVipList; the adapter holds its own copy of the items.
   */
  private List<VipInfoResp.VipProduct> shopItems;

  /**
   * Selects the title, the row layout, the price text, which server list is loaded and the
   * analytics label, so setData must set it before any rows are created.
   */
  private boolean isSvip = false;
  /**
   * Sent to the server as 1 or 0 in SVipBuyReq.
   */
  private boolean useCoin = false;

  public SVipShopListDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    this.context = context;
    init();
  }

  /**
   * Receives the tapped product's id and price; the balance is checked only when the user confirms
   * in the expiry dialog, not at tap time.
   */
  private void showExpireDialog(final int id, final int price) {
    try {
      SVipExpireDialog dialog = new SVipExpireDialog(getContext(), R.style.Theme_Dialog);
      dialog.setOpenListener(new SVipOpenListener() {
        @Override
        public void openVip() {
          // The comparison is strict: with a balance of 300, a price of 300 goes on to buy and a
          // price of 301 opens the home page.
          if (isBalanceInsufficient(price)) {
            CommonUtils.openHomePage(context);
          } else {
            progressDialog.show();
            buyVip(id);
          }
        }
      });
      dialog.showExpire((Activity) context, true);
    } catch (Exception exception) {
      exception.printStackTrace();
    }

    // Sits outside the try, so the event is logged even when showing the expiry dialog fails.
    AnalyticsTracker.trackBasicEvent("vip_level_button", 0L, 0L, isSvip ? "svip" : "vip", PersonalInfoHandler.getUserInfo().region, id, "");
  }

  /**
   * The caller has already shown the progress dialog; both onNext and onError dismiss it.
   */
  private void buyVip(int id) {
    SVipBuyReq req = new SVipBuyReq(id, useCoin ? 1 : 0);
    buySubscription = InkeApi.getInstance().buyVip2(req, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
      @Override
      public void onNext(ObjectReturn<CodeFpnnResponse> codeFpnnObjectReturn) {
        super.onNext(codeFpnnObjectReturn);
        if (progressDialog != null) {
          progressDialog.dismiss();
        }

        CodeFpnnResponse resp = codeFpnnObjectReturn.getReturnObject(CodeFpnnResponse.class);
        if (resp == null) {
          return;
        }

        // A null response or a nonzero code leaves this dialog open with no message; code 0 only
        // refreshes user info, and onUserInfoUpdated reacts to that refresh.
        if (resp.code == 0) {
          PersonalInfoHandler.fetchUserInfo();
        }
      }


      @Override
      public void onError(Throwable throwable) {
        super.onError(throwable);
        if (progressDialog != null) {
          progressDialog.dismiss();
        }
      }
    });
  }

  /**
   * The order matters: setContentView must come before ButterKnife.bind so the ids resolve, and
   * setupList needs the bound shopList.
   */
  private void init() {
    View v = LayoutInflater.from(context).inflate(R.layout.dialog_svip_shop, null);
    if (this.getWindow() != null) {
      // Lets the window draw behind the system bars, which goes with the immersive call below.
      WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
    }

    setContentView(v);
    ButterKnife.bind(this, v);

    setupWindow();
    DisplayUtil.setWindowImmersive(getWindow());
    setCanceledOnTouchOutside(true);

    progressDialog = new ProgressDialog(getContext());
    progressDialog.setMessage(context.getResources().getString(R.string.cast_loading));
    progressDialog.setCancelable(true);

    setupList();
    try {
      // The isRegistered guard stops a second register call on the same subscriber.
      if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * One listener serves every row; it recovers the product from the row tag set in
   * onBindViewHolder and ignores untagged views.
   */
  private void setupList() {
    shopAdapter = new ShopItemAdapter();
    shopAdapter.setOnItemClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        if (v.getTag() == null) {
          return;
        }

        final Context context = SVipShopListDialog.this.context;
        // Guest users are stopped here, before any dialog or purchase.
        if (TouristManager.getInstance().blockGuestOperation(context)) {
          return;
        }

        final VipInfoResp.VipProduct product = (VipInfoResp.VipProduct) v.getTag();
        showExpireDialog(product.getId(), product.getPrice());
      }
    });
    shopList.setLayoutManager(new LinearLayoutManager(getContext()));
    shopList.setAdapter(shopAdapter);
  }

  private void setupWindow() {
    WindowManager.LayoutParams params = getWindow().getAttributes();
    // Dims the screen behind the dialog to 60% and pins a full-width sheet to the bottom.
    params.dimAmount = 0.6f;
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.gravity = Gravity.BOTTOM;
    getWindow().setAttributes(params);
  }

  /**
   * Unregistering stops onUserInfoUpdated from running after close. The finally block makes the
   * window close even if the cleanup throws.
   */
  @Override
  public void dismiss() {
    try {
      if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this);
      }
      if (loadSubscription != null) {
        loadSubscription.unsubscribe();
      }
      if (buySubscription != null) {
        buySubscription.unsubscribe();
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    } finally {
      super.dismiss();
    }
  }

  /**
   * Runs on the main thread for every UserInfoHolder post while the dialog is registered,
   * including posts not caused by a buy made here, and it always ends by dismissing the dialog.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUserInfoUpdated(UserInfoHolder holder) {
    if (context == null) {
      return;
    }

    try {
      if (VipViewHelper.isVipLevel(PersonalInfoHandler.getUserInfo().getUserRole())
              || VipViewHelper.isSvipLevel(PersonalInfoHandler.getUserInfo().getUserRole())) {
        if (buyListener != null) {
          buyListener.onSuccess();
        }
        SVipDetailActivity.start(context);
      }

      dismiss();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Immersive mode is applied again each time the window regains focus, for example after the
    // expiry or progress dialog closes.
    if (hasFocus) {
      DisplayUtil.setWindowImmersive(getWindow());
    }
  }

  /**
   * A null vipList starts a server fetch; isSvip is assigned first so loadVipList picks the
   * matching list.
   */
  public void setData(List<VipInfoResp.VipProduct> vipList,
                      OnBuySVipListener listener,
                      boolean isSvip, boolean useCoin) {
    this.shopItems = vipList;
    this.isSvip = isSvip;
    this.useCoin = useCoin;
    this.buyListener = listener;

    if (vipList != null) {
      shopAdapter.setItems(vipList);
    } else {
      loadVipList();
    }

    shopTitleView.setText(isSvip ? R.string.chat_prompt_svippay1 : R.string.chat_prompt_pay1);
  }

  class ShopItemAdapter extends RecyclerView.Adapter<ShopItemHolder> {
    List<VipInfoResp.VipProduct> items = new ArrayList<>();
    View.OnClickListener clickListener;

    @Override
    @NonNull
    public ShopItemHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int i) {
      // The layout is chosen when a holder is created, so changing isSvip later does not
      // re-inflate existing holders.
      return new ShopItemHolder(LayoutInflater.from(SVipShopListDialog.this.getContext()).inflate(
              isSvip ? R.layout.item_svip_shop : R.layout.item_vip_shop, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ShopItemHolder viewHolder, int position) {
      final VipInfoResp.VipProduct product = items.get(position);
      viewHolder.bind(product);
      // The tag is how the shared click listener finds which product was tapped.
      viewHolder.itemView.setTag(product);
      viewHolder.itemView.setOnClickListener(clickListener);
    }

    void setItems(List<VipInfoResp.VipProduct> newItems) {
      // A null list keeps the rows already shown instead of clearing them.
      if (newItems == null) {
        return;
      }
      items.clear();
      items.addAll(newItems);
      notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
      clickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
      return items.size();
    }
  }

  class ShopItemHolder extends RecyclerView.ViewHolder {
    View itemView;
    TextView timeView;
    TextView returnValueView;
    TextView recommendView;
    TextView sellPriceView;

    public ShopItemHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      timeView = itemView.findViewById(R.id.vip_time);
      returnValueView = itemView.findViewById(R.id.vip_return_value_tv);
      recommendView = itemView.findViewById(R.id.vip_recommend_tv);
      sellPriceView = itemView.findViewById(R.id.vip_sell_price);
    }

    /**
     * Puts the month count first and then the price in a coloured span; it returns an empty string
     * on null input or any exception.
     */
    private CharSequence buildVipPriceText(VipInfoResp.VipProduct product) {
      try {
        if (product == null || context == null) {
          return "";
        }

        SpanBuilder spanBuilder = new SpanBuilder();
        String translation1 = context.getResources().getString(R.string.chat_prompt_svippay9, CommonUtils.formatInt(product.getMouths()));
        String translation2 = context.getResources().getString(R.string.chat_prompt_svippay4_bb, CommonUtils.formatInt(product.getPrice()));
        spanBuilder.appendString(translation1);
        spanBuilder.openSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_caac73)));
        spanBuilder.appendString(" ");
        spanBuilder.appendString(translation2);
        spanBuilder.closeSpan();
        return spanBuilder.build();
      } catch (Exception exception) {
        exception.printStackTrace();
      }

      return "";
    }

    /**
     * Puts the price first and then the month count in grey; here the months are concatenated as
     * they are rather than passed through formatInt.
     */
    private CharSequence buildSvipPriceText(VipInfoResp.VipProduct product) {
      try {
        if (product == null || context == null) {
          return "";
        }

        SpanBuilder spanBuilder = new SpanBuilder();
        String translation2 = context.getResources().getString(R.string.chat_prompt_svippay4_bb, CommonUtils.formatInt(product.getPrice()));
        String translation3 = context.getResources().getString(R.string.chat_prompt_svippay21, product.getMouths() + "");
        spanBuilder.appendString(translation2);
        spanBuilder.appendString(" ");
        spanBuilder.openSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_a0a0a0)));
        spanBuilder.appendString(translation3);
        spanBuilder.closeSpan();
        return spanBuilder.build();
      } catch (Exception exception) {
        exception.printStackTrace();
      }

      return "";
    }

    /**
     * Shows the return value and, in a coloured span, price minus return value; for a price of
     * 1000 and a return of 300 it shows 700.
     */
    private CharSequence buildReturnText(VipInfoResp.VipProduct product) {
      try {
        if (product == null || context == null) {
          return "";
        }

        SpanBuilder spanBuilder = new SpanBuilder();
        String translation3 = context.getResources().getString(R.string.chat_prompt_svippay3, CommonUtils.formatInt(product.getReturnValue()));
        String translation4 = context.getResources().getString(R.string.chat_prompt_svippay4_bb, CommonUtils.formatInt(product.getPrice() - product.getReturnValue()));
        spanBuilder.appendString(translation3);
        spanBuilder.appendString(" ");
        spanBuilder.openSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_ffb722)));
        spanBuilder.appendString(translation4);
        spanBuilder.closeSpan();
        return spanBuilder.build();
      } catch (Exception exception) {
        exception.printStackTrace();
      }

      return "";
    }

    void bind(final VipInfoResp.VipProduct product) {
      // findViewById gives null when the inflated layout lacks a view, hence the check; only the
      // SVIP path fills returnValueView.
      if (isSvip) {
        this.timeView.setText(buildSvipPriceText(product));
        if (this.returnValueView != null) {
          this.returnValueView.setText(buildReturnText(product));
        }
      } else {
        this.timeView.setText(buildVipPriceText(product));
      }

      this.sellPriceView.setText(CommonUtils.formatInt(product.getPrice()));
      // The recommend badge is visible only for recommended products and is set both ways because
      // holders are recycled.
      if (product.isRecommend()) {
        this.recommendView.setVisibility(View.VISIBLE);
      } else {
        this.recommendView.setVisibility(View.GONE);
      }
    }
  }

  private boolean isBalanceInsufficient(int price) {
    return PersonalInfoHandler.getUserInfo().getBalance() < price;
  }

  /**
   * A null response leaves the list unchanged; errors get only the superclass handling.
   */
  private void loadVipList() {
    loadSubscription = InkeApi.getInstance().getVipList2(new SecureParams(), new SimpleSubscriber<ObjectReturn<VipInfoResp>>(null) {
      @Override
      public void onNext(ObjectReturn<VipInfoResp> infoRespObjectReturn) {
        super.onNext(infoRespObjectReturn);
        VipInfoResp resp = infoRespObjectReturn.getReturnObject(VipInfoResp.class);
        if (resp == null) {
          return;
        }

        if (isSvip) {
          shopItems = resp.getSvipList();
        } else {
          shopItems = resp.getVipList();
        }

        shopAdapter.setItems(shopItems);
      }

      @Override
      public void onError(Throwable throwable) {
        super.onError(throwable);
      }
    });
  }
}
