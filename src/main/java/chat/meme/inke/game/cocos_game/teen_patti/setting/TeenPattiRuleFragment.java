/*
 * Shows the rules page. onCreateView inflates the layout, and onViewCreated joins six rule strings
 * into one multi-line text. When the GameStatment switch from ControlConfigManager is on, it also
 * shows an underlined exemption link that opens a help-center article through the Zendesk support
 * SDK.
 */
package chat.meme.inke.game.cocos_game.teen_patti.setting;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import zendesk.support.SupportEngine;
import zendesk.support.guide.ViewArticleActivity;

public class TeenPattiRuleFragment extends Fragment {

    private TextView exemptionView;

    /**
     * Set through setLandscape by the settings root before the fragment is shown.
     */
    private boolean landscape;


    /**
     * The View parameter lets this method serve as the click listener reference; its value is not
     * used.
     */
    private void showHelpCenter(View view) {
        try {
            CommonUtils.identifySupportUser();
            // The support user is identified before the article opens. Any exception from that
            // step, from parsing the id with Long.valueOf or from launching is caught and only
            // printed, so a tap never crashes the page.
            ViewArticleActivity.builder(Long.valueOf("4408725638553"))
                    .withContactUsButtonVisible(true)
                    .withEngines(SupportEngine.engine())
                    .show(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView detail2TV = view.findViewById(R.id.teen_patti_rule_2_detail_tv);
        exemptionView = view.findViewById(R.id.game_exemption);
        // Lines are joined with \n, and the last line has no newline after it.
        StringBuilder detail = new StringBuilder();
        detail.append(getString(R.string.teenPatti_rule2_1)).append("\n")
                .append(getString(R.string.teenPatti_rule2_2)).append("\n")
                .append(getString(R.string.teenPatti_rule2_3)).append("\n")
                .append(getString(R.string.teenPatti_rule2_4)).append("\n")
                .append(getString(R.string.teenPatti_rule2_5)).append("\n")
                .append(getString(R.string.teenPatti_rule2_6));
        detail2TV.setText(detail);
        // Every use of the exemption view is guarded, so a layout without game_exemption still
        // works.
        if (exemptionView != null) {
            // ORs in the underline flag, so the paint's other flags stay as they were.
            exemptionView.getPaint().setFlags(exemptionView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // The click listener is set only when the switch is on; otherwise the view is hidden
            // and gets no listener.
            if (ControlConfigManager.getInstance().isOpen("GameStatment")) {
                exemptionView.setVisibility(View.VISIBLE);
                exemptionView.setOnClickListener(this::showHelpCenter);
            } else {
                exemptionView.setVisibility(View.GONE);
            }
        }
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teen_patti_land_rule, container, false);
    }
}
