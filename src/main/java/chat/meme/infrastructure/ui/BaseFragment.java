/*
 * Base class for screens built from one shell layout. onCreateView inflates fragment_base, puts
 * the layout from getLayoutRes inside its content container and binds views with ButterKnife,
 * after which onViewCreated calls initView. The toolbar and the empty-state panel sit in view
 * stubs that are inflated on first access, and their fields are set back to null in onDestroyView.
 * onCreate creates a ComponentLifeCycleDelegate and a PageState, runs onInitialize and then
 * registers with EventBus. onPause, onStop and onDestroy ask the delegate to stop subscriptions at
 * stages 0, 1 and 2, and the subclass hooks run as onInitialize, then initView, then onShow on
 * every resume.
 */
package chat.meme.infrastructure.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import chat.meme.inke.fragment.MeMeBaseFragment;
import chat.meme.inke.network.ComponentLifeCycle;
import chat.meme.inke.network.ComponentLifeCycleDelegate;

import com.chika.live.R;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

@Deprecated
public abstract class BaseFragment extends MeMeBaseFragment implements ComponentLifeCycle, Toolbar.OnMenuItemClickListener {

    /**
     * Created by getAppBarLayout from toolbarViewStub; null until that first call and again after
     * onDestroyView.
     */
    protected MeMeAppBarLayout appBarLayout;

    @BindView(R.id.container_layout)
    BaseContainerLayout containerLayout;

    @BindView(R.id.content_container)
    View contentContainerLayout;

    /**
     * This field and emptyRootPanel come from the same inflated empty layout and are always set
     * together, by getEmptyRootPanel or getEmptyTipsLayout.
     */
    EmptyTipsLayout emptyTipsLayout;
    View emptyRootPanel;

    /**
     * Created in onCreate and handed only to onInitialize.
     */
    private PageState pageState;

    @BindView(R.id.toolbar_viewstub)
    public ViewStub toolbarViewStub;
    @BindView(R.id.empty_layout_viewstub)
    ViewStub emptyLayoutViewStub;

    /**
     * Null until onCreate; bindingEvent and stopSubscriptions do nothing while it is null.
     */
    private ComponentLifeCycleDelegate lifeCycleDelegate;
    /**
     * Set in onCreateView and used by onDestroyView to clear the ButterKnife bindings.
     */
    private Unbinder unbinder;
    protected LegacyPermissionRequest permissionHelper;

    /**
     * Replaces the whole arguments bundle with one that holds only the title under "title", which
     * getTitle reads; any arguments set earlier are dropped.
     */
    public void setTitle(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        setArguments(bundle);
    }

