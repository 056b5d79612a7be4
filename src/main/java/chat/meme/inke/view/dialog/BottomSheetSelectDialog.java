/*
 * Bottom sheet that lists string choices in a ListView and reports taps through a DialogInterface
 * click listener. showDialog stores the items and listener, then shows the sheet in the
 * FragmentActivity found from the constructor's context. onViewCreated later hands both to the
 * adapter, so they must be set before the view is built.
 */
package chat.meme.inke.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.utils.ContextUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import adapter.DialogListAdapter;

//普通底部弹窗
public class BottomSheetSelectDialog extends BaseBottomSheet {
    private Context context;
    private String[] items;
    private DialogInterface.OnClickListener listener;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Leaves context null. showDialog needs the context constructor to find an activity.
     */
    public BottomSheetSelectDialog() {}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the items and listener that showDialog set.
        DialogListAdapter adapter = new DialogListAdapter(getDialog(), items, listener);
        ListView listView = view.findViewById(R.id.dialog_alert_list);
        listView.setAdapter(adapter);
    }

    public DialogFragment showDialog(String[] items, DialogInterface.OnClickListener listener){
        this.items = items;
        this.listener = listener;
        FragmentActivity activity = ContextUtils.getFragmentActivity(context);
        // When no FragmentActivity is found, nothing is shown, but the instance is still returned.
        if (activity!=null){
            show(activity.getSupportFragmentManager(),null);
        }
        return this;
    }

    public BottomSheetSelectDialog(@NonNull Context context) {
        this.context = context;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Passes the dismissal on to the optional listener after the base handling has run.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }


    @Override
    public int getTheme() {
        return R.style.Translucent_BottomSlideDialog_NoPaddingBottom;
    }

    /**
     * With the overrides below, the sheet wraps its content height, closes on a tap outside and
     * cannot be dragged.
     */
    @Override
    protected boolean isFullHeight() {
        return false;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected boolean isDraggable() {
        return false;
    }
}
