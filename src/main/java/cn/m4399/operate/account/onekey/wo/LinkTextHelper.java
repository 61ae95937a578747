/*
 * Turns chosen substrings of a TextView's text into clickable links with no underline and a color
 * taken from ColorUtils.linkColor for that view. setLinkText builds the spans, installs
 * LinkMovementMethod so taps reach them, and hides the tap highlight.
 */
package cn.m4399.operate.account.onekey.wo;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.ColorUtils;

class LinkTextHelper {
    private final TextView textView;

    LinkTextHelper(TextView textView) {
        this.textView = textView;
    }

    private SpannableStringBuilder buildLinkText(String text, LinkSpec... specs) {
        SpannableStringBuilder spannable;

        try {
            spannable = new SpannableStringBuilder(text);
            for (LinkSpec spec : specs) {
                // Only the first occurrence is linked. For the text "Read the Terms" and spec
                // "Terms", the span covers 9 to 14.
                int linkStart = text.indexOf(spec.text);
                spannable.setSpan(createClickableSpan(spec.listener), linkStart,
                        linkStart + spec.text.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            spannable = new SpannableStringBuilder(text);
        }

        return spannable;
    }

    private ClickableSpan createClickableSpan(final View.OnClickListener listener) {
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(ColorUtils.linkColor(textView));
            }
        };
    }

    static LinkSpec createLinkSpec(String text, View.OnClickListener listener) {
        return new LinkSpec(text, listener);
    }

    void setLinkText(String fullText, LinkSpec... specs) {
        textView.setText(buildLinkText(fullText, specs));
        // Without a movement method the TextView does not pass touches to ClickableSpan, so the
        // links would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    static class LinkSpec {
        String text;
        View.OnClickListener listener;

        LinkSpec(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }
}
