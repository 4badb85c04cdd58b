package com.ellalio.drawstylefoto;

import android.os.Environment;

import java.io.File;

/**
 * Paths of the app's drawing folders and the camera roll. The fields are built when an instance is
 * created and are not checked for existence.
 */
public class DrawFolderPaths {
    // DrawFolder at the root of the external storage
    File externalDrawFolder = new File(Environment.getExternalStorageDirectory() + "/DrawFolder");
    // DrawFolder inside the public Pictures directory
    File pictureDrawFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/DrawFolder");
    // DCIM camera folder
    File cameraFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera");
}
