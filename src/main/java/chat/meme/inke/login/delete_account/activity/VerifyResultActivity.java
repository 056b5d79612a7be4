/*
 * Shows the signed-in user's avatar and nickname as the result of verification and lets the user
 * continue to DeleteAccountConfirmActivity. onCreate turns off LoginSwitch, finds the views, and
 * wires the next and back actions. It then fills the views from cached user info.
 */
package chat.meme.inke.login.delete_account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.login.LoginSwitch;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

public class VerifyResultActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView nextButton;
    private SimpleDraweeView portraitView;
    private TextView nameText;

    /**
     * With no cached user info, the avatar and name keep their layout defaults. While the portrait
     * loads, the default head image is shown as a placeholder.
     */
    private void loadUserInfo() {
        UserLiteInfo liteInfo = PersonalInfoHandler.getUserInfo();
        if(liteInfo!=null){
            ImageLoader.with(portraitView).placeholder(R.drawable.default_head).load(liteInfo.getPortraitUrl());
            nameText.setText(liteInfo.getNickName());
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, VerifyResultActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This screen finishes after starting the confirm screen, so back from that screen does
        // not return here.
        if (id == R.id.verify_result_next_btn) {
            DeleteAccountConfirmActivity.start(VerifyResultActivity.this);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_result);

        LoginSwitch.setEnabled(false);

        portraitView = findViewById(R.id.verify_portrait);
        nameText = findViewById(R.id.verify_name_tv);

        nextButton = findViewById(R.id.verify_result_next_btn);
        nextButton.setOnClickListener(this);

        toolbar = findViewById(R.id.toolbar);
        setupToolbarWithListener(toolbar,"",this::onBackClick);
        // Runs last because it writes into portraitView and nameText, which must be found first.
        loadUserInfo();
    }

    private void onBackClick(View view) {
        finish();
    }
}
