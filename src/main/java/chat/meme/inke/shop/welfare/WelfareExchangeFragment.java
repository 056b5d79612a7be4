package chat.meme.inke.shop.welfare;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import chat.meme.inke.databinding.FragmentWelfareExchangeBinding;
import chat.meme.inke.manager.wheel.WelfareWheelView;
import chat.meme.inke.sevendaysingin.ItemExchangeAdapter;
import chat.meme.inke.shop.bean.DrawListInfo;
import chat.meme.inke.shop.bean.LastDrawRecordsBean;
import chat.meme.inke.shop.bean.WelfareDrawInfo;
import chat.meme.inke.shop.bean.WelfareInfo;
import chat.meme.inke.shop.more.adapter.WelfareItemAdapter;
import chat.meme.inke.shop.more.ui.MoreWelfareActivity;
import chat.meme.inke.shop.more.vm.WelfareViewModel;

import com.chika.live.R;

/**
 * The welfare tab of the shop (first page of ShopRoot): the user's points, the prizes of the
 * draw on its wheel, the latest draws, and draws of the chosen number of times: the wheel turns to
 * the prize, the prizes won are shown, and a thing won opens its delivery form; the items of the
 * welfare list, each exchanged
 * for its points (ItemExchangeAdapter, in welfare_exchange_layout); rules, the draw record and
 * the more-welfare list open from its links.
 */
public class WelfareExchangeFragment extends Fragment {

    private FragmentWelfareExchangeBinding binding;
    private WelfareViewModel viewModel;
    private final WelfareItemAdapter prizeAdapter = new WelfareItemAdapter();
    private ItemExchangeAdapter exchangeAdapter;
    private final List<WelfareInfo.ListDTO.WekfareDTO> exchangeItems = new ArrayList<>();
    private List<Integer> timesList;
    // The wheel's prizes (welfare/drawList).
    private List<WelfareInfo.ListDTO.WekfareDTO> drawPrizes = new ArrayList<>();
    // Index into timesList of the draw count shown; one draw when the server gives no list.
    private int timesIndex;
    // The draw whose prizes show once the wheel stops.
    private WelfareDrawInfo spunDraw;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentWelfareExchangeBinding.bind(inflater.inflate(R.layout.fragment_welfare_exchange, container, false));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.welfareGiftRecycle.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.welfareGiftRecycle.setAdapter(prizeAdapter);
        binding.butLess.setOnClickListener(v -> changeTimes(-1));
        binding.butPlus.setOnClickListener(v -> changeTimes(1));
        binding.startDrawBtn.setOnClickListener(v -> viewModel.drawWelfare(requireContext(), getTimes()));
        binding.ruleTv.setOnClickListener(v -> WelfareRuleDialogFragment.Companion.newInstance().show(getChildFragmentManager(), "welfare_rule"));
        binding.recordTv.setOnClickListener(v -> WelfareAwardDialogFragment.Companion.newInstance().show(getChildFragmentManager(), "welfare_award"));
        binding.moreWelfareExchange.setOnClickListener(v -> startActivity(new Intent(getContext(), MoreWelfareActivity.class)));
        // No new draw while the wheel turns; the prizes show once it stops.
        binding.wheelView.setCallBack(new WelfareWheelView.AnimCallBack() {
            @Override
            public void start() {
                binding.startDrawBtn.setEnabled(false);
            }

            @Override
            public void end() {
                binding.startDrawBtn.setEnabled(true);
                showPrizes(spunDraw);
            }
        });

        exchangeAdapter = new ItemExchangeAdapter(getContext());
        exchangeAdapter.setExchangeCallBack(new ItemExchangeAdapter.ExchangeCallBack() {
            @Override
            public void updateUserScore(int score, int count) {
                viewModel.loadWelfareInfo();
            }

            @Override
            public void callBackThingDialog(int source, int prizeId) {
                showThingDialog(prizeId);
            }
        });
        RecyclerView exchangeList = new RecyclerView(requireContext());
        exchangeList.setLayoutManager(new LinearLayoutManager(getContext()));
        exchangeList.setAdapter(exchangeAdapter);
        binding.welfareExchangeLayout.addView(exchangeList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        viewModel = new ViewModelProvider(this).get(WelfareViewModel.class);
        viewModel.getWelfareInfo().observe(getViewLifecycleOwner(), this::showWelfareInfo);
        viewModel.getDrawResult().observe(getViewLifecycleOwner(), this::onDrawResult);
        viewModel.getDrawList().observe(getViewLifecycleOwner(), this::showDrawList);
        viewModel.getDrawableCacheState().observe(getViewLifecycleOwner(), images -> binding.wheelView.setWelfareData(drawPrizes, images));
        viewModel.getLastDrawRecords().observe(getViewLifecycleOwner(), this::showLastDraws);
        viewModel.loadWelfareInfo();
        viewModel.loadDrawList();
        viewModel.loadLastDrawRecords();
    }

