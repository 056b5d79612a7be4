/*
 * Reuses the activity page with its own layout, which adds a close button that finishes the host
 * activity and a title set to the me_activity string. Loading, refresh and the lists all come from
 * HomeActivityFragment.
 */
package chat.meme.inke.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.chika.live.R;

public class WrapperActivitiesFragment extends HomeActivityFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // super runs first, so the refresh layout and the lists are set up before the header is
        // wired.
        super.onViewCreated(view, savedInstanceState);

        View closeBtn = view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        TextView titleText = view.findViewById(R.id.title_tv);
        titleText.setText(R.string.me_activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activities;
    }

    @Override
    protected void initView(View rootView) {
        ButterKnife.bind(this, rootView);
    }

}
