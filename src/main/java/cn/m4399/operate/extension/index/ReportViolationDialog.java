/*
 * Builds the complaint page's address by appending each extra as an encoded key=value query, then
 * opens it in a full-width HTML dialog with the given title.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;

import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlDialog;

import java.util.Map;

/** The complaint page over the game, full width, with the game's extras as query parameters. */
public class ReportViolationDialog extends HtmlDialog {

    public ReportViolationDialog(Activity activity, Map<String, String> extras, String title, String url) {
        super(activity, withExtras(url, extras), 0, new AbsDialog.Builder()
                .content(ResourceUtils.layout("m4399_ope_support_fragment_html")).width(ViewGroup.LayoutParams.MATCH_PARENT).title(title));
    }

    private static String withExtras(String url, Map<String, String> extras) {
        if (extras != null) {
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                // Uri.encode escapes every key and value, so a '&' or '=' inside one cannot split
                // the query. The first pair goes after '?' unless the URL already has one.
                url = UrlHelper.appendQuery(url, Uri.encode(extra.getKey()) + "=" + Uri.encode(extra.getValue()));
            }
        }
        return url;
    }
}
