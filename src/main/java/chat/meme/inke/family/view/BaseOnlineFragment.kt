/*
 * Builds a fragment whose view is a shared frame with a content container that first holds a
 * loading view. Subclasses later call inflateContent to swap in their own view from
 * createContentView. The view model comes from createViewModel in initParams, and it must exist
 * before releaseResources runs, since viewModel is lateinit and reading it earlier throws. When
 * the view is destroyed, observers on the view model's data are removed, the ButterKnife binding
 * is released and the inflate guard is reset. A recreated view therefore shows loading again and
 * can inflate its content once more.
 */
package chat.meme.inke.family.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import butterknife.ButterKnife
import butterknife.Unbinder
import chat.meme.inke.answer.base.BaseOffLineFragment
import chat.meme.inke.family.vm.BaseFamilyViewModel
import com.chika.live.R

abstract class BaseOnlineFragment<T, VM : BaseFamilyViewModel<T>> : BaseOffLineFragment(){

    /**
     * Guards inflateContent; it is reset in onDestroyView so each new fragment view gets its
     * content inflated once.
     */
    private var contentInflated = false
    private var unbinder2: Unbinder? = null
    lateinit var viewModel: VM

    @LayoutRes
    override fun getLayoutId(): Int {
        return 0
    }

    override fun initParams() {
        viewModel = createViewModel()
    }

    override fun initViews() {

    }

    override fun initData() {

    }

    override fun showTitleBar(): Boolean {
        return false
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Observers are removed before the binding is released; this needs viewModel to have been
        // assigned in initParams.
        releaseResources()
        unbinder2?.unbind()
        contentInflated = false

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTitleBar(view)
        setupViews()
    }

    protected abstract fun createViewModel(): VM
    protected abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup): View

    // Replaces the loading view with the content view, only once.
    fun inflateContent() {
        // Later calls are ignored, so the content view is created at most once per fragment
        // view.
        if (contentInflated) return
        contentContainer?.removeAllViews()
        val contentView = createContentView(layoutInflater, contentContainer!!)
        contentContainer!!.addView(contentView)
        contentInflated = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = LayoutInflater.from(activity).inflate(
            R.layout.fragment_base_view,
            container,
            false
        )
        // The container must be looked up before showLoadingView, which adds into it and throws
        // through !! if it is null.
        contentContainer = view.findViewById(R.id.content_container)
        showLoadingView()
        unbinder2 = ButterKnife.bind(this, view)
        return view
    }


    protected abstract fun setupViews()

    fun showLoadingView() {
        // Clearing first means repeated calls leave a single loading view in the container.
        contentContainer?.removeAllViews()
        val loadingView = layoutInflater.inflate(
            R.layout.base_fragment_loading,
            contentContainer, false
        )
        contentContainer!!.addView(loadingView)
    }


    override fun releaseResources() {
        viewModel.getDataLiveData().removeObservers(this)
    }
}
