/*
 * Shows a list row whose go-live button posts a CastTriggerEvent on the default EventBus.
 * LiveFilterActivity subscribes to that event and finishes itself, so the click closes the filter
 * screen. setViewVisible hides the whole row with GONE so that it takes no space.
 */
package chat.meme.inke.home.main.filter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;

import events.CastTriggerEvent;

public class FilterResultEmptyHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private View goLiveButton;

    public FilterResultEmptyHolder(@NonNull View itemView) {
        super(itemView);
        rootView = itemView;
        goLiveButton = itemView.findViewById(R.id.empty_go_live);
        goLiveButton.setOnClickListener(view -> onGoLiveClick(view));
    }

    public void setViewVisible(boolean visible) {
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private static void onGoLiveClick(View view) {
        EventBus.getDefault().post(new CastTriggerEvent());
    }
}
