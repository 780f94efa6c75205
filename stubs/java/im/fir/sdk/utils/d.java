// Stand-in for the fir.im SDK (im.fir.sdk), not served on Maven Central: only what the checked-in
// im/fir/sdk/utils/e.java needs (names as in that file).
package im.fir.sdk.utils;

/**
 * The owner of an upload callback: it holds the store of saved crash requests.
 */
final class d {

    b requestStore;
}
