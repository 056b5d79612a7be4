/*
 * Lists the user's prize-draw records, loaded in pages. The first page (offset 0) is requested in
 * initViewModel. Each drawDetails emission is appended to the records list and handed to the
 * adapter, while emptyState shows the empty text unless some rows are already shown.
 * Pull-to-refresh is disabled. Load-more requests the offset records.size, and a page with fewer
 * than 20 items marks that no more data is available.
 */
package chat.meme.inke.shop.welfare

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import chat.meme.infrastructure.ui.BaseDialogFragment
import chat.meme.inke.shop.bean.DrawDetailList
import chat.meme.inke.shop.more.adapter.WelfareAwardListAdapter
import chat.meme.inke.shop.more.vm.WelfareAwardModel

import com.chika.live.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * 福利的中奖记录弹窗
 */
class WelfareAwardDialogFragment : BaseDialogFragment() {

    lateinit var viewModel: WelfareAwardModel
    private var dialogLayout: ConstraintLayout?= null

    private var adapter: WelfareAwardListAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null

    private var recordList: RecyclerView ? = null//我的积分消费记录列表
    private var failText: AppCompatTextView? = null//无记录时的提示
    private var recordImage: AppCompatImageView? = null//关闭对话框

    /**
     * Holds every page received so far; the adapter shows this list, and its size is the offset
     * for the next load.
     */
    private val records = mutableListOf<DrawDetailList.DrawDetailInfo>()//积分记录数据

    override fun getLayoutId(): Int {
        return R.layout.dialog_integral_record
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(WelfareAwardModel::class.java)

        // Loading starts before the view exists; the result is still seen because LiveData
        // delivers its latest value to the observers added in onViewCreated.
        viewModel.loadDrawDetail(requireActivity(),0)
    }

    override fun readArguments(args: Bundle?) {

    }

    override fun configureWindow() {
        // Unlike the lottery dialogs, this one closes when tapped outside.
        setOutsideCancelable(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recordImage = findView(R.id.integralRecordImage) as AppCompatImageView?
        dialogLayout = findView(R.id.dialogIntegralLayout) as ConstraintLayout?

        recordList = findView(R.id.integralRecycleView) as RecyclerView?
        refreshLayout = findView(R.id.integralSmart) as SmartRefreshLayout?
        failText = findView(R.id.integralFailTv) as AppCompatTextView?

        recordImage?.setOnClickListener { onCloseClick(it) }

        viewModel.drawDetails.observe(viewLifecycleOwner){
            onRecordsChanged(it)
        }

        viewModel.emptyState.observe(viewLifecycleOwner){
            onRecordsError(it)
        }

        dialogLayout?.setOnClickListener { onLayoutClick(it) }

        initViews()
    }
    /**
     * The error text is ignored; an error is handled exactly like an empty page.
     */
    private fun onRecordsError(records: String?)= showRecords(null)

    private fun onRecordsChanged(records: DrawDetailList) = showRecords(records.list)

    private fun onCloseClick(it: View?) {
        dismiss()
    }

    private fun onLayoutClick(it: View?) {
        //取消事件冒泡
    }

    override fun initViews() {
        recordList?.layoutManager = LinearLayoutManager(activity)
        adapter = WelfareAwardListAdapter(requireContext())
        recordList?.adapter = adapter
        refreshLayout?.setOnRefreshListener(this::onRefresh)
        refreshLayout?.setOnLoadMoreListener(this::onLoadMore)
        // With refresh disabled, onRefresh is not reached by pulling; only load-more is active.
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setEnableLoadMore(true)
    }


    private fun showRecords(records: List<DrawDetailList.DrawDetailInfo>?) {
        when {
            records.isNullOrEmpty() -> {
                when {
                    // An empty page after rows are already shown, e.g. loading past the last page,
                    // leaves the list unchanged.
                    this.records.isNotEmpty() -> return
                    else -> {
                        failText?.visibility = View.VISIBLE
                        failText?.text = getString(R.string.usertask_points_luckydraw_null)
                        recordList?.visibility = View.GONE
                    }
                }
            }
            else -> {
                when {
                    // A page of 12 items turns load-more off; a page of exactly 20 keeps it on for
                    // another request.
                    records.size < 20 -> refreshLayout?.finishRefreshWithNoMoreData()
                    else -> Unit
                }

                // Pages are appended without removing duplicates.
                this.records.addAll(records)

                //置空提示
                failText?.text = ""
                failText?.visibility = View.GONE
                recordList?.visibility = View.VISIBLE
                adapter?.setDataList(this.records)
            }
        }
    }


    private fun onRefresh(refreshLayout: RefreshLayout) {
        records.clear()
        viewModel.loadDrawDetail(requireActivity(),0)
        // Reloads from offset 0 into an emptied list; the indicator is closed after 1000 ms rather
        // than when data arrives.
        this.refreshLayout?.finishRefresh(1000)
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        // After pages of 20 and 20 items, the next request uses offset 40.
        viewModel.loadDrawDetail(requireActivity(),records.size)
        this.refreshLayout?.finishLoadMore(1000)

    }

    companion object {
        fun newInstance(): WelfareAwardDialogFragment {
            return WelfareAwardDialogFragment()
        }
    }
}
