/*
 * Shows a number on a row of eleven digit rollers and three separator labels found in the
 * activity's user_number_container. showValue writes the decimal digits of its extra argument
 * right to left, hides unused leading rollers and shows separators by digit count. It remembers
 * both arguments so bindViews can redraw them after the views are found again. The activity is
 * held weakly. release drops the activity and the view arrays, after which showValue only records
 * values.
 */
package chat.meme.inke.manager;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.view.TigerMachineView;

import com.chika.live.R;

import java.lang.ref.WeakReference;

public class TigerCounterManager {
    /**
     * Index 0 is live_audience11 and the last index is live_audience1, the ones place; dotViews
     * runs tv_dot3, tv_dot2, tv_dot1.
     */
    TigerMachineView[] tigerMachines;
    TextView[] dotViews;
    private WeakReference<Activity> activityRef;
    private long lastCount, lastExtra;

    public TigerCounterManager(LiveShowActivity activity) {
        activityRef = new WeakReference<Activity>(activity);
        bindViews(0);
    }

    public void bindViews(final long roomId) {
        Activity activity;
        if (activityRef != null && activityRef.get() != null) {
            activity = activityRef.get();
        } else {
            activity = null;
        }
        View tigerContainer = activity == null ? null : activity.findViewById(R.id.user_number_container);
        if (tigerContainer != null) {
            tigerMachines = new TigerMachineView[]{
                    (TigerMachineView) tigerContainer.findViewById(R.id.live_audience11),
                    (TigerMachineView) tigerContainer.findViewById(R.id.live_audience10),
                    (TigerMachineView) tigerContainer.findViewById(R.id.live_audience9),
                    (TigerMachineView) tigerContainer.findViewById(R.id.live_audience8),
                    (TigerMachineView) tigerContainer.findViewById(R.id.live_audience7),
                    (TigerMachineView) tigerContainer.findViewById(R.id.live_audience6),
                    (TigerMachineView) tigerContainer.findViewById(R.id.live_audience5),
                    (TigerMachineView) tigerContainer.findViewById(R.id.live_audience4),
                    (TigerMachineView) tigerContainer.findViewById(R.id.live_audience3),
                    (TigerMachineView) tigerContainer.findViewById(R.id.live_audience2),
                    (TigerMachineView) tigerContainer.findViewById(R.id.live_audience1),
            };
            dotViews = new TextView[]{
                    (TextView) tigerContainer.findViewById(R.id.tv_dot3),
                    (TextView) tigerContainer.findViewById(R.id.tv_dot2),
                    (TextView) tigerContainer.findViewById(R.id.tv_dot1)
            };
        }
        // The remembered values are replayed only when roomId equals lastCount. Otherwise the
        // display is zeroed, which also resets the remembered values.
        if (roomId == lastCount) {
            showValue(lastCount, lastExtra);
        } else {
            showValue(0, 0);
        }
    }

    public void release() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }

        if (dotViews != null) {
            dotViews = null;
        }
        if (tigerMachines != null) {
            tigerMachines = null;
        }
    }

    public void showValue(long strength, long extra) {
        lastCount = strength;
        lastExtra = extra;
        // Values are recorded before this check, so a call made while the views are unbound can
        // later be replayed by bindViews.
        if (tigerMachines == null || tigerMachines.length <= 0
                || dotViews == null || dotViews.length <= 0) {
            return;
        }
        String strVal = String.valueOf(extra);
        //More digits than there are counter views
        if(strVal.length() > tigerMachines.length){
            // All rollers show 9 and the first separator reads Fever. Its original text is stashed
            // in the view tag once, and the other branch restores it. With eleven rollers this
            // happens from twelve digits up.
            for (TigerMachineView view : tigerMachines) {
                view.setVisibility(View.VISIBLE);
                view.scrollToIndex(9, true, 0);
            }
            if (dotViews[0].getTag() == null) dotViews[0].setTag(dotViews[0].getText());
            dotViews[0].setText("Fever");
            dotViews[0].setVisibility(View.VISIBLE);
            dotViews[1].setVisibility(View.GONE);
            dotViews[2].setVisibility(View.GONE);
        } else{
            if (dotViews[0].getTag() != null) dotViews[0].setText((CharSequence) dotViews[0].getTag());
            int viewIndex = tigerMachines.length - 1;
            int len = strVal.length() - 1;
            // len is the digit count minus one: 10 or more digits show all three separators, 7 to
            // 9 show two, 4 to 6 show only the last, and 3 or fewer show none.
            if (len >= 9) {
                dotViews[0].setVisibility(View.VISIBLE);
                dotViews[1].setVisibility(View.VISIBLE);
                dotViews[2].setVisibility(View.VISIBLE);
            } else if (len >= 6) {
                dotViews[0].setVisibility(View.GONE);
                dotViews[1].setVisibility(View.VISIBLE);
                dotViews[2].setVisibility(View.VISIBLE);
            }else if (len >= 3) {
                dotViews[0].setVisibility(View.GONE);
                dotViews[1].setVisibility(View.GONE);
                dotViews[2].setVisibility(View.VISIBLE);
            }else{
                dotViews[0].setVisibility(View.GONE);
                dotViews[1].setVisibility(View.GONE);
                dotViews[2].setVisibility(View.GONE);
            }
            // Walks rollers and digits from the right together, hiding rollers left of the highest
            // digit. For 12345, the last five rollers get 1, 2, 3, 4, 5 and the six leading ones
            // hide.
            while (viewIndex >= 0) {
                TigerMachineView curView = tigerMachines[viewIndex];
                int curIdx = -1;
                if (len < 0) {
                    curView.setVisibility(View.GONE);
                } else {
                    curIdx = strVal.charAt(len) - '0';
                    // A roller scrolls, animated over 500 ms, only if it was hidden or shows a
                    // different digit, so unchanged digits stay still.
                    if (curView.getVisibility() != View.VISIBLE || curView.getCurIdx() != curIdx) {
                        curView.scrollToIndex(curIdx, true, 500);
                    }
                    curView.setVisibility(View.VISIBLE);
                }
                --viewIndex;
                --len;

            }
        }
    }

}
