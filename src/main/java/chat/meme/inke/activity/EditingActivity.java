/*
 * Shows the signed-in user's profile for editing and sends each change to the server. User data
 * comes from PersonalInfoHandler into the userInfo field, and refreshUserInfo copies it into the
 * bound views on every onStart and on every UserInfoHolder event. Nickname, profession and
 * hometown share one text dialog; gender and relationship use single-choice lists, birthday uses a
 * date picker and the signature uses a separate activity, and each of these saves through
 * saveProfile. The horizontal photo strip mirrors the ProfilePicManager singleton, with a leading
 * add tile, drag reordering, upload state reported back through uploadListener, and menus to
 * delete, preview or retry.
 */
package chat.meme.inke.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import alertlist.SimpleTextAdapter;
import alertlist.TextItem;
import certification.CertificationHelper;
import chat.meme.inke.adapter.CustomItemTouchHelperCallback;
import chat.meme.inke.bean.parameter.UpdateUserParams;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.ImagePicker;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.moments.ImageSliderActivity;
import chat.meme.inke.moments.photo.PhotoChooser;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.profile.ProfilePicManager;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.schema.Relationship;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.PortraitPicker;
import app.util2.DisplayUtil;
import events.CoverUpdatedEvent;
import events.PortraitEvent;
import app.model.StringBoolHolder;
import app.model.UserInfoHolder;
import app.audience.guide.HeadPicGuide;
import logging.Logger2;
import app.liveopen.router.LiveOpenRouter;
import rx.android.schedulers.AndroidSchedulers;
import app.sticker.StickerItem;
import toast.ToastUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the PortraitPicker crop callback: onComplete receives the cropped portrait and
 * onError does nothing.
 */
