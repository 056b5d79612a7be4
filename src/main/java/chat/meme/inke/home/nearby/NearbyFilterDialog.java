/*
 * Bottom sheet that lets the user pick a sex option and an age range, and reports the choice
 * through OnFilterCallback when confirmed. The committed values live in defaultSex, minAge and
 * maxAge; while the sheet is open, clicks and slider moves write only to the selected* fields.
 * applySelection copies the committed values back into the selection and redraws the controls,
 * both after the view is created and each time the dialog is shown, so dismissing without
 * confirming discards edits. onSureClick commits the selection and calls the callback only when
 * something differs.
 */
package chat.meme.inke.home.nearby;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chika.live.R;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import java.util.Locale;

public class NearbyFilterDialog extends BaseBottomSheet {
    @BindView(R.id.age_range_bar)
    RangeSeekBar rangeSeekBar;
    @BindView(R.id.age_range_text)
    TextView ageRangeText;
    @Override
    protected boolean isExpandable() {
        return false;
    }
    /**
     * Maps each sex constant to its option view; the keys are what selectedSex is set to on click.
     */
    private SparseArray<View> sexViews;
    private int selectedSex;
    private int selectedMinAge;
    private int selectedMaxAge;

    private OnFilterCallback filterCallback;

    private final int sexMale = 1;
    private final int sexFemale = 2;
    private final int sexAll = -1;

    /**
     * Committed filter: ages 17 to 100 and sex -1 (all) until the user confirms something else.
     */
    private int minAge = 17;
    private int maxAge = 100;
    private int defaultSex = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_nearby_filter, container, false);
        ButterKnife.bind(this, contentView);
        initViews(contentView);
        return contentView;
    }

    private void initViews(View contentView) {
        sexViews = new SparseArray<>();

        View maleView = contentView.findViewById(R.id.sex_male);
        maleView.setOnClickListener(sexClickListener);
        sexViews.put(sexMale, maleView);

        View femaleView = contentView.findViewById(R.id.sex_female);
        femaleView.setOnClickListener(sexClickListener);
        sexViews.put(sexFemale, femaleView);

        View allView = contentView.findViewById(R.id.sex_all);
        allView.setOnClickListener(sexClickListener);
        sexViews.put(sexAll, allView);


        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Slider values are truncated to int, e.g. 25.9 becomes 25. Equal ends show one
                // number such as 30; otherwise the label reads like 18-30.
                int min = (int) leftValue;
                int max = (int) rightValue;
                if (min == max) {
                    ageRangeText.setText(String.valueOf(max));
                } else {
                    ageRangeText.setText(String.format(Locale.getDefault(), "%d-%d", min, max));
                }

                // Only the pending selection changes here; the committed minAge and maxAge stay as
                // they are until confirm.
                selectedMinAge = min;
                selectedMaxAge = max;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the dialog or its window is null, neither the dim amount nor the show listener is
        // set.
        if (getDialog() == null) { return; }
        Window window = getDialog().getWindow();
        if (window == null) { return; }
        window.setDimAmount(0.6f);
        // Re-applies the committed values each time the dialog appears, discarding unconfirmed
        // edits from an earlier showing.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                applySelection();
            }
        });
    }

    private View.OnClickListener sexClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Walks all three options. The clicked one, matched by view id, becomes selectedSex
            // and gets a selected background, with male using its own drawable; the others get the
            // normal background.
            int size = sexViews.size();
            for (int i = 0; i < size; i++) {
                View sexView = sexViews.valueAt(i);
                if (sexView.getId() != view.getId()) {
                    sexView.setBackgroundResource(R.drawable.bg_nearby_filter_sex_normal);
                } else {
                    selectedSex = sexViews.keyAt(i);
                    if (selectedSex == sexMale) {
                        sexView.setBackgroundResource(R.drawable.bg_nearby_filter_sex_male_selected);
                    } else {
                        sexView.setBackgroundResource(R.drawable.bg_nearby_filter_sex_selected);
                    }
                }
            }
        }
    };

    private void applySelection() {
        selectedMinAge = minAge;
        selectedMaxAge = maxAge;
        selectedSex = defaultSex;

        // Relies on initViews having filled sexViews and on rangeSeekBar being bound, so it can
        // run only after onCreateView.
        rangeSeekBar.setProgress(selectedMinAge, selectedMaxAge);
        // Feeds the committed option's view into the click listener, so the same loop redraws the
        // backgrounds and sets selectedSex.
        sexClickListener.onClick(sexViews.get(defaultSex));
    }

    @OnClick(R.id.view_sure)
    void onSureClick() {
        // Example: committed 17-100 with all, and the user picks male and 20-30. All three values
        // differ, so the callback gets (20, 30, 1). Confirming with no change calls nothing but
        // still dismisses.
        boolean changed = false;
        if (defaultSex != selectedSex) {
            changed = true;
            defaultSex = selectedSex;
        }

        if (minAge != selectedMinAge) {
            changed = true;
            minAge = selectedMinAge;
        }

        if (maxAge != selectedMaxAge) {
            changed = true;
            maxAge = selectedMaxAge;
        }

        if (filterCallback != null && changed) {
            filterCallback.onFilterCompleted(minAge, maxAge, defaultSex);
        }

        dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applySelection();
    }

    interface OnFilterCallback {
        void onFilterCompleted(int minAge, int maxAge, int sex);
    }
}
