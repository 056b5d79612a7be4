/*
 * Binds the views of a LoginChooseActivityBase to its fields, wires two click handlers, and undoes
 * both in unbind. The constructor looks up each view by id in the given source view. The
 * required-view lookups fail when an id is absent, so the layout must contain every listed id.
 * Clicks on the back view and on the login-fail-more view go through ClickGuard to the target's
 * onClickBack and loginFailMore methods. unbind may run only once, after the constructor.
 */
package chat.meme.inke.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.chika.live.R;

public class LoginChooseActivityBase_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, so a second unbind finds null and throws.
	 */
	private LoginChooseActivityBase target;

	/**
	 * The binding keeps its own references to the clickable views, so unbind can still detach
	 * their listeners after it has set the target's fields to null.
	 */
	private View touristBackView;

	private View loginFailMoreView;

	@UiThread
	public LoginChooseActivityBase_ViewBinding(LoginChooseActivityBase target, View source) {
		this.target = target;

		target.checkBoxTerms = Utils.findRequiredViewAsType(source, R.id.check_legal_terms, "field 'checkBoxTerms'", AppCompatCheckBox.class);
		target.channel_container = Utils.findRequiredViewAsType(source, R.id.login_channel_container, "field 'channel_container'", LinearLayout.class);
		target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
		View view;
		view = Utils.findRequiredView(source, R.id.back_tourist_view, "field 'touristBackView' and method 'onClickBack'");
		target.touristBackView = view;
		touristBackView = view;
		view.setOnClickListener(new ClickGuard() {
			@Override
			public void onGuardedClick(View v) {
				target.onClickBack();
			}
		});
		target.legalTermsLayout = Utils.findRequiredView(source, R.id.legal_terms_layout, "field 'legalTermsLayout'");
		target.loginFailLayout = Utils.findRequiredView(source, R.id.loginFailLayout, "field 'loginFailLayout'");
		view = Utils.findRequiredView(source, R.id.loginFailMore, "field 'loginFailMore' and method 'loginFailMore'");
		// The same view is cast to TextView for the target field, while the untyped reference is
		// kept for unbinding.
		target.loginFailMore = Utils.castView(view, R.id.loginFailMore, "field 'loginFailMore'", TextView.class);
		loginFailMoreView = view;
		view.setOnClickListener(new ClickGuard() {
			@Override
			public void onGuardedClick(View v) {
				target.loginFailMore();
			}
		});
		target.phoneLoginBg = Utils.findRequiredView(source, R.id.phoneLoginBg, "field 'phoneLoginBg'");
	}

	@Override
	@CallSuper
	public void unbind() {
		LoginChooseActivityBase target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.checkBoxTerms = null;
		target.channel_container = null;
		target.rootView = null;
		target.touristBackView = null;
		target.legalTermsLayout = null;
		target.loginFailLayout = null;
		target.loginFailMore = null;
		target.phoneLoginBg = null;

		// Listeners are removed through the binding's own references, because the target fields
		// are already null at this point.
		touristBackView.setOnClickListener(null);
		touristBackView = null;
		loginFailMoreView.setOnClickListener(null);
		loginFailMoreView = null;
	}
}
