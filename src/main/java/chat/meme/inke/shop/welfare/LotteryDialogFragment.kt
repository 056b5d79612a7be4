/*
 * Shows the drawn WekfareDTO items in a horizontal GalleryRecyclerView inside a dialog that closes
 * on the confirm button. The host must pass the list through updateWelfareList before the view is
 * created, because onViewCreated binds the views and setupRecyclerView hands drawWelfareList
 * straight to a new WelfareItemAdapter. Dismissal is forwarded to onDismissListener.
 */
package chat.meme.inke.shop.welfare

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import chat.meme.infrastructure.ui.BaseDialogFragment
import chat.meme.inke.shop.bean.WelfareInfo
import chat.meme.inke.shop.gallery.GalleryRecyclerView
import chat.meme.inke.shop.more.adapter.WelfareItemAdapter
import com.chika.live.R

class LotteryDialogFragment : BaseDialogFragment() {

    private var recyclerView: GalleryRecyclerView? = null
    private var confirmView: View? = null
    private var adapter: WelfareItemAdapter? = null
    private var layout: RelativeLayout? = null

    /**
     * This is lateinit, so reading it in setupRecyclerView before updateWelfareList has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var drawWelfareList: List<WelfareInfo.ListDTO.WekfareDTO>
    override fun getLayoutId(): Int {
        return R.layout.dialog_lottery
    }

    override fun initData() {
    }

    override fun readArguments(param: Bundle?) {
    }

    override fun configureDialog() {
        setOutsideCancelable(true)
    }

    private fun setupRecyclerView() {
        // A local copy of the field lets the null check below smart-cast it, since a mutable
        // property cannot be smart-cast.
        var recyclerView = recyclerView
        recyclerView?.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        adapter = WelfareItemAdapter()
        recyclerView?.adapter = adapter
        adapter?.setItems(drawWelfareList)
        if (recyclerView != null) {
            // The gallery settings are chained and end with applyConfig(). Item selections are
            // routed to onItemSelected with the selected view and its position.
            recyclerView.game(9000)
                .padV(10, 40)
                .focusOn(0.2f)
                .hardness(0)
                .onItemSelected { item: View, position: Int ->
                    onItemSelected(
                        item,
                        position
                    )
                }
                .doOnItemClick(false)
                .scale(2000)
                .rotation(0)
                .applyConfig()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById<GalleryRecyclerView>(R.id.lotteryRecycleView)
        confirmView = view.findViewById<View>(R.id.dialogConfirm)
        layout = view.findViewById<RelativeLayout>(R.id.constraintLayout2)
        setupRecyclerView()

        confirmView?.setOnClickListener { v: View -> onConfirmClick(v) }
        layout?.setOnClickListener { v: View -> onLayoutClick(v) }
    }

    private fun onItemSelected(view: View, position: Int) {}
    private fun onConfirmClick(view: View) {
        dismiss()
    }

    // Tells the owner the prizes were seen (the draw's thing then opens its delivery form).
    override fun onDismissed() {
        // Safe call: when no listener is set, the dismissal is not reported to anyone.
        onDismissListener?.onDismiss()
    }

    private fun onLayoutClick(view: View) {
    }

    companion object {
        fun create(): LotteryDialogFragment {
            var fragment = LotteryDialogFragment()

            return fragment
        }
    }

    /**
     * Only replaces the stored reference; a list passed after the view exists is not pushed to the
     * adapter.
     */
    fun updateWelfareList(list: List<WelfareInfo.ListDTO.WekfareDTO>) {
        this.drawWelfareList = list
    }
}
