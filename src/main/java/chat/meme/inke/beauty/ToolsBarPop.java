/*
 * Builds a popup list of tool entries anchored to a view, configured through chained calls on the
 * instance returned by create. The constructor inflates the popup layout and, when EasyPopup hands
 * back the view, wires a RecyclerView whose adapter reads the same items list that addItem appends
 * to. show sizes the popup from the current item count, so entries should be added before showing.
 * Tapping an enabled row passes the view and row position to the registered listener and then
 * dismisses the popup.
 */
package chat.meme.inke.beauty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.view.easypop.EasyPopup;

import com.chika.live.R;

import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ToolsBarPop {

    private Context context;
    private EasyPopup popup;
    private List<ToolsBarItem> items;
    private ItemClickListener clickListener;

    private ToolsBarPop(@NonNull Context context) {
        this.context = context;
        // items must exist before the popup is set up because setupRecycler gives this very list
        // to the adapter; entries added later through addItem go into the list the adapter reads.
        items = new ArrayList<>();
        popup = EasyPopup.create(context)
                .setContentView(createContentView())
                .setFocusAndOutsideEnable(true)
                .setOnViewListener(new EasyPopup.OnViewListener() {
                    @Override
                    public void initViews(View view, EasyPopup basePopup) {
                        setupRecycler(view);
                    }
                }).apply();
    }

    private void setupRecycler(View view) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#66ffffff"));
        RecyclerView recyclerView = view.findViewById(R.id.re_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Reserves one pixel under every row; onDraw paints the divider into that gap.
                outRect.bottom = 1;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                // One less than the child count so no line is drawn under the last visible row:
                // with 3 children, lines go under children 0 and 1 only.
                int childCount = parent.getChildCount() - 1;
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // The line sits at the child's bottom edge plus its bottom margin, inside the
                    // one-pixel gap reserved by getItemOffsets.
                    final float top = child.getBottom() + params.bottomMargin;
                    c.drawLine(left, top, right, top, paint);
                }
            }
        });
        recyclerView.setAdapter(new ToolsBarAdapter(items));
    }

    public void show(@NonNull View view, int yGravity, int xGravity, int x, int y) {
        if (popup != null) {
            popup.setWidth(DisplayUtil.dpToPx(120.0F));
            // Height follows the item count at 48 dp per row, e.g. 3 items give 144 dp converted
            // to pixels; width is fixed at 120 dp.
            popup.setHeight(DisplayUtil.dpToPx(items.size() * 48));
            popup.showAtAnchorView(view, yGravity, xGravity, x, y);
        }
    }

    private View createContentView() {
        return LayoutInflater.from(context).inflate(R.layout.tools_pop_layout, null);
    }

    public static ToolsBarPop create(Context context) {
        return new ToolsBarPop(context);
    }

    public ToolsBarPop addItem(ToolsBarItem item) {
        // Null items are ignored; the builder still returns itself so chaining continues.
        if (item == null) {
            return this;
        }
        items.add(item);
        return this;
    }

    public ToolsBarPop setItemClickListener(ItemClickListener listener) {
        clickListener = listener;
        return this;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Display data for one row. The constructor sets only the selected icon and color, the text
     * and the enabled flag; normalIcon and normalColor keep their default 0.
     */
    public static class ToolsBarItem {
        private int selectedIcon;
        private int selectedColor;
        private int normalIcon;
        private int normalColor;
        private String text;
        private boolean enabled;

        public ToolsBarItem(int selectedIcon, int selectedColor, String text, boolean enabled) {
            this.selectedIcon = selectedIcon;
            this.selectedColor = selectedColor;
            this.text = text;
            this.enabled = enabled;
        }
    }

    private class ToolsBarItemHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View itemView;

        public ToolsBarItemHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            textView = itemView.findViewById(R.id.item_content);
        }

        /**
         * 绑定数据
         *
         * @param item 数据
         */
        void bind(ToolsBarItem item) {
            if (item == null) {
                return;
            }
            // Enabled rows use the selected icon; disabled rows use normalIcon, or no icon when it
            // is 0.
            final Drawable drawable = item.enabled ?
                    context.getResources().getDrawable(item.selectedIcon) :
                    (item.normalIcon != 0 ? context.getResources().getDrawable(item.normalIcon) : null);
            // Color follows the same enabled switch, and the text view's enabled state set below
            // is what gates clicks in the adapter.
            final int color = item.enabled ? item.selectedColor : item.normalColor;
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            textView.setText(item.text);
            textView.setTextColor(color);
            textView.setEnabled(item.enabled);
        }
    }

    private class ToolsBarAdapter extends RecyclerView.Adapter<ToolsBarItemHolder> {
        private List<ToolsBarItem> items;

        public ToolsBarAdapter(List<ToolsBarItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull ToolsBarItemHolder holder, final int position) {
            ToolsBarItem item = items.get(position);
            holder.bind(item);
            // position is captured at bind time, so the listener receives the adapter position as
            // of this bind.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A disabled row or a missing listener makes the tap do nothing; otherwise the
                    // popup closes right after the callback.
                    if (clickListener != null && v.isEnabled()) {
                        clickListener.onItemClick(v, position);
                        popup.dismiss();
                    }
                }
            });
        }

        @NonNull
        @Override
        public ToolsBarItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.tools_bar_pop_item, parent, false);
            return new ToolsBarItemHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }
    }

}
