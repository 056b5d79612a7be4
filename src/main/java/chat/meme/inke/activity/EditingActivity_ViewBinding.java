/*
 * Connects EditingActivity to its profile-editing layout. The constructor assigns fourteen view
 * fields by id. It also attaches click listeners to ten row views, and each listener calls one of
 * the activity's edit or copy methods. The row views are kept in private fields only so that
 * unbind can detach their listeners. unbind then nulls both the activity's fields and its own, and
 * it may be called only once.
 */
package chat.meme.inke.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class EditingActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, which uses that null to reject a second call.
     */
    private EditingActivity target;

    /**
     * Each of these ten references is needed only to reach the same view again in unbind.
     */
    private View portraitLine;
    private View userIdCopy;
    private View userIdCopy2;
    private View nicknameLine;
    private View signatureLine;
    private View genderLine;
    private View ageLine;
    private View relationshipLine;
    private View hometownLine;
    private View professionLine;

    @UiThread
    public EditingActivity_ViewBinding(final EditingActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or has the wrong view type, and the quoted field
        // name is used in that message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.portraitView = Utils.findRequiredViewAsType(source, R.id.user_portrait, "field 'portraitView'", MeMeDraweeView.class);
        target.nickname = Utils.findRequiredViewAsType(source, R.id.user_nickname, "field 'nickname'", TextView.class);
        target.userId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'userId'", TextView.class);
        target.genderView = Utils.findRequiredViewAsType(source, R.id.user_gender, "field 'genderView'", ImageView.class);
        target.genderViewText = Utils.findRequiredViewAsType(source, R.id.user_gender_text, "field 'genderViewText'", TextView.class);
        target.userSignature = Utils.findRequiredViewAsType(source, R.id.user_signature, "field 'userSignature'", TextView.class);
        target.userAge = Utils.findRequiredViewAsType(source, R.id.user_age, "field 'userAge'", TextView.class);
        target.relationship = Utils.findRequiredViewAsType(source, R.id.user_relationship, "field 'relationship'", TextView.class);
        target.hometown = Utils.findRequiredViewAsType(source, R.id.user_hometown, "field 'hometown'", TextView.class);
        target.profession = Utils.findRequiredViewAsType(source, R.id.user_profession, "field 'profession'", TextView.class);
        target.picListView = Utils.findRequiredViewAsType(source, R.id.choose_pic, "field 'picListView'", RecyclerView.class);
        target.nicknameTitle = Utils.findRequiredViewAsType(source, R.id.nick_name_title, "field 'nicknameTitle'", TextView.class);
        // headPicPoint is held as a plain View, so the untyped lookup needs no class check.
        target.headPicPoint = Utils.findRequiredView(source, R.id.head_pic_point, "field 'headPicPoint'");
        // The quoted text names the handler method instead of a field, so a failed lookup reports
        // which click handler lost its view.
        portraitLine = Utils.findRequiredView(source, R.id.portrait_line, "method 'editPortrait'");
        // DebouncingOnClickListener drops any click that arrives before the main thread re-enables
        // clicks after the previous one, so a fast double tap runs the handler once.
        portraitLine.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The handler takes no argument, so the clicked view is not passed on to the
                // activity.
                target.editPortrait();
            }
        });
        userIdCopy = Utils.findRequiredView(source, R.id.user_id_copy, "method 'onUserIdCopyClick'");
        userIdCopy.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onUserIdCopyClick();
            }
        });
        // The copy icon and the ID container are two separate views that both call
        // onUserIdCopyClick, so tapping either one runs the same handler.
        userIdCopy2 = Utils.findRequiredView(source, R.id.meme_id_container, "method 'onUserIdCopyClick'");
        userIdCopy2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onUserIdCopyClick();
            }
        });
        nicknameLine = Utils.findRequiredView(source, R.id.nickname_line, "method 'editNickName'");
        nicknameLine.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.editNickName();
            }
        });
        signatureLine = Utils.findRequiredView(source, R.id.signature_line, "method 'editPersonSignature'");
        signatureLine.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.editPersonSignature();
            }
        });
        genderLine = Utils.findRequiredView(source, R.id.gender_line, "method 'editGender'");
        genderLine.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.editGender();
            }
        });
        ageLine = Utils.findRequiredView(source, R.id.age_line, "method 'editAge'");
        ageLine.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.editAge();
            }
        });
        relationshipLine = Utils.findRequiredView(source, R.id.relationship_line, "method 'editRelationship'");
        relationshipLine.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.editRelationship();
            }
        });
        hometownLine = Utils.findRequiredView(source, R.id.hometown_line, "method 'editHometown'");
        hometownLine.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.editHometown();
            }
        });
        professionLine = Utils.findRequiredView(source, R.id.profession_line, "method 'editProfession'");
        professionLine.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.editProfession();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EditingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this point the activity's view fields are null, so activity code that runs after
        // unbind must not use them.
        target.toolbar = null;
        target.portraitView = null;
        target.nickname = null;
        target.userId = null;
        target.genderView = null;
        target.genderViewText = null;
        target.userSignature = null;
        target.userAge = null;
        target.relationship = null;
        target.hometown = null;
        target.profession = null;
        target.picListView = null;
        target.nicknameTitle = null;
        target.headPicPoint = null;

        // Each listener is detached before its reference is dropped, because every listener holds
        // the activity through target and the view would otherwise keep it reachable.
        portraitLine.setOnClickListener(null);
        portraitLine = null;
        userIdCopy.setOnClickListener(null);
        userIdCopy = null;
        userIdCopy2.setOnClickListener(null);
        userIdCopy2 = null;
        nicknameLine.setOnClickListener(null);
        nicknameLine = null;
        signatureLine.setOnClickListener(null);
        signatureLine = null;
        genderLine.setOnClickListener(null);
        genderLine = null;
        ageLine.setOnClickListener(null);
        ageLine = null;
        relationshipLine.setOnClickListener(null);
        relationshipLine = null;
        hometownLine.setOnClickListener(null);
        hometownLine = null;
        professionLine.setOnClickListener(null);
        professionLine = null;
    }
}
