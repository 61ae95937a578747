/*
 * Checks each permission against the app's own pid and uid. If all of them are held, the callback
 * hears GRANTED at once. Otherwise a headless fragment is added that carries the permissions and
 * the callback, makes the request in its onCreate, removes itself when the answer comes and then
 * reports the result.
 */
package cn.m4399.operate.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import cn.m4399.operate.ActionResult;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.ToastUtil;

/**
 * Runtime permissions for an SDK feature. The callback hears GRANTED (16) when every permission is
 * held, else DENIED. Missing ones are asked for through a fragment of the activity, which gets the
 * answer itself; the rationale is shown first when the system says it should be.
 */
public class PermissionHelper {
    public static final int GRANTED = 16;
    public static final int DENIED = 17;

    public void request(Activity activity, ActionCallback<Void> callback, int rationaleRes, String... permissions) {
        boolean held = true;
        for (String permission : permissions) {
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                held = false;
                // The loop goes on after a miss, so every missing permission is checked, and the
                // toast may show more than once.
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    ToastUtil.showRes(rationaleRes);
                }
            }
        }
        if (held) {
            callback.onResult(new ActionResult<Void>(GRANTED, true, "granted"));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "m4399_permission").commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        ActionCallback<Void> callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The request starts as the fragment is created, so both of its fields must be set
            // before the transaction commits, as request does.
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result, such as an interrupted request, counts as denied. Otherwise any one
            // refusal denies the whole request, so {GRANTED, DENIED} gives false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The fragment is removed before the callback runs, so a new request made from the
            // callback adds a fresh fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            callback.onResult(granted ? new ActionResult<Void>(GRANTED, true, "granted")
                    : new ActionResult<Void>(DENIED, false, "denied"));
        }
    }
}
