/*
 * Checks Android runtime permissions for a handler's activity and runs a task once they are held.
 * Permissions already granted run the task at once. Missing ones are either requested through the
 * handler or, when the system reports a rationale, explained in a dialog that can open a settings
 * screen. Each request becomes a PermissionItem, passed to the handler's add before
 * handlerRequestPermissions is called with a fresh request code; permissionRequest later matches a
 * result's code to an item in the given list and runs its task or names the denied permissions.
 * Display names come from mapping each permission to its group and the group to a string resource,
 * with unknown values passed through raw.
 */
package king.dominic.jlibrary.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import king.dominic.jlibrary.R;
import king.dominic.jlibrary.activity.OriginPermissionActivity;

public class PermissionUtil {
    /**
     * Joins display names with the ideographic comma and skips repeats. Repeats are common because
     * permissionName gives every permission of one group the same group label.
     */
    private static String getNames(String[] names) {
        if (names == null || names.length == 0)
            return "";
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            // A name counts as a repeat when it is already one of the names built so far.
            if (!("、" + builder).contains("、" + name + "、")) {
                builder.append(name).append("、");
            }
        }
        // Drops the trailing separator left by the last append. The builder is never empty here
        // because the first name always passes the check. Example: {"A","B","A"} builds "A、B、",
        // the third name is skipped because "、A、B、" contains "、A、", and the result is "A、B".
        return builder.delete(builder.length() - 1, builder.length()).toString();
    }

    /**
     * A pending request waiting for its result. It holds the activity used for the dialog, the
     * task to run on a full grant (null when no callback was wanted), each requested permission
     * mapped to its display name, and the request code that permissionRequest matches on.
     */
    public static class PermissionItem {
        private final Activity activity;
        private final Runnable runnable;
        private final HashMap<String, String> mPermissions = new HashMap<>();
        /**
         * Not final because permissionRequest sets it to -1 once this item's result has been
         * handled.
         */
        private int requestCode;

        private PermissionItem(Activity activity, String[] permissions, String[] permissionNames,
                               Runnable runnable, int requestCode) {
            this.activity = activity;
            this.runnable = runnable;
            this.requestCode = requestCode;
            // Loops over the names array, so permissions must have at least as many entries. A
            // repeated permission keeps the last name given for it.
            for (int i = 0; i < permissionNames.length; i++) {
                mPermissions.put(permissions[i], permissionNames[i]);
            }
        }

        /**
         * Single-permission form that wraps both values in one-element arrays.
         */
        private PermissionItem(Activity activity, String permission, String permissionName,
                               Runnable runnable, int requestCode) {
            this(activity, new String[]{permission}, new String[]{permissionName}, runnable,
                    requestCode);
        }
    }

    /**
     * Supplies what the request flow needs from its host: the activity to check against, a place
     * to keep pending items, and a way to issue the system request.
     */
    public interface PermissionHandler {
        /**
         * A null activity makes every request entry point return without doing anything, and the
         * task is not run.
         */
        Activity getActivity();

        /**
         * Called with the pending item just before handlerRequestPermissions, so the item exists
         * before any result for its code can arrive.
         */
        void add(final PermissionItem item);

        /**
         * Requests the given permissions with the given request code.
         *
         * @param permissions  The permissions to request.
         * @param requestCode  The request code to pass back with the result.
         */
        void handlerRequestPermissions(@NonNull String[] permissions, int requestCode);
    }

    /**
     * The cast requires the activity to also implement PermissionHandler; otherwise it throws
     * ClassCastException.
     */
    public static void callGroup(OriginPermissionActivity activity, String group, Runnable runnable) {
        callGroup((PermissionHandler) activity, group, runnable);
    }

    /**
     * Expands the group into its member permissions with permissionChildren and requests them
     * together. For example, the calendar group becomes read calendar and write calendar.
     */
    public static void callGroup(PermissionHandler handler, String group, Runnable runnable) {
        callMethod(handler, permissionChildren(group), runnable);
    }

    public static void callMethod(PermissionHandler handler, String permission, Runnable runnable) {
        callMethod(handler, new String[]{permission}, runnable);
    }

    public static void callMethod(OriginPermissionActivity activity, String[] permissions, Runnable runnable) {
        callMethod(activity, permissions, false, runnable);
    }
    /**
     * With noCallback the task runs only when every permission is already granted at call time. If
     * a system request is needed, the item is stored with a null task, so a later grant runs
     * nothing.
     */
    public static void callMethodNoCallback(PermissionHandler handler, String[] permissions, Runnable runnable) {
        callMethod(handler, permissions, true, runnable);
    }

    public static void callMethod(PermissionHandler handler, String[] permissions, Runnable runnable) {
        callMethod(handler, permissions, false, runnable);
    }


    /**
     * Works out a display name for each permission, then takes the single-permission or
     * multi-permission path. Both paths read the activity again and check it for null.
     */
    private static void callMethod(PermissionHandler handler, String[] permissions, boolean noCallback, Runnable runnable) {
        Activity activity = handler.getActivity();
        if (activity == null) {
            return;
        }
        String[] permissionNames = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            permissionNames[i] = permissionName(activity, permissions[i]);
        }
        if (permissions.length == 1) {
            checkSelfPermission(handler, permissions[0], permissionNames[0],
                    noCallback, runnable);
        } else {
            checkSelfPermissions(handler, permissions, permissionNames,
                    noCallback, runnable);
        }
    }

    private static void callMethod(OriginPermissionActivity activity, String[] permissions,
                                   boolean noCallback, Runnable runnable) {
        callMethod((PermissionHandler)activity, permissions, noCallback, runnable);
    }

    /**
     * Two-step lookup from permission to group, then group to label. Example: WRITE_CONTACTS maps
     * to the contacts group and so to the contacts string. An unrecognised permission passes
     * through both defaults and comes back as its raw name.
     */
    public static String permissionName(Context context, String permission) {
        return permissionGroupName(context, permissionGroup(permission));
    }

    /**
     * Reverse of permissionGroup for the groups listed here; any other group gives null.
     */
    public static String[] permissionChildren(String group) {
        switch (group) {
            case Manifest.permission_group.CONTACTS:
                return new String[]{
                        Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.READ_CONTACTS
                };
            case Manifest.permission_group.PHONE:
                return new String[]{
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.WRITE_CALL_LOG,
                        Manifest.permission.USE_SIP,
                        Manifest.permission.PROCESS_OUTGOING_CALLS,
                        Manifest.permission.ADD_VOICEMAIL
                };
            case Manifest.permission_group.CALENDAR:
                return new String[]{
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR
                };
            case Manifest.permission_group.CAMERA:
                return new String[]{
                        Manifest.permission.CAMERA
                };
            case Manifest.permission_group.SENSORS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
                    return new String[]{Manifest.permission.BODY_SENSORS};
                // below API 20 falls through to the location permissions
            case Manifest.permission_group.LOCATION:
                return new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };
            case Manifest.permission_group.STORAGE:
                return new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            case Manifest.permission_group.MICROPHONE:
                return new String[]{
                        Manifest.permission.RECORD_AUDIO
                };
            case Manifest.permission_group.SMS:
                return new String[]{
                        Manifest.permission.READ_SMS,
                        Manifest.permission.RECEIVE_WAP_PUSH,
                        Manifest.permission.RECEIVE_MMS,
                        Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.SEND_SMS,
                        "android.permission.READ_CELL_BROADCASTS"
                };
            default:
                return null;
        }
    }


    /**
     * The default returns the permission itself, and permissionGroupName returns it unchanged too,
     * so an unknown permission reaches the dialog under its raw name.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static String permissionGroup(String permission) {
        switch (permission) {
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
            case Manifest.permission.READ_CONTACTS:
                return Manifest.permission_group.CONTACTS;
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
            case Manifest.permission.ADD_VOICEMAIL:
                return Manifest.permission_group.PHONE;
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return Manifest.permission_group.CALENDAR;
            case Manifest.permission.CAMERA:
                return Manifest.permission_group.CAMERA;
            case Manifest.permission.BODY_SENSORS:
                return Manifest.permission_group.SENSORS;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return Manifest.permission_group.LOCATION;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return Manifest.permission_group.STORAGE;
            case Manifest.permission.RECORD_AUDIO:
                return Manifest.permission_group.MICROPHONE;
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.SEND_SMS:
            case "android.permission.READ_CELL_BROADCASTS":
                return Manifest.permission_group.SMS;
            default:
                return permission;
        }
    }

    /**
     * Labels a single permission rather than its group. The camera entry uses the same string
     * resource as the camera group.
     */
    public static String permissionSingleName(Context context, String permission) {
        switch (permission) {
            case Manifest.permission.WRITE_CONTACTS:
                return context.getString(R.string.permission_write_contacts);
            case Manifest.permission.GET_ACCOUNTS:
                return context.getString(R.string.permission_get_accounts);
            case Manifest.permission.READ_CONTACTS:
                return context.getString(R.string.permission_read_contacts);
            case Manifest.permission.READ_CALL_LOG:
                return context.getString(R.string.permission_read_call_log);
            case Manifest.permission.READ_PHONE_STATE:
                return context.getString(R.string.permission_read_phone_state);
            case Manifest.permission.CALL_PHONE:
                return context.getString(R.string.permission_call_phone);
            case Manifest.permission.WRITE_CALL_LOG:
                return context.getString(R.string.permission_write_call_log);
            case Manifest.permission.USE_SIP:
                return context.getString(R.string.permission_use_sip);
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                return context.getString(R.string.permission_process_outgoing_calls);
            case Manifest.permission.ADD_VOICEMAIL:
                return context.getString(R.string.permission_add_voicemail);
            case Manifest.permission.READ_CALENDAR:
                return context.getString(R.string.permission_read_calendar);
            case Manifest.permission.WRITE_CALENDAR:
                return context.getString(R.string.permission_write_calendar);
            case Manifest.permission.CAMERA:
                return context.getString(R.string.permission_camera);
            case Manifest.permission.BODY_SENSORS:
                return context.getString(R.string.permission_body_sensors);
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return context.getString(R.string.permission_access_fine_location);
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return context.getString(R.string.permission_access_coarse_location);
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return context.getString(R.string.permission_read_external_storage);
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return context.getString(R.string.permission_write_external_storage);
            case Manifest.permission.RECORD_AUDIO:
                return context.getString(R.string.permission_record_audio);
            case Manifest.permission.READ_SMS:
                return context.getString(R.string.permission_read_sms);
            case Manifest.permission.RECEIVE_WAP_PUSH:
                return context.getString(R.string.permission_receive_wap_push);
            case Manifest.permission.RECEIVE_MMS:
                return context.getString(R.string.permission_receive_mms);
            case Manifest.permission.RECEIVE_SMS:
                return context.getString(R.string.permission_receive_sms);
            case Manifest.permission.SEND_SMS:
                return context.getString(R.string.permission_send_sms);
            case "android.permission.READ_CELL_BROADCASTS":
                return context.getString(R.string.permission_read_cell_broadcasts);
            default:
                return permission;
        }
    }

    /**
     * Maps a group to its localized label; an unknown group string is returned as given.
     */
    public static String permissionGroupName(Context context, String group) {
        switch (group) {
            case Manifest.permission_group.CALENDAR:
                return context.getString(R.string.permission_calendar);
            case Manifest.permission_group.CAMERA:
                return context.getString(R.string.permission_camera);
            case Manifest.permission_group.CONTACTS:
                return context.getString(R.string.permission_contacts);
            case Manifest.permission_group.LOCATION:
                return context.getString(R.string.permission_location);
            case Manifest.permission_group.MICROPHONE:
                return context.getString(R.string.permission_microphone);
            case Manifest.permission_group.PHONE:
                return context.getString(R.string.permission_phone);
            case Manifest.permission_group.SENSORS:
                return context.getString(R.string.permission_sensors);
            case Manifest.permission_group.SMS:
                return context.getString(R.string.permission_sms);
            case Manifest.permission_group.STORAGE:
                return context.getString(R.string.permission_storage);
            default:
                return group;
        }
    }

    /**
     * Single-permission decision. If granted, the task runs at once, even with noCallback. If
     * denied with no rationale flag, the permission is requested. If denied with the flag, the
     * settings dialog is shown and the task is not run.
     */
    private static void checkSelfPermission(PermissionHandler handler,
                                            String permission, String permissionName,
                                            boolean noCallback,
                                            Runnable runnable) {
        Activity activity = handler.getActivity();
        if (activity == null) {
            return;
        }
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(activity,
                permission)) {
            // The rationale flag is false both before the first request and after the user chose
            // not to be asked again, so both cases go to the system request. Any denial is then
            // reported in the result that permissionRequest handles.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                int requestCode = getRequestCode();
                handler.add(new PermissionItem(activity, permission, permissionName,
                        noCallback ? null : runnable,
                        requestCode));
                handler.handlerRequestPermissions(new String[]{permission}, requestCode);
            } else {
                openPermissionDialog(activity, permissionName);
            }
        } else {
            // Runs synchronously on the calling thread.
            runnable.run();
        }
    }

    /**
     * Multi-permission version of the same decision. Only permissions still denied are requested
     * or named; granted ones are left out of the item.
     */
    private static void checkSelfPermissions(PermissionHandler handler,
                                             String[] permissions, String[] permissionNames,
                                             boolean noCallback,
                                             Runnable runnable) {
        Activity activity = handler.getActivity();
        if (activity == null) {
            return;
        }
        ArrayList<String> noPermissions = new ArrayList<>();
        ArrayList<String> noPermissionNames = new ArrayList<>();
        // Latches to true once any denied permission has the rationale flag. A single such
        // permission sends the whole denied set to the dialog instead of a request.
        boolean couldOpen = false;
        // Index kept alongside the for-each so each permission stays paired with its name in the
        // parallel array.
        int i = 0;
        for (String permission : permissions) {
            if (isDenied(activity, permission)) {
                if (!couldOpen) {
                    couldOpen = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            permission);
                }
                noPermissions.add(permission);
                noPermissionNames.add(permissionNames[i]);
            }
            i++;
        }
        // Example: CAMERA granted and RECORD_AUDIO denied with the rationale flag give
        // noPermissions [RECORD_AUDIO] and couldOpen true. The dialog then names only the
        // microphone label, and the task is not run.
        if (noPermissions.isEmpty()) {
            runnable.run();
        } else {
            if (couldOpen) {
                openPermissionDialog(activity, noPermissionNames.toArray(new String[0]));
            } else {
                // The same code is stored on the item and sent with the request, so the result can
                // be matched back to it.
                int requestCode = getRequestCode();
                handler.add(new PermissionItem(activity, noPermissions.toArray(new String[0]),
                        noPermissionNames.toArray(new String[0]), noCallback ? null : runnable,
                        requestCode));
                handler.handlerRequestPermissions((noPermissions.toArray(new String[0])),
                        requestCode);
            }
        }
    }

    /**
     * Treats any result other than granted as denied.
     */
    private static boolean isDenied(Context context, String permission) {
        return PackageManager.PERMISSION_GRANTED !=
                ActivityCompat.checkSelfPermission(context, permission);
    }

    private static int getRequestCode() {
        // The cast applies before the division, so the low 32 bits of the clock are divided by
        // 1000 and reduced modulo 10000. The remainder lies in -9999..9999, so abs gives 0..9999.
        // Example: 1234567890 / 1000 = 1234567, and 1234567 % 10000 = 4567.
        return Math.abs((int) System.currentTimeMillis() / 1000 % 10000);
    }

    /**
     * Finds the first pending item with the same request code. If any permission was denied it
     * shows the dialog; otherwise it runs the item's task. It then drops the item from the list. A
     * code with no matching item is ignored.
     */
    public static void permissionRequest(int requestCode, String[] permissions, int[] grantResults,
                                          List<PermissionItem> permissionItems) {
        if (permissionItems == null || permissionItems.isEmpty())
            return;
        for (PermissionItem item : permissionItems) {
            if (requestCode == item.requestCode) {
                // Marks the item as consumed before it is removed.
                item.requestCode = -1;
                ArrayList<String> noPermissions = null;
                int index = 0;
                // Each denied entry adds its display name. An empty grantResults means the request
                // was interrupted or cancelled: no dialog, and the runnable does not run.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        if (noPermissions == null)
                            noPermissions = new ArrayList<>();
                        // grantResults and permissions are parallel, so index picks the permission
                        // this result belongs to, and the item's map turns it into its display
                        // name.
                        noPermissions.add(item.mPermissions.get(permissions[index]));
                    }
                    ++index;
                }

                if (noPermissions != null) {
                    openPermissionDialog(item.activity, noPermissions.toArray(new String[0]));
                } else {
                    if (item.runnable != null && grantResults.length > 0)
                        item.runnable.run();
                }
                // Removing during the for-each only works because the loop breaks right after.
                // Another iteration would throw ConcurrentModificationException.
                permissionItems.remove(item);
                break;
            }
        }
    }

    /**
     * Fills the permission_notice string with the joined, de-duplicated names.
     */
    private static void openPermissionDialog(final Context context, final String... permissionNames) {
        showOpenPermissionDialog(context, context.getString(R.string.permission_notice,
                getNames(permissionNames)));
    }

    /**
     * The dialog can't be dismissed with back or an outside touch. The neutral button only closes
     * it; the negative button opens the settings chain first, then closes it.
     */
    private static void showOpenPermissionDialog(final Context context, String content) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(content)
                .setCancelable(false)
                .setNeutralButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setNegativeButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openPermissionUI(context);
                        dialog.cancel();
                    }
                })
                .create().show();
    }

    /**
     * Starts a chain of settings screens. Each step tries the next one if starting its activity
     * throws.
     */
    private static void openPermissionUI(Context context) {
        gotoMiui8Permission(context);
    }

    /**
     * First tries a vendor permission editor by explicit class name, passing this app's package as
     * an extra.
     */
    private static void gotoMiui8Permission(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", getPackageName(context));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            gotoMiuiPermission(context);
        }
    }

    /**
     * Same action with a different editor component, tried when the first one can't be started.
     */
    private static void gotoMiuiPermission(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        ComponentName componentName = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.setComponent(componentName);
        intent.putExtra("extra_pkgname", getPackageName(context));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            gotoMeizuPermission(context);
        }
    }

    /**
     * Vendor security screen found by action and default category, with the package under a
     * different extra key.
     */
    private static void gotoMeizuPermission(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", getPackageName(context));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            gotoHuaweiPermission(context);
        }
    }

    /**
     * Vendor permission manager opened by explicit component, with the new-task flag set.
     */
    private static void gotoHuaweiPermission(Context context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ComponentName comp = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
            intent.setComponent(comp);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            gotoAndroidPermission(context);
        }
    }

    /**
     * End of the chain: the standard app details screen. A failure here is only logged, and
     * nothing else is shown.
     */
    private static void gotoAndroidPermission(Context context) {
        try {
            context.startActivity(getAppDetailSettingIntent(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //应用信息界面
    private static Intent getAppDetailSettingIntent(Context context) {
        // The action string is the platform's application details settings action. The data URI is
        // "package:" followed by this app's package name, which picks the app whose page opens.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(context), null));
        return intent;
    }

    /**
     * Used by every intent in the chain so each screen targets this app's own package.
     */
    private static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
