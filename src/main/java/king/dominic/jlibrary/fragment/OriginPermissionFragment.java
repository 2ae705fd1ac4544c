/*
 * Fragment that serves as PermissionUtil's permission handler. Items are collected through add,
 * requests go out through the fragment's own requestPermissions, and the system's answer is
 * passed, along with the collected items, to PermissionUtil.permissionRequest.
 */
package king.dominic.jlibrary.fragment;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import king.dominic.jlibrary.util.PermissionUtil;

/**
 * @script 权限片段
 */

public class OriginPermissionFragment extends Fragment
		implements PermissionUtil.PermissionHandler {

	/**
	 * The list is created on the first add. Until then it is null, and null is what
	 * permissionRequest receives.
	 */
	private ArrayList<PermissionUtil.PermissionItem> permissionArray;

	@Override
	public void onRequestPermissionsResult( int requestCode , @NonNull String[] permissions , @NonNull int[] grantResults ) {
		super.onRequestPermissionsResult( requestCode , permissions , grantResults );

		Log.d( TAG , "onRequestPermissionsResult: " + Arrays.toString( grantResults ) );

		// All collected items go along with the result; matching them to requestCode is left to
		// PermissionUtil.
		PermissionUtil.permissionRequest( requestCode , permissions , grantResults , permissionArray );

	}

	@Override
	public void add( PermissionUtil.PermissionItem item ) {
		if (permissionArray == null) {
			permissionArray = new ArrayList<>();
		}
		permissionArray.add( item );
	}

	@Override
	public void handlerRequestPermissions( @NonNull String[] permissions , int requestCode ) {
		Log.d( TAG , "handlerRequestPermissions: " + Arrays.toString( permissions ) );
		// Requesting through the fragment sends the result back to this fragment's
		// onRequestPermissionsResult, not to the activity's.
		requestPermissions( permissions , requestCode );

	}

	private final String TAG = "PermissionFragment";
}
