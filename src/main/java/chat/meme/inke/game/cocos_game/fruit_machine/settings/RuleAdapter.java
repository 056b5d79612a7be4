/*
 * Builds the fixed rule list for the rule tab: seven entries, each with a description string and a
 * row of icons. The constructor creates every entry once through buildRule, keyed by a multiplier
 * value. Each outer row binds its text and passes its icon list to its own horizontal inner
 * adapter. Because each outer view holder keeps one inner adapter, recycling a row only swaps that
 * adapter's list.
 */
package chat.meme.inke.game.cocos_game.fruit_machine.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;

import java.util.ArrayList;

public class RuleAdapter extends RecyclerView.Adapter<RuleAdapter.RuleViewHolder> {

    /**
     * Filled only in the constructor and never changed, so getItemCount always returns 7.
     */
    private final ArrayList<RuleItem> rules;

    public RuleAdapter() {
        rules = new ArrayList<>();
        // Insertion order is display order, from 100 down to 2, and -1 comes last with its own
        // case in buildRule.
        rules.add(buildRule(100));
        rules.add(buildRule(50));
        rules.add(buildRule(20));
        rules.add(buildRule(10));
        rules.add(buildRule(5));
        rules.add(buildRule(2));
        rules.add(buildRule(-1));
    }

    @Override
    public void onBindViewHolder(@NonNull RuleViewHolder holder, int position) {
        holder.bind(rules.get(position));
    }

    @NonNull
    @Override
    public RuleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RuleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fruit_machine_rule_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    /**
     * Maps a multiplier to a description string and its icons in order. A value with no matching
     * case returns an item with descResId 0 and an empty icon list.
     */
    private RuleItem buildRule(int multiplier) {
        RuleItem item = new RuleItem(multiplier);
        switch (multiplier) {
            case 100:
                item.setDescResId(R.string.fruitSlots_rule1);
                item.addIcon(R.drawable.sgj_ic_bar_100);
                break;
            case 50:
                item.setDescResId(R.string.fruitSlots_rule2);
                item.addIcon(R.drawable.sgj_ic_bar_50);
                break;
            case 20:
                item.setDescResId(R.string.fruitSlots_rule3);
                item.addIcon(R.drawable.sgj_ic_star);
                item.addIcon(R.drawable.sgj_ic_7);
                item.addIcon(R.drawable.sgj_ic_watermelon);
                break;
            case 10:
                item.setDescResId(R.string.fruitSlots_rule4);
                item.addIcon(R.drawable.sgj_ic_bells);
                item.addIcon(R.drawable.sgj_ic_grape);
                item.addIcon(R.drawable.sgj_ic_orange);
                break;
            case 5:
                item.setDescResId(R.string.fruitSlots_rule5);
                item.addIcon(R.drawable.sgj_ic_apple);
                break;
            // Seven icons, the most of any entry; the horizontal inner list can scroll when they
            // are wider than the row.
            case 2:
                item.setDescResId(R.string.fruitSlots_rule6);
                item.addIcon(R.drawable.sgj_ic_7_x_2);
                item.addIcon(R.drawable.sgj_ic_bells_2);
                item.addIcon(R.drawable.sgj_ic_orange_2);
                item.addIcon(R.drawable.sgj_ic_watermelon_2);
                item.addIcon(R.drawable.sgj_ic_grape_2);
                item.addIcon(R.drawable.sgj_ic_apple_2);
                item.addIcon(R.drawable.sgj_ic_star_2);
                break;
            case -1:
                item.setDescResId(R.string.fruitSlots_rule7);
                item.addIcon(R.drawable.sgj_ic_goodluck_red);
                item.addIcon(R.drawable.sgj_ic_goodluck_green);
                break;
        }
        return item;
    }

    /**
     * One rule entry: its multiplier key, a description string resource and an ordered list of
     * drawable resource ids.
     */
    static class RuleItem {
        public final int multiplier;
        public final ArrayList<Integer> iconResIds;

        @StringRes
        public int descResId;

        RuleItem(int multiplier) {
            this.multiplier = multiplier;
            this.iconResIds = new ArrayList<>();
        }

        void addIcon(@DrawableRes int iconResId) {
            this.iconResIds.add(iconResId);
        }

        void setDescResId(@StringRes int descResId) {
            this.descResId = descResId;
        }
    }

    static class RuleViewHolder extends RecyclerView.ViewHolder {

        private final TextView descView;
        private final RuleIconAdapter iconAdapter;

        /**
         * The inner list is set up once per holder: horizontal, with size 4 dividers in colour 0
         * (fully transparent) between icons and none after the last icon.
         */
        public RuleViewHolder(@NonNull View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.fm_rule_desc_tv);
            RecyclerView recyclerView = itemView.findViewById(R.id.fm_rule_rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            iconAdapter = new RuleIconAdapter();
            DividerDecoration.Builder builder = new DividerDecoration.Builder(itemView.getContext()).setOrientation(DividerDecoration.Builder.Orientation.HORIZONTAL);
            builder.setSize(4).setColor(0).setDrawLastDivider(false);
            recyclerView.addItemDecoration(builder.build());
            recyclerView.setAdapter(iconAdapter);
        }

        /**
         * Replaces both the text and the inner list on every bind, so a recycled row keeps nothing
         * from its previous entry.
         */
        void bind(RuleItem item) {
            descView.setText(item.descResId);
            iconAdapter.setIcons(item.iconResIds);
        }

        static class RuleIconAdapter extends RecyclerView.Adapter<RuleViewHolder.RuleIconAdapter.RuleIconViewHolder> {

            private ArrayList<Integer> icons;

            /**
             * Stores the item's own list, not a copy, and notifyDataSetChanged then rebinds every
             * icon.
             */
            void setIcons(ArrayList<Integer> icons) {
                this.icons = icons;
                notifyDataSetChanged();
            }

            @Override
            public void onBindViewHolder(@NonNull RuleIconViewHolder holder, int position) {
                holder.setIcon(icons.get(position));
            }

            @NonNull
            @Override
            public RuleIconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RuleIconViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fruit_machine_rule_inner, parent, false));
            }

            @Override
            public int getItemCount() {
                // icons is null until the first setIcons call, and it counts as empty so a layout
                // pass before binding does not index into null.
                return icons == null ? 0 : icons.size();
            }

            static class RuleIconViewHolder extends RecyclerView.ViewHolder {
                private final ImageView iconView;

                public RuleIconViewHolder(@NonNull View itemView) {
                    super(itemView);
                    // The inner item layout's root must be an ImageView, or this cast throws
                    // ClassCastException.
                    iconView = (ImageView) itemView;
                }

                void setIcon(@DrawableRes int iconResId) {
                    iconView.setImageResource(iconResId);
                }
            }
        }
    }
}