    /**
     * Hides the app bar's navigation text and shows the back icon; a tap calls onNavigateBack,
     * which by default finishes the host activity. The toolbar is inflated here if it has not been
     * yet.
     */
    public void setDefaultNavigation() {
        getAppBarLayout().getNavigationTextView().setVisibility(View.GONE);
        getToolbar().setNavigationIcon(R.drawable.nav_icon_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigateBack();
            }
        });
    }

    /**
     * Same back handling as setDefaultNavigation with an icon chosen by the caller, but the
     * navigation text view is left as it is.
     */
    public void setBackIcon(@DrawableRes int resId) {
        getToolbar().setNavigationIcon(resId);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigateBack();
            }
        });
    }

    /**
     * onPause, onStop and onDestroy pass 0, 1 and 2 to this same delegate's stopSubscriptions, so
     * those are the stage numbers this class drives. Calls made before onCreate are dropped.
     */
    @Override
    public void bindingEvent(Subscription subscription, int stage) {
        if (lifeCycleDelegate != null) {
            lifeCycleDelegate.bindingEvent(subscription, stage);
        }
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Inflates the toolbar stub once, and only when the host is an AppCompatActivity and the views
     * are bound; otherwise it returns null, as it also does before onCreateView. After inflation
     * the toolbar becomes the support action bar with its up arrow and built-in title hidden, so
     * titles go through the app bar's own setTitleText.
     */
    public MeMeAppBarLayout getAppBarLayout() {
        if (appBarLayout == null) {
            if (getActivity() instanceof AppCompatActivity) {
                if (toolbarViewStub != null) {
                    AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
                    appBarLayout = (MeMeAppBarLayout) toolbarViewStub.inflate();
                    // Runs before the toolbar is installed as the support action bar, so
                    // subclasses can adjust it first.
                    onToolbarInflated(appBarLayout.getToolBar());
                    appCompatActivity.setSupportActionBar(appBarLayout.getToolBar());
                    appCompatActivity.getSupportActionBar().show();
                    appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                    // Without this the fragment's onCreateOptionsMenu is never called and
                    // getMenuRes has no effect.
                    setHasOptionsMenu(true);
                    // Toolbar menu clicks come to onMenuItemClick, which returns false unless
                    // overridden.
                    appBarLayout.getToolBar().setOnMenuItemClickListener(this);
                }
            }
        }
        return appBarLayout;
    }

    /**
     * Inflates the empty-layout stub on first access and fills both empty fields from it, so a
     * later getEmptyTipsLayout call reuses the same views.
     */
    public View getEmptyRootPanel() {
        if (emptyRootPanel == null && emptyLayoutViewStub != null) {
            View emptyLayout = emptyLayoutViewStub.inflate();
            emptyTipsLayout = emptyLayout.findViewById(R.id.emptyTipsLayout);
            emptyRootPanel = emptyLayout.findViewById(R.id.empty_root_panel);
        }
        return emptyRootPanel;
    }

    /**
     * Mirror of getEmptyRootPanel: whichever of the two runs first inflates the stub for both.
     */
    public EmptyTipsLayout getEmptyTipsLayout() {
        if (emptyTipsLayout == null && emptyLayoutViewStub != null) {
            View emptyLayout = emptyLayoutViewStub.inflate();
            emptyTipsLayout = emptyLayout.findViewById(R.id.emptyTipsLayout);
            emptyRootPanel = emptyLayout.findViewById(R.id.empty_root_panel);
        }
        return emptyTipsLayout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifeCycleDelegate = new ComponentLifeCycleDelegate();
        pageState = PageState.create();
        // Subclass setup runs after the delegate and the page state exist but before any view is
        // created, so onInitialize must not touch bound views.
        onInitialize(pageState, savedInstanceState);
        // EventBus throws when a class declares no @Subscribe methods; the catch lets fragments
        // without handlers still be created.
        try {
            // register with the event bus
            EventBus.getDefault().register(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // -1 is the default from getMenuRes and means no menu; onMenuCreated runs only after a
        // real inflation.
        if (getMenuRes() != -1) {
            inflater.inflate(getMenuRes(), menu);
            onMenuCreated(menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both layouts are inflated with attachToRoot false and the subclass view is added by
        // hand, so it takes its layout params from the content FrameLayout.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base, container, false);
        FrameLayout contentContainer = rootView.findViewById(R.id.content_container);
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutRes(), contentContainer, false);
        contentContainer.addView(view);
        // Binding runs on the shell root, which by now contains the subclass layout, so fields
        // declared in subclasses are bound too.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stage 2 is the last stop and is issued after super.onDestroy.
        stopSubscriptions(2);
        try {
            // unregister from the event bus
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Clears the bound view fields. The null check covers a fragment whose view was never created.
     * appBarLayout and the empty-layout fields are cleared so the next view inflates its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        appBarLayout = null;
        emptyTipsLayout = null;
        emptyRootPanel = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stage 0 subscriptions are stopped on every pause.
        stopSubscriptions(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onShow runs on every resume, not only the first.
        onShow();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stage 1 subscriptions are stopped on every stop.
        stopSubscriptions(1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already bound the views, so initView can use them.
        initView();
    }

    @Override
    public void stopSubscriptions(int stage) {
        if (lifeCycleDelegate != null) {
            lifeCycleDelegate.stopSubscriptions(stage);
        }
    }

    /**
     * These title and right-side setters all go through getAppBarLayout, so they need a created
     * view and an AppCompatActivity host; this one also needs an attached fragment for getContext.
     */
    public void setTitleText3(@StringRes int resId) {
        getAppBarLayout().setTitleText(getContext().getText(resId));
    }

    public void setTitleText2(CharSequence text) {
        getAppBarLayout().setTitleText(text);
    }

    public void setTitleColor(@ColorInt int color) {
        getAppBarLayout().setTitleTextColor(color);
    }

    public void setRightText2(CharSequence text) {
        getAppBarLayout().setRightText(text);
    }

    public void setRightImageRes(int rightImageResId) {
        getAppBarLayout().setRightImage(rightImageResId);
    }

    public void setRightImageClickListener2(View.OnClickListener rightImageClickListener) {
        getAppBarLayout().setRightImageClickListener(rightImageClickListener);
    }

    public void setRightTextClickListener2(View.OnClickListener rightTextClickListener) {
        getAppBarLayout().setRightTextClickListener(rightTextClickListener);
    }

    public void setRightTextColor2(@ColorInt int color) {
        getAppBarLayout().setRightTextColor(color);
    }

    /**
     * Hook called once per inflated toolbar, before it becomes the support action bar.
     */
    protected void onToolbarInflated(Toolbar toolbar) {

    }

    public BaseContainerLayout getContainerLayout() {
        return containerLayout;
    }

    public View getContentContainer() {
        return contentContainerLayout;
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    protected abstract void initView();

    /**
     * Return a menu resource to have it inflated into the toolbar; -1 means none.
     */
    public int getMenuRes() {
        return -1;
    }

    public CharSequence getTitle() {
        // Reads the value stored by setTitle, giving an empty string when the key is missing;
        // arguments must have been set.
        return getArguments().getString("title", "");
    }

    public Toolbar getToolbar() {
        return getAppBarLayout().getToolBar();
    }

    public void hideAppBar() {
        getAppBarLayout().setVisibility(View.GONE);
    }

    /**
     * 处理手机后退键事件
     *
     * @return true 自己处理，false 由宿主 activity 处理
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    protected abstract void onInitialize(PageState pageState, @Nullable final Bundle savedInstanceState);

    protected abstract void onShow();

    public void onMenuCreated(Menu menu) {

    }

    /**
     * Called from the toolbar navigation click; overriding it replaces finishing the activity.
     */
    public void onNavigateBack() {
        finishActivity();
    }

    /**
     * containerLayout is bound only between onCreateView and onDestroyView.
     */
    public void setContainerBackgroundColor(int color) {
        containerLayout.setBackgroundColor(color);
    }

    public void setContainerBackgroundRes(@DrawableRes int resId) {
        containerLayout.setBackgroundResource(resId);
    }

    /**
     * Carries no state; onCreate passes a fresh instance to onInitialize.
     */
    public static class PageState {

        public static PageState create() {
            return new PageState();
        }
    }
}
