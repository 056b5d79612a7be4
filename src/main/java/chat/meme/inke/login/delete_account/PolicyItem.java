/*
 * Shows one PolicyItemBean as a single styled text row in a FlexibleAdapter list. The adapter
 * inflates the layout from getLayoutRes, creates a PolicyItemVH for each view and calls
 * bindViewHolder, which hands the bean to the holder. The holder applies the size, the colour, an
 * optional text appearance, the text or span, and the bottom spacing, all from the bean.
 */
package chat.meme.inke.login.delete_account;

import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.bean.PolicyItemBean;

import com.chika.live.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import flexibleitem.AbstractFlexibleItem;

import java.util.List;

public class PolicyItem extends AbstractFlexibleItem<PolicyItem.PolicyItemVH> {

    private PolicyItemBean bean;

    public PolicyItem(PolicyItemBean bean) {
        this.bean = bean;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, PolicyItemVH holder, int position, List<Object> payloads) {
        holder.bindItem(bean);
    }

    @Override
    public PolicyItemVH createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new PolicyItemVH(view);
    }

    public class PolicyItemVH extends RecyclerView.ViewHolder {
        private TextView policyItemText;
        private ColorStateList defaultTextColors;

        public PolicyItemVH(@NonNull View itemView) {
            super(itemView);
            policyItemText = itemView.findViewById(R.id.policy_item_tv);
            // Captured once from the inflated layout, so a recycled holder can return to the
            // layout's colours when a bean's textColor is -1.
            defaultTextColors = policyItemText.getTextColors();
        }

        public void bindItem(PolicyItemBean bean) {
            policyItemText.setTextSize(bean.textSize);
            if (bean.textColor != -1) {
                policyItemText.setTextColor(bean.textColor);
            } else {
                policyItemText.setTextColor(defaultTextColors);
            }
            // setTextAppearance runs after setTextSize and setTextColor, so a style that defines
            // size or colour overrides them. A textStyle of -1 applies no style.
            if (bean.textStyle != -1) {
                policyItemText.setTextAppearance(itemView.getContext(), bean.textStyle);
            }
            // A non-null span takes precedence over the plain content string.
            if (bean.span != null) {
                policyItemText.setText(bean.span);
            }
            else {
                policyItemText.setText(bean.content);
            }
            // Bottom padding rather than a margin provides the gap below each row.
            policyItemText.setPadding(0, 0, 0, bean.marginBottom);
        }
    }

    /**
     * 仅与自身相等
     */
    @Override
    public boolean equals(Object o) {
        // Equality is by identity only, so two items built from equal beans still count as
        // separate entries in the adapter.
        return o == this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_delete_account_verify_textview;
    }
}
