/*
 * Hosts the group screens in a single container. After hiding the shared app bar, it reads a
 * navigation type and a Team from the intent extras and installs one fragment in groupLayout. Type
 * 2 shows HandlerGroupFragment for that team. Any other value shows SettingGroupFragment, which
 * gets the intent's whole extras bundle as its arguments. Every activity result is also re-posted
 * on the default EventBus as an ActivityResult, so subscribers can react to it.
 */
package chat.meme.inke.im.group.setting.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import chat.meme.infrastructure.ui.MeMeAppBarLayout
import chat.meme.inke.activity.BaseActivity
import chat.meme.inke.im.group.setting.fragment.SettingGroupFragment
import chat.meme.inke.im.group.setting.fragment.invite.HandlerGroupFragment
import com.chika.live.R
import com.netease.nimlib.sdk.team.model.Team
import intent.result.ActivityResult
import org.greenrobot.eventbus.EventBus

class GroupChatActivity : BaseActivity() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EventBus.getDefault().post(ActivityResult(requestCode, resultCode, data))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_setting)
        ButterKnife.bind(this)
        findViewById<MeMeAppBarLayout>(R.id.top_appbar).visibility = View.GONE

        val intent = intent
        // Bundle.getInt yields 0 for a missing key, so the fallback 1 applies only when there are
        // no extras at all. Both 0 and 1 lead to the settings branch.
        val navigationToType = intent?.extras?.getInt("NavigationToType") ?: 1
        val team = intent?.extras?.getSerializable("TeamInfo") as Team

        if (navigationToType == 2) {
            val groupFragment = HandlerGroupFragment.newInstance(team, 1, navigationToType)
            supportFragmentManager.beginTransaction().replace(R.id.groupLayout, groupFragment).commit()
        } else {
            val groupFragment: Fragment = SettingGroupFragment.newInstance()
            groupFragment.setArguments(getIntent()?.extras)
            supportFragmentManager.beginTransaction().add(R.id.groupLayout, groupFragment).commit()
        }

    }


    companion object
}
