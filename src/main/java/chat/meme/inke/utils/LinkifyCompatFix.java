package chat.meme.inke.utils;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Linkify that never throws on odd text (some platform versions fail inside addLinks), and the
 * link movement a TextView needs for its links to be clickable.
 */
public class LinkifyCompatFix {

    public static boolean addLinks(Spannable text, Pattern pattern, String scheme,
                                   Linkify.MatchFilter matchFilter, Linkify.TransformFilter transformFilter) {
        try {
            return Linkify.addLinks(text, pattern, scheme, matchFilter, transformFilter);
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
