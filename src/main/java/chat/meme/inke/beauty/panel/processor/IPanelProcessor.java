/*
 * Declares one operation: filling a RecyclerView with a list of ResourceItem data, given a
 * Context.
 */
package chat.meme.inke.beauty.panel.processor;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import config2.ResourceItem;

public interface IPanelProcessor {

    void fetchAndBindData(final Context context, final RecyclerView rv_list, final List<ResourceItem> data);
}
