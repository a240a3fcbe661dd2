/*
 * Holds a twelve-byte buffer, allocated zero-filled at construction.
 */
package unnamed;

class ByteBlock {
    byte[] data;

    ByteBlock() {
        this.data = new byte[12];
    }
}
