/*
 * Holds a fixed-size grid of bytes stored row by row as cells[y][x], so every accessor takes x
 * then y but indexes the row first. Cells are written by fill, set or setFlag and read by get or
 * getCells, which returns the live array itself. toString prints 0 and 1 cells as digits and any
 * other value as blanks.
 */
package app.bitmatrix;

import java.lang.reflect.Array;

public final class ByteMatrix {
    private final byte[][] cells;
    private final int width;
    private final int height;

    public ByteMatrix(int width, int height) {
        // Array.newInstance with {height, width} builds height rows of width bytes; for example a
        // matrix 3 wide and 2 high has cells.length 2 and cells[0].length 3.
        this.cells = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{height, width});
        this.width = width;
        this.height = height;
    }

    public void fill(byte value) {
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                this.cells[y][x] = value;
            }
        }
    }

    public byte get(int x, int y) {
        return this.cells[y][x];
    }

    public byte[][] getCells() {
        return this.cells;
    }

    public int getHeight() {
        return this.height;
    }


    public void set(int x, int y, int value) {
        // The narrowing cast keeps only the low 8 bits, so 256 is stored as 0 and 255 as -1.
        this.cells[y][x] = (byte) value;
    }


    public int getWidth() {
        return this.width;
    }

    public void setFlag(int x, int y, boolean value) {
        this.cells[y][x] = (byte) (value ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder((this.width * 2 * this.height) + 2);
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                byte cell = this.cells[y][x];
                if (cell == 0) {
                    sb.append(" 0");
                } else if (cell != 1) {
                    sb.append("  ");
                } else {
                    sb.append(" 1");
                }
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
