// Stand-in for EasyImage 1.x (pl.aprilapps.easyphotopicker), not served on Maven Central: only the members this app calls.
package pl.aprilapps.easyphotopicker;

/**
 * The callbacks of one handleActivityResult call.
 */
public abstract class DefaultCallback implements EasyImage.Callbacks {
}
