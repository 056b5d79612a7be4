package chat.meme.inke.shop.more.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import chat.meme.inke.shop.more.adapter.WelfareItemAdapter
import chat.meme.inke.shop.more.vm.WelfareItemModel

/**
 * The "more welfare" list that MoreWelfareActivity hosts: the first page of prizes that
 * WelfareItemModel loads, for the "categoryType" and "order" ints of its arguments (0 when absent).
 */
class WelfareItemFragment : Fragment() {

    private val adapter = WelfareItemAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = adapter
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = ViewModelProvider(this).get(WelfareItemModel::class.java)
        // A failed load posts null, which leaves the list empty.
        model.categoryType.observe(viewLifecycleOwner) { info -> adapter.setItems(info?.list) }
        model.loadWelfareMore(arguments?.getInt("categoryType") ?: 0, arguments?.getInt("order") ?: 0, 0)
    }

    companion object {
        fun newInstance(): WelfareItemFragment = WelfareItemFragment()
    }
}
