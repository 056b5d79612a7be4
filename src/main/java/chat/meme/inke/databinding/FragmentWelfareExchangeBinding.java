/*
 * Binds a layout rooted at a NestedScrollView to public typed fields for its wheel, banner, tab
 * view, gift list, and several text, image and container views. The static bind method is the
 * entry point. It looks up 24 children under the given root in a fixed order and takes scrollView
 * from the root itself. Only when every lookup succeeds does it hand all of them to the private
 * constructor. The first lookup that comes back null stops the search and becomes a
 * NullPointerException naming that view's resource. The constructor sets each field once and the
 * fields are final, so a binding reflects the views that were present when bind ran.
 */
package chat.meme.inke.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.manager.wheel.WelfareWheelView;
import chat.meme.inke.shop.welfare.widget.view.YPKTabLayoutView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.view.ViewFinder;

public final class FragmentWelfareExchangeBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView root;

  @NonNull
  public final RelativeLayout adventuresLayout;

  @NonNull
  public final AppCompatTextView adventuresMarquee;

  @NonNull
  public final AppCompatTextView butLess;

  @NonNull
  public final AppCompatTextView butPlus;

  @NonNull
  public final RelativeLayout computerLayout;

  @NonNull
  public final RelativeLayout exchangeButtomLayout;

  @NonNull
  public final MeMeDraweeView kaiGangDrawee;

  @NonNull
  public final RelativeLayout kaiGangLayout;

  @NonNull
  public final AppCompatTextView kaiGangTv;

  @NonNull
  public final AppCompatTextView moreWelfareExchange;

  @NonNull
  public final AppCompatTextView recordTv;

  @NonNull
  public final AppCompatTextView ruleTv;

  @NonNull
  public final ImageView startDrawBtn;

  @NonNull
  public final AppCompatTextView welfareCountTv;

  @NonNull
  public final LinearLayout welfareEmptyLayout;

  @NonNull
  public final ImageView welfareExchangeImg;

  @NonNull
  public final LinearLayout welfareExchangeLayout;

  @NonNull
  public final RecyclerView welfareGiftRecycle;

  @NonNull
  public final AppCompatTextView welfareNumber;

  @NonNull
  public final YPKTabLayoutView welfareRadioGroup;

  /**
   * Not looked up by id: bind casts the root view itself, so this field and getRoot() refer to the
   * same NestedScrollView.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ConvenientBanner welfareShopBanner;

  @NonNull
  public final AppCompatImageView welfareStartImg;

  @NonNull
  public final RelativeLayout wheelLayout;

  @NonNull
  public final WelfareWheelView wheelView;

  /**
   * Private, so the shown code creates instances only through bind. Argument order must match the
   * call at the end of bind, because nine parameters are AppCompatTextView and five are
   * RelativeLayout, so a swap would still compile.
   */
  private FragmentWelfareExchangeBinding(@NonNull NestedScrollView root,
      @NonNull RelativeLayout adventuresLayout, @NonNull AppCompatTextView adventuresMarquee,
      @NonNull AppCompatTextView butLess, @NonNull AppCompatTextView butPlus,
      @NonNull RelativeLayout computerLayout, @NonNull RelativeLayout exchangeButtomLayout,
      @NonNull MeMeDraweeView kaiGangDrawee, @NonNull RelativeLayout kaiGangLayout,
      @NonNull AppCompatTextView kaiGangTv, @NonNull AppCompatTextView moreWelfareExchange,
      @NonNull AppCompatTextView recordTv, @NonNull AppCompatTextView ruleTv,
      @NonNull ImageView startDrawBtn, @NonNull AppCompatTextView welfareCountTv,
      @NonNull LinearLayout welfareEmptyLayout, @NonNull ImageView welfareExchangeImg,
      @NonNull LinearLayout welfareExchangeLayout, @NonNull RecyclerView welfareGiftRecycle,
      @NonNull AppCompatTextView welfareNumber, @NonNull YPKTabLayoutView welfareRadioGroup,
      @NonNull NestedScrollView scrollView, @NonNull ConvenientBanner welfareShopBanner,
      @NonNull AppCompatImageView welfareStartImg, @NonNull RelativeLayout wheelLayout,
      @NonNull WelfareWheelView wheelView) {
    this.root = root;
    this.adventuresLayout = adventuresLayout;
    this.adventuresMarquee = adventuresMarquee;
    this.butLess = butLess;
    this.butPlus = butPlus;
    this.computerLayout = computerLayout;
    this.exchangeButtomLayout = exchangeButtomLayout;
    this.kaiGangDrawee = kaiGangDrawee;
    this.kaiGangLayout = kaiGangLayout;
    this.kaiGangTv = kaiGangTv;
    this.moreWelfareExchange = moreWelfareExchange;
    this.recordTv = recordTv;
    this.ruleTv = ruleTv;
    this.startDrawBtn = startDrawBtn;
    this.welfareCountTv = welfareCountTv;
    this.welfareEmptyLayout = welfareEmptyLayout;
    this.welfareExchangeImg = welfareExchangeImg;
    this.welfareExchangeLayout = welfareExchangeLayout;
    this.welfareGiftRecycle = welfareGiftRecycle;
    this.welfareNumber = welfareNumber;
    this.welfareRadioGroup = welfareRadioGroup;
    this.scrollView = scrollView;
    this.welfareShopBanner = welfareShopBanner;
    this.welfareStartImg = welfareStartImg;
    this.wheelLayout = wheelLayout;
    this.wheelView = wheelView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  /**
   * Requires rootView to be this layout's top NestedScrollView. Each child is found with
   * ViewFinder.findChildById and cast to its field type, so a view of another class under the same
   * id fails with ClassCastException rather than with the missing-view message.
   */
  @NonNull
  public static FragmentWelfareExchangeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in the constructor's parameter order, and that order decides which missing
      // view is reported when several are absent.
      id = R.id.adventuresLayout;
      RelativeLayout adventuresLayout = (RelativeLayout) ViewFinder.findChildById(rootView, R.id.adventuresLayout);
      if (adventuresLayout == null) {
        break missingId;
      }

      id = R.id.adventuresMarquee;
      AppCompatTextView adventuresMarquee = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.adventuresMarquee);
      if (adventuresMarquee == null) {
        break missingId;
      }

      id = R.id.butLess;
      AppCompatTextView butLess = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.butLess);
      if (butLess == null) {
        break missingId;
      }

      id = R.id.butPlus;
      AppCompatTextView butPlus = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.butPlus);
      if (butPlus == null) {
        break missingId;
      }

      id = R.id.computerLayout;
      RelativeLayout computerLayout = (RelativeLayout) ViewFinder.findChildById(rootView, R.id.computerLayout);
      if (computerLayout == null) {
        break missingId;
      }

      id = R.id.exchangeButtomLayout;
      RelativeLayout exchangeButtomLayout = (RelativeLayout) ViewFinder.findChildById(rootView, R.id.exchangeButtomLayout);
      if (exchangeButtomLayout == null) {
        break missingId;
      }

      id = R.id.kaiGangDrawee;
      MeMeDraweeView kaiGangDrawee = (MeMeDraweeView) ViewFinder.findChildById(rootView, R.id.kaiGangDrawee);
      if (kaiGangDrawee == null) {
        break missingId;
      }

      id = R.id.kaiGangLayout;
      RelativeLayout kaiGangLayout = (RelativeLayout) ViewFinder.findChildById(rootView, R.id.kaiGangLayout);
      if (kaiGangLayout == null) {
        break missingId;
      }

      id = R.id.kaiGangTv;
      AppCompatTextView kaiGangTv = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.kaiGangTv);
      if (kaiGangTv == null) {
        break missingId;
      }

      // The field and the resource entry are spelled differently here (moreWelfareExchange and
      // moreWelfareExchage); a missing-view message shows the resource spelling.
      id = R.id.moreWelfareExchage;
      AppCompatTextView moreWelfareExchange = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.moreWelfareExchage);
      if (moreWelfareExchange == null) {
        break missingId;
      }

      id = R.id.recordTv;
      AppCompatTextView recordTv = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.recordTv);
      if (recordTv == null) {
        break missingId;
      }

      id = R.id.ruleTv;
      AppCompatTextView ruleTv = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.ruleTv);
      if (ruleTv == null) {
        break missingId;
      }

      id = R.id.startDrawBtn;
      ImageView startDrawBtn = (ImageView) ViewFinder.findChildById(rootView, R.id.startDrawBtn);
      if (startDrawBtn == null) {
        break missingId;
      }

      id = R.id.welfareCountTv;
      AppCompatTextView welfareCountTv = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.welfareCountTv);
      if (welfareCountTv == null) {
        break missingId;
      }

      id = R.id.welfareEmptyLayout;
      LinearLayout welfareEmptyLayout = (LinearLayout) ViewFinder.findChildById(rootView, R.id.welfareEmptyLayout);
      if (welfareEmptyLayout == null) {
        break missingId;
      }

      // Here too the resource entry, welfareExchageImg, differs from the field name
      // welfareExchangeImg.
      id = R.id.welfareExchageImg;
      ImageView welfareExchangeImg = (ImageView) ViewFinder.findChildById(rootView, R.id.welfareExchageImg);
      if (welfareExchangeImg == null) {
        break missingId;
      }

      // This id uses the underscore form welfare_exchange_layout, unlike its camel-case field
      // name.
      id = R.id.welfare_exchange_layout;
      LinearLayout welfareExchangeLayout = (LinearLayout) ViewFinder.findChildById(rootView, R.id.welfare_exchange_layout);
      if (welfareExchangeLayout == null) {
        break missingId;
      }

      id = R.id.welfareGiftRecycle;
      RecyclerView welfareGiftRecycle = (RecyclerView) ViewFinder.findChildById(rootView, R.id.welfareGiftRecycle);
      if (welfareGiftRecycle == null) {
        break missingId;
      }

      id = R.id.welfareNumber;
      AppCompatTextView welfareNumber = (AppCompatTextView) ViewFinder.findChildById(rootView, R.id.welfareNumber);
      if (welfareNumber == null) {
        break missingId;
      }

      id = R.id.welfareRadioGroup;
      YPKTabLayoutView welfareRadioGroup = (YPKTabLayoutView) ViewFinder.findChildById(rootView, R.id.welfareRadioGroup);
      if (welfareRadioGroup == null) {
        break missingId;
      }

      // Taken from rootView instead of searched for, so id is not updated and no null check
      // follows. A root that is not a NestedScrollView throws ClassCastException here.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.welfareShopBanner;
      ConvenientBanner welfareShopBanner = (ConvenientBanner) ViewFinder.findChildById(rootView, R.id.welfareShopBanner);
      if (welfareShopBanner == null) {
        break missingId;
      }

      id = R.id.welfareStartImg;
      AppCompatImageView welfareStartImg = (AppCompatImageView) ViewFinder.findChildById(rootView, R.id.welfareStartImg);
      if (welfareStartImg == null) {
        break missingId;
      }

      id = R.id.wheelLayout;
      RelativeLayout wheelLayout = (RelativeLayout) ViewFinder.findChildById(rootView, R.id.wheelLayout);
      if (wheelLayout == null) {
        break missingId;
      }

      // Last lookup; once it passes, every argument is non-null, which matches the @NonNull field
      // declarations.
      id = R.id.wheelView;
      WelfareWheelView wheelView = (WelfareWheelView) ViewFinder.findChildById(rootView, R.id.wheelView);
      if (wheelView == null) {
        break missingId;
      }

      // Reached only after all lookups return non-null. rootView is cast again for root, so root
      // and scrollView end up as the same instance.
      return new FragmentWelfareExchangeBinding((NestedScrollView) rootView, adventuresLayout,
          adventuresMarquee, butLess, butPlus, computerLayout, exchangeButtomLayout, kaiGangDrawee,
          kaiGangLayout, kaiGangTv, moreWelfareExchange, recordTv, ruleTv, startDrawBtn,
          welfareCountTv, welfareEmptyLayout, welfareExchangeImg, welfareExchangeLayout,
          welfareGiftRecycle, welfareNumber, welfareRadioGroup, scrollView, welfareShopBanner,
          welfareStartImg, wheelLayout, wheelView);
    }
    // Reached only by a break, with id holding the last id assigned. If kaiGangTv and ruleTv are
    // both missing, the search stops at kaiGangTv, so only that entry is named. getResourceName
    // gives the full package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing ends bind with no binding returned. Because the search stops at the first gap,
    // restoring one missing view may surface the next one on the following run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
