/*
 * Shows the deletion questionnaire as a single-choice list: a header row at position 0, then one
 * row per question. The adapter holds the choice in selectedId, selectedPosition and content, and
 * buildRequest turns these into a SubmitQuestionReq. Questions that allow text show an edit box. A
 * single shared TextWatcher keeps content current and tells the OnQuestionListener whether the
 * choice is complete. Adapter positions run one ahead of question indexes because of the header.
 */
package chat.meme.inke.profile.account.del;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter {

    private List<PreDelAccountRsp.QuestionData> questions;
    private OnQuestionListener questionListener;
    /**
     * Latest text typed for the chosen text question; reset to empty when a non-text question is
     * chosen.
     */
    private String content;
    /**
     * Starts at 0, which DelAccountDialog treats as no choice.
     */
    private int selectedId;
    // adapter position of the selected row (header included), -1 when nothing is selected
    private int selectedPosition = -1;

    /**
     * While a finger is down on a text box, the parent is asked not to take over the touch; on
     * ACTION_UP it is released. Returning false leaves normal EditText handling in place.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
    };

    /**
     * One watcher serves the whole list; each bind of a text question points it at that row's edit
     * box and question.
     */
    private QuestionEditWatcher editWatcher = new QuestionEditWatcher();

    public void setQuestionListener(OnQuestionListener questionListener) {
        this.questionListener = questionListener;
    }

    public void setQuestions(List<PreDelAccountRsp.QuestionData> questions) {
        this.questions = questions;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the header; an empty list gives the header
        // alone.
        if (questions == null) {
            return 0;
        }
        return 1 + questions.size();
    }

    public EditText getEditText() {
        return editWatcher == null ? null : editWatcher.editText;
    }

    /**
     * Never null. With nothing chosen it carries id 0, and content stays null until text is typed
     * or a non-text question is picked.
     */
    public SubmitQuestionReq buildRequest() {
        SubmitQuestionReq request = new SubmitQuestionReq();
        request.content = content;
        request.id = selectedId;
        return request;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 2: {
                QuestionViewH viewHolder = (QuestionViewH)holder;
                // Adapter position 3 maps to questions index 2 because the header takes position
                // 0; the header itself needs no binding.
                viewHolder.bind(position - 1);
            } break;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                      int type) {
        switch (type) {
            case 1: {
                return new HeaderViewH(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_question_header, parent, false));
            }
            default: {
                return new QuestionViewH(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_question_normal, parent, false));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    public class HeaderViewH extends RecyclerView.ViewHolder {
        public HeaderViewH(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class QuestionEditWatcher implements TextWatcher {

        private PreDelAccountRsp.QuestionData question;

        private EditText editText;

        private boolean attached = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every keystroke, including the setText("") done when a text question is
            // chosen.
            content = s.toString();
            // The touch listener is attached once, on the first non-empty text. The attached flag
            // stops it being attached again until detachTouchListener resets the flag.
            if (!TextUtils.isEmpty(content) && !attached && editText != null) {
                attached = true;
                editText.setOnTouchListener(touchListener);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (questionListener != null) {
                // Empty text reports null, so the next button is disabled; any text reports the
                // question, so next is enabled.
                questionListener.onClickItem(TextUtils.isEmpty(s.toString()) ? null : question);
            }
        }

        public void setQuestion(PreDelAccountRsp.QuestionData question) {
            this.question = question;
        }

        public void setEditText(EditText editText) {
            this.editText = editText;
        }

        public void detachTouchListener() {
            attached = false;
            if (editText != null) {
                editText.setOnTouchListener(null);
            }
        }
    }

    public class QuestionViewH extends RecyclerView.ViewHolder {

        TextView titleView;
        EditText editView;
        ImageView selectView;

        public QuestionViewH(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.question_title_view);
            this.editView = itemView.findViewById(R.id.question_edit_view);
            this.selectView = itemView.findViewById(R.id.question_select_view);
        }

        private void onItemClick(int position, PreDelAccountRsp.QuestionData data, View view) {
            // Tapping the question that is already chosen changes nothing.
            if (selectedId == data.id) {
                return;
            }
            editView.setVisibility(data.enableText ? View.VISIBLE : View.GONE);

            selectedId = data.id;

            editWatcher.detachTouchListener();

            // selectedId was updated first, so redrawing the old row lets bind show it unchecked.
            // The +1 turns a questions index into an adapter position. For example, if index 0 is
            // chosen it sits at position 1; tapping index 2 refreshes position 1 and then stores
            // 3.
            if (selectedPosition != -1 && selectedPosition != position + 1) {
                notifyItemChanged(selectedPosition);
            }

            selectView.setImageResource(R.drawable.question_select_on);
            if (!data.enableText) {
                QuestionAdapter.this.content = "";
                CommonUtils.hideKeyboard(editView);
            } else {
                editView.requestFocus();
                editView.setFocusable(true);
                editView.setText("");
            }
            if (questionListener != null) {
                // A text question reports null here; the watcher reports the question once text is
                // typed.
                questionListener.onClickItem(data.enableText ? null : data);
            }
            selectedPosition = position + 1;
        }

        public void bind(int position) {
            PreDelAccountRsp.QuestionData data = questions.get(position);
            titleView.setText(data.title);

            // Rows rebuilt after scrolling or notifyItemChanged restore the mark and re-record
            // selectedPosition from selectedId.
            if (selectedId == data.id) {
                selectedPosition = position + 1;
                selectView.setImageResource(R.drawable.question_select_on);
                editView.setVisibility(data.enableText ? View.VISIBLE : View.GONE);
                if (data.enableText) {
                    editView.setFocusable(data.enableText);
                    editView.requestFocus();
                }
            } else {
                selectView.setImageResource(R.drawable.question_select_off);
                editView.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(v -> onItemClick(position, data, v));

            if (data.enableText) {
                // Removing the watcher first keeps a recycled view from holding it twice. The
                // watcher then follows this row, so the last bound text question owns it.
                editView.removeTextChangedListener(editWatcher);
                editView.addTextChangedListener(editWatcher);
                editWatcher.setEditText(editView);
                editWatcher.setQuestion(data);
            }

        }
    }
}
