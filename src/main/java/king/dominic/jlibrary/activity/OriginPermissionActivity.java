/*
 * Activity that lets PermissionUtil request runtime permissions through it and register
 * PermissionItem entries via add. On a result it hands the request code, permissions, grants and
 * the registered list to PermissionUtil, then to the platform handler.
 */
package king.dominic.jlibrary.activity;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

import king.dominic.jlibrary.util.PermissionUtil;

public class OriginPermissionActivity extends AppCompatActivity implements PermissionUtil.PermissionHandler {
    /**
     * Created lazily on the first add, so it is still null when a result arrives before any item
     * was registered.
     */
    private ArrayList<PermissionUtil.PermissionItem> permissionArray;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // PermissionUtil gets the result before the base handler, along with the list, which may
        // be null.
        PermissionUtil.permissionRequest(requestCode, permissions, grantResults, permissionArray);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void add(PermissionUtil.PermissionItem item) {
        if (permissionArray == null) {
            permissionArray = new ArrayList<PermissionUtil.PermissionItem>();
        }
        permissionArray.add(item);
    }

    @Override
    public void handlerRequestPermissions(@NonNull String permissions[], int requestCode) {
        // ActivityCompat delivers the outcome back to onRequestPermissionsResult with the same
        // request code.
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
