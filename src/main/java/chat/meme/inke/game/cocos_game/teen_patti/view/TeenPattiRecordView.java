/*
 * Shows one recorded hand: three cards and a hand-type label. The constructor inflates a layout
 * holding three PokerView children and a TextView. setPokerNumbers forwards each number to its
 * PokerView, and setPokerType and setPokerTypeBg drive the label. Each setter skips any child the
 * layout did not supply.
 */
package chat.meme.inke.game.cocos_game.teen_patti.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chika.live.R;

public class TeenPattiRecordView extends ConstraintLayout {

    private PokerView pokerView1;
    private PokerView pokerView2;
    private PokerView pokerView3;
    private TextView pokerTypeText;

    public TeenPattiRecordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeenPattiRecordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_teen_patti_record, this);
        pokerView1 = findViewById(R.id.teen_patti_record_poker_1);
        pokerView2 = findViewById(R.id.teen_patti_record_poker_2);
        pokerView3 = findViewById(R.id.teen_patti_record_poker_3);
        pokerTypeText = findViewById(R.id.teen_patti_record_poker_type_tv);
    }

    /**
     * Each number goes through PokerView.setPokerNumber, so a value outside 1–52 leaves that card
     * showing its previous images.
     */
    public void setPokerNumbers(int number1, int number2, int number3) {
        if (pokerView1 != null) {
            pokerView1.setPokerNumber(number1);
        }
        if (pokerView2 != null) {
            pokerView2.setPokerNumber(number2);
        }
        if (pokerView3 != null) {
            pokerView3.setPokerNumber(number3);
        }
    }

    /**
     * null hides the label rather than showing empty text; any non-null string, even an empty one,
     * makes it visible again.
     */
    public void setPokerType(String type) {
        if (pokerTypeText != null) {
            if (type == null) {
                pokerTypeText.setVisibility(GONE);
            } else {
                pokerTypeText.setText(type);
                pokerTypeText.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Changes only the background; whether the label shows is still decided by setPokerType.
     */
    public void setPokerTypeBg(@DrawableRes int resId) {
        if (pokerTypeText != null) {
            pokerTypeText.setBackgroundResource(resId);
        }
    }
}
