/*
 * Shows a bottom dialog with two SeekBars that set a voice price and a video price, each label
 * following its bar as it moves. The constructor inflates and binds the layout, sizes the window
 * and attaches the bar listeners. showWithPrices then sets the listener, the maximums and the
 * starting values before showing the dialog. Save sends both bar values to the listener and closes
 * the dialog. Exceptions in showing, saving and dismissing are printed rather than thrown.
 */
package chat.meme.inke.p2pchat.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.p2pchat.presenter.OnP2PPriceEditListener;

import com.chika.live.R;

import app.util2.DisplayUtil;

public class P2PPriceEditDialog extends Dialog {

    @BindView(R.id.price_voice_price_view)
    TextView voicePriceView;

    @BindView(R.id.price_video_price_view)
    TextView videoPriceView;

    @BindView(R.id.price_video_2_view)
    TextView videoPriceView2;

    @BindView(R.id.price_pb_end_view)
    TextView voicePriceMaxView;

    @BindView(R.id.price_video_pb_end_view)
    TextView videoPriceMaxView;

    @BindView(R.id.price_voice_2_view)
    TextView voicePriceView2;

    @BindView(R.id.price_seek_bar_view)
    SeekBar voiceSeekBar;

    @BindView(R.id.price_video_seek_bar_view)
    SeekBar videoSeekBar;

    @BindView(R.id.price_edit_complete_view)
    TextView completeView;


    private OnP2PPriceEditListener priceListener;
    private final int minPrice = 0;

    /**
     * These defaults apply only until showWithPrices replaces them.
     */
    private int voiceMaxPrice = 349;
    private int videoMaxPrice = 349;


    public P2PPriceEditDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setupView(context);
    }

    /**
     * The window is as wide as the screen's short side, has the given height, sits at the bottom
     * and dims what lies behind it.
     */
    private void applyWindowHeight(int height) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.6f;
        params.width = DisplayUtil.getShortSide();
        params.height = height;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void bindSeekBarListeners() {
        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label is null-checked before it is updated.
                if (voicePriceView != null) {
                    voicePriceView.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (videoPriceView != null) {
                    videoPriceView.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setupView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_edit_p2p_price, null);
        // Binding must come before bindSeekBarListeners, which calls methods on the bound bars.
        ButterKnife.bind(this, contentView);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        // The window attributes are set after setContentView, on the dialog's own window.
        applyWindowHeight(DisplayUtil.dpToPx(300.0F));
        bindSeekBarListeners();
    }

    public void showWithPrices(int voicePrice, int videoPrice, int maxVoicePrice, int maxVideoPrice,
                               OnP2PPriceEditListener listener){
        try {
            priceListener = listener;
            voiceMaxPrice = maxVoicePrice;
            videoMaxPrice = maxVideoPrice;
            voicePriceMaxView.setText(String.valueOf(voiceMaxPrice));
            videoPriceMaxView.setText(String.valueOf(videoMaxPrice));
            // setMax must run before setProgress. With an old maximum of 349, a new maximum of 500
            // and a price of 400, setting progress first would clamp it to 349.
            voiceSeekBar.setMax(voiceMaxPrice);
            videoSeekBar.setMax(videoMaxPrice);
            voiceSeekBar.setProgress(voicePrice);
            videoSeekBar.setProgress(videoPrice);
            // SeekBar clamps progress to 0..max, so the labels show the clamped values that save
            // sends.
            voicePriceView.setText(String.valueOf(voiceSeekBar.getProgress()));
            // onProgressChanged fires only when the value changes, so these explicit writes cover
            // a starting price equal to the bar's current value.
            videoPriceView.setText(String.valueOf(videoSeekBar.getProgress()));
            show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from dismissing, for example when the window is already gone, are printed
            // and dropped.
            super.dismiss();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @OnClick(R.id.price_edit_complete_view)
    public void onClickSave(){
        // With no listener, tapping save does nothing and the dialog stays open.
        if (priceListener == null){
            return;
        }
        try {
            priceListener.onEditPrice(voiceSeekBar.getProgress(),videoSeekBar.getProgress());
            // The dialog closes only if onEditPrice returns normally; if it throws, the dialog
            // stays open.
            dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
