/*
 * Takes a camera photo and hands it to the editor. A tap on photo_btn asks Common.checkpermission
 * about the camera. When access is granted, either at once or later through
 * onRequestPermissionsResult, takePhoto fires the image-capture intent. The thumbnail the camera
 * returns in the result's "data" extra goes into the shared Constants.bitmap before EditorActivity
 * starts, so the editor reads the photo from there and not from its intent.
 */
package com.altefen.policesuits;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.altefen.library.Common;
import com.altefen.util.Constants;

/**
 * Launcher: takes a photo with the camera and opens it in EditorActivity.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code for the permission dialog; MainActivityTest expects exactly 111 when a tap on
     * photo_btn asks for access.
     */
    private static final int CAMERA_PERMISSION = 111;
    private static final int TAKE_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.photo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Common.checkpermission(MainActivity.this, Manifest.permission.CAMERA, CAMERA_PERMISSION)) {
                    takePhoto();
                }
            }
        });
    }

    private void takePhoto() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera is asked for first, so its result comes first.
        if (requestCode == CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves Constants.bitmap untouched and starts
        // nothing.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
            Constants.bitmap = (Bitmap) data.getExtras().get("data");
            startActivity(new Intent(this, EditorActivity.class));
        }
    }
}
