/*
 * Binds the country row holder's title TextView by its id when constructed, and unbind drops that
 * reference so the holder no longer keeps the view.
 */
package chat.meme.inke.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.chika.live.R;

public class CountryCodeAdapter$CountryInfoHolder_ViewBinding implements Unbinder {
    private CountryCodeAdapter.CountryInfoHolder target;

    @UiThread
    public CountryCodeAdapter$CountryInfoHolder_ViewBinding(CountryCodeAdapter.CountryInfoHolder target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CountryCodeAdapter.CountryInfoHolder target = this.target;
        // The target is nulled before its field is cleared, so any second unbind call hits this
        // check and throws instead of touching the holder again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
    }
}
