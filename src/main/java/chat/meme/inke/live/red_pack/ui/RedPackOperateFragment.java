/*
 * Drives the floating red-pack entry in a live room. It keeps a queue of pending packs ordered by
 * countdown end and shows a countdown for the head pack. An open window follows, during which a
 * tap grabs the pack, and then it advances to the next pack. Initial data comes through
 * loadStatus, while later pushes go through mergeStatus, which queues new batches in end order,
 * updates the ends of known batches and restarts the countdown when an earlier pack reaches the
 * head. The timing runs on a TimerManager timer under timerTag and a delayed advanceTask on the
 * main thread. Both are cancelled in onDestroyView.
 */
package chat.meme.inke.live.red_pack.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.model.BoolHolderI;
import app.tourist.TouristManager;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.grab_popular.OnDialogFragmentDismissListener;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.red_pack.IRedPackPresenter;
import chat.meme.inke.live.red_pack.RedPackPresenter;
import chat.meme.inke.live.red_pack.model.RedPackGrabRsp;
import chat.meme.inke.live.red_pack.model.RedPackStatusModel;
import chat.meme.inke.live.red_pack.model.RedPackStatusResp;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.timer.GlobalTimer;
import chat.meme.inke.utils.timer.TimerManager;

import com.chika.live.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class RedPackOperateFragment extends Fragment implements IRedPackPresenter.CallBackRedPack{

    View rootView;
    TextView countView;
    TextView countDownView;
    ImageView bgView;

    private long liveId;
    private long anchorId;
    private boolean autoGrab = false;
    private ViewGroup container;
    private String timerTag = "redPackOperateTimer";
    private long countdownEnd;
    private CloudControlVM cloudControlVM;

    /**
     * Records which grab dialogs are open, keyed by whether the pack type is 0, with the shown
     * batch id as the value. A present key blocks a second dialog of that kind.
     */
    private Map<Boolean, String> dismissedMap = new ConcurrentHashMap<>();
    private UserRedPackGrabFragment grabFragment;
    //显示队列
    private List<RedPackStatusModel.RedPackStatusInfo> queue = new CopyOnWriteArrayList<>();
    //key:batchId
    private Map<String, RedPackStatusModel.RedPackStatusInfo> batchMap = new ConcurrentHashMap<>();
    //配置信息
    private RedPackStatusResp.ConfigInfo config;
    /**
     * The pack count from the latest load or push. The badge appears only when it is above 1.
     */
    private int count;
    /**
     * The pack whose countdown is on screen, normally the queue head. null means nothing is shown
     * yet.
     */
    private volatile RedPackStatusModel.RedPackStatusInfo currentPack;
    /**
     * The batch id used for grab requests and for removing the finished pack's batchMap entry when
     * the queue advances.
     */
    private String currentBatchId;
    /**
     * Set true in onFinish and false on every tick. It decides whether a tap sends a grab or opens
     * the dialog.
     */
    private boolean canGrab = false;

    private IRedPackPresenter presenter = new RedPackPresenter(getLifecycle());

    /**
     * Must run before the view is created, since onViewCreated requests status with these ids.
     */
    public void setArgs(long liveId, long anchorId, boolean autoGrab) {
        this.liveId = liveId;
        this.anchorId = anchorId;
        this.autoGrab = autoGrab;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so that setOperateVisibility can hide the whole host container, not only this
        // layout.
        this.container = container;
        return inflater.inflate(R.layout.fragment_live_red_pack_operate, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TimerManager.getInstance().removeCallback(timerTag, timerCallback);
        // Removing both the timer callback and the pending advanceTask stops them from acting on a
        // destroyed view.
        StreamingApplication.getInstance2().getExecutors().mainThread().removeCallbacks(advanceTask);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        countView = view.findViewById(R.id.operate_red_pack_count_view);
        countDownView = view.findViewById(R.id.operate_red_pack_count_down_view);
        bgView = view.findViewById(R.id.operate_red_pack_bg_view);

        // Clears any advance still pending from an earlier view of this fragment before the state
        // is shown again.
        StreamingApplication.getInstance2().getExecutors().mainThread().removeCallbacks(advanceTask);
        presenter.setCallBackRedPack(this);
        cloudControlVM = new ViewModelProvider(getActivity()).get(CloudControlVM.class);
        //没有红包信息，先请求再显示
        if(currentPack == null){
            presenter.redPackStatus(anchorId, liveId);
        }else{
            //已经有红包信息
            updateCountView();
            // Data loaded while no view existed is shown now: first the badge, then the countdown.
            startCountdown();
        }

        bgView.setOnClickListener(this::onGrabClick);

        // With autoGrab the dialog opens at once unless a guest is blocked. showGrabResult shows
        // nothing until currentPack and config exist.
        if (autoGrab) {
            if (TouristManager.getInstance().blockGuestOperation(getContext())) {
                return;
            }
            openGrabDialog();
        }
    }

    /**
     * 合并最新的红包状态数据
     * @param data
     */
    public void mergeStatus(RedPackStatusModel data) {
        if(data == null){
            return;
        }
        // An empty push changes nothing, including the count.
        if(data.redPacks == null || data.redPacks.isEmpty()){
            return;
        }
        for(int w = 0; w < data.redPacks.size(); w++){
            RedPackStatusModel.RedPackStatusInfo info = data.redPacks.get(w);
            //1.如果队列里没有，需要插入数据
            if(batchMap.get(info.batchId) == null){
                // New packs go before the first queued pack with a later end, so the queue stays
                // ordered by end and equal ends keep their arrival order. For example, ends 100,
                // 200 and 300 with a new 250 give position 2.
                int wantPosition = queue.size();
                for(int position = 0; position < queue.size(); position++){
                    if(queue.get(position).countdown.end > info.countdown.end){
                        wantPosition = position;
                        break;
                    }
                }
                if(wantPosition == 0){
                    queue.add(wantPosition, info);
                }else if(wantPosition == queue.size()){
                    queue.add(info);
                }else{
                    queue.add(wantPosition, info);
                }
                // The batchMap entry is what makes later pushes treat this batch as already
                // queued.
                batchMap.put(info.batchId, info);
            }else{
                //2.队列里有更新
                for(RedPackStatusModel.RedPackStatusInfo storeInfo: queue){
                    if(!TextUtils.equals(storeInfo.batchId, info.batchId)){
                        continue;
                    }
                    // Only a changed end is copied onto the stored entry, and the queue is not
                    // re-sorted. The break only ends the search for this pack, so the remaining
                    // packs, the head check and the count update still run.
                    if(storeInfo.countdown != null && info.countdown != null
                            && storeInfo.countdown.end != info.countdown.end){
                        storeInfo.countdown = info.countdown;
                        batchMap.put(info.batchId, info);
                        break;
                    }
                }
            }
        }
        // The head replaces the shown pack when nothing is shown or when the head ends earlier;
        // for example, shown end 500 and a newly inserted 300. The old timers are removed before
        // the countdown restarts.
        if(queue != null && !queue.isEmpty()){
            //3.取队列头部，判断是否需要刷新
            RedPackStatusModel.RedPackStatusInfo head = queue.get(0);
            if(currentPack == null || (currentPack.countdown != null && head != null
                && head.countdown != null && currentPack.countdown.end > head.countdown.end)){
                TimerManager.getInstance().removeTimers(timerTag);
                currentPack = head;
                startCountdown();
            }
        }
        // The count is taken from every non-empty push, whether or not the queue changed.
        count = data.count;
        updateCountView();
    }

    /**
     * Appends the initial packs as received, without sorting, and makes the first queued pack
     * current. It touches no views and starts no timer. config is assigned only here, and
     * startCountdown, the ticks and showGrabResult all do nothing without it.
     */
    public void loadStatus(RedPackStatusResp data) {
        if(data == null){
            return;
        }

        if(data.redPacks != null){
            queue.addAll(data.redPacks);
            for(RedPackStatusModel.RedPackStatusInfo info: data.redPacks){
                batchMap.put(info.batchId, info);
            }
        }
        config = data.config;
        count = data.count;
        currentPack = queue.get(0);
    }

    /**
     * The host container, this layout and the cloud-control legacy flag follow the visibility only
     * once the view exists. Any non-visible value removes the countdown timers, even without a
     * view.
     */
    public void setOperateVisibility(int visibility) {
        if(rootView != null){
            if(container != null){
                container.setVisibility(visibility);
            }
            rootView.setVisibility(visibility);
            cloudControlVM.setLegacyFlag(visibility == View.VISIBLE);
        }
        if(visibility != View.VISIBLE){
            TimerManager.getInstance().removeTimers(timerTag);
        }
    }

    public boolean isOperateShown() {
        if(rootView == null){
            return false;
        }
        return rootView.getVisibility() == View.VISIBLE;
    }

    private void updateCountView() {
        // One pack or fewer hides the badge; for example, a count of 3 shows "3".
        if(count <= 1){
            countView.setVisibility(View.GONE);
        }else{
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(count));
        }
    }

    public void onGrabDialogHide() {
        // Closes the grab dialog if one was ever created.
        if(grabFragment != null){
            grabFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void callBackGrab(RedPackGrabRsp rsp) {
        // A grab reply opens the dialog with the result, unless a dialog for this pack kind is
        // already open.
        showGrabResult(rsp);
    }

    public GlobalTimer.Callback timerCallback = new GlobalTimer.Callback() {
        @Override
        public boolean ignore() {
            return false;
        }

        @Override
        public void onTick(long remain) {
            // Ticks that arrive before the views, a current pack or config exist draw nothing.
            if(countDownView == null || currentPack == null || config == null){
                return;
            }
            // Every tick closes the grab window, so after the queue advances a tap opens the
            // dialog again until the next onFinish.
            canGrab = false;
            //倒计时，显示时间
            countDownView.setText(DateUtils2.formatMinutesSeconds(countdownEnd - (System.currentTimeMillis()/1000)));
        }

        @Override
        public void onFinish() {
            // The countdown is over, so the timer is dropped, the open label is shown and taps now
            // grab. advanceTask is then scheduled after canGrabDuration seconds, or after 10
            // seconds when config is missing or the duration is negative.
            TimerManager.getInstance().removeTimers(timerTag);
            if(countDownView != null){
                countDownView.setText(R.string.room_red_packet_open);
            }
            canGrab = true;
            //倒计时结束，先移除任务，再开启抢红包计时
            StreamingApplication.getInstance2().getExecutors().mainThread().removeCallbacks(advanceTask);
            StreamingApplication.getInstance2().getExecutors().mainThread().postDelayed(advanceTask, ((config != null && config.canGrabDuration >= 0 ? config.canGrabDuration : 10) * 1000L));
        }
    };

    private void startCountdown() {
        // Without a view or a current pack nothing happens. currentBatchId is still updated when
        // the countdown or config is absent.
        if(countView == null || currentPack == null){
            return;
        }
        currentBatchId = currentPack.batchId;
        if(currentPack.countdown == null || config == null){
            return;
        }
        setOperateVisibility(View.VISIBLE);
        long currentTime = System.currentTimeMillis()/1000;
        // The server end in seconds goes through RtmRoomManager.toRelativeTime in milliseconds and
        // back to seconds. The countdown targets the start of the grab window, canGrabDuration
        // before that end; for example, end 1000 with duration 10 gives countdownEnd 990.
        long end = RtmRoomManager.toRelativeTime(currentPack.countdown.end * 1000L)/1000;
        countdownEnd = end - (config.canGrabDuration);

        //已经到开奖时间，显示开奖
        if(currentTime >= countdownEnd){
            // Already inside the window, so no countdown is run and advanceTask is set for the
            // window's remaining seconds plus one. For example, countdownEnd 990, now 994 and
            // duration 10 give remain 6, so the advance comes in 7 s.
            countDownView.setText(R.string.room_red_packet_open);
            //设置可抢时间，自动进入队列刷新
            long remain = (config.canGrabDuration - (currentTime - countdownEnd));
            StreamingApplication.getInstance2().getExecutors().mainThread().removeCallbacks(advanceTask);
            StreamingApplication.getInstance2().getExecutors().mainThread().postDelayed(advanceTask, (remain+1)*1000);
        }else{
            //未开奖，启动倒计时
            TimerManager.getInstance().createTimer(1000*(countdownEnd - currentTime), 1000L, timerTag);
            // The timer under timerTag runs for countdownEnd minus now seconds and ticks every
            // second; for example, 75 s left gives 75000 ms.
            TimerManager.getInstance().addCallback(timerTag, timerCallback);
            TimerManager.getInstance().startTimer(timerTag);
        }
    }

    private Runnable advanceTask = new Runnable() {
        @Override
        public void run() {
            advanceQueue();
        }
    };

    private void advanceQueue() {
        // Runs from a delayed post, so it stops once the fragment is detached or has no context.
        if(isDetached() || getContext() == null){
            return;
        }
        //队列数据大于1条
        if(queue != null && !queue.isEmpty() && queue.size() > 1){
            //移除当前一条，显示下一条
            queue.remove(0);
            // currentBatchId still names the removed head here, so its batchMap entry goes with
            // it.
            batchMap.remove(currentBatchId);
            if(queue.size() > 0){
                currentPack = queue.get(0);
                //重置参与人数、倒计时时间
                updateCountView();
                currentBatchId = currentPack.batchId;
                startCountdown();
            }
        }else{
            //当前只有一条，退出
            currentBatchId = "";
            queue.clear();
            batchMap.clear();
            currentPack = null;
            EventBus.getDefault().post(new BoolHolderI(false));
        }
    }

    private void onGrabClick(View view) {
        if (TouristManager.getInstance().blockGuestOperation(getContext())) {
            return;
        }
        // In the open window a tap sends a grab for the current batch with the value 1. Before the
        // window opens, a tap shows the dialog without a result.
        if(canGrab){
            presenter.redPackGrab(currentBatchId, anchorId, liveId, 1);
        }else{
            openGrabDialog();
        }
    }

    private void openGrabDialog() {
        showGrabResult(null);
    }

    private void showGrabResult(RedPackGrabRsp rsp) {
        // Only one dialog per pack kind, so a result that arrives while one is open is not shown.
        if(isDialogShown()){
            return;
        }
        if(currentPack == null || config == null){
            return;
        }
        grabFragment = new UserRedPackGrabFragment();
        // The type flag is captured here so the dismiss listener removes the same key even if
        // currentPack changes in the meantime.
        boolean isMeMeType = currentPack.type == 0;
        grabFragment.setDismissListener(new OnDialogFragmentDismissListener() {
            @Override
            public void onDismiss() {
                dismissedMap.remove(isMeMeType);
            }
        });
        grabFragment.setGrabResult(rsp);
        grabFragment.setRedPackData(liveId, anchorId, currentPack, config);
        grabFragment.showDialog(getActivity(), true);
        if(currentPack != null){
            // Stored after showDialog, this marks the kind as open until the listener removes it.
            dismissedMap.put(isMeMeType, currentBatchId);
        }
    }

    private boolean isDialogShown() {
        // Looks up the current pack's isMeMeType() key. An empty map or no current pack counts as
        // no dialog.
        return dismissedMap != null && !dismissedMap.isEmpty()
                && currentPack != null && dismissedMap.containsKey(currentPack.isMeMeType());
    }

}
