/*
 * Shows a string array as the rows of a list inside a given dialog, one row per entry. A row tap
 * passes the dialog and the row's index to the listener, as an alert dialog's item list does, and
 * then dismisses the dialog. A null listener or dialog is skipped.
 */
package adapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of a list dialog, one text per item. Tapping a row hands its index to the listener, as an
 * alert dialog's item list does, and then closes the dialog.
 */
public class DialogListAdapter extends BaseAdapter {
    private final Dialog dialog;
    private final String[] items;
    private final DialogInterface.OnClickListener listener;

    public DialogListAdapter(Dialog dialog, String[] items, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null array gives zero rows, so getView and getItem are never asked for a position.
        return items == null ? 0 : items.length;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one. android.R.layout.simple_list_item_1 is a lone
        // TextView, so the cast holds for rows made here.
        TextView textView = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        textView.setText(items[position]);
        // The listener is set again on every bind, so a reused row reports its current position
        // rather than the one it was first built for.
        textView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(dialog, position);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        return textView;
    }
}
