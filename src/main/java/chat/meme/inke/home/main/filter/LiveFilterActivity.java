/*
 * Hosts the live-room tag filter as two pages in one container. Page 1 is LiveFilterFragment's tag
 * grid, and page 2 is a LiveCommonFeedFragment for the chosen tag. The starting page comes from
 * intent extras built by createIntent. Tapping a tag reports an analytics event and switches to
 * page 2. Back or the toolbar arrow returns from page 2 to page 1, and from page 1 it closes the
 * activity. The activity registers on EventBus in onCreate and finishes when a CastTriggerEvent
 * arrives, such as from FilterResultEmptyHolder's go-live button.
 */
package chat.meme.inke.home.main.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import chat.meme.infrastructure.ui.MeMeAppBarLayout;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.fragment.liveCommon.LiveCommonFeedFragment;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.im.floatwindow.GameFloatWindowManager;
import chat.meme.inke.utils.AnalyticsTracker;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.CastTriggerEvent;

public class LiveFilterActivity extends BaseActivity {

    private MeMeAppBarLayout appBarLayout;
    private int pageType; // 1-直播间筛选主页面，2-筛选结果页

    /**
     * Title of the current page. It is set from the intent, from a tapped tag, or to the filter
     * title string when page 1 is shown.
     */
    private String tagName;
    /**
     * Used for the page-2 fragment only when the activity starts on page 2; tag taps pass their
     * own type directly.
     */
    private int tagType;

    /**
     * Created once in initContent and reused every time page 1 is shown, so returning to the grid
     * does not create a new fragment.
     */
    private LiveFilterFragment filterFragment;
    private IFilterClick filterClickListener = new IFilterClick() {
        @Override
        public void clickTag(LiveFilterTagResponse.FilterTag tag) {
            // tagName must be set before showPage(2, ...), because that case reads the field for
            // both the title and the feed fragment.
            tagName = tag.tagName;
            reportClick("achor_label_click", tagName);
            showPage(2, tag.tagType);
        }
    };

    private void showPage(int pageType, int tagType) {
        FragmentManager fm = getSupportFragmentManager();
        // Avoids beginning a transaction on a fragment manager that is already destroyed.
        if (fm.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment targetFragment = null;
        switch (pageType) {
            case 1:
                // Page 1 overwrites tagName with the generic filter title, so the previously
                // chosen tag is not kept.
                tagName = getString(R.string.live_tags_filter);
                appBarLayout.setTitleText(tagName);
                this.pageType = 1;
                targetFragment = filterFragment;
                break;
            case 2:
                appBarLayout.setTitleText(tagName);
                this.pageType = 2;
                // A new feed fragment is made each time page 2 is shown. For example, tag "Music"
                // with type 3 gives newInstance("Music", 3).
                targetFragment = LiveCommonFeedFragment.newInstance(tagName, tagType);
                break;
        }
        // Any pageType other than 1 or 2 leaves the container unchanged.
        if (targetFragment == null) return;
        if (targetFragment instanceof LiveCommonFeedFragment) {
            ((LiveCommonFeedFragment) targetFragment).setEmptyViewType(101);
        }
        // replace removes whichever page is showing. No back-stack entry is added, so back
        // navigation is handled by handleBackNavigation rather than by the fragment manager.
        transaction.replace(R.id.filter_page_content_container, targetFragment);
        transaction.commit();
    }

    //返回值-是否拦截返回事件(拦截返回true,不拦截false)
    private boolean handleBackNavigation() {
        // For any pageType other than 1 or 2, such as -1 when the intent lacks the extra, nothing
        // happens here and false lets the default back handling run.
        if (pageType == 1) {
            finish();
        } else if (pageType == 2) {
            //返回上一页面
            showPage(1, -1);
            return true;
        }
        return false;
    }

    /**
     * Sends the event with the current room's anchor and stream ids from RtmRoomManager and the
     * tag name; the remaining arguments are fixed empty or zero values.
     */
    private void reportClick(String event, String tagName) {
        AnalyticsTracker.trackBasicEvent(
                event,
                RtmRoomManager.getAnchorId(),
                RtmRoomManager.getStreamId(),
                tagName,
                "",
                0L,
                ""
        );
    }

    private void readIntentExtras() {
        // Missing extras fall back to -1 for both ints and null for tagName, in which case
        // initContent shows no page.
        if (getIntent() == null) return;
        pageType = getIntent().getIntExtra("pageType", -1);
        tagName = getIntent().getStringExtra("tagName");
        tagType = getIntent().getIntExtra("tagType", -1);
    }

    /**
     * Builds the intent that readIntentExtras reads, so the key strings must match there. pageType
     * 1 opens the grid, and 2 opens the results for tagName and tagType.
     */
    public static Intent createIntent(Context context, int pageType, String tagName, int tagType) {
        Intent intent = new Intent(context, LiveFilterActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("tagName", tagName);
        intent.putExtra("tagType", tagType);
        return intent;
    }

    private void initContent() {
        appBarLayout.setTitleTextColor(getResources().getColor(R.color.new_text_main_color));

        // Must run before showPage, because page 1 puts this instance into the container.
        filterFragment = LiveFilterFragment.newInstance(filterClickListener);

        if (1 == pageType) {
            showPage(1, -1);
        } else if (2 == pageType) {
            showPage(2, tagType);
        }

        setupToolbar();
    }

    public void setupToolbar() {
        appBarLayout.getNavigationTextView().setVisibility(View.GONE);

        // Replaces the app bar's navigation text with a back icon. The icon runs the same back
        // logic as the system back key but ignores its return value.
        getToolbar().setNavigationIcon(R.drawable.nav_icon_back);
        getToolbar().setNavigationOnClickListener(this::onNavigationClick);
    }

    @Override
    public void onBackPressed() {
        // True only when page 2 was showing and page 1 replaced it, so the activity stays open.
        boolean consumed = handleBackNavigation();
        if (!consumed) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering early means a CastTriggerEvent posted while the screen is open will finish
        // it. The isRegistered check avoids EventBus's error on double registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.filter_activity);
        readIntentExtras();
        // The app bar is inflated from a ViewStub and must exist before initContent sets its
        // title.
        appBarLayout = (MeMeAppBarLayout) ((ViewStub) findViewById(R.id.filter_page_toolbar_viewstub)).inflate();
        initContent();
        GameFloatWindowManager.INSTANCE.cancelWaitDismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from holding on to this activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void onNavigationClick(View v) {
        handleBackNavigation();
    }

    public Toolbar getToolbar() {
        return appBarLayout.getToolBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CastTriggerEvent e) {
        finish();
    }
}
