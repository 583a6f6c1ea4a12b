/*
 * Package-private holder for two byte arrays; the getters return the same array references passed
 * to the constructor.
 */
package app.bitmatrix;

final class BytePair {
    private final byte[] first;
    private final byte[] second;

    BytePair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }

    public byte[] getFirst() {
        return this.first;
    }

    public byte[] getSecond() {
        return this.second;
    }
}
