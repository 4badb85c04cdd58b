package common;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import utils.AppState;

/**
 * Files for captured photos, in the folder that AppState keeps and the app's FileProvider serves.
 */
public class ImageFiles {

    /**
     * Names a new timestamped .jpg file and makes it the capture of AppState.
     */
    public static File createPictureFile() {
        // Milliseconds keep two captures within the same second apart. The name has the form
        // IMG_yyyyMMdd_HHmmss_SSS.jpg.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
        // This only names a path; nothing is written to disk here.
        File file = new File(AppState.getFolder(), "IMG_" + time + ".jpg");
        AppState.setCapturedFile(file);
        return file;
    }

    /**
     * The capture of AppState, or a new file when there is none.
     */
    public static File getOutputFile() {
        File file = AppState.getCapturedFile();
        // Repeated calls return the same file until AppState forgets it.
        return file != null ? file : createPictureFile();
    }
}
