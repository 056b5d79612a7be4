package chat.meme.inke.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chika.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The change-password confirmation (ModifyConfirmDialog) inflates its layout through its binding. */
@RunWith(RobolectricTestRunner.class)
public class DialogConfirmChangePwdBindingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void inflatesTheLayoutAndFindsItsViews() {
        DialogConfirmChangePwdBinding binding =
                DialogConfirmChangePwdBinding.inflate(LayoutInflater.from(context), null, false);

        assertEquals(R.id.confirm_change_pwd, binding.confirmChangePwd.getId());
        assertEquals(R.id.confirm_change_pwd_cancel, binding.confirmChangePwdCancel.getId());
        assertTrue(binding.confirmChangePwd instanceof TextView);
        assertTrue(binding.getRoot() instanceof FrameLayout);
    }

    @Test
    public void theRootNeverStandsForAChildAndTheFirstMissingViewIsNamed() {
        FrameLayout root = new FrameLayout(context);
        root.setId(R.id.confirm_change_pwd);
        try {
            DialogConfirmChangePwdBinding.bind(root);
            fail("a root without children has none of the views");
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.chika.live:id/confirm_change_pwd", e.getMessage());
        }
    }
}
