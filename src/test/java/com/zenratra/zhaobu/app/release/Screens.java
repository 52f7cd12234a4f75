/*
 * Gives the release tests shared steps: opening MainActivity and reaching the activity its
 * LocalActivityManager shows, handing a result to an embedded child the way its group would,
 * serving the MediaStore images table from a static list of paths, and finding and driving views.
 * DEVICE_IMAGES is the one shared state; deviceImages fills it and registers MediaStoreImages,
 * whose query reads it anew on every call, so a test must call deviceImages before the screen asks
 * for images. upload runs the app's own token-and-upload path and waits on Host until its listener
 * has answered.
 */
package com.zenratra.zhaobu.app.release;

import android.app.Activity;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenratra.zhaobu.Host;
import com.zenratra.zhaobu.MainActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.helper.QiniuTokenStore;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Steps the release tests share: tab 1 inside MainActivity, results handed back through the tab group as the
 * system does, the device's media store stand-in, and views looked up on a screen.
 */
public final class Screens {

    private Screens() {
    }

    /** MainActivity (the tab group) with ReleaseDemandActivity shown as tab 1. */
    static MainActivity openMain() throws Exception {
        MainActivity main = Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Runs Host for 300 before returning, so the work the launch posted can finish and the tab
        // activity exists before tab1 reads it.
        Host.run(300);
        return main;
    }

    /** Tab 1, shown in the tab group. */
    static ReleaseDemandActivity tab1(MainActivity main) {
        // The cast throws ClassCastException if the current tab is some other Activity, so call
        // this only while tab 1 is the one shown.
        return (ReleaseDemandActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    /** The Activity's shadow (the app's Activities are ActivityGroups, whose shadow is the host's GroupShadow). */
    static ShadowActivity shadow(Activity activity) {
        return Shadow.extract(activity);
    }

    /** A child's request comes back to its group, which hands it on by the child's embedded id. */
    static void deliver(Activity group, Activity child, int requestCode, int resultCode, Intent data) throws Exception {
        // mEmbeddedID is the id under which the group knows this child; passing it as the who
        // argument makes the group route the result to that child's onActivityResult.
        Field who = Activity.class.getDeclaredField("mEmbeddedID");
        who.setAccessible(true);
        // The lookup names the exact parameter list, including ComponentCaller, so
        // getDeclaredMethod throws NoSuchMethodException on a platform whose Activity lacks this
        // overload.
        Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class, int.class,
                Intent.class, ComponentCaller.class, String.class);
        dispatch.setAccessible(true);
        // Passes a null ComponentCaller and "test" as the final String argument; the group, not
        // the child, is the receiver.
        dispatch.invoke(group, who.get(child), requestCode, resultCode, data, null, "test");
    }

    /** A touch on the view where it stands on screen. */
    public static void touch(View view, int action) {
        int[] at = new int[2];
        // Fills at with the view's top-left x and y in screen coordinates, which then become the
        // event's position.
        view.getLocationOnScreen(at);
        // Down time, event time and meta state are all 0; the event goes straight to this view's
        // dispatchTouchEvent without passing through its parents.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0], at[1], 0));
    }

    /** Writes a real JPEG of the given size. */
    public static File writeImage(File file, int w, int h) throws Exception {
        // The file must have a parent path: getParentFile returns null for a bare name and this
        // line would then throw.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // One flat colour, so any pixel read back after decoding can be compared against it.
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100; the try-with-resources closes the stream even if compress fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The device's images, as the media store lists them. */
    static final List<String> DEVICE_IMAGES = new ArrayList<>();

    /** The media store's images table on this device. */
    public static final class MediaStoreImages extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores uri, projection, selection, args and order: every query returns the single DATA
         * column with one row per path in DEVICE_IMAGES order, and an empty cursor when the list
         * is empty.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : DEVICE_IMAGES) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        /** scan_file (asked for when a file: URI goes to the camera): the file keeps its file URI. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Ignores method and extras and treats arg as a file path, answering with that file's
            // file: Uri under EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // Writes and type lookups are not served: getType and insert give null, delete and
            // update report 0 rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Registers the media store stand-in listing these image files. */
    static void deviceImages(File... files) {
        // DEVICE_IMAGES is static and outlives a test, so it is emptied first; otherwise paths
        // from an earlier call would still be listed.
        DEVICE_IMAGES.clear();
        for (File f : files) {
            DEVICE_IMAGES.add(f.getAbsolutePath());
        }
        // Registers under MediaStore.AUTHORITY, so queries the app makes to the media store reach
        // MediaStoreImages; each call registers again.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
    }

    /** Clicks item i of the latest SimpleItemsDialog (the photo source chooser). */
    static void chooseItem(int i) {
        // getLatestDialog gives null when no dialog has been shown, and the next line then throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup buttons = dialog.findViewById(R.id.button_layout);
        // i is a zero-based index into button_layout's children; each child must hold a view with
        // id button.
        buttons.getChildAt(i).findViewById(R.id.button).performClick();
    }

    /** The first view under root carrying the given tag key, or null. */
    static View withTag(View root, int key) {
        // Depth-first and pre-order: root is checked before its children, and children in index
        // order, so the outermost, earliest view carrying the key wins.
        if (root.getTag(key) != null) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withTag(((ViewGroup) root).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Uploads bytes through the app's upload path (token, key, upload) as the logged-in user; returns the key. */
    public static String upload(byte[] data) {
        // A one-element array, so the listener lambda can write the result the outer method reads.
        String[] key = new String[1];
        new QiniuTokenStore(RuntimeEnvironment.getApplication(), ZhaobuApiImpl.getInstance(RuntimeEnvironment.getApplication()).getUser().userAccount)
                .uploadWithToken(data, 2, (k, response, json) -> key[0] = response.isOk() ? k : "failed");
        // The result of runUntil is not checked: if nothing answers within 10000, the method
        // returns null.
        Host.runUntil(() -> key[0] != null, 10000);
        return key[0];
    }
}
