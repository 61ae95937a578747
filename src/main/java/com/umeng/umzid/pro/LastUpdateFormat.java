package com.umeng.umzid.pro;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The pull-to-refresh header's "last updated" text: the time (MM-dd HH:mm) put in for the %s of a text. */
public class LastUpdateFormat extends SimpleDateFormat {
    private final String text;

    public LastUpdateFormat(String text) {
        // Locale.CHINA fixes the digits and separators whatever the device locale.
        super("MM-dd HH:mm", Locale.CHINA);
        this.text = text;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        // text must hold exactly one %s. For example, "Updated %s" gives "Updated " followed by
        // the MM-dd HH:mm time. pos refers only to the time text, not the whole result.
        return toAppendTo.append(String.format(text, super.format(date, new StringBuffer(), pos)));
    }
}