public class EditingActivity extends BaseActivity implements PortraitPicker.CropCallback {
    @BindView(R.id.toolbar)
    Toolbar       toolbar;
    @BindView(R.id.user_portrait)
    MeMeDraweeView     portraitView;
    @BindView(R.id.nick_name_title)
    TextView      nicknameTitle;
    @BindView(R.id.user_nickname)
    TextView      nickname;
    @BindView(R.id.user_id)
    TextView      userId;
    @BindView(R.id.user_gender)
    ImageView     genderView;
    @BindView(R.id.user_gender_text)
    TextView      genderViewText;
    @BindView(R.id.user_signature)
    TextView      userSignature;
    @BindView(R.id.user_age)
    TextView      userAge;
    @BindView(R.id.user_relationship)
    TextView      relationship;
    @BindView(R.id.user_hometown)
    TextView      hometown;
    @BindView(R.id.user_profession)
    TextView      profession;
    /**
     * Photo strip whose adapter list may begin with the add tile, so adapter indexes and
     * ProfilePicManager indexes differ by one whenever that tile is present.
     */
    @BindView(R.id.choose_pic)
    RecyclerView  picListView;
    /**
     * Guide dot handed to HeadPicGuide in initPicList and hidden in onComplete once a cropped
     * portrait arrives.
     */
    @BindView(R.id.head_pic_point)
    View          headPicPoint;
    /**
     * Snapshot that every dialog reads its current value from; onUserInfoChanged replaces it and
     * refreshUserInfo reads it.
     */
    private UserInfo               userInfo;
    private PortraitPicker         portraitPicker;
    private PicAdapter             picAdapter;
    /**
     * Kept in a field so fixBirthdayPickerWidth can reach the dialog's DatePicker before the
     * dialog is shown.
     */
    private DatePickerDialog       birthdayDialog;
    private ImagePicker imagePicker;
    /**
     * Receives upload progress from ProfilePicManager and stores it as the item's state code: 1
     * while uploading, 2 on error, and 3 when finished, together with the remote URL and local
     * path. It is registered in initPicList and cleared in onDestroy.
     */
    ProfilePicManager.IUploadFinishListener uploadListener = new ProfilePicManager.IUploadFinishListener() {
        @Override
        public void onUploading(int position) {
            updateUploadState(position, "", "", 1);

        }

        @Override
        public void onFinish(int position, String localPath, String remoteUrl) {
            updateUploadState(position, remoteUrl, localPath, 3);

        }

        @Override
        public void onError(int position) {
            updateUploadState(position, "", "", 2);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is laid out under the system bars, so the inset listener below must push the
        // root down itself.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        final int layoutId = R.layout.activity_editting;
        setContentView(layoutId);
        final View root = findViewById(R.id.activity_setting_root);
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> applyTopInset(root, v, insets));
        // Binding must follow setContentView so the annotated views exist in the inflated layout.
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.edit_profile));

        // Set here, before onStart runs refreshUserInfo, which reads userInfo without a null
        // check.
        userInfo = PersonalInfoHandler.getUserInfo();
        portraitPicker = new PortraitPicker(this);
        initPicList();
    }

    /**
     * Sets the root's top margin to the height of the top system bar and returns CONSUMED so no
     * child view applies the same inset again.
     */
    private static WindowInsetsCompat applyTopInset(final View root, final View view, final WindowInsetsCompat windowInsets) {
        final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        mlp.topMargin = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
        return WindowInsetsCompat.CONSUMED;
    }


    /**
     * Builds the photo strip: an adapter from buildPicList, a horizontal layout, drag reordering
     * through ItemTouchHelper, and the upload listener on the shared ProfilePicManager.
     */
    private void initPicList() {

        this.imagePicker = new ImagePicker(this);

        picAdapter = new PicAdapter(buildPicList());
        picListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        picListView.setAdapter(picAdapter);

        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new CustomItemTouchHelperCallback(new CustomItemTouchHelperCallback.OnItemTouchCallbackListener() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // A reorder is passed on to the manager and its uploads, so dragging is refused
                // while offline.
                if(!NetworkUtils.isEnabled()){
                    new ToastUtils(EditingActivity.this, getString(R.string.cast_network_state), Gravity.CENTER, 0, 0).show();
                    return false;
                }

                // The add item cannot be a drop target.
                if (targetHolder.getAdapterPosition() == 0 && picAdapter.getItems().get(0).isAddItem()) {
                    return false;
                }
                // Here getPosition holds the upload state code, not a list index.
                if (picAdapter.getItems().get(targetHolder.getAdapterPosition()).getPosition() == 2
                        || picAdapter.getItems().get(targetHolder.getAdapterPosition()).getPosition() == 1) {
                    //头像上传失败或者正在上传的时候禁止拖动
                    return false;
                }
                // The adapter list is swapped first, so the drawn order matches the data before
                // the manager sees the move.
                Collections.swap(picAdapter.getItems(), srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                picAdapter.notifyItemMoved(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());

                // Manager indexes leave out the add tile, so one is subtracted when it leads the
                // list. For example, with the tile at 0, dragging adapter item 2 onto 3 swaps
                // manager items 1 and 2.
                int srcPost = picAdapter.getItems().get(0).isAddItem() ?
                        srcHolder.getAdapterPosition() - 1 : srcHolder.getAdapterPosition();

                int targetPost = picAdapter.getItems().get(0).isAddItem() ?
                        targetHolder.getAdapterPosition()-1 : targetHolder.getAdapterPosition();


                ProfilePicManager.getInstance().swap(srcPost, targetPost);
                return true;
            }

            // Runs when the callback reports the move done; the manager gets uploadPending only
            // after the swaps made in onMove.
            @Override
            public void onMoved() {
                ProfilePicManager.getInstance().uploadPending();
            }
        }));

        itemTouchHelper.attachToRecyclerView(picListView);

        // The listener lives on a singleton, so onDestroy must remove it to stop callbacks into
        // this activity.
        ProfilePicManager.getInstance().setUploadFinishListener(uploadListener);

        HeadPicGuide.Companion.getInstance().showHeadPicPoint(headPicPoint, true);
    }

    /**
     * Writes the state into the manager's item at that index and redraws the whole strip. It
     * returns early if a callback arrives before initPicList has built the adapter.
     */
    private void updateUploadState(int position, String url, String localPath, int state) {

        if (picAdapter == null) {
            return;
        }

        ProfilePicManager.getInstance().updateItem(position, url, localPath, state);
        picAdapter.notifyDataSetChanged();
    }



    /**
     * DatePicker and Calendar both count months from 0, so the picked values pass straight
     * through. Only the date fields are set, so the time of day stays at the moment of the call.
     */
    private void onBirthdaySet(DatePicker view, int year, int month, int dayOfMonth) {
        final Calendar c = Calendar.getInstance();
        c.set(year, month, dayOfMonth);
        final UpdateUserParams params = new UpdateUserParams();
        final Date newDate = c.getTime();
        params.setBirthday(newDate);
        saveProfile(params, EditType.TYPE_BIRTHDAY, newDate);
    }

    /**
     * Unlike the nickname, profession, hometown, signature and portrait edits, the age, gender and
     * relationship edits skip the certification check.
     */
    @OnClick(R.id.user_age)
    @NonNull public void editAge() {
        showBirthdayPicker();
    }

    @OnClick(R.id.user_gender)
    @NonNull public void editGender() {
        showGenderDialog();
    }

    /**
     * The certification check runs first, and a true result abandons the edit. The new signature
     * comes back through onActivityResult under request code 1001.
     */
    @OnClick(R.id.user_signature)
    @NonNull public void editPersonSignature() {
        if (CertificationHelper.checkAndPrompt()) return;
        startActivityForResult(EditSignatureActivity.createIntent(this, userInfo.getDescription()), 1001);
    }

    @OnClick(R.id.user_hometown)
    @NonNull  public void editHometown() {
        if (CertificationHelper.checkAndPrompt()) return;
        showEditDialog(EditType.TYPE_HOMETOWN);
    }

    /**
     * The picker delivers its crop result through this activity's onComplete or onError.
     */
    @OnClick(R.id.user_portrait)
    @NonNull public void editPortrait() {
        if (CertificationHelper.checkAndPrompt()) return;
        if (portraitPicker != null) {
            portraitPicker.show(this);
        }
    }

    @OnClick(R.id.user_nickname)
    @NonNull public void editNickName() {
        if (CertificationHelper.checkAndPrompt()) return;
        showEditDialog(EditType.TYPE_NICKNAME);
    }

    @OnClick(R.id.user_profession)
    @NonNull public void editProfession() {
        if (CertificationHelper.checkAndPrompt()) return;
        showEditDialog(EditType.TYPE_PROFESSION);
    }

    @OnClick(R.id.user_relationship)
    @NonNull public void editRelationship() {
        showRelationshipDialog();
    }

    /**
     * Starts at the stored birthday, or at 1 January 1990 when none is set (month index 0 is
     * January).
     */
    private void showBirthdayPicker() {
        final Calendar c = Calendar.getInstance();

        final Date birthday = userInfo.getBirthday();
        if (birthday != null) {
            c.setTime(birthday);
        } else {
            c.set(1990, 0, 1);
        }

        birthdayDialog = new DatePickerDialog(EditingActivity.this,
                R.style.MeMeDatePickerDialog,
                this::onBirthdaySet,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        // The width is adjusted before show, so the first layout already uses it.
        fixBirthdayPickerWidth();
        birthdayDialog.show();
    }

    /**
     * One dialog layout serves nickname, profession and hometown. editType picks the title, the
     * current value and the length limit, and is passed on unchanged to onDialogButton1Click.
     */
    private void showEditDialog(final EditType editType) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_profile);

        // Default limit from resources. The nickname replaces it with nickname_max_length only
        // while the NickLength switch is open, and the hometown uses a fixed 12.
        int maxLength = getResources().getInteger(R.integer.default_max_length);

        final TextView dialogTitle = dialog.findViewById(R.id.tv_title);
        final EditText editName = dialog.findViewById(R.id.edit_name);
        final TextView nicknameLength = dialog.findViewById(R.id.nickname_lenght);
        final View lineStyle = dialog.findViewById(R.id._line);

        String title = "";
        String content = "";
        switch (editType){
            case TYPE_NICKNAME:
                if (ControlConfigManager.getInstance().isOpen("NickLength")) {
                    maxLength = getResources().getInteger(R.integer.nickname_max_length);
                }
                title = getString(R.string.nickname);
                content = userInfo.getNickName();
                editName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                break;
            case TYPE_PROFESSION:
                title = getString(R.string.profession);
                content = userInfo.getProfession();
                editName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                break;
            case TYPE_HOMETOWN:
                maxLength = 12;
                title = getString(R.string.hometown);
                content = userInfo.getHometown();
                editName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                break;
        }

        // Copied into a final local so the anonymous watcher can capture it.
        final int finalMaxLength = maxLength;

        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()<=0){
                    lineStyle.setBackgroundColor(getResources().getColor(R.color.new_text_lowest_color));
                    nicknameLength.setText("0/" + finalMaxLength);
                }else if(s.length()<finalMaxLength){
                    nicknameLength.setText(s.length() + "/" + finalMaxLength);
                    nicknameLength.setTextColor(getResources().getColor(R.color.new_text_embellishment_color));
                    lineStyle.setBackgroundColor(getResources().getColor(R.color.new_main_embellishment_color));
                }else{

                    nicknameLength.setText(finalMaxLength + "/" + finalMaxLength);
                    nicknameLength.setTextColor(getResources().getColor(R.color.new_main_embellishment_color));
                    lineStyle.setBackgroundColor(getResources().getColor(R.color.new_main_embellishment_color));
                }
            }
        });
        // The watcher is attached before setText, so prefilled content updates the counter; empty
        // content never fires the watcher, which is why this branch sets the initial state by
        // hand.
        if(TextUtils.isEmpty(content)){
            lineStyle.setBackgroundColor(getResources().getColor(R.color.new_text_lowest_color));
            nicknameLength.setText("0/" + maxLength);
        }else{
            editName.setText(content);
        }

        dialogTitle.setText(title);

        // Dismisses before acting, so a rejected nickname still leaves the dialog closed. button2
        // cancels, and any other id goes on to save.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int id = v.getId();

                dialog.dismiss();
                if (android.R.id.button2 == id) {
                    return;
                }

                EditingActivity.this.onDialogButton1Click(editName , editType);

            }
        };

        dialog.findViewById(android.R.id.button1).setOnClickListener(listener);
        dialog.findViewById(android.R.id.button2).setOnClickListener(listener);

        // showSoftInput needs a window that is on screen, so the keyboard request waits for
        // onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                if (editType == EditType.TYPE_NICKNAME || editType == EditType.TYPE_SIGNATURE
                        || editType == EditType.TYPE_PROFESSION || editType == EditType.TYPE_HOMETOWN) {

                    showKeyboard(editName);
                }
            }
        });
        dialog.show();
        // Focus gives showSoftInput a target once the dialog is shown.
        editName.requestFocus();
    }

    /**
     * Rows are ordered male, female, secret. The stored gender picks the checked row, and any
     * value other than female or secret checks male.
     */
    private void showGenderDialog() {
        final CharSequence[] items = new CharSequence[] {
                getString(R.string.male),
                getString(R.string.female),
                getString(R.string.secret) };
        int gender = 0;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeDialog);
        builder.setTitle(getString(R.string.gender));

        switch (userInfo.getGender()) {
            case GENDER_FEMALE:
                gender = 1;
                break;
            case GENDER_SECRET:
                gender = 2;
                break;
            default:
                break;
        }

        // Choosing a row saves at once, with no confirm step. Male is sent with 1, female with 2
        // and secret with 0 as the value argument, and the icon and label change before the server
        // replies.
        builder.setSingleChoiceItems(items, gender, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int choice) {
                final UpdateUserParams params = new UpdateUserParams();
                Gender genderValue;
                switch (choice){
                    case 0:
                        genderValue = Gender.GENDER_MALE;
                        params.setGender(genderValue);
                        saveProfile(params, EditType.TYPE_GENDER, Long.valueOf(1L));
                        break;
                    case 1:
                        genderValue = Gender.GENDER_FEMALE;
                        params.setGender(genderValue);
                        saveProfile(params, EditType.TYPE_GENDER, Long.valueOf(2L));
                        break;
                    case 2:
                        genderValue = Gender.GENDER_SECRET;
                        params.setGender(genderValue);
                        saveProfile(params, EditType.TYPE_GENDER, Long.valueOf(0L));
                        break;
                    default:
                        genderValue = Gender.GENDER_SECRET;
                        break;
                }

                genderView.setImageResource(AppUtils.getGenderIcon(genderValue));
                genderViewText.setText(AppUtils.getGenderTextRes(genderValue));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        final Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Rows follow the order single, in relationship, married, homo, secret, and any stored value
     * outside the first four checks the secret row.
     */
    private void showRelationshipDialog() {
        final CharSequence[] items = new CharSequence[] {
                getString(R.string.relation_single),
                getString(R.string.in_relationship),
                getString(R.string.married),
                getString(R.string.homo),
                getString(R.string.secret) };
        int relationship = 0;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialThemeDialog);
        builder.setTitle(getString(R.string.relationship));

        switch (userInfo.getRelationship()) {
            case RELATIONSHIP_SINGLE:
                relationship = 0;
                break;
            case RELATIONSHIP_IN_RELATIONSHIP:
                relationship = 1;
                break;
            case RELATIONSHIP_MARRIED:
                relationship = 2;
                break;
            case RELATIONSHIP_HOMO:
                relationship = 3;
                break;
            default:
                relationship = 4;
                break;
        }

        builder.setSingleChoiceItems(items, relationship, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int choice) {
                final UpdateUserParams params = new UpdateUserParams();
                // The choice index is checked against the row count. The label is updated locally
                // before saving, and the index itself is passed as the value.
                if (choice >= 0 && choice < items.length) {
                    switch (choice) {
                        case 0:
                            params.setRelationship(Relationship.RELATIONSHIP_SINGLE);
                            break;
                        case 1:
                            params.setRelationship(Relationship.RELATIONSHIP_IN_RELATIONSHIP);
                            break;
                        case 2:
                            params.setRelationship(Relationship.RELATIONSHIP_MARRIED);
                            break;
                        case 3:
                            params.setRelationship(Relationship.RELATIONSHIP_HOMO);
                            break;
                        default:
                        case 4:
                            params.setRelationship(Relationship.RELATIONSHIP_SECRET);
                            break;
                    }
                    EditingActivity.this.relationship.setText(items[choice]);
                    saveProfile(params, EditType.TYPE_RELATIONSHIP, Long.valueOf(choice));
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        final Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The result of showSoftInput is only logged; a false result simply leaves the keyboard
     * hidden.
     */
    private void showKeyboard(final EditText editText) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        final boolean visible = imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        Logger2.debug("showSoftInput : %b", visible);
    }

    /**
     * Trims the typed text and sets only the field for editType. An empty nickname, or one
     * containing a sensitive word, is dropped without saving. An empty profession or hometown is
     * still sent as an empty string, and any type not listed returns without a request.
     */
    private void onDialogButton1Click(final EditText editText, final EditType editType) {
        final String textToSet = editText.getText().toString().trim();
        final UpdateUserParams params = new UpdateUserParams();
        switch (editType) {
            case TYPE_PROFESSION:
                params.setProfession(textToSet);
                break;
            case TYPE_HOMETOWN:
                params.setHometown(textToSet);
                break;
            case TYPE_NICKNAME:
                if (TextUtils.isEmpty(textToSet)) {
                    return;
                }
                //敏感词过滤
                if(SensiWordManager.getInstance().containsSensiWord(textToSet)) {
                    Toast.makeText(this, R.string.bad_nick, Toast.LENGTH_SHORT).show();
                    return;
                }
                params.setNickname(textToSet);
                break;
            case TYPE_SIGNATURE:
                params.setDescription(textToSet);
                break;
            default:
                return;

        }
        saveProfile(params, editType, textToSet);
    }

    /**
     * Sends params through RxJava: the request runs on the io scheduler and results arrive on the
     * main thread, tied to this activity's ON_DESTROY stage. On success the user info is fetched
     * again before the base subscriber handles the result.
     */
    private void saveProfile(final UpdateUserParams params, final EditType editType, final Object valueToSet) {
        FpnnClient.updateUserInfo(this, BaseActivity.LifecycleStage.ON_DESTROY,
                rx.schedulers.Schedulers.io(),
                AndroidSchedulers.mainThread(), params, new SimpleSubscriber<Object>(this) {
                    @Override
                    public void onNext(final Object user) {
                        PersonalInfoHandler.fetchUserInfo();
                        super.onNext(user);
                    }
                });
    }

    @Override
    public void onComplete(Uri mediaUri) {
        ImageLoader.with(portraitView)
                .placeholder(R.drawable.default_head)
                .load(mediaUri.getPath());
        LiveOpenRouter.openSexyCover(this, mediaUri.getPath());
        EventBus.getDefault().post(new CoverUpdatedEvent(mediaUri.getPath()));
        PersonalInfoHandler.getUserInfo().setCoverUpdated(true);

        if (headPicPoint != null) {
            headPicPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (data != null) {
                final String head = data.getStringExtra("new_signature");
                final String newSignature = head;
                userSignature.setText(newSignature);
                final UpdateUserParams params = new UpdateUserParams();
                params.setDescription(newSignature);
                saveProfile(params, EditType.TYPE_SIGNATURE, newSignature);
            }
        } else {
            portraitPicker.onActivityResult(requestCode, resultCode, data);
        }

        handlePicResult(requestCode, resultCode, data);

    }

    /**
     * Ignores results that are not RESULT_OK. The camera yields the one URI held by the picker,
     * and the album yields the selection from the intent. New URIs are appended through the
     * manager, the adapter is reloaded with the manager's list plus the add tile, refreshAddItem
     * drops the tile if the limit is now reached, and uploadReady hands the batch to the manager.
     */
    private void handlePicResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode != RESULT_OK) return;

        List<Uri> uris = new ArrayList<>();
        if (requestCode == imagePicker.getCameraRequestCode()) {
            if (picAdapter == null) return;

            final Uri uri = imagePicker.getCapturedUri();
            uris.add(uri);
        } else if (requestCode == imagePicker.getAlbumRequestCode()) {
            if (data == null) return;

            uris = PhotoChooser.getSelectedImages(data);
        }

        if (picAdapter != null && uris != null && uris.size() > 0) {
            List<StickerItem> items = ProfilePicManager.getInstance().addUris(uris);
            picAdapter.setItems(items);
            picAdapter.refreshAddItem();

            ProfilePicManager.getInstance().uploadReady();
        }
    }



    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshUserInfo();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ProfilePicManager.getInstance().setUploadFinishListener(null);

        if (imagePicker != null) {
            imagePicker.clearReferences();
        }
        HeadPicGuide.Companion.getInstance().release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(final UserInfoHolder uiEvent) {
        if (uiEvent.user != null) {
            this.userInfo = uiEvent.user;
            refreshUserInfo();
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void OnEventMainThread(PortraitEvent eventA) {
        ImageLoader.with(portraitView).placeholder(R.drawable.default_head).load(userInfo.getPortraitUrl());
    }

    /**
     * Runs a measure pass on the view and returns the width it asks for.
     */
    private int measureTextWidth(final TextView textView) {
        textView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return textView.getMeasuredWidth();
    }

    /**
     * Acts only when the DatePicker has exactly one child. If that child has layout params, its
     * width is set to MATCH_PARENT at once. Otherwise a one-shot layout listener, which removes
     * itself on its first call, sets the width to DisplayUtil.getShortSide() once params exist.
     */
    private void fixBirthdayPickerWidth() {
        final ViewGroup vg = birthdayDialog.getDatePicker();
        if (vg != null && vg.getChildCount() == 1) {
            final View picker = vg.getChildAt(0);

            if (picker != null) {
                final ViewGroup.LayoutParams params = picker.getLayoutParams();
                if (params != null) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    picker.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            picker.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            final ViewGroup.LayoutParams params = picker.getLayoutParams();
                            if (params != null) {
                                        params.width = DisplayUtil.getShortSide();
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * Copies userInfo into every field and uses a placeholder for each empty value: the default
     * head for no portrait, the you_guess string for an age of 0 or less, R.string.mars for the
     * hometown and the secret string for the profession.
     */
    private void refreshUserInfo() {
        if (TextUtils.isEmpty(userInfo.getPortraitUrl())) {
            portraitView.setImageResource(R.drawable.default_head);
        } else {
            ImageLoader.with(portraitView).placeholder(R.drawable.default_head)
                    .load(userInfo.getPortraitUrl());
        }
        nickname.setText(userInfo.getNickName());

        // Fit the nickname into the width left beside its title.
        final int nicknamePaddingWidth = DisplayUtil.dpToPx(52f);
        // For example, a 1080 px short side, 52 dp at density 3 (156 px) and a 200 px title leave
        // 724 px, which is passed to fitTextSize together with 13.
        final int width = DisplayUtil.getShortSide() - nicknamePaddingWidth - measureTextWidth(nicknameTitle);
        final int nicknameSize = 13;
        DisplayUtil.fitTextSize(nickname, width, nicknameSize);

        userId.setText(Long.toString(userInfo.getUid()));
        genderView.setImageResource(AppUtils.getGenderIcon(userInfo.getGender()));
        genderViewText.setText(AppUtils.getGenderTextRes(userInfo.getGender()));
        userSignature.setText(userInfo.getDescription());
        final int age = DateUtils2.getAge(userInfo.getBirthday());
        if (age <= 0) {
            userAge.setText(getString(R.string.you_guess));
        } else {
            userAge.setText(Integer.toString(age));
        }

        switch (userInfo.getRelationship()) {
            case RELATIONSHIP_SINGLE:
                relationship.setText(R.string.relation_single);
                break;
            case RELATIONSHIP_IN_RELATIONSHIP:
                relationship.setText(R.string.in_relationship);
                break;
            case RELATIONSHIP_MARRIED:
                relationship.setText(R.string.married);
                break;
            case RELATIONSHIP_HOMO:
                relationship.setText(R.string.homo);
                break;
            default:
                relationship.setText(R.string.secret);
                break;
        }
        if (TextUtils.isEmpty(userInfo.getHometown())) {
            hometown.setText(R.string.mars);
        } else {
            hometown.setText(userInfo.getHometown());
        }
        if (TextUtils.isEmpty(userInfo.getProfession())) {
            profession.setText(R.string.secret);
        } else {
            profession.setText(userInfo.getProfession());
        }
    }

    /**
     * The copy icon and the ID text both copy the numeric user ID as a decimal string.
     */
    @OnClick ({R.id.iv_copy, R.id.user_id })
    public void onUserIdCopyClick() {
        CommonUtils.copyText(String.valueOf(userInfo.getUid()));
        ToastUtils.makeText(this, R.string.copied_toast, Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void OnEventMainThread(StringBoolHolder event) {
        if (event.enabled) {
            ImageLoader.with(portraitView).placeholder(R.drawable.default_head)
                    .load(event.text);
        } else {
            final String text = getString(R.string.failed_upload_portrait);
            Toast.makeText(EditingActivity.this, text, Toast.LENGTH_LONG)
                    .show();
        }
    }
    /**
     * Starts from a copy of the user's photo list. If loadFrom returns false, the manager's sorted
     * pictures replace it. The add tile goes in front only while the manager's limit is not
     * reached.
     */
    private List<StickerItem> buildPicList() {
        List<StickerItem> items = new ArrayList<StickerItem>(
                PersonalInfoHandler.getUserInfo().getPhotoList());

        if (!ProfilePicManager.getInstance().loadFrom(items)) {
            items.clear();
            items.addAll(ProfilePicManager.getInstance().getSortedPics());
        }
        if (!ProfilePicManager.getInstance().hasReachedLimit()) {
            items.add(0, StickerItem.createAddItem());
        }
        return items;
    }

    /**
     * Names the field that a dialog or a save targets.
     */
    public enum EditType {
        TYPE_NICKNAME,
        TYPE_SIGNATURE,
        TYPE_HOMETOWN,
        TYPE_PROFESSION,
        TYPE_RELATIONSHIP,
        TYPE_GENDER,
        TYPE_BIRTHDAY
    }

    /**
     * Adapter over a list that may begin with the add tile; any index passed to ProfilePicManager
     * subtracts one whenever items.get(0) is that tile. The same list object is kept and changed
     * in place by setItems, by the swaps in onMove and by deletes.
     */
    private class PicAdapter extends RecyclerView.Adapter<PicViewHolder> {
        private List<StickerItem> items;

        public PicAdapter(final List<StickerItem> items) {

            this.items = items;
        }

        /**
         * Preview paths in list order, without the add tile, so they line up with manager indexes.
         * A local path stored in the title takes precedence over the remote source URL.
         */
        private List<String> getUploadPaths() {
            List<String> uploadPaths = new ArrayList<String>();
            for (StickerItem item : items) {
                if (item.isAddItem()) {
                    continue;
                }
                if (!TextUtils.isEmpty(item.getTitle())) { // local path
                    uploadPaths.add(item.getTitle());
                } else {
                    uploadPaths.add(item.getSrcUrl());
                }
            }
            return uploadPaths;
        }

        /**
         * Shows a text menu for the photo at position and matches the tapped row by its text
         * against the upload, delete and preview strings. Cancel matches none of them, so it only
         * closes the menu.
         */
        private void showPicMenu(final int position, final TextItem... menuItems) {

            new AlertDialog.Builder(EditingActivity.this, R.style.MeMaterialAlertDialog)

                    .setAdapter(SimpleTextAdapter.of(menuItems), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            if (position < 0) {
                                return;
                            }
                            final String picMenu = menuItems[which].text;
                            if (TextUtils.equals(picMenu, getString(R.string.upload_thx))) {
                                if (PicAdapter.this.items == null) {
                                    return;
                                }
                                ProfilePicManager.getInstance().upload(PicAdapter.this.items.get(position));
                            } else if (TextUtils.equals(picMenu, getString(R.string.delete))) {
                                if (PicAdapter.this.items == null || picAdapter == null) {
                                    return;
                                }
                                if (position >= PicAdapter.this.items.size()) {
                                    return;
                                }

                                // For example, with the tile present, tapping the third row
                                // (position 2) removes manager item 1 and then adapter row 2.
                                int realPosition = items.get(0).isAddItem()
                                        ? position - 1 : position;
                                ProfilePicManager.getInstance().removeAt(realPosition);

                                PicAdapter.this.items.remove(position);

                                picAdapter.notifyItemRemoved(position);
                                // A delete below the cap of 18 brings the add tile back if it was
                                // missing. For example, with 18 photos and no tile, deleting one
                                // leaves 17 and the tile is inserted at 0.
                                if (PicAdapter.this.items.size() < 18
                                        && !PicAdapter.this.items.get(0).isAddItem()) {
                                    PicAdapter.this.items.add(0, StickerItem.createAddItem());
                                    picAdapter.notifyItemInserted(0);
                                }

                            } else if (TextUtils.equals(picMenu, getString(R.string.image_preview))) {
                                if (PicAdapter.this.items == null) {
                                    return;
                                }
                                List<String> uploadPaths = new ArrayList<String>(getUploadPaths());

                                // The preview index drops the tile offset to match getUploadPaths,
                                // which leaves the tile out.
                                int realPosition = items.get(0).isAddItem()
                                        ? position - 1 : position;
                                ImageSliderActivity.start(
                                        EditingActivity.this, uploadPaths.toArray(new String[0]), realPosition);
                            }

                        }
                    })
                    .show();
        }

        /**
         * Keeps the add tile in step with the manager's limit. At the limit the first row is
         * removed. Below it, a missing tile is inserted and the strip scrolls to it, and an
         * existing tile just triggers a full redraw.
         */
        public void refreshAddItem() {

            if (items == null || items.isEmpty()) {
                return;
            }
            if (ProfilePicManager.getInstance().hasReachedLimit()) {
                // Remove holder for add item.
                items.remove(0);
                notifyItemRemoved(0);
                return;
            }

            // Put the add item back in front.
            if (!items.get(0).isAddItem()) {
                items.add(0, StickerItem.createAddItem());
                notifyItemInserted(0);
                final RecyclerView listView = picListView;
                if (listView != null) {
                    listView.smoothScrollToPosition(0);

                }
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final PicViewHolder holder, final int position) {
            final StickerItem item = items.get(position);
            holder.bind(item);
                holder.setItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                            if (CertificationHelper.checkAndPrompt()) return;
                        if(!NetworkUtils.isEnabled()){
                            new ToastUtils(EditingActivity.this, getString(R.string.cast_network_state), Gravity.CENTER, 0, 0).show();
                            return;
                        }

                        // maxCount is the room left under 18, counting the tile row, capped at 9
                        // per pick. For example, the tile plus 5 photos is 6 rows, so 18 - 6 + 1 =
                        // 13, capped to 9; the tile plus 14 photos gives 4.
                        if (item.isAddItem() && imagePicker != null) {
                            int maxCount = 18
                                    - picAdapter.getItems().size()
                                    + 1;
                            maxCount = maxCount > 9
                                    ? 9 : maxCount;
                            imagePicker.setMaxSelectCount(maxCount);
                            imagePicker.showSourceDialog();

                            return;
                        } else {
                            // Ordinary photos get delete, preview and cancel; the upload retry row
                            // is offered only through the retry listener below.
                            int textColor = getResources().getColor(R.color.new_text_main_color);
                            showPicMenu(
                                    holder.getAdapterPosition(),
                                    TextItem.create().setText(getString(R.string.delete))
                                            .setTextColor(textColor),
                                    TextItem.create().setText(getString(R.string.image_preview))
                                            .setTextColor(textColor),
                                    TextItem.create().setText(getString(R.string.cancel))
                                            .setTextColor(textColor)
                            );
                        }
                    }
                });
            // The retry menu adds the upload row. setRetryClickListener skips it while the
            // progress bar is showing.
            holder.setRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if(!NetworkUtils.isEnabled()){
                        new ToastUtils(EditingActivity.this, getString(R.string.cast_network_state), Gravity.CENTER, 0, 0).show();
                        return;
                    }
                    int textColor = getResources().getColor(R.color.new_text_main_color);
                    showPicMenu(
                            holder.getAdapterPosition(),
                            TextItem.create().setText(getString(R.string.upload_thx))
                                    .setTextColor(textColor),
                            TextItem.create().setText(getString(R.string.delete))
                                    .setTextColor(textColor),
                            TextItem.create().setText(getString(R.string.image_preview))
                                    .setTextColor(textColor),
                            TextItem.create().setText(getString(R.string.cancel))
                                    .setTextColor(textColor)
                    );
                }
            });

        }

        /**
         * Replaces the content in place and always prepends the add tile; callers run
         * refreshAddItem afterwards to drop the tile at the limit. Null input leaves the list
         * unchanged.
         */
        public void setItems(List<StickerItem> newItems) {
            if (newItems == null) {
                return;
            }
            items.clear();
            items.addAll(newItems);
            items.add(0, StickerItem.createAddItem());
            notifyDataSetChanged();
        }

        /**
         * Returns the live list rather than a copy, so the swaps in onMove change adapter data
         * directly. An empty immutable list is returned only when items is null.
         */
        public List<StickerItem> getItems() {
            return items == null
                    ? Collections.<StickerItem>emptyList()
                    : items;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @NonNull
        @Override
        public PicViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            return new PicViewHolder(LayoutInflater.from(EditingActivity.this)
                    .inflate(R.layout.item_view_pic, parent, false));
        }


    }

    /**
     * Shows one tile with an image, a dim cover, a progress bar and a retry icon; which overlays
     * appear depends on the item's state code.
     */
    private class PicViewHolder extends RecyclerView.ViewHolder {
        MeMeDraweeView   picView;
        ImageView retryView;
        ProgressBar progressView;
        View       coverView;

        PicViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.pic_item);
            retryView = itemView.findViewById(R.id.pic_retry);
            progressView = itemView.findViewById(R.id.pic_progress);
            coverView = itemView.findViewById(R.id.pic_cover);
        }

        /**
         * A little URL equal to add marks the add tile and shows the plus image. Photos load from
         * an existing local file named in the title first, then from the item's URI, then from the
         * little URL, with default_cover as placeholder and failure image. State code 1 shows the
         * cover and progress bar, 2 shows the cover and retry icon, and any other code hides all
         * three.
         */
        void bind(StickerItem item) {
            final String littleUrl = item.getLittleUrl();
            if (littleUrl.equals("add")) {
                ImageLoader.with(picView).loadResource(R.drawable.image_plus);
            } else {
                final int placeholder = R.drawable.default_cover;
                if (!TextUtils.isEmpty(item.getTitle()) && new File(item.getTitle()).exists()) {
                    ImageLoader.with(picView)
                            .failureImage(placeholder)
                            .placeholder(placeholder)
                            .load(item.getTitle());
                } else if (item.getUri() != null) {
                    ImageLoader.with(picView)
                            .failureImage(placeholder)
                            .placeholder(placeholder)
                            .loadUri(item.getUri());
                } else {
                    ImageLoader.with(picView)
                            .failureImage(placeholder)
                            .placeholder(placeholder)
                            .load(item.getLittleUrl());
                }
            }
            int position = item.getPosition();
            switch (position) {
                case 1: // uploading
                    coverView.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    break;
                case 2: // failed upload
                    coverView.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    break;
                default:
                    coverView.setVisibility(View.GONE);
                    retryView.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    break;
            }

        }

        /**
         * Must run after bind because it reads the retry icon's visibility. For a failed item,
         * taps on the body do nothing and the retry listener takes over; otherwise the cover,
         * progress bar and body all open the item action.
         */
        void setItemClickListener(final View.OnClickListener listener) {
            if (retryView.getVisibility() == View.VISIBLE) {
                progressView.setOnClickListener(null);
                itemView.setOnClickListener(null);
                return;
            }
            coverView.setOnClickListener(listener);
            progressView.setOnClickListener(listener);
            itemView.setOnClickListener(listener);
        }

        /**
         * Skipped while uploading, which leaves the cover with the item listener; otherwise the
         * retry icon and the cover open the retry menu. In the normal state both views are gone,
         * so taps never reach this listener.
         */
        void setRetryClickListener(final View.OnClickListener listener) {
            if (progressView.getVisibility() == View.VISIBLE) {
                return;
            }
            retryView.setOnClickListener(listener);
            coverView.setOnClickListener(listener);

        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (imagePicker != null) {
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
