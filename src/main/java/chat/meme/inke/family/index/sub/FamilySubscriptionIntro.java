/*
 * Shows the family subscription intro: price, billing period, discount badge, a three-column grid
 * of privileges and a buy button that starts channel payment. The host must call setPaymentInfo
 * and setFamilyInfo before the view is created, because onViewCreated reads both once to fill the
 * text, start the price lookup and pick the button state. The price is set from the channel
 * product's currency and amount, then replaced when PaymentFinder calls back into updatePrice.
 * onDestroyView cancels that pending lookup.
 */
package chat.meme.inke.family.index.sub;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.family.index.FamilyInfo;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.simple_pay.PaymentFinder;
import chat.meme.inke.pay.simple_pay.SimpleProductInfo;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.SpanBuilder;
import chat.meme.inke.view.NoUnderlineSpan;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;

import family.ClanIntroLauncher;

import java.util.ArrayList;

import zendesk.support.SupportEngine;
import zendesk.support.guide.ViewArticleActivity;

public class FamilySubscriptionIntro extends Fragment {

    private String priceText;

    /**
     * Null means no purchase data: the period and discount views keep their layout defaults, no
     * price query runs, canPayByChannel is false and a buy click does nothing.
     */
    @Nullable
    private FamilyInfo.PaymentInfo paymentInfo;
    /**
     * Read only for its subscription flag; null counts as not subscribed.
     */
    private FamilyInfo familyInfo;

