package com.dratetia.libraries.clui.text.span;

/**
 * The "网页链接" label after a link: drawn and clicked like its partner LinkTextSpan, at the text
 * size around it.
 */
public class LinkLabelSpan extends LinkTextSpan {

    public LinkLabelSpan(String url) {
        super(0, url);
    }
}
