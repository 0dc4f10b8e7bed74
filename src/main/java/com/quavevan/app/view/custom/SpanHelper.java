/*
 * Static helpers for styled text: they set bold, color and clickable spans over character ranges
 * and join SpannableStrings into one builder. SpanFactory, cached in a static field, makes
 * whole-string green, red, plain or clickable spans from colors read once from Resources.
 * ScrollingTextView wraps a TextView together with its ScrollView or NestedScrollView and scrolls
 * to the bottom after each text change.
 */
package com.quavevan.app.view.custom;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.widget.NestedScrollView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavevan.android.JamaicanDominoes.R;

public class SpanHelper {
    /**
     * One shared StyleSpan; setting the same span object again on one SpannableString moves it to
     * the new range instead of adding a second.
     */
    public static final StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);

    public static void applyBold(SpannableString spans, int start, int end) {
        applySpan(boldStyle, spans, start, end);
    }

    /**
     * Appends each string in order, keeping its spans; an empty array gives an empty builder.
     */
    public static SpannableStringBuilder concatSpans(SpannableString[] spans) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        for (SpannableString span : spans) {
            result.append(span);
        }
        return result;
    }

    private static SpanFactory spanFactory;

    public static SpanFactory getSpanFactory(Resources resources) {
        // Only the first call's Resources are used; later arguments are ignored once the factory
        // exists.
        if (spanFactory == null) {
            spanFactory = new SpanFactory(resources);
        }
        return spanFactory;
    }

    public static void applyColor(int color, SpannableString spans, int start, int end) {
        applySpan(new ForegroundColorSpan(color), spans, start, end);
    }

    /**
     * EXCLUSIVE_EXCLUSIVE keeps text inserted at either end of the range from picking up the span.
     */
    private static void applySpan(CharacterStyle span, SpannableString spans, int start, int end) {
        spans.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Link span that calls a listener on click; its constructor is private, so only code inside
     * SpanHelper can create one.
     */
    public static class ClickableLinkSpan extends ClickableSpan {
        private final ClickListener listener;
        private final int color;

        @Override
        public void onClick(View widget) {
            listener.onSpanClicked();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link color with the given one and keeps the underline.
            ds.setColor(color);
            ds.setUnderlineText(true);
        }

        private ClickableLinkSpan(int color, ClickListener listener) {
            this.color = color;
            this.listener = listener;
        }

        public interface ClickListener {
            void onSpanClicked();
        }
    }

    public static class SpanFactory {
        private final int greenColor;
        private final int redColor;

        private SpannableString createColoredSpan(String text, int color) {
            SpannableString span = new SpannableString(text);
            applyColor(color, span, 0, text.length());
            return span;
        }

        public SpannableString createGreenText(String text) {
            return createColoredSpan(text, greenColor);
        }

        public SpannableString createPlainText(String text) {
            return new SpannableString(text);
        }

        public SpannableString createRedText(String text) {
            return createColoredSpan(text, redColor);
        }

        /**
         * The text gets a green color span plus a link span whose draw state uses red and an
         * underline.
         */
        public SpannableString createClickableText(String text, ClickableLinkSpan.ClickListener listener) {
            SpannableString span = createGreenText(text);
            applySpan(new ClickableLinkSpan(redColor, listener), span, 0, text.length());
            return span;
        }

        /**
         * Green comes from the app's color resource; red is the platform constant.
         */
        private SpanFactory(Resources resources) {
            greenColor = resources.getColor(R.color.green);
            redColor = Color.RED;
        }
    }

    public static class ScrollingTextView {
        private final ScrollView scrollView;
        private final NestedScrollView nestedScrollView;
        private final TextView textView;

        /**
         * scroller must be a ScrollView or a NestedScrollView; anything else makes the cast throw
         * ClassCastException.
         */
        public ScrollingTextView(View scroller, View textView) {
            if (scroller instanceof ScrollView) {
                this.scrollView = (ScrollView) scroller;
                this.nestedScrollView = null;
            } else {
                this.nestedScrollView = (NestedScrollView) scroller;
                this.scrollView = null;
            }
            this.textView = (TextView) textView;
        }

        private void scrollToBottom() {
            // Exactly one of the two scroll fields is non-null, as set by the constructor.
            if (scrollView != null) {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            } else {
                nestedScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }

        public void append(CharSequence text) {
            textView.append(text);
            scrollToBottom();
        }

        public CharSequence getText() {
            return textView.getText();
        }

        public void setText(CharSequence text) {
            textView.setText(text);
            scrollToBottom();
        }


    }

}