    private TextView priceView;
    private TextView discountView;
    private TextView periodView;
    private TextView policyView;
    /**
     * Created only when a channel product map exists, and kept so onDestroyView can cancel its
     * pending lookup.
     */
    private PaymentFinder paymentFinder;

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        priceView = view.findViewById(R.id.family_price_tv);
        discountView = view.findViewById(R.id.family_discount_tv);
        periodView = view.findViewById(R.id.family_payment_period);
        policyView = view.findViewById(R.id.family_policy_tv);
        TextView buyButton = view.findViewById(R.id.family_buy_btn);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelPay();
            }
        });

        RecyclerView rv = view.findViewById(R.id.family_privilege_rv);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rv.setAdapter(new PrivilegeAdapter());

        // Transparent 16dp gaps space the grid cells; the filter drops the gap for indexes 0 to 2,
        // e.g. 2 / 3 = 0 is excluded while 3 / 3 = 1 gets a gap.
        DividerDecoration.Builder builder = new DividerDecoration.Builder(getContext());
        builder.setColor(Color.TRANSPARENT).setSizeDp(16).setExclusionFilter(new DividerDecoration.ExclusionFilter() {
            @Override
            public boolean isExcluded(int index, View child) {
                // no divider for the first row of the 3-column grid
                return index / 3 == 0;
            }
        });
        rv.addItemDecoration(builder.build());

        priceView.setText(priceText);
        // The period gets a leading slash, e.g. "month" shows as "/month"; the discount view is
        // hidden when the discount string is null or empty.
        if (paymentInfo != null) {
            periodView.setText("/" + paymentInfo.getPricePeriod());
            discountView.setVisibility(TextUtils.isEmpty(paymentInfo.getDiscountStr()) ? View.GONE : View.VISIBLE);
        }
        // Runs after the views are bound because both calls write to priceView and policyView.
        startPriceQuery();
        updateBuyButton(buyButton);
    }

    private boolean isSubscribed() {
        return familyInfo != null && familyInfo.hasSubbed();
    }

    /**
     * True only when paymentInfo has a product for the first entry of PayManager.getPayWays(), the
     * feature isn't disabled, that product's stall type is 0 and the family isn't already
     * subscribed; any missing piece returns false.
     */
    private boolean canPayByChannel() {
        if (paymentInfo == null) {
            return false;
        }
        String storePlatform = PayManager.getPayWays().get(0);
        if (paymentInfo.getChannelPay() == null || paymentInfo.getChannelPay().isEmpty()) {
            return false;
        }
        SimpleProductInfo productInfo = paymentInfo.getChannelPay().get(storePlatform);
        return productInfo != null
               && !AppUtils.isFeatureDisabled()
               && productInfo.getStallType() == 0
               && !isSubscribed();
    }

    /**
     * PaymentFinder result callback; it is dropped once the view is gone or when no product came
     * back. With Google Play available and the feature enabled the amount is shown alone,
     * otherwise with the currency in front, e.g. "USD" and "4.99" give "USD4.99".
     */
    private void updatePrice(int storeType, String productId, @Nullable SimpleProductInfo simpleProductInfo) {
        if (getView() == null || simpleProductInfo == null) return;
        if (PayManager.isGooglePlayAvailable() && !AppUtils.isFeatureDisabled()) {
            priceView.setText(simpleProductInfo.getAmount());
        } else {
            priceView.setText(simpleProductInfo.getCurrency() + simpleProductInfo.getAmount());
        }
    }

    /**
     * Shows the channel product's currency and amount at once, then asks PaymentFinder to look up
     * the same product for the first pay way under the "Family" tag, with updatePrice as callback.
     * It returns before creating a finder when there is no paymentInfo or the channel map is null
     * or empty.
     */
    private void startPriceQuery() {
        if (paymentInfo == null) return;
        String storePlatform = PayManager.getPayWays().get(0);
        if (paymentInfo.getChannelPay() == null || paymentInfo.getChannelPay().isEmpty()) {
            return;
        }

        paymentFinder = new PaymentFinder();
        SimpleProductInfo productInfo = paymentInfo.getChannelPay().get(storePlatform);
        if (productInfo != null) {
            priceView.setText(productInfo.getCurrency() + productInfo.getAmount());
        }
        paymentFinder.findProduct(productInfo, storePlatform, "Family", this::updatePrice);
    }

    /**
     * Builds the policy line: the first tip as plain text, then one clickable span covering a
     * space, the second tip and a trailing space. A tap identifies the support user and opens the
     * support article with the fixed id, with the contact button shown; any exception there is
     * swallowed, so a failed open leaves the screen unchanged.
     */
    private void setupAgreementText() {
        SpanBuilder builder = new SpanBuilder();
        builder.appendString(getString(R.string.family_subscribed_serviceagreement_tips1));
        builder.openSpan(new NoUnderlineSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                try {
                    CommonUtils.identifySupportUser();
                    ViewArticleActivity.builder(Long.valueOf("900007143483").longValue())
                                       .withContactUsButtonVisible(true)
                                       .withEngines(SupportEngine.engine())
                                       .show(getActivity());
                } catch (Exception e) {
                    // ignore
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(0xFFBEA385);
            }
        });
        builder.appendString(" ");
        builder.appendString(getString(R.string.family_subscribed_serviceagreement_tips2));
        builder.appendString(" ");
        builder.closeSpans();
        // The movement method must be set so taps on the span reach its onClick.
        policyView.setMovementMethod(LinkMovementMethod.getInstance());
        policyView.setText(builder.build());
    }

    /**
     * Three states. Payable by channel: enabled open button, policy shown, price at 14sp. Already
     * subscribed: disabled button with half-alpha text (0x7F), subscribed label, policy shown,
     * price at 14sp. Otherwise: enabled open button, policy hidden, price at 18sp.
     */
    private void updateBuyButton(TextView buyButton) {
        if (canPayByChannel()) {
            policyView.setVisibility(View.VISIBLE);
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            buyButton.setEnabled(true);
            buyButton.setTextColor(0xFF6B4B26);
            buyButton.setText(getString(R.string.family_open_button));
            setupAgreementText();
        } else {
            boolean subscribed = isSubscribed();
            policyView.setVisibility(subscribed ? View.VISIBLE : View.GONE);
            if (subscribed) {
                setupAgreementText();
            }
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, subscribed ? 14 : 18);
            buyButton.setTextColor(subscribed ? 0x7F6B4B26 : 0xFF6B4B26);
            buyButton.setText(getString(subscribed ? R.string.family_subscribed : R.string.family_open_button));
            buyButton.setEnabled(!subscribed);
        }
    }

    /**
     * Logs the click, then passes the whole channel product map with the deposit id and key to
     * IntentUtil.startSimplePayment; the only guard here is a null paymentInfo.
     */
    private void openChannelPay() {
        if (paymentInfo == null) return;
        AnalyticsTracker.trackPage("family_open_click");
        IntentUtil.startSimplePayment(getActivity(), paymentInfo.getChannelPay(),
                     paymentInfo.getDepositId(), paymentInfo.getDepositKey(),
                     2,
                     "family");
    }

    /**
     * Read only in onViewCreated, so a later call doesn't refresh the shown views.
     */
    public void setPaymentInfo(@Nullable FamilyInfo.PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setFamilyInfo(FamilyInfo familyInfo) {
        this.familyInfo = familyInfo;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_intro, container, false);
    }

    /**
     * Cancels the finder's pending lookup; updatePrice still checks getView() in case a result
     * arrives after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (paymentFinder != null) {
            paymentFinder.cancelSubscriptions();
        }
    }

    /**
     * One privilege cell; the bound pair holds the label string resource first and the icon
     * drawable second.
     */
    static class PrivilegeViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iconView;
        private final TextView nameView;

        public PrivilegeViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.family_privilege_iv);
            nameView = itemView.findViewById(R.id.family_privilege_name);
            // Every cell opens the clan intro with the same argument 3, whichever privilege was
            // tapped.
            itemView.setOnClickListener(v -> onItemClick(itemView, v));
        }

        void bind(int position, Pair<Integer, Integer> pair) {
            iconView.setImageResource(pair.second);
            nameView.setText(pair.first);
            // Position 4, the fifth entry (the red packet privilege in the adapter's list), gets
            // the lighter grey text; all others use the darker color.
            nameView.setTextColor(position == 4 ? 0xFFA0A0A0 : 0xFF3C3C3C);
        }

        private static void onItemClick(View itemView, View v) {
            ClanIntroLauncher.openClanIntro(itemView.getContext(), 3);
        }
    }

    /**
     * Fixed list of six privileges built in the constructor; their order matters because bind
     * picks its text color by position.
     */
    private static class PrivilegeAdapter extends RecyclerView.Adapter<PrivilegeViewHolder> {

        private final ArrayList<Pair<Integer, Integer>> privileges = new ArrayList<>();

        public PrivilegeAdapter() {
            privileges.add(Pair.create(R.string.family_privilege_identification, R.drawable.family_ic_medal));
            privileges.add(Pair.create(R.string.family_privilege_gifts, R.drawable.family_ic_gift));
            privileges.add(Pair.create(R.string.family_privilege_group, R.drawable.family_ic_groupchat));
            privileges.add(Pair.create(R.string.family_privilege_chatbackground, R.drawable.family_ic_dise));
            privileges.add(Pair.create(R.string.family_privilege_redpacket, R.drawable.family_ic_hongbao));
            privileges.add(Pair.create(R.string.family_privilege_hotgift, R.drawable.family_ic_hotgift));
        }

        @Override
        public void onBindViewHolder(@NonNull PrivilegeViewHolder holder, int position) {
            holder.bind(position, privileges.get(position));
        }

        @NonNull
        @Override
        public PrivilegeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PrivilegeViewHolder(LayoutInflater.from(parent.getContext())
                                                         .inflate(R.layout.item_family_privilege, parent, false));
        }

        @Override
        public int getItemCount() {
            return privileges.size();
        }
    }
}
