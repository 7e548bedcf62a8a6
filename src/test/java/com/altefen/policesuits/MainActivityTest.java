/*
 * Robolectric tests for MainActivity's permission and camera flow and for Common.checkpermission.
 * No real permission dialog or camera runs: the activity's shadow records requests and started
 * intents, and receiveResult feeds a chosen result back into onActivityResult. Constants.bitmap is
 * cleared first because the activity writes the photo there.
 */
package com.altefen.policesuits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.altefen.library.Common;
import com.altefen.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A tap on photo_btn asks for these three permissions at once with code 111, while
     * checkpermission called directly with code 5 asks for the camera alone.
     */
    private static final String[] CAMERA_AND_STORAGE = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private MainActivity main;

    @Before
    public void start() {
        Constants.bitmap = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Asks for the camera, grants it and returns the camera's Intent. */
    private Intent tapAndGrant() {
        main.findViewById(R.id.photo_btn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertArrayEquals(CAMERA_AND_STORAGE, request.requestedPermissions);
        // Only the camera is granted. MainActivity reads grantResults[0] alone, so the capture
        // intent still starts.
        main.onRequestPermissionsResult(111, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        return camera;
    }

    @Test
    public void photoFromTheCameraOpensTheEditor() {
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // The extra holds the Bitmap object itself, as the camera's thumbnail would; assertSame
        // then shows that MainActivity stores that very object.
        shadowOf(main).receiveResult(tapAndGrant(), Activity.RESULT_OK, new Intent().putExtra("data", photo));

        assertSame(photo, Constants.bitmap);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        // Building the editor from the started intent shows that the photo reaches the editor's
        // preview through Constants.bitmap alone.
        ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class, next).setup();
        ImageView preview = editor.get().findViewById(R.id.imageView2);
        assertSame(photo, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        // Pausing stops the editor's preview refresh before the test ends.
        editor.pause();
    }

    @Test
    public void grantedCameraStartsAtOnceAndCancelOrRefusalStays() {
        // With the camera already granted, checkpermission returns true and the capture intent
        // starts without any request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.photo_btn).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // A cancel stores nothing and opens nothing, and a later result in which everything is
        // denied does not start the camera.
        shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(Constants.bitmap);
        assertNull(shadowOf(main).getNextStartedActivity());

        main.onRequestPermissionsResult(111, CAMERA_AND_STORAGE, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void checkpermissionAsksOnlyWhenNotGrantedAndNoRationale() {
        // With the permission not granted and no rationale to show, checkpermission returns false
        // and requests exactly the permission it was given.
        assertFalse(Common.checkpermission(main, Manifest.permission.CAMERA, 5));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // Once a rationale should be shown, checkpermission returns false without asking. A fresh
        // activity is used so that the request made above is not counted.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(Common.checkpermission(other, Manifest.permission.CAMERA, 111));
        assertNull(shadowOf(other).getLastRequestedPermission());

        // After a grant, checkpermission returns true and still makes no request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(Common.checkpermission(other, Manifest.permission.CAMERA, 111));
        assertNull(shadowOf(other).getLastRequestedPermission());
    }
}
