/*
 * Binds views found under a root view into a LoginChooseObject's fields, gives each clickable one
 * a debounced listener that calls the matching handler on that object, and reads two colour
 * resources into it. The constructor runs once per binding. Each view that gets a listener is also
 * kept in a private field of this class, so unbind can detach it after the target's fields are
 * cleared. Optional views are looked up with findViewById and get a listener only when found.
 * Required ones go through Utils.findRequiredView, which throws when the id is absent. unbind
 * works once; a second call throws.
 */
package chat.meme.inke.login;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class LoginChooseActivityBase$LoginChooseObject_ViewBinding implements Unbinder {

  /**
   * Set in the constructor and cleared by unbind; a null value is how unbind detects that bindings
   * were already cleared.
   */
  private LoginChooseActivityBase.LoginChooseObject target;

  /**
   * This field and the ones below it keep references to views whose listeners were set, so unbind
   * can remove those listeners even though it nulls the target's fields first.
   */
  private View viewLoginFacebook;

  private View viewLoginWhatsapp;

  private View viewLoginMobile;

  private View viewLoginLine;

  private View viewLoginWechat;

  private View viewLoginTwitter;

  private View viewLoginPhone;

  private View viewLoginQq;

  private View viewLastLoginBg;

  private View viewPortrait;

  private View viewLegalTerms;

  private View viewGoogleLoginBg;

  private View viewLoginGoogle;

  private View viewPhoneLoginBg;

  @UiThread
  public LoginChooseActivityBase$LoginChooseObject_ViewBinding(LoginChooseActivityBase.LoginChooseObject target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.login_facebook);
    target.login_fb = view;
    if (view != null) {
      viewLoginFacebook = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickFaceBook();
        }
      });
    }
    view = source.findViewById(R.id.login_whatsapp);
    target.login_whatsapp = view;
    if (view != null) {
      viewLoginWhatsapp = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickWhatsapp();
        }
      });
    }
    // Only a field assignment with no click handler, so a missing view simply leaves the field
    // null.
    target.mobileChannelLayout = source.findViewById(R.id.mobile_channel_layout);
    view = source.findViewById(R.id.login_mobile);
    // castView checks the found view against AppCompatImageView and fails with the id and
    // description in its message when the class does not match.
    target.loginMobile = Utils.castView(view, R.id.login_mobile, "field 'loginMobile'", AppCompatImageView.class);
    if (view != null) {
      viewLoginMobile = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickLoginMobile();
        }
      });
    }
    view = source.findViewById(R.id.login_line);
    target.login_line = view;
    if (view != null) {
      viewLoginLine = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickLine();
        }
      });
    }
    view = source.findViewById(R.id.login_wechat);
    target.login_wechat = view;
    if (view != null) {
      viewLoginWechat = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickWeChat();
        }
      });
    }
    view = source.findViewById(R.id.login_twitter);
    target.login_twitter = view;
    if (view != null) {
      viewLoginTwitter = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickTwitter();
        }
      });
    }
    view = source.findViewById(R.id.login_phone);
    target.login_phone = view;
    if (view != null) {
      viewLoginPhone = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickPhone();
        }
      });
    }
    view = source.findViewById(R.id.login_qq);
    target.login_qq = view;
    if (view != null) {
      viewLoginQq = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickQQ();
        }
      });
    }
    // findRequiredView throws when the view is missing, which is why the required views below are
    // used without a null check.
    target.nickNameContainer = Utils.findRequiredView(source, R.id.nickname_container, "field 'nickNameContainer'");
    // Both this background and the portrait view call onClickLastInfo, so tapping the card or the
    // avatar starts the same action.
    view = Utils.findRequiredView(source, R.id.lastLoginBg, "field 'lastLoginBg'");
    target.lastLoginBg = view;
    viewLastLoginBg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLastInfo();
      }
    });
    target.tv_nick = Utils.findOptionalViewAsType(source, R.id.tv_nick, "field 'tv_nick'", TextView.class);
    target.iv_icon = Utils.findOptionalViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    view = source.findViewById(R.id.portrait);
    target.portrait = Utils.castView(view, R.id.portrait, "field 'portrait'", MeMeDraweeView.class);
    if (view != null) {
      viewPortrait = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickLastInfo();
        }
      });
    }
    // The description names both the field and the method so that the exception from a missing
    // view reports what depended on it.
    view = Utils.findRequiredView(source, R.id.legal_terms, "field 'legal_terms' and method 'onClickTerms'");
    target.legal_terms = Utils.castView(view, R.id.legal_terms, "field 'legal_terms'", TextView.class);
    viewLegalTerms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTerms();
      }
    });
    // This layout gets no listener; Google clicks come from googleLoginBg and login_google, which
    // are never stored on the target and both call onClickGoogle.
    target.googleChannelLayout = Utils.findRequiredView(source, R.id.google_channel_layout, "field 'googleChannelLayout'");
    view = source.findViewById(R.id.googleLoginBg);
    if (view != null) {
      viewGoogleLoginBg = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickGoogle();
        }
      });
    }
    view = source.findViewById(R.id.login_google);
    if (view != null) {
      viewLoginGoogle = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickGoogle();
        }
      });
    }
    // Calls onClickMobile; the object has no phoneLoginBg field, so only this class keeps the
    // reference for unbind.
    view = source.findViewById(R.id.phoneLoginBg);
    if (view != null) {
      viewPhoneLoginBg = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickMobile();
        }
      });
    }
    Context context = source.getContext();
    // Both colours come from the same resource, so the legal hint and link text get the same
    // colour.
    target.firstColor = ContextCompat.getColor(context, R.color.color_bcbcbc);
    target.secondColor = ContextCompat.getColor(context, R.color.color_bcbcbc);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local before clearing it, so a second unbind finds null and throws
    // IllegalStateException instead of clearing again.
    LoginChooseActivityBase.LoginChooseObject target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field on the target so the object no longer holds the view tree; the two
    // int colour fields stay as they are.
    target.login_fb = null;
    target.login_whatsapp = null;
    target.mobileChannelLayout = null;
    target.loginMobile = null;
    target.login_line = null;
    target.login_wechat = null;
    target.login_twitter = null;
    target.login_phone = null;
    target.login_qq = null;
    target.nickNameContainer = null;
    target.lastLoginBg = null;
    target.tv_nick = null;
    target.iv_icon = null;
    target.portrait = null;
    target.legal_terms = null;
    target.googleChannelLayout = null;

    // Optional views may never have been found, so each one is checked for null before its
    // listener is removed.
    if (viewLoginFacebook != null) {
      viewLoginFacebook.setOnClickListener(null);
      viewLoginFacebook = null;
    }
    if (viewLoginWhatsapp != null) {
      viewLoginWhatsapp.setOnClickListener(null);
      viewLoginWhatsapp = null;
    }
    if (viewLoginMobile != null) {
      viewLoginMobile.setOnClickListener(null);
      viewLoginMobile = null;
    }
    if (viewLoginLine != null) {
      viewLoginLine.setOnClickListener(null);
      viewLoginLine = null;
    }
    if (viewLoginWechat != null) {
      viewLoginWechat.setOnClickListener(null);
      viewLoginWechat = null;
    }
    if (viewLoginTwitter != null) {
      viewLoginTwitter.setOnClickListener(null);
      viewLoginTwitter = null;
    }
    if (viewLoginPhone != null) {
      viewLoginPhone.setOnClickListener(null);
      viewLoginPhone = null;
    }
    if (viewLoginQq != null) {
      viewLoginQq.setOnClickListener(null);
      viewLoginQq = null;
    }
    // lastLoginBg and legal_terms came from findRequiredView, so the constructor guaranteed they
    // are non-null and no check is needed.
    viewLastLoginBg.setOnClickListener(null);
    viewLastLoginBg = null;
    if (viewPortrait != null) {
      viewPortrait.setOnClickListener(null);
      viewPortrait = null;
    }
    viewLegalTerms.setOnClickListener(null);
    viewLegalTerms = null;
    if (viewGoogleLoginBg != null) {
      viewGoogleLoginBg.setOnClickListener(null);
      viewGoogleLoginBg = null;
    }
    if (viewLoginGoogle != null) {
      viewLoginGoogle.setOnClickListener(null);
      viewLoginGoogle = null;
    }
    if (viewPhoneLoginBg != null) {
      viewPhoneLoginBg.setOnClickListener(null);
      viewPhoneLoginBg = null;
    }
  }
}
