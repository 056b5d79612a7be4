/*
 * Shows a dialog of award values that stays open on outside touches and closes from its close
 * control. The constructor inflates and binds the layout, then updateDetails fills the cost and
 * win texts and builds the list. Awards must be passed to setAwards before updateDetails, because
 * the adapter is built from the list held at that moment.
 */
package chat.meme.inke.baoxiang.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chika.live.R;

import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import dialog.BaseDialog;

public class SelvaNiaAwdListDialog extends BaseDialog {

    @BindView(R.id.pop_super_box_cost_view)
    TextView costView;

    @BindView(R.id.pop_super_box_win_view)
    TextView winView;

    @BindView(R.id.pop_super_box_recycler_view)
    RecyclerView recyclerView;

    private int cost;
    private int winNumber;

    /**
     * Null until setAwards is called.
     */
    private List<Integer> awards;

    public SelvaNiaAwdListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_super_box_win_details, null, false);
        this.setContentView(contentView);
        ButterKnife.bind(this, contentView);
        setCanceledOnTouchOutside(false);

        // Size the dialog from the screen metrics
        setWidth(DisplayUtil.getScreenDimension(true));
    }

    protected void updateDetails(int cost, int winNumber) {
        this.cost = cost;
        this.winNumber = winNumber;

        // A missing list becomes an empty one so the size and adapter still work: with cost 50 and
        // three awards the cost text reads "50*3", and with none set it reads "50*0".
        if (awards == null) {
            awards = new ArrayList<>();
        }

        // Shown as "<cost>*<number of awards>"
        costView.setText(cost + "*" + awards.size());
        winView.setText(String.valueOf(winNumber));

        // Each call attaches a layout manager, a 2 dp spacing decoration and a new adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpacesItemDecoration(DisplayUtil.dpToPx(2.0F)));
        SelvaNiaAwardAdapter adapter = new SelvaNiaAwardAdapter(awards, cost);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps this list reference; a later call does not reach an adapter that is already built.
     */
    public void setAwards(List<Integer> awards) {
        this.awards = awards;
    }

    @OnClick(R.id.pop_super_box_close_view)
    public void onClickClose() {
        dismiss();
    }
}
