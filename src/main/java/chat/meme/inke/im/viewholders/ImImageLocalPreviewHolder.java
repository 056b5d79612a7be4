/*
 * A list row holding an image about to be sent. It binds its own views in the constructor, and a
 * tap on the image posts a ParamSink with null to the default EventBus.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import org.greenrobot.eventbus.EventBus;

import app.model.ParamSink;

public class ImImageLocalPreviewHolder extends RecyclerView.ViewHolder{

    @BindView(R.id.to_send_image)
    MeMeDraweeView image;

    @OnClick({R.id.to_send_image})
    public void clickImage(){
        EventBus.getDefault().post(new ParamSink(null));
    }

    protected ImImageLocalPreviewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
