// Stand-in for EasyImage 1.x (pl.aprilapps.easyphotopicker), not served on Maven Central: only the members this app calls.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image from the gallery or the camera. The result comes back to the activity's
 * onActivityResult, which hands it to handleActivityResult; the picked image is always a file in
 * the cache dir.
 */
public class EasyImage {

    public enum ImageSource {
        GALLERY, CAMERA
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source);

        void onImagePicked(File imageFile, ImageSource source);

        void onCanceled(ImageSource source);
    }

    private static final int REQ_GALLERY = 0x3a01;
    private static final int REQ_CAMERA = 0x3a02;

    /** The file the camera was last asked to write. */
    private static File cameraFile;

    public static void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQ_GALLERY);
    }

    public static void openCamera(Activity activity) {
        cameraFile = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        activity.startActivityForResult(intent, REQ_CAMERA);
    }

    /** Results with other request codes are ignored. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQ_GALLERY && requestCode != REQ_CAMERA) {
            return;
        }
        ImageSource source = requestCode == REQ_GALLERY ? ImageSource.GALLERY : ImageSource.CAMERA;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source);
            return;
        }
        File file;
        try {
            if (source == ImageSource.GALLERY) {
                if (data == null || data.getData() == null) {
                    throw new FileNotFoundException("no image was picked");
                }
                file = new File(activity.getCacheDir(), "gallery_" + System.currentTimeMillis() + ".jpg");
                copy(activity.getContentResolver().openInputStream(data.getData()), file);
            } else {
                file = cameraFile;
                if (file == null || !file.exists()) {
                    throw new FileNotFoundException("the camera wrote no photo");
                }
            }
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source);
            return;
        }
        callbacks.onImagePicked(file, source);
    }

    /** The last camera file if it is still there, else null. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        return cameraFile != null && cameraFile.exists() ? cameraFile : null;
    }

    private static void copy(InputStream in, File file) throws Exception {
        if (in == null) {
            throw new FileNotFoundException("cannot open the picked image");
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
