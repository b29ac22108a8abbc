/*
 * Stand-in for the EasyImage image picker library: it opens the system chooser for an image and
 * hands back the picked content copied to a file in the cache folder.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    private static final int REQ_PICK_PICTURE = 0x3C00;
    private static int lastType;

    public enum ImageSource {
        GALLERY, DOCUMENTS, CAMERA
    }

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        lastType = type;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, chooserTitle), REQ_PICK_PICTURE);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            DefaultCallback callback) {
        // A cancelled or other result returns without calling back.
        if (requestCode != REQ_PICK_PICTURE || resultCode != Activity.RESULT_OK) return;
        try {
            File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            // Source is always GALLERY and the name always ends in .jpg, whatever was picked.
            callback.onImagePicked(file, ImageSource.GALLERY, lastType);
        } catch (Exception e) {
            callback.onImagePickerError(e, ImageSource.GALLERY, lastType);
        }
    }
}