    private void showWelfareInfo(@Nullable WelfareInfo info) {
        if (info == null) {
            return;
        }
        binding.welfareNumber.setText(String.valueOf(info.score));
        timesList = info.timesList;
        timesIndex = 0;
        showTimes();
        boolean empty = info.drawList == null || info.drawList.isEmpty();
        binding.welfareEmptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        prizeAdapter.setItems(info.drawList);
        exchangeItems.clear();
        if (info.list != null) {
            for (WelfareInfo.ListDTO section : info.list) {
                if (section.list != null) {
                    exchangeItems.addAll(section.list);
                }
            }
        }
        exchangeAdapter.setData(exchangeItems, info.score);
    }

    // A balance item's exchange asks for the delivery details first; the points and items are
    // fetched again once it is done.
    private void showThingDialog(int prizeId) {
        for (WelfareInfo.ListDTO.WekfareDTO item : exchangeItems) {
            if (item.id == prizeId) {
                LotteryExchangeThingDialogFragment dialog = LotteryExchangeThingDialogFragment.Companion.create(0);
                dialog.setWelfareItem(item);
                dialog.setSubmitSuccessListener(resp -> viewModel.loadWelfareInfo());
                dialog.show(getChildFragmentManager(), "welfare_exchange_thing");
                return;
            }
        }
    }

    private void showDrawList(@Nullable DrawListInfo info) {
        if (info == null || info.list == null) {
            return;
        }
        drawPrizes = info.list;
        viewModel.preloadImages(requireActivity(), drawPrizes);
        binding.wheelView.setWelfareData(drawPrizes, viewModel.getDrawableCache());
    }

    // The marquee tells the latest draws: who won what.
    private void showLastDraws(@Nullable LastDrawRecordsBean records) {
        if (records == null || records.list == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (LastDrawRecordsBean.DrawRecordInfo record : records.list) {
            text.append(getString(R.string.usertask_points_luckydraw_broadcast, record.nick, record.name)).append("   ");
        }
        binding.adventuresMarquee.setText(text.toString().trim());
    }

    private void onDrawResult(@Nullable WelfareDrawInfo result) {
        if (result == null) {
            return;
        }
        // The points left after the draw; the full info is fetched again for the new prize state.
        binding.welfareNumber.setText(String.valueOf(result.score));
        viewModel.loadWelfareInfo();
        viewModel.loadLastDrawRecords();
        if (result.drawPids == null || result.drawPids.isEmpty()) {
            return;
        }
        // The wheel turns to the first prize's slot (1 to 8) and shows the prizes once it stops; a
        // prize it has no slot for shows at once.
        spunDraw = result;
        binding.wheelView.spinTo(drawPrizes.indexOf(prize(result.drawPids.get(0))) + 1);
        if (!binding.wheelView.spinning) {
            showPrizes(result);
        }
    }

    // The prizes won show in the lottery gallery, and once it is closed a thing won opens its
    // delivery form.
    private void showPrizes(WelfareDrawInfo result) {
        List<WelfareInfo.ListDTO.WekfareDTO> won = new ArrayList<>();
        for (int pid : result.drawPids) {
            if (prize(pid) != null) {
                won.add(prize(pid));
            }
        }
        LotteryDialogFragment lottery = LotteryDialogFragment.Companion.create();
        lottery.updateWelfareList(won);
        WelfareInfo.ListDTO.WekfareDTO thing = result.drawThingId == 0 ? null : prize(result.drawThingPid);
        if (thing != null) {
            lottery.setOnDismissListener(() -> showDrawnThing(result.drawThingId, thing));
        }
        lottery.show(getChildFragmentManager(), "welfare_lottery");
    }

    private void showDrawnThing(int drawThingId, WelfareInfo.ListDTO.WekfareDTO thing) {
        if (!isAdded()) {
            return;
        }
        LotteryExchangeThingDialogFragment form = LotteryExchangeThingDialogFragment.Companion.create(drawThingId);
        form.setWelfareItem(thing);
        form.setSubmitSuccessListener(resp -> SuccessDialogFragment.Companion.newInstance().show(getChildFragmentManager(), "welfare_thing_sent"));
        form.show(getChildFragmentManager(), "welfare_draw_thing");
    }

    @Nullable
    private WelfareInfo.ListDTO.WekfareDTO prize(int pid) {
        for (WelfareInfo.ListDTO.WekfareDTO item : drawPrizes) {
            if (item.id == pid) {
                return item;
            }
        }
        return null;
    }

    private int getTimes() {
        if (timesList == null || timesList.isEmpty()) {
            return 1;
        }
        return timesList.get(timesIndex);
    }

    private void changeTimes(int step) {
        if (timesList == null || timesList.isEmpty()) {
            return;
        }
        timesIndex = Math.max(0, Math.min(timesList.size() - 1, timesIndex + step));
        showTimes();
    }

    // Less and plus step through the server's timesList and stop at its ends.
    private void showTimes() {
        binding.welfareCountTv.setText(String.valueOf(getTimes()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
