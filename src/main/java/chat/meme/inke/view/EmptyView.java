/*
 * A placeholder panel that inflates an image and a text view into itself; each setter forwards to
 * one of those two children.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chika.live.R;

public class EmptyView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // Attaches the layout to this view; both children are looked up once here, and every
        // setter relies on them.
        inflate(getContext(), R.layout.view_empty_layout, this);
        imageView = (ImageView) findViewById(R.id.empty_iv);
        textView = (TextView) findViewById(R.id.empty_tv);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setEmptyText(int stringId) {
        textView.setText(stringId);
    }

    public void setEmptyText(String text) {
        textView.setText(text);
    }

    public void setImageVisible(boolean visible) {
        // GONE, unlike INVISIBLE, also removes the space the image took up.
        imageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public TextView getEmptyTv() {
        return textView;
    }

    public void setEmptyImg(int imgId) {
        imageView.setImageResource(imgId);
    }
}
