/*
 * Inflates one of two rule layouts, chosen by ruleType.
 */
package chat.meme.inke.pk2.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.chika.live.R;

/**
 * The PK rules: rule type 1 the normal PK rules, 2 the mega PK rules.
 */
public class PkRuleDialog extends DialogFragment {
    /**
     * Defaults to 1, and any value other than 2 shows the normal rules. It is read only in
     * onCreateView, so set it before the dialog is shown.
     */
    private int ruleType = 1;

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ruleType == 2 ? R.layout.dialog_mega_pk_rule : R.layout.dialog_pk_rule, container, false);
    }
}
