// Stand-in for EasyImage 1.x (pl.aprilapps.easyphotopicker), not served on Maven Central: only the members this app calls.
package pl.aprilapps.easyphotopicker;

/**
 * Callbacks with empty error and cancel handlers; only onImagePicked must be written.
 */
public abstract class DefaultCallback implements EasyImage.Callbacks {

    @Override
    public void onImagePickerError(Exception e, EasyImage.ImageSource source) {
    }

    @Override
    public void onCanceled(EasyImage.ImageSource source) {
    }
}
