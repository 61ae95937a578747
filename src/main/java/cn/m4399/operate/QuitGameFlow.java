/*
 * Shows a confirm dialog built from string resources that back and outside touches cannot close.
 * Each button's handler dismisses the dialog and then passes its fixed answer to the listener:
 * false for cancel, true for quit.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.DialogInterface;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;

/** Asks the player whether to quit the game; the listener hears the answer. */
public class QuitGameFlow {

    public void start(Activity activity, OperateCenter.OnQuitGameListener listener) {
        new ConfirmDialog(activity, new AbsDialog.Builder().cancelable(false)
                .negative(ResourceUtils.string("m4399_ope_cancel"), answer(listener, false))
                .positive(ResourceUtils.string("m4399_ope_quit_confirm"), answer(listener, true)),
                ResourceUtils.getString(ResourceUtils.string("m4399_ope_quit_message"))).show();
    }

    private static DialogInterface.OnClickListener answer(final OperateCenter.OnQuitGameListener listener, final boolean quit) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the listener runs, so it is already gone whatever
                // the listener does next.
                dialog.dismiss();
                listener.onQuitGame(quit);
            }
        };
    }
}
