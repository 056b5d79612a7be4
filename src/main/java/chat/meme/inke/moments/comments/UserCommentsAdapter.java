/*
 * Shows the comments of one moment in a RecyclerView and lets rows be deleted or replied to.
 * updateComments fills or extends the shared comment list, and onCreateViewHolder inflates the
 * rows. Each UserCommentHolder binds its comment through the static bindCommentText, which is
 * public and, with drawLabel set, switches to a labeled style the holder here does not use. A row
 * click opens a dialog or posts a ReplyEvent on EventBus, depending on whether the current user
 * wrote the comment, owns the moment, or neither. Deletion goes through removeComment, which calls
 * the server; on success it removes the row and posts CommentRemovedEvent, plus
 * CommentsRefreshEvent once the list is empty.
 */
package chat.meme.inke.moments.comments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.moments.model.RemoveCommentParams;
import chat.meme.inke.moments.model.UserComment;
import chat.meme.inke.moments.view.UserInfoView;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.dialog.MeMeSelectDialogBuilder;

import com.chika.live.R;

import api.InkeApi;

import logging.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import events.CommentRemovedEvent;
import events.CommentsRefreshEvent;

public class UserCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set by updateComments and passed to removeComment from the row dialogs; it is zero until the
     * first update.
     */
    private long momentId;
    /**
     * Uid of the moment's owner; when it matches the current user, rows written by others also get
     * a delete option.
     */
    private long ownerUid;
    /**
     * Read only in onCreateViewHolder, so changing it through setTinted affects rows inflated
     * afterwards, not existing ones.
     */
    private boolean tinted;

    /**
     * A single list shared by binding, paging and deletion; it is never reassigned, only cleared,
     * appended to and trimmed, so getItemCount always sees the live list.
     */
    private List<UserComment> comments = new ArrayList<>();

    public UserCommentsAdapter(long ownerUid) {
        this.ownerUid = ownerUid;
    }

    /**
     * Builds the reply text from the reply string plus the content. It makes the first match of
     * the target nickname a pink clickable span with no underline, and shows the appended content
     * in white.
     */
    private static SpannableString buildSpannableText(final Context context, final UserComment comment) {
        final String toNickName = comment.getToNickName();
        String content = comment.getContent();
        // The content is appended last, so it always ends the text; for a reply string that
        // formats to "Reply Ann" and content "hi", the text is "Reply Ann hi".
        String text = context.getString(R.string.reply, toNickName) + " " + content;
        SpannableString spannable = new SpannableString(text);
        // Only the first occurrence of the nickname is linked; if the nickname does not appear in
        // the text, no clickable span is added.
        int nameStartIndex = text.indexOf(toNickName);
        if (nameStartIndex >= 0) {
            int nameEndIndex = nameStartIndex + toNickName.length();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Comments flagged withMePet keep the pink styling but open no profile when
                    // tapped.
                    if (!comment.withMePet()) GeneralUserInfoActivity.start(context, comment.getToUid());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFFFF4CC5);
                    ds.setUnderlineText(false);
                }
            }, nameStartIndex, nameEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Because text ends with content, the start is the text length minus the content length,
        // for example 12 - 2 = 10 for "Reply Ann hi", so it is never negative.
        int contentStartIndex = text.length() - content.length();
        if (contentStartIndex >= 0) {
            int contentEndIndex = contentStartIndex + content.length();
            spannable.setSpan(new ForegroundColorSpan(0xFFFFFFFF), contentStartIndex,
                    contentEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private static String escapeText(CharSequence text) {
        // Escapes user text before it goes into the HTML strings passed to Html.fromHtml, so
        // markup in a comment shows as literal characters.
        return Html.escapeHtml(String.valueOf(text));
    }

    /**
     * Looks the comment up locally first and returns without a network call when its id is not in
     * the list, for example when it was already removed.
     */
    private void removeComment(final Context context, final long momentId, final long commentId) {
        int position = -1;
        for (int i = 0; i< comments.size(); i++) {
            UserComment comment = comments.get(i);
            if (comment.getCommentId() == commentId) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            return;
        }
        // The index found here only confirms the comment exists; onNext looks it up again.
        final int position1 = position;
        RemoveCommentParams params = new RemoveCommentParams(momentId, commentId);
        InkeApi.getInstance().removeComment2(params, new SimpleSubscriber<Object>(context) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Beyond what the base SimpleSubscriber does, a failure is only logged, and the
                // row stays in the list.
                Logger2.error(e,"");
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                // Searches by id again because updateComments may have cleared or refilled the
                // list while the request was pending; if the id is missing, nothing is removed but
                // the events are still posted.
                for (int i = 0; i < comments.size(); i++) {
                    if (comments.get(i).getCommentId() == commentId) {
                        comments.remove(i);
                        notifyItemRemoved(i);
                        break;
                    }
                }
                EventBus.getDefault().post(new CommentRemovedEvent(momentId, commentId));

                // Posted only when the last comment is gone, after CommentRemovedEvent.
                if (comments.isEmpty()) {
                    EventBus.getDefault().post(new CommentsRefreshEvent());
                }
            }
        });
    }

    /**
     * Chooses one of four renderings. drawLabel delegates to bindLabeledComment. A reply to the
     * current user gets an HTML prefix with "me" in pink. A reply to another uid goes to
     * bindLinkedComment for a clickable name. A toUid of 0 is a plain comment with an empty prefix
     * and white content.
     */
    public static void bindCommentText(TextView commentView, UserComment comment, boolean drawLabel) {
        if (drawLabel) {
            bindLabeledComment(commentView, comment);
            return;
        }

        boolean replyToMe = comment.getToUid() == UserManager.getUid();
        String replyHtml = "";
        if (replyToMe) {
            String me = commentView.getContext().getString(R.string.me);
            replyHtml = String.format(commentView.getContext().getString(R.string.reply_me),
                    "<font color=\"#" + Integer.toHexString(0xFFFF4CC5).substring(2) + "\">" + me + "</font>");
        } else if (comment.getToUid() != 0) {
            bindLinkedComment(commentView, comment);
            return;
        }
        // The same step turns 0xFFFFFFFF into "ffffffff" and then "ffffff" for white content; only
        // the content is escaped, because the prefix comes from string resources.
        Spanned contentSpanned = Html.fromHtml(replyHtml + " <font color=\"#" + Integer.toHexString(0xFFFFFFFF).substring(2) + "\">" + escapeText(comment.getContent()) + "</font>");
        commentView.setText(contentSpanned);
    }

    /**
     * Every label prefix is white; the comment-on-me and reply-to-me labels end with a colon, and
     * the reply-to-others label formats the reply string with the escaped nickname. The toUid 0
     * check comes first, so a comment with no target is not treated as a reply to me.
     */
    private static void bindLabeledComment(TextView commentView, UserComment comment) {
        boolean replyToMe = comment.getToUid() == UserManager.getUid();
        String replyHtml;
        if (comment.getToUid() == 0) {
            replyHtml = "<font color=\"#" + Integer.toHexString(0xFFFFFFFF).substring(2) + "\">"
                    + commentView.getContext().getString(R.string.comment_on_me) + ": </font>";
        } else if (replyToMe) {
            replyHtml = "<font color=\"#" + Integer.toHexString(0xFFFFFFFF).substring(2) + "\">" + commentView.getContext().getString(R.string.reply_to_me) + ": </font>";
        } else {
            replyHtml = "<font color=\"#" + Integer.toHexString(0xFFFFFFFF).substring(2) + "\">" +
                    String.format(commentView.getContext().getString(R.string.reply), escapeText(comment.getToNickName())) + "</font>";
        }
        // Unread comments are highlighted
        Spanned contentSpanned = Html.fromHtml(replyHtml + (comment.isHaveRead()
                ? "<font color=\"#" + Integer.toHexString(0xFFFFFFFF).substring(2) + "\">"
                : ("<font color=\"#" + Integer.toHexString(0xFFFF4CC5).substring(2) + "\">"))
                + escapeText(comment.getContent()) + "</font>");

        commentView.setText(contentSpanned);
    }

    private static void bindLinkedComment(TextView commentView, UserComment comment) {
        commentView.setText(buildSpannableText(commentView.getContext(), comment));
        // The clickable name span only reacts to taps once LinkMovementMethod is set on the view.
        commentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @MainThread
    public void updateComments(long momentId, List<UserComment> comments, boolean totalRefresh) {
        this.momentId = momentId;
        if (totalRefresh) {
            this.comments.clear();
        }
        if (comments != null) {
            this.comments.addAll(comments);
        }
        notifyDataSetChanged();
    }

    public long getLastCommentId() {
        // Id of the last loaded comment, usable as a paging cursor; -1 when nothing is loaded.
        if (!comments.isEmpty()) {
            return comments.get(comments.size() - 1).getCommentId();
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserComment comment = comments.get(position);
        ((UserCommentHolder)holder).bind(comment, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_comment, parent, false);

        // Clears the item background when tinted
        if (tinted) {
            Drawable background = view.getBackground();
            if (background != null) {
                // mutate() gives this view its own drawable state, so the transparent SRC filter
                // does not change other views that share the same background resource.
                background.mutate().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            }
        }

        return new UserCommentHolder(view);
    }
    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    /**
     * Posted on EventBus with the uid and nickname of the comment's author when the user chooses
     * to reply.
     */
    public static class ReplyEvent {
        public long userId;
        public String nickname;

        ReplyEvent(long userId, String nickname) {
            this.userId = userId;
            this.nickname = nickname;
        }
    }

    public class UserCommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.user_info)
        UserInfoView userInfoView;
        @BindView(R.id.user_comment)
        TextView commentView;

        /**
         * The last comment bound, which onClick reads; a null passed to bind returns early and
         * leaves the previous comment in place.
         */
        private UserComment comment;
        private Context context;

        public UserCommentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            userInfoView.setSource(1, 2);
            context = itemView.getContext();
        }

        /**
         * Resets the click listener, background and highlight on every bind, because holders are
         * reused for other rows.
         */
        public void bind(UserComment comment, int index) {
            if (comment == null) {
                return;
            }
            userInfoView.bindUserCard(comment.getUserCard(), false);
            userInfoView.setTime(DateUtils2.formatTimeAgo(userInfoView.getContext(), comment.getCtime()));
            userInfoView.setActionIconVisible(false);

            bindCommentText(commentView, comment, false);

            itemView.setOnClickListener(this);
            itemView.setBackgroundColor(0);
            userInfoView.setHighlighted(false);

            this.comment = comment;
        }

        /**
         * Picks the action by who is tapping. The comment's author gets delete or cancel. The
         * moment owner gets delete, reply (omitted for withMePet) and cancel. Anyone else posts a
         * ReplyEvent directly, unless the comment is withMePet. Any Throwable raised while
         * handling the click is caught and dropped.
         */
        @Override
        public void onClick(View v) {
            try {
                if (v == itemView) {
                    if (comment.getUid() == UserManager.getUid()) {
                        String[] options = {context.getString(R.string.delete), context.getString(R.string.cancel)};
                        new MeMeSelectDialogBuilder(context).showListDialog(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                switch (which) {
                                    case 0:
                                        // Index 0 is delete; index 1, cancel, falls to default.
                                        outerAdapter().removeComment(context, momentId, comment.getCommentId());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    } else if (ownerUid == UserManager.getUid()) {
                        String[] options;
                        // withMePet comments drop the reply entry, so index 1 is cancel in that
                        // list.
                        if (comment.withMePet()) {
                            options = new String[] {
                                    context.getString(R.string.delete), context.getString(R.string.cancel)
                            };
                        } else {
                            options = new String[] {
                                    context.getString(R.string.delete), context.getString(R.string.reply_cmd),
                                    context.getString(R.string.cancel)
                            };
                        }
                        new MeMeSelectDialogBuilder(context).showListDialog(options,
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null)
                                    dialog.dismiss();
                                switch (which) {
                                    case 0:
                                        outerAdapter().removeComment(context, momentId, comment.getCommentId());
                                        break;
                                    case 1:
                                        // Keeps index 1 from posting a reply in the withMePet
                                        // list, where it means cancel.
                                        if (!comment.withMePet())
                                            EventBus.getDefault().post(new ReplyEvent(comment.getUid(), comment.getNickname()));
                                        break;
                                }
                            }
                        });
                    } else {
                        if (comment.withMePet())
                            return;
                        EventBus.getDefault().post(new ReplyEvent(comment.getUid(), comment.getNickname()));
                    }
                }
            } catch (Throwable ignored) {

            }
        }

        /**
         * Gives the inner dialog listeners a named handle on the enclosing adapter, so they can
         * call its private removeComment.
         */
        final UserCommentsAdapter outerAdapter() {
            return UserCommentsAdapter.this;
        }
    }

    public void setTinted(boolean tinted) {
        this.tinted = tinted;
    }
}
