/*
 * Inserts a four-character web link label into a SpannableStringBuilder, after an existing stretch
 * of text. It pairs a LinkTextSpan over that stretch with a LinkLabelSpan over the inserted label,
 * and both share the same listener and URL.
 */
package com.dratetia.libraries.clui.text.span.builder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.dratetia.libraries.clui.text.TextFontManager;
import com.dratetia.libraries.clui.text.span.LinkLabelSpan;
import com.dratetia.libraries.clui.text.span.LinkTextSpan;
import com.dratetia.libraries.clui.text.span.listener.SpanClickListener;

public class SpanLinkBuilder {
    public static int insertWebLink(SpannableStringBuilder ssb, int spannableIndex, int label, SpanClickListener listener, int linkTxtSize, String linkUrl) {
        // Each earlier call inserted four characters, so positions that callers give in the text
        // before any labels are shifted by 4 per existing label. For example, with one existing
        // label, label=10 and spannableIndex=2 insert at 14, span 6..14 and 14..18, and return 8.
        int spanIndex = ssb.getSpans(0, ssb.length(), LinkLabelSpan.class).length * 4;
        int linkTxtIndex = label + spanIndex;
        ssb.insert(linkTxtIndex, "网页链接");
        // The link text is drawn at 80% of the given size, then scaled by the font manager.
        LinkTextSpan ls = new LinkTextSpan(TextFontManager.getInstance().getScaledSize((int) (0.8f * linkTxtSize)), linkUrl);
        ls.setClickListener(listener);
        ssb.setSpan(ls, spannableIndex + spanIndex, linkTxtIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        LinkLabelSpan ps = new LinkLabelSpan(linkUrl);
        ps.setClickListener(listener);
        ssb.setSpan(ps, linkTxtIndex, linkTxtIndex + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each span keeps a reference to the other, so the two parts of the link can act together.
        ps.setPartner(ls);
        ls.setPartner(ps);

        return spanIndex + 4;
    }
}
