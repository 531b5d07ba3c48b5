/* Stand-in for RichText (com.zzhoujay.richtext:richtext:3.0.7), not served by any registry here: only the members this app calls. */
package com.zzhoujay.richtext;

import android.text.Html;
import android.widget.TextView;

public final class RichTextConfig {

    private RichTextConfig() {
    }

    public static final class RichTextConfigBuild {

        private final String source;

        RichTextConfigBuild(String source) {
            this.source = source;
        }

        /** Loading is synchronous here, so this changes nothing. */
        public RichTextConfigBuild singleLoad(boolean singleLoad) {
            return this;
        }

        /** Sets the HTML (null shows as empty) on the TextView. */
        public RichText into(TextView textView) {
            textView.setText(Html.fromHtml(source == null ? "" : source, Html.FROM_HTML_MODE_LEGACY));
            return new RichText();
        }
    }
}
