/*
 * Gives the span count for each grid position. Control is handed to a TangramProvider, which can
 * force a span for a position. Otherwise the provider maps the position to an index within its
 * control, and the span is chosen from that control's item count. The first one or two items get
 * wider spans, so a short group fills its rows.
 */
package chat.meme.inke.home.nearby;

import androidx.recyclerview.widget.GridLayoutManager;

public class TangramLayoutRule extends GridLayoutManager.SpanSizeLookup {

    private TangramProvider provider;

    void setProvider(TangramProvider provider) {
        this.provider = provider;
    }

    @Override
    public int getSpanSize(int position) {
        // With no provider set, every item takes one span.
        if (provider == null) {
            return 1;
        }
        int size = provider.getSpanSize(position);
        if (size > 0) {
            return size;
        }
        // A forced span is any value above 0; only otherwise is the position converted to the
        // control-local index used by the rules below.
        position = provider.processPosition(position);
        int dataSize = provider.getDataSize();

        if (dataSize == 1) {
            return getSingleRowSpan(position);
        } else if (dataSize == 2) {
            return getDoubleRowSpan(position);
        } else {
            // Examples: 4 items leaves remainder 1, so index 0 spans 3 and the rest span 1. 5
            // items leaves remainder 2, so index 0 spans 2. 6 items uses the triple rule, with
            // spans 3, 2, then 1.
            int remainder = dataSize % 3;
            if (remainder == 0) {
                return getTripleRowSpan(position);
            } else if (remainder == 1) {
                if (position == 0) {
                    return 3;
                } else {
                    return 1;
                }
            } else if (remainder == 2) {
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            } else {
                // Reached only when the remainder is negative, which happens when getDataSize
                // returns a negative count.
                return 0;
            }
        }
    }

    private int getSingleRowSpan(int position) {
        if (position == 0) {
            return 3;
        } else {
            return 1;
        }
    }

    private int getTripleRowSpan(int position) {
        if (position == 0) {
            return 3;
        } else if (position == 1) {
            return 2;
        } else {
            return 1;
        }
    }

    private int getDoubleRowSpan(int position) {
        if (position == 0) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Supplies forced spans, the item count of the control at hand, and the mapping from grid
     * position to index within that control.
     */
    interface TangramProvider {

        /**
         * 获取某个位置的 item 占多少列，不大于 0 时按默认规则计算
         *
         * @param position 当前的位置
         * @return 列数
         */
        int getSpanSize(int position);

        /**
         * @return 获取当前control的item个数
         */
        int getDataSize();

        /**
         * 将position转化为具体control的位置
         *
         * @param position 当前的位置
         * @return 当前的位置
         */
        int processPosition(int position);
    }
}
