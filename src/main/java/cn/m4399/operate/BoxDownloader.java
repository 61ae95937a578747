/*
 * Shows a confirm dialog whose text comes from a string resource. Cancel only closes it; download
 * closes it and opens the game box download page through an ACTION_VIEW intent, which any app that
 * views web links may handle.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;

/** Asks the player to get the game box, which a feature needs; yes opens its download page. */
public class BoxDownloader {
    private static final String downloadUrl = "https://m.api.example/gamebox/download.html";

    /**
     * The activity must still be alive, because it hosts the dialog and later starts the download
     * intent.
     */
    public static void ask(final Activity activity, int messageRes) {
        new ConfirmDialog(activity, new AbsDialog.Builder()
                .negative(ResourceUtils.string("m4399_ope_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .positive(ResourceUtils.string("m4399_ope_box_download"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // If no app handles the link, startActivity throws
                        // ActivityNotFoundException.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                }), ResourceUtils.getString(messageRes)).show();
    }
}
