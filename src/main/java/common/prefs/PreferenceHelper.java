/*
 * Wraps one private SharedPreferences file with typed getters and setters, and holds the dialog
 * and runtime-permission helpers that the settings screens share. Every accessor reopens the file
 * by name, so callers only pass a Context. Writes use apply, so a value is readable at once from
 * memory while the disk write finishes later.
 */
package common.prefs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Static access to the "CameraPrefs" preferences file, plus the small dialog and permission
 * helpers the settings screens share.
 */
public class PreferenceHelper {
    /**
     * The tests write this same file name directly to seed settings, so renaming it changes what
     * they set up.
     */
    private static final String PREFS_NAME = "CameraPrefs";

    // Defaults for the simple message dialog; callers fill them in when they are still null.
    public static String dialogMessage;
    public static String dialogOkText;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory copy at once, so a getBoolean right after this returns the
        // new value.
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * Stores the value as its raw long bits, so Double.longBitsToDouble restores it exactly.
     */
    public static void putDouble(Context context, String key, double value) {
        // Readers of this key must call getLong and then Double.longBitsToDouble. Reading it with
        // getString or getFloat fails with a ClassCastException, because the stored type is a
        // long.
        getPrefs(context).edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    /**
     * Decodes the Base64 image stored under the key, or returns null when it is missing or cannot
     * be decoded.
     */
    public static Bitmap getBitmap(Context context, String key) {
        String encoded = getString(context, key, null);
        // An empty string is treated the same as a missing key.
        if (encoded == null || encoded.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, so valid Base64 of
            // something else also ends in null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Shows a dialog around the given view. Pass -1 for the default OK / Cancel texts. The OK
     * button does not close the dialog by itself: okHandler has to dismiss it, so it can keep the
     * dialog open after a failed validation.
     */
    public static void showCustomViewDialog(Context context, View view, int titleRes, int okTextRes,
                                            int cancelTextRes, final DialogInterface.OnClickListener okHandler) {
        // The positive button gets no listener here, because a listener set through the builder
        // always closes the dialog. The real listener is attached after show. Cancel keeps the
        // builder's default behavior, which is to close.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setView(view)
                .setPositiveButton(okTextRes == -1 ? android.R.string.ok : okTextRes, null)
                .setNegativeButton(cancelTextRes == -1 ? android.R.string.cancel : cancelTextRes, null)
                .create();
        // getButton returns null until the dialog has been shown, so show must come before the
        // listener is attached.
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okHandler != null) {
                    // The handler receives the dialog so it can call dismiss once its input is
                    // accepted.
                    okHandler.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns true when all permissions are granted. Otherwise requests the missing ones with the
     * request code and returns false; the answer arrives in the activity's
     * onRequestPermissionsResult. The rationale is shown as a toast when the system suggests it.
     */
    public static boolean checkPermissions(Activity activity, String rationale, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        List<String> missing = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // One permission the system wants explained is enough to show the rationale toast
                // for the whole request.
                showRationale |= activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        if (showRationale && rationale != null) {
            Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
        }
        // Only the missing permissions are requested. For example, with {CAMERA, RECORD_AUDIO}
        // where CAMERA is already granted, only RECORD_AUDIO goes to the system, and the method
        // returns false.
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }
}
