/*
 * Screen that lists the deletion reasons and hands the chosen answer to DelAccountDialog. The list
 * comes from the fragment arguments through TransactionStore. When the arguments hold no list, it
 * comes from the presenter's questionnaire request instead. The adapter's OnQuestionListener
 * toggles the next button. Next builds the answer, hides the keyboard and opens the dialog.
 */
package chat.meme.inke.profile.account.del;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.bean.response.DeleteAccountResp;
import chat.meme.inke.foundation.TransactionStore;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import java.util.List;

import app.delaccount.DelAccountCallbacks;

public class QuestionFragment extends BaseFragment {

    @BindView(R.id.question_list_view)
    public RecyclerView recyclerView;

    @BindView(R.id.question_next_view)
    public View nextView;

    private QuestionAdapter adapter;

    private OnQuestionListener questionListener;
    private DelAccountInterface presenter;
    private DelAccountInterface.DelViewCallBack callback;

    private void onNextClick(View view) {
        if (adapter != null) {
            // buildRequest always returns a request; the dialog checks whether a question was
            // picked by looking at its id.
            SubmitQuestionReq request = adapter.buildRequest();

            EditText editText = adapter.getEditText();
            // The keyboard is hidden before the dialog is shown, using the adapter's most recently
            // bound text box.
            if (editText != null) {
                CommonUtils.hideKeyboard(editText);
            }

            if (request == null) {
                return;
            }

            DelAccountDialog dialog = new DelAccountDialog();
            dialog.setSubmitRequest(request);
            dialog.showDialog(getActivity());
        }
    }

    public void setupQuestionList() {
        adapter = new QuestionAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Non-null means a complete choice, so next is enabled at full opacity; null disables it
        // at half opacity.
        questionListener = new OnQuestionListener() {
            @Override
            public void onClickItem(PreDelAccountRsp.QuestionData data) {
                if (nextView != null) {
                    nextView.setEnabled(data == null ? false : true);
                    nextView.setAlpha(data == null ? 0.5f : 1.0f);
                }
            }
        };
        adapter.setQuestionListener(questionListener);

        // Next starts disabled because nothing is chosen yet.
        nextView.setEnabled(false);
        nextView.setAlpha(0.5f);

        Bundle arguments = getArguments();
        // Without arguments nothing is loaded, and the list stays empty, header included.
        if (arguments != null) {
            // The list is taken back out of TransactionStore using the arguments bundle.
            List<PreDelAccountRsp.QuestionData> questionList = (List<PreDelAccountRsp.QuestionData>) TransactionStore.getInstance().getObjectFromBundle(arguments, true);
            if (questionList != null) {
                adapter.setQuestions(questionList);
                adapter.notifyDataSetChanged();
            } else {
                // No stored list, so the questionnaire is fetched. Only onCallBackPreDelInfo
                // touches the list, and the result is ignored if the adapter is gone.
                callback = new DelAccountInterface.DelViewCallBack() {

                    @Override
                    public void onCallBackPreDelInfo(@Nullable PreDelAccountRsp result) {
                        if (result == null || adapter == null) {
                            return;
                        }
                        adapter.setQuestions(result.questionnaireList);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCallBackDeleteAccount(DeleteAccountResp resp) {
                        DelAccountCallbacks.onDeleteAccountSuccess(this, resp);
                    }

                    @Override
                    public void onCallBackRequestSms(int code) {
                        DelAccountCallbacks.onDeleteAccountError(this, code);
                    }

                    @Override
                    public void onCallBackValidateSms(int code) {
                        DelAccountCallbacks.onPreDelAccountError(this, code);
                    }

                    @Override
                    public void onCallBackSubmit() {
                        DelAccountCallbacks.onDeleteAccountCancelled(this);
                    }
                };
                // Uses the presenter created in onInitialize, which must already have run.
                presenter.onGetQuestionList(callback);
            }
        }

        nextView.setOnClickListener(this::onNextClick);
    }

    @Override
    protected void initView() {
        setDefaultNavigation();
        // Base navigation and title are set up before the list is filled.
        setTitleText3(R.string.delete_account);
        setupQuestionList();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_del_account_request;
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle savedInstanceState) {
        // The presenter receives this fragment's lifecycle, just as the dialog's presenter
        // receives the dialog's.
        presenter = new DelAccountPresenter(getLifecycle());
    }

}
