package com.dratetia.support.privacy;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

import androidx.annotation.Nullable;

/**
 * The "user agreement and privacy policy" link text that the privacy dialog's default content
 * ends with; each title carries a URLSpan to its page, from the app's strings.
 */
public class CLPrivacyAgreement {

    public static CharSequence getAgreementText(@Nullable Activity activity) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (activity == null) {
            return text;
        }
        appendLink(text, activity.getString(R.string.clp_user_agreement), activity.getString(R.string.clp_user_agreement_url));
        text.append(activity.getString(R.string.clp_and));
        appendLink(text, activity.getString(R.string.clp_privacy_policy), activity.getString(R.string.clp_privacy_policy_url));
        return text;
    }

    private static void appendLink(SpannableStringBuilder text, String title, String url) {
        int start = text.length();
        text.append(title);
        text.setSpan(new URLSpan(url), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
