/*
 * Package-private class with only an empty public constructor and no state.
 */
package app.io;

class FileIoHelper {
    public FileIoHelper() {}
}
