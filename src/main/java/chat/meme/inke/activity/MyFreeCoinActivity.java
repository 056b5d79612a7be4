/*
 * Shows an icon on the right of the toolbar that opens MyFreeCoinListActivity. It relies on the
 * toolbar field being available once the superclass onCreate returns.
 */
package chat.meme.inke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.chika.live.R;

public class MyFreeCoinActivity extends BannerNotificationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a toolbar there is nowhere to place the icon, so the screen closes immediately
        // instead.
        if (toolbar == null) {
            finish();
            return;
        }
        ImageView imageView = (ImageView)toolbar.findViewById(R.id.toolbar_right_image);
        imageView.setImageResource(R.drawable.ic_wishbill);
        imageView.setVisibility(View.VISIBLE);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyFreeCoinActivity.this, MyFreeCoinListActivity.class);
                startActivity(intent);
            }
        });
    }
}
