/*
 * Static helpers with no state kept between calls. applyFont and requestFont both resolve a family
 * through loadFamily from the asset path fonts/<name>.ttf, and applyFont then falls back to a
 * plain asset file. getAddress builds a comma-joined place name from a single Geocoder result.
 * saveStampedPhoto renders stamp views onto a copy of a bitmap and writes it out as a JPEG. The
 * rest are a connectivity check and a ratio.
 */
package app.stamp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.provider.FontsContractCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Font, network and address helpers shared by the stamp screens.
 */
public class FileUtils {

    /**
     * Sets the typeface of the family fontName picked on the fonts screen, e.g. "Lobster", or else
     * the one loaded from the asset file fontName, e.g. "OpenSans-Regular.ttf". A file name
     * without an extension gets ".ttf" appended. When the font cannot be loaded the view keeps its
     * current typeface.
     */
    public static void applyFont(Context context, String fontName, TextView textView) {
        // A null or empty name leaves the view as it is.
        if (TextUtils.isEmpty(fontName)) {
            return;
        }
        // The family lookup runs first, so a name that is both a family and an asset file gets the
        // family's font.
        Typeface familyTypeface = loadFamily(context, fontName);
        if (familyTypeface != null) {
            textView.setTypeface(familyTypeface);
            return;
        }
        // Any dot counts as an extension, so "OpenSans-Regular.ttf" is used as it is while
        // "MyFont" becomes "MyFont.ttf".
        String fileName = fontName.indexOf('.') < 0 ? fontName + ".ttf" : fontName;
        try {
            // createFromAsset throws a RuntimeException for a missing asset, and the catch below
            // absorbs it.
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fileName));
        } catch (RuntimeException e) {
            // missing or unreadable font asset, keep the current typeface
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service is treated as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only an active network that reports connected counts; no active network gives false.
        return info != null && info.isConnected();
    }

    /**
     * Looks up the address of the coordinates and joins the chosen parts (area, city, state,
     * country, in this order) with ", ". Returns null when the lookup fails or finds nothing.
     */
    public static String getAddress(Context context, double latitude, double longitude,
                                    boolean area, boolean city, boolean state, boolean country) {
        List<Address> addresses;
        try {
            // Only one result is asked for; Geocoder throws IOException when the lookup itself
            // fails and IllegalArgumentException for coordinates out of range, and both become
            // null.
            addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
        // A null list and an empty list both mean no address.
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        Address address = addresses.get(0);
        List<String> parts = new ArrayList<>();
        // Parts are always added area, city, state, country, whatever flags are set.
        if (area) {
            addPart(parts, address.getSubLocality());
        }
        if (city) {
            addPart(parts, address.getLocality());
        }
        if (state) {
            addPart(parts, address.getAdminArea());
        }
        if (country) {
            addPart(parts, address.getCountryName());
        }
        // With every chosen part missing, or no flag set, the result is the empty string rather
        // than null; city and country for a place in Lyon give "Lyon, France".
        return TextUtils.join(", ", parts);
    }

    private static void addPart(List<String> parts, String part) {
        // Skipping null and empty parts keeps the joined text free of ", , " gaps.
        if (!TextUtils.isEmpty(part)) {
            parts.add(part);
        }
    }

    /**
     * Zoom level of a page relative to its base scale, e.g. scale 2 over base 1 gives 2.
     */
    public static float calculateZoomLevel(float scale, int baseScale) {
        // Float divided by int is float division, so a baseScale of 0 gives infinity, or NaN when
        // scale is 0 too, instead of throwing.
        return scale / baseScale;
    }

    /**
     * Loads the typeface of a family from the fonts screen on the handler's thread and answers on
     * the main thread, with onTypefaceRequestFailed when the app ships no font for the family.
     */
    public static void requestFont(final Context context, final String family,
                                   final FontsContractCompat.FontRequestCallback callback, Handler handler) {
        // Built here but bound to the main looper, so the answer runs on the main thread whichever
        // thread calls requestFont.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // loadFamily runs on the handler's thread, which keeps the asset read off the caller's
        // thread when that handler uses another looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Typeface typeface = loadFamily(context, family);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is cached, so every request reads the asset again.
                        if (typeface != null) {
                            callback.onTypefaceRetrieved(typeface);
                        } else {
                            callback.onTypefaceRequestFailed(
                                    FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND);
                        }
                    }
                });
            }
        });
    }

    /**
     * The font of a family is the asset fonts/<family>.ttf, e.g. "fonts/Lobster.ttf"; null when
     * there is none.
     */
    private static Typeface loadFamily(Context context, String family) {
        try {
            // The family is used as it stands, so it must match the asset's file name exactly,
            // letter case included.
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + family + ".ttf");
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Draws each visible stamp view onto a copy of the photo where it is shown on screen, and
     * writes the result as a new JPEG into the photos folder. shownBounds is where the photo is
     * shown, in the stamps' parent coordinates; the views are scaled from it to the photo's size,
     * e.g. by 4 for a 4000 px wide photo shown 1000 px wide. Returns the file, or null when
     * writing fails.
     */
    public static File saveStampedPhoto(Context context, Bitmap photo, RectF shownBounds, View... stamps) {
        // The photo itself is left unchanged; the copy is a mutable ARGB_8888 bitmap the canvas
        // can draw into.
        Bitmap stamped = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(stamped);
        // Scaling before translating makes the translation work in screen units: for a 4000 px
        // photo shown 1000 px wide from left 50, a stamp at x 300 lands at (300 - 50) × 4 = 1000.
        canvas.scale(photo.getWidth() / shownBounds.width(), photo.getHeight() / shownBounds.height());
        canvas.translate(-shownBounds.left, -shownBounds.top);
        for (View stamp : stamps) {
            // Both INVISIBLE and GONE stamps are left off the photo.
            if (stamp.getVisibility() != View.VISIBLE) {
                continue;
            }
            // as its parent draws it: at its layout place, then its translation and rotation
            canvas.save();
            canvas.translate(stamp.getLeft(), stamp.getTop());
            // getMatrix holds the view's translation, rotation and scale about its pivot.
            canvas.concat(stamp.getMatrix());
            stamp.draw(canvas);
            canvas.restore();
        }
        // Milliseconds in the name keep two saves within one second apart, and Locale.US keeps the
        // digits ASCII.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        // try-with-resources closes the stream on every path, including the early returns.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress can report false without throwing, so both kinds of failure return null.
            if (!stamped.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
