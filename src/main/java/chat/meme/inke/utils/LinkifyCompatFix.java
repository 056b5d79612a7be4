package chat.meme.inke.utils;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import java.util.regex.Pattern;

import app.chat.ui.MessageLinkSpan;

/**
 * Linkify that never throws on odd text (some platform versions fail inside addLinks), with chat
 * links (MessageLinkSpan, which opens them in the app) in place of the browser's, and the link
 * movement a TextView needs for its links to be clickable.
 */
public class LinkifyCompatFix {

    public static boolean addLinks(Spannable text, Pattern pattern, String scheme,
                                   Linkify.MatchFilter matchFilter, Linkify.TransformFilter transformFilter) {
        try {
            boolean added = Linkify.addLinks(text, pattern, scheme, matchFilter, transformFilter);
            for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                text.setSpan(new MessageLinkSpan(span.getURL()), text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
                text.removeSpan(span);
            }
            return added;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void addLinkMovementMethod(TextView textView) {
        if (textView == null) {
            return;
        }
        MovementMethod method = textView.getMovementMethod();
        if (!(method instanceof LinkMovementMethod) && textView.getLinksClickable()) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static void applyLinkMovement(TextView textView) {
        addLinkMovementMethod(textView);
    }
}
