/*
 * Binds a list of bet entries to rows that show an option label and a bet count, with alternating
 * row backgrounds. Option labels come from a map that is loaded once in the constructor for the
 * game id and looked up by each entry's bet option. The optional colors use -1 to mean unset. Text
 * color is applied when a view holder is created, while row colors are applied on every bind, so
 * setTextColor must run before the list is laid out.
 */
package chat.meme.inke.game.custody;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetUserInfo;

import com.chika.live.R;

import java.util.HashMap;
import java.util.List;

import custody.OptionTextProvider;

public class CustodyAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so callers that change this list must notify the adapter themselves.
     */
    private final List<BaseBetUserInfo> betUsers;
    /**
     * -1 means use the default; opaque white also has the ARGB int value -1, so passing it falls
     * back to the default too.
     */
    private int evenRowColor = -1;  // 偶数行背景色
    private int oddRowColor = -1;
    private int textColor = -1;
    /**
     * Maps bet option keys to display text; an option missing from the map makes get return null.
     */
    private final HashMap<String, String> optionTexts;

    public CustodyAdapter(Context context, List<BaseBetUserInfo> betUsers, int gameId) {
        this.betUsers = betUsers;
        optionTexts = OptionTextProvider.loadOptionTexts(context, gameId);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custody_bet_info, parent, false);
        return new CustodyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CustodyViewHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return betUsers == null ? 0 : betUsers.size();
    }

    /**
     * Inner rather than static, so it reads the adapter's list and color fields directly.
     */
    public class CustodyViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemBackground;
        TextView betOptionView;
        TextView betCountView;

        public CustodyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemBackground = itemView.findViewById(R.id.depositItemBg);
            betOptionView = itemView.findViewById(R.id.betOptionView);
            betCountView = itemView.findViewById(R.id.betCountView);
            // Checked only here, so a later setTextColor reaches only holders created afterward.
            if(textColor != -1) {
                betOptionView.setTextColor(textColor);
                betCountView.setTextColor(textColor);
            }
        }

        public void bind(int position) {
            // Parity follows the adapter position, so rows 0, 2 and 4 take the even color.
            if (position % 2 == 0) {
                // 偶数行，默认背景半透白
                if(evenRowColor != -1) {
                    itemBackground.setBackgroundColor(evenRowColor);
                } else {
                    itemBackground.setBackgroundColor(itemView.getResources().getColor(R.color.white_10));
                }
            } else {
                // 奇数行，默认背景透明
                if(oddRowColor != -1) {
                    itemBackground.setBackgroundColor(oddRowColor);
                } else {
                    itemBackground.setBackgroundColor(itemView.getResources().getColor(R.color.transparent));
                }
            }

            BaseBetUserInfo betUserInfo = betUsers.get(position);
            betOptionView.setText(optionTexts.get(betUserInfo.getBetOption()));
            betCountView.setText(String.valueOf(betUserInfo.getBetCount()));
        }

    }

    /**
     * Takes effect on the next bind; nothing is notified here, so visible rows keep their old
     * colors until rebound.
     */
    public void setRowColors(int evenRowColor, int oddRowColor) {
        this.evenRowColor = evenRowColor;
        this.oddRowColor = oddRowColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
