package app.beauty;

/**
 * Supplies the FaceUnity authorization package for fuSetup. No authorization key is shipped with
 * this build, so an empty package is returned and the SDK stays unauthorized.
 */
final class HashSearch {

    private HashSearch() {
    }

    static byte[] searchBytes() {
        return new byte[0];
    }
}
