/*
 * Holds a row and column, an int value and a marked flag.
 */
package unnamed;

public final class Cell
{
    byte row;
    byte col;
    int value;
    boolean marked;

    Cell()
    {
    }
}
