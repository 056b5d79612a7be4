/*
 * Bottom sheet that lists the content schedule, with a loading spinner and an empty-state text.
 * onCreate registers for EventBus and calls loadSchedule, which creates AnswerScheduleModel,
 * starts loading and observes its content LiveData. onCreateView binds the views and shows the
 * spinner. LiveData delivers only to a started owner, so the observer runs after the views exist
 * and swaps the spinner for the list or the empty text. A ContextInfoEntity event asks the model
 * to subscribe to that content, and onDismiss removes the observer, unregisters from EventBus and
 * unbinds.
 */
package chat.meme.inke.answer.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import chat.meme.inke.answer.model.entity.ContextEntity;
import chat.meme.inke.answer.view.adapter.ScheduleAdapter;
import chat.meme.inke.answer.viewModel.AnswerScheduleModel;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScheduleDialogFragment extends BaseBottomSheet {

    public static ScheduleDialogFragment newInstance() {
        return new ScheduleDialogFragment();
    }

    @BindView(R.id.schedule_recycle)
    RecyclerView scheduleRecycle;
    @BindView(R.id.dati_no_schedule)
    AppCompatTextView datiNoSchedule;
    @BindView(R.id.schedule_loading_pb)
    ProgressBar scheduleLoading;
    private Unbinder unbinder;
    private Observer<ContextEntity> contextObserver;
    private AnswerScheduleModel scheduleModel;

    /**
     * A new layout manager and adapter are built on each update, so the list always reflects the
     * latest entity.
     */
    private void showSchedule(ContextEntity contextEntity) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        scheduleRecycle.setLayoutManager(mLayoutManager);
        ScheduleAdapter scheduleAdapter = new ScheduleAdapter(getActivity(), contextEntity.getContentInfos());
        scheduleRecycle.setAdapter(scheduleAdapter);
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetOpaque;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        loadSchedule();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_schedule, container, false);
        unbinder = ButterKnife.bind(this, view);
        scheduleLoading.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    protected float getHeightRatio() {
        return 0.5f;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        unobserveSchedule();
        EventBus.getDefault().unregister(this);
        // unbind throws once bindings are already cleared. Nulling unbinder afterwards, together
        // with the catch, keeps a repeat dismissal from crashing.
        try {
            if (unbinder != null) {
                unbinder.unbind();
                unbinder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadSchedule() {
        // The model is scoped to this fragment through ViewModelProvider(this).
        scheduleModel = new ViewModelProvider(this).get(AnswerScheduleModel.class);
        scheduleModel.loadContents();
        observeSchedule();
    }

    protected void observeSchedule() {
        contextObserver = new Observer<ContextEntity>() {
            @Override
            public void onChanged(ContextEntity contextEntity) {
                scheduleLoading.setVisibility(View.GONE);
                // A null entity or a null list is handled like an empty list: the empty text shows
                // and the list hides.
                if (contextEntity != null && contextEntity.getContentInfos() != null) {
                    if (contextEntity.getContentInfos().size() > 0) {
                        datiNoSchedule.setVisibility(View.GONE);
                        scheduleRecycle.setVisibility(View.VISIBLE);
                        showSchedule(contextEntity);
                    } else {
                        datiNoSchedule.setVisibility(View.VISIBLE);
                        scheduleRecycle.setVisibility(View.GONE);
                    }
                } else {
                    scheduleRecycle.setVisibility(View.GONE);
                    datiNoSchedule.setVisibility(View.VISIBLE);
                }
            }
        };
        scheduleModel.getContextLiveData().observe(this, contextObserver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerSubscribe(ContextEntity.ContextInfoEntity infoEntity) {
        // Forwards the tapped item's content id to the model; this relies on scheduleModel having
        // been created in onCreate.
        scheduleModel.subscribe(infoEntity.getsContentId());
    }

    protected void unobserveSchedule() {
        // Removes the same observer instance, so observeSchedule must have run first.
        scheduleModel.getContextLiveData().removeObserver(contextObserver);
    }
}
