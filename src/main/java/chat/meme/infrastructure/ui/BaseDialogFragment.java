/*
 * Base for dialog fragments. onCreate picks the title style and cancelability, and onCreateDialog
 * routes the back key through isBackDismissEnabled and onBackPressed. onViewCreated binds the
 * views with ButterKnife, then calls a long fixed sequence of empty hooks, so a subclass overrides
 * only the ones it needs. The window options stored by the setters are applied in onStart, once
 * the dialog's window exists, and showDialog adds the fragment only when the activity can still
 * take a transaction.
 */
package chat.meme.infrastructure.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.grab_popular.OnDialogFragmentDismissListener;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base dialog fragment: inflates getLayoutId(), binds its views, then runs the set-up hooks its
 * subclasses override (arguments and saved state, window, views, view data, listeners, loading, in
 * that order) and applies the cancel, dim and full-screen options they choose.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onViewCreated and released in onDestroyView, so it is valid only while the fragment
     * has a view.
     */
    private Unbinder unbinder;
    /**
     * Boxed so that null means never set, in which case onStart leaves the dialog's own
     * outside-touch behaviour as it is.
     */
    private Boolean canceledOnTouchOutside;
    /**
     * Like adjustForKeyboard, read only in onStart, so a change made after the dialog is shown
     * takes effect the next time onStart runs.
     */
    private boolean dimEnabled = true;
    private boolean adjustForKeyboard;
    protected OnDialogFragmentDismissListener onDismissListener;

    /**
     * Both this and getLayoutRes default to 0, which onCreateView hands to the inflater, so a
     * subclass must override one of them to return a real layout resource.
     */
    protected int getLayoutId() {
        return getLayoutRes();
    }

    protected int getLayoutRes() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either hook can drop the title, and theme 0 keeps the default dialog theme. This has to
        // run in onCreate, before onCreateDialog builds the dialog from the style.
        if (useCustomStyle() || !useDefaultStyle()) {
            setStyle(STYLE_NO_TITLE, 0);
        }
        setCancelable(isDialogCancelable());
        // Called on every creation, including recreation with saved state.
        registerEventBus(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Returning true consumes the back event, so the dialog's own back handling never
                // sees it. With back dismissal disabled, every back event is swallowed. Otherwise
                // onBackPressed is asked only on key up, once per press, and its false lets the
                // dialog cancel as usual. Any other key returns false.
                return keyCode == KeyEvent.KEYCODE_BACK && (!isBackDismissEnabled()
                        || (event.getAction() == KeyEvent.ACTION_UP && onBackPressed()));
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first so that every hook below can use the bound fields.
        unbinder = ButterKnife.bind(this, view);
        // May be null when no arguments were set; each argument hook receives it as it is.
        Bundle arguments = getArguments();
        readArguments(arguments);
        initArguments(arguments);
        initParams(arguments);
        onInitialize(arguments);
        // Runs after the argument hooks and before any window or view hook; savedInstanceState is
        // null on a first creation.
        onRestoreState(savedInstanceState);
        initData(savedInstanceState);
        onInitData(savedInstanceState);

        // Window hooks run while the dialog exists, but onStart applies its full-screen, dim and
        // keyboard settings after them.
        configureDialog();
        configureWindow();
        initWindow();
        setupWindow();
        onSetupDialog();
        initDialogState();

        // View hooks run first, then listeners once the views and data are in place, and loading
        // last.
        onPrepare();
        onPrepareViews();
        initView();
        initView(savedInstanceState);
        initViews();
        onInitViews();
        setupViews();
        onSetup();
        onLayoutReady(savedInstanceState);
        onSetupContent(savedInstanceState);
        populateViews();
        initViewModel();

        initData();
        onInitData();
        initListener();
        setListeners();
        setupListeners();

        loadData();
        onStartLoad();
        onPostViewSetup(savedInstanceState);
        // Passes offset 0 and duration 300 to the subclass hook; the base does nothing with them.
        startEnterAnimation(0, 300);
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog; the window settings below are applied after it.
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // Clears the themed background and stretches the window to the parent in both
            // directions.
            if (isFullScreen()) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
            if (!dimEnabled) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            if (adjustForKeyboard) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
        // Applied again on each start, so a value set before the dialog existed still reaches it.
        if (dialog != null && canceledOnTouchOutside != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        onShow();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The subclass hook runs after the fragment's own dismiss handling.
        onDismissed();
    }

    @Override
    public void dismiss() {
        // Runs before super.dismiss, while the dialog and its views are still attached.
        onDetachKeyboard();
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        // Nulled so that a second destroy does not unbind twice; a new view gets a fresh binding
        // in onViewCreated.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    /**
     * Shows the dialog unless the activity is gone or finishing or its state is already saved;
     * returns whether it was shown.
     */
    public boolean showDialog(FragmentActivity activity) {
        return showDialog(activity, false);
    }

    /**
     * allowStateLoss also shows the dialog after the activity saved its state (the dialog is then
     * not restored with it).
     */
    public boolean showDialog(FragmentActivity activity, boolean allowStateLoss) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // A plain show after the state is saved would throw, so that case either commits allowing
        // state loss or returns false. The simple class name is the fragment tag.
        if (!activity.getSupportFragmentManager().isStateSaved()) {
            show(activity.getSupportFragmentManager(), getClass().getSimpleName());
        } else if (allowStateLoss) {
            activity.getSupportFragmentManager().beginTransaction()
                    .add(this, getClass().getSimpleName()).commitAllowingStateLoss();
        } else {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Null before the view exists or after it is destroyed; the cast is unchecked, so a wrong
        // type fails only where the result is used.
        View root = getView();
        return root == null ? null : (T) root.findViewById(id);
    }

    public <T extends View> T findViewById(int id) {
        return findView(id);
    }

    public void setOutsideCancelable(boolean cancelable) {
        // Stored as well as applied, so onStart can apply it to a dialog created later.
        canceledOnTouchOutside = cancelable;
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancelable);
        }
    }

    public void setCancelOnOutside(boolean cancelable) {
        setOutsideCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancelable) {
        setOutsideCancelable(cancelable);
    }

    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    /**
     * true: back and a touch outside both close the dialog; false: neither does.
     */
    public void setDialogState(boolean cancelable) {
        setCancelable(cancelable);
        setOutsideCancelable(cancelable);
    }

    public void setDimEnabled(boolean enabled) {
        dimEnabled = enabled;
    }

    /**
     * true resizes the window when the keyboard shows.
     */
    public void setWindowOption(boolean adjustForKeyboard) {
        this.adjustForKeyboard = adjustForKeyboard;
    }

    /**
     * True makes onStart clear the window background and match the window to its parent.
     */
    public boolean isFullScreen() {
        return false;
    }

    /** Back key hook: return true to consume the back press instead of closing the dialog. */
    protected boolean onBackPressed() {
        return false;
    }

    /**
     * False makes the key listener swallow every back event, so back never closes the dialog and
     * onBackPressed is never called.
     */
    protected boolean isBackDismissEnabled() {
        return true;
    }

    /**
     * Read once in onCreate; setDialogCancelable or setDialogState change cancelability later.
     */
    protected boolean isDialogCancelable() {
        return true;
    }

    protected void registerEventBus(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Dialogs with their own framed layout return true to drop the platform title.
     */
    protected boolean useCustomStyle() {
        return false;
    }

    /**
     * False drops the platform dialog title, like useCustomStyle returning true.
     */
    public boolean useDefaultStyle() {
        return true;
    }

    public void setOnDismissListener(OnDialogFragmentDismissListener listener) {
        onDismissListener = listener;
    }

    protected void initArguments(@Nullable Bundle arguments) {
    }

    protected void readArguments(@Nullable Bundle arguments) {
    }

    protected void initParams(@Nullable Bundle arguments) {
    }

    protected void onInitialize(@Nullable Bundle arguments) {
    }

    protected void onRestoreState(@Nullable Bundle savedInstanceState) {
    }

    protected void configureDialog() {
    }

    protected void configureWindow() {
    }

    protected void initWindow() {
    }

    protected void setupWindow() {
    }

    protected void onSetupDialog() {
    }

    protected void initDialogState() {
    }

    protected void onPrepare() {
    }

    protected void onPrepareViews() {
    }

    protected void initView() {
    }

    protected void initView(@Nullable Bundle savedInstanceState) {
    }

    protected void initViews() {
    }

    protected void onInitViews() {
    }

    protected void setupViews() {
    }

    protected void onSetup() {
    }

    protected void onLayoutReady(@Nullable Bundle savedInstanceState) {
    }

    protected void onSetupContent(@Nullable Bundle savedInstanceState) {
    }

    protected void populateViews() {
    }

    protected void initViewModel() {
    }

    protected void initData() {
    }

    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    protected void onInitData() {
    }

    protected void onInitData(@Nullable Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

    protected void setListeners() {
    }

    protected void setupListeners() {
    }

    protected void loadData() {
    }

    protected void onStartLoad() {
    }

    protected void onPostViewSetup(@Nullable Bundle savedInstanceState) {
    }

    protected void startEnterAnimation(int offset, int duration) {
    }

    protected void onShow() {
    }

    public void onDismissed() {
    }

    protected void onDetachKeyboard() {
    }
}
