/*
 * Shows a two-row choice dialog for removing a user from a live room: kick out (checked by
 * default) or block. Rows are ChoiceItem objects shared between the click listener and
 * ChooseAdapter, and tapping a row checks it alone and redraws the list. On confirm, the kick row
 * reports onChoose(false) at once, while the block row opens a second ConfirmDialog whose OK
 * reports onChoose(true). Cancel reports nothing.
 */
package chat.meme.inke.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import chat.meme.inke.view.dialog.ConfirmDialog;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import dialog.CancelDialogHelper;

/**
 * 踢人确认的窗口
 */
public class TickConfirmDialogHelper {
    /**
     * blocked is true only when the block row was chosen and confirmed; false means a plain kick.
     */
    public interface OnTickChooseCallback {
        void onChoose(boolean blocked);
    }

    /**
     * context must be able to host a dialog, since show() is called here and its exceptions are
     * not caught.
     */
    public static void showTickConfirmDialog(Context context, OnTickChooseCallback callback) {
        final List<ChoiceItem> items = new ArrayList<>();
        final ChooseAdapter adapter = new ChooseAdapter();
        ChoiceItem item = new ChoiceItem();
        // The first row starts checked so exactly one row is selected; the order matters because
        // confirm reads index 1 as the block row.
        item.checked = true;
        item.title = context.getResources().getString(R.string.kick_out_msg1_1);
        item.message = context.getResources().getString(R.string.kick_out_msg1_2);
        items.add(item);

        ChoiceItem item2 = new ChoiceItem();
        item2.checked = false;
        item2.title = context.getResources().getString(R.string.block_the_user);
        item2.message = context.getResources().getString(R.string.block_the_user_text);
        items.add(item2);

        adapter.setItems(items);
        ListView listView = new ListView(context);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setPadding(0, DisplayUtil.dpToPx(10.0F), 0, 0);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Setting checked to j == i makes the rows act like radio buttons, e.g. tapping
                // row 1 leaves row 0 false and row 1 true.
                for (int j = 0; j < items.size(); j++) {
                    items.get(j).checked = j == i;
                }
                adapter.notifyDataSetChanged();
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(listView)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Block chosen: a second confirmation is required before the callback
                        // runs.
                        if (items.get(1).checked && context != null) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(context);
                            confirmDialog.setMessageRes(R.string.block_the_user_double_confirm);
                            confirmDialog.setCancelTextRes(R.string.cancel);
                            confirmDialog.setOkTextRes(R.string.signin_ok);
                            confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                                @Override
                                public void onOkClick() {
                                    if (callback != null) {
                                        callback.onChoose(true);
                                    }
                                }

                                @Override
                                public void onCancelClick() {
                                    // Cancelling the second dialog never calls the callback, so
                                    // neither kick nor block is reported.
                                    CancelDialogHelper.handleCancel(this);
                                }
                            });
                            try {
                                confirmDialog.show();
                            } catch (Exception e) {
                                // If the confirmation cannot be shown, block is reported anyway so
                                // the choice is not lost.
                                if (callback != null) {
                                    callback.onChoose(true); // 只拉黑
                                }
                                e.printStackTrace();
                            }

                        } else {
                            if (callback != null) {
                                // In this branch row 1 is unchecked, so this always reports false
                                // (kick only).
                                callback.onChoose(items.get(1).checked);
                            }
                        }
                    }
                })
                .show();
        // Colors are set after show() because getButton returns the buttons only once the dialog
        // exists.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.new_text_main_color));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.color_ff1e76));
    }


    /**
     * setItems must be called before the adapter is attached, since getCount and getItem read the
     * list directly.
     */
    static class ChooseAdapter extends BaseAdapter {
        private List<ChoiceItem> items;

        public void setItems(List<ChoiceItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ChoiceItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse their ViewHolder from the tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.alert_list_choose_item, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.title_view);
                holder.messageView = (TextView) convertView.findViewById(R.id.message_view);
                holder.checkImage = (ImageView) convertView.findViewById(R.id.check_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ChoiceItem item = getItem(position);
            holder.titleView.setText(item.title);
            holder.messageView.setText(item.message);
            // The check image switches between the selected and unselected drawables on each
            // redraw after notifyDataSetChanged.
            holder.checkImage.setImageResource(item.checked ? R.drawable.pop_singlebox_s : R.drawable.pop_singlebox_n);
            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            TextView messageView;
            ImageView checkImage;
        }
    }

    /**
     * checked is changed in place by the click listener, and the confirm button reads it.
     */
    static class ChoiceItem {
        public String title;
        public String message;
        public boolean checked;
    }
}
