/*
 * Small popup menu with one or two text items: the constructor inflates the layout, binds the
 * items, sizes the window for the item count and sets the labels. A click reports item number 1 or
 * 2 to the Callback and then dismisses the window. Every dismissal, whether from a click or from a
 * touch outside, calls Callback.onDismiss.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import app.util2.DisplayUtil;

public class MeMePopWindow extends PopupWindow {
    @BindView(R.id.pop_item1)
    TextView item1;

    @BindView(R.id.pop_item2)
    TextView item2;

    private View contentView;
    private Callback callback;

    public MeMePopWindow(Context context, String[] items, Callback cb) {
        // With no items it returns before inflating, leaving a window with no content and no
        // callback.
        if (items == null || items.length == 0) {
            return;
        }
        callback = cb;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.meme_popup_window, null);
        ButterKnife.bind(this, contentView);
        setContentView(contentView);
        final boolean singleItem = items.length == 1;
        int width = DisplayUtil.dpToPxWithContext(BaseApplication.getAppContext(), 80);
        // The window is 80 dp wide, and 48 dp tall for one item or 90 dp for two; items beyond the
        // second are ignored.
        int height = DisplayUtil.dpToPxWithContext(BaseApplication.getAppContext(), singleItem? 48 : 90);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismisses on a touch outside and consumes that touch; other touches pass through
                // to the content.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.onDismiss();
            }
        });

        // Applies the new size and flags if the window is already showing.
        update();

        item1.setText(items[0]);
        if (!singleItem){
            item2.setText(items[1]);
            item2.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.pop_item1)
    public void clickItem1() {
        // The callback receives 1 first, and dismiss then triggers onDismiss, so callers see
        // onClick before onDismiss.
        callback.onClick(1);
        dismiss();
    }



    @OnClick(R.id.pop_item2)
    public void clickItem2() {
        callback.onClick(2);
        dismiss();
    }

    public interface Callback {
        void onClick(int id);
        void onDismiss();
    }
}
