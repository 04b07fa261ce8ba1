package sudoku;

/**
 * This class represents the Sudoku puzzle.
 **/

public class Field {

    /**
     * The array of possible values for each square
     **/
    public int[] possibles;

    /**
     * The array of possible values count for each square
     **/
    public int[] possiblesCount;


    /**
     * @return the number of hints that appear on the board
     **/
    public int hints() {
        // Counts every nonzero square, whether it was given as a hint or filled in later.
        int hints = 0;
        for (int i = 0; i < 81; i++) {
            if (squares[i] != 0) {
                hints++;
            }
        }
        return hints;
    }

    /**
     * This creates a new Field which represents a blank Sudoku grid.
     **/
    public Field() {
        // Cells are indexed 0 to 80, and the row, column and quadrant mark arrays are indexed 0 to
        // 8.
        squares = new int[81];
        possibles = new int[81];
        possiblesCount = new int[81];

        _columnMarks = new int[9];
        _rowMarks = new int[9];
        _quadrantMarks = new int[9];
    }

    /**
     * This creates a new Field which is a copy of the given field. This does
     * a deep copy of the given Field object.
     *
     * @param f the Field to copy
     **/
    public Field(Field f) {
        // The arrays must be allocated first so that the copies below land in fresh storage and
        // share nothing with f.
        this();
        System.arraycopy (f.squares, 0, squares, 0, 81);
        System.arraycopy (f._hintValue, 0, _hintValue, 0, 81);
        System.arraycopy (f._locked, 0, _locked, 0, 81);
        System.arraycopy (f.possibles, 0, possibles, 0, 81);
        System.arraycopy (f.possiblesCount, 0, possiblesCount, 0, 81);
        System.arraycopy (f._columnMarks, 0, _columnMarks, 0, 9);
        System.arraycopy (f._rowMarks, 0, _rowMarks, 0, 9);
        System.arraycopy (f._quadrantMarks, 0, _quadrantMarks, 0, 9);
    }


    /**
     * Translates a 9x9 coordinate to the index number used by this class.
     * The Sudoku grid squares are indexed as follows:
     * <center><code>
     * <table>
     * <td>  0 |  1 |  2 |  3 |  4 |  5 |  6 |  7 |  8 </td>
     * <td>  9 | 10 | 11 | 12 | 13 | 14 | 15 | 16 | 17 </td>
     * <td> 18 | 19 | 20 | 21 | 22 | 23 | 24 | 25 | 26 </td>
     * <td> 27 | 28 | 29 | 30 | 31 | 32 | 33 | 34 | 35 </td>
     * <td> 36 | 37 | 38 | 39 | 40 | 41 | 42 | 43 | 44 </td>
     * <td> 45 | 46 | 47 | 48 | 49 | 50 | 51 | 52 | 53 </td>
     * <td> 54 | 55 | 56 | 57 | 58 | 59 | 60 | 61 | 62 </td>
     * <td> 63 | 64 | 65 | 66 | 67 | 68 | 69 | 70 | 71 </td>
     * <td> 72 | 73 | 74 | 75 | 76 | 77 | 78 | 79 | 80 </td>
     * </table>
     * </code></center>
     *
     * @param x the grid x coordinate (column)
     * @param y the grid y coordinate (row)
     *
     * @return the translated index
     **/
    public static int coordinatesToIndex(int x, int y) {
        // For example, column 4 in row 2 gives 2*9+4 = 22.
        return y * 9 + x;
    }

    /**
     * Given an index value, translates it to the row of the cell. Returns
     * a value from 0 to 8.
     *
     * @param index the cell index
     *
     * @return the row containing the cell
     **/
    public static int indexToRow(int index) {
        return index/9;
    }


    /**
     * Given an index value, translates it to the column of the cell. Returns
     * a value from 0 to 8.
     *
     * @param index the cell index
     *
     * @return the column containing the cell
     **/
    public static int indexToColumn(int index) {
        return index%9;
    }


    /**
     * Given an index value, translates it to the quandrant of the cell. Returns
     * a value from 0 to 8.
     *
     * @param index the cell index
     *
     * @return the quadrant containing the cell
     **/
    public static int indexToQuadrant(int index) {
        // The quadrant number runs down the columns of 3x3 blocks. Index 5 is column 5 and row 0,
        // so it gives 0+3*1 = 3, the top middle block. Index 40 gives 1+3*1 = 4, the centre block.
        int column = indexToColumn (index);
        column /= 3;

        int row = indexToRow (index);
        row /= 3;

        return row+3*column;
    }

    /**
     * Places a value in a specified square. This sets the appropriate
     * value in the square array, and records it in the marksArrays.
     * No backtracking is used, and the <code>possibles</code> array is
     * not updated.
     *
     * @param index the index value of the cell
     * @param value the value for the cell
     **/
    public void fillAt (int index, int value) {
        // Marks are only ever OR-ed in, so this records a value but cannot clear one. setMarks
        // rebuilds the marks after a square is emptied.
        squares[index] = value;

        int col = indexToColumn (index);
        int row = indexToRow (index);
        int qua = indexToQuadrant (index);

        // Value v sets bit v-1, so 1 maps to 0x001 and 9 maps to 0x100. An empty square (value 0)
        // gives 1<<-1, which is bit 31, and the 0x1ff mask in calculatePossibles drops it.
        int bit = 1<<(value-1);

        _columnMarks [col] |= bit;
        _rowMarks [row] |= bit;
        _quadrantMarks [qua] |= bit;
    }

    /**
     * This sets all the marks properly, based on the values found
     * in the grid array. It recalculates all the marks.
     **/
    public void setMarks() {
        // The marks start from fresh arrays because fillAt can only add bits, so stale marks would
        // otherwise remain.
        _columnMarks = new int[9];
        _rowMarks = new int[9];
        _quadrantMarks = new int[9];
        for (int i = 0; i < 81; i++) {
            fillAt (i, squares[i]);
        }
    }

    /**
     * This locks the currently filled squares (as the hints).
     * @param lock boolean value to set / reset the locks
     **/
    public void lockArray(boolean lock) {
        if (lock) {
            for (int i = 0; i < 81; i++) {
                // Only nonzero squares become locked; empty squares are unlocked.
                _locked [i] = (squares[i] != 0);
            }
        } else {
            for (int i = 0; i < 81; i++) {
                _locked [i] = false;
            }
        }
    }


    /**
     * This method calculates and fills in the <code>possibles</code> array.
     * This method must be called if updates to the array values have been
     * performed. All the marks arrays must be set correctly before calling
     * this method.
     **/
    public void calculatePossibles() {
        // 10 is larger than any count, which can be at most 9. If it survives the loop, no empty
        // square has any candidate left.
        int minimum = 10;
        for (int i = 0; i < 81; i++) {
            // Eliminate already set locations
            if (squares[i] != 0) {
                possibles[i] = 0;
                possiblesCount[i] = 0;
                continue;
            }

            // Find our location in the marks arrays
            int row = indexToRow (i);
            int col = indexToColumn (i);
            int qua = indexToQuadrant (i);

            // Booleanize the possibilities...
            int allMarks = _columnMarks [col] | _rowMarks [row] | _quadrantMarks [qua];
            // Inverting the used digits within the nine low bits leaves the free digits. For
            // example, used 0b000010101 (1, 3 and 5) leaves 0b111101010, which is six candidates.
            allMarks = 0x1ff & ~allMarks;

            // Now count them
            int count = 0;
            // The mask is saved before the counting loop shifts allMarks down to zero.
            possibles[i] = allMarks;
            while (allMarks != 0) {
                count += allMarks&0x1;
                allMarks >>= 1;
            }
            possiblesCount[i] = count;
            // Squares with no candidates are skipped here, so the minimum only ever reflects
            // squares that still have a choice.
            if (count > 0 && count < minimum) {
                minimum = count;
            }
        }
        // Hints are only marked when the smallest count is 1 or 2. Only the empty squares with
        // exactly that count get the hint.
        if (minimum == 1 || minimum == 2) {
            int value = (minimum == 2) ? TWO_HINT : ONE_HINT;
            for (int i = 0; i < 81; i++) {
                if (squares[i] == 0 && possiblesCount[i] == minimum) {
                    _hintValue[i] = value;
                } else {
                    _hintValue[i] = NO_HINT;
                }
            }

        } else {
            // There is no minimum, set all those to no hint
            for (int i = 0; i < 81; i++) {
                _hintValue[i] = NO_HINT;
            }
        }
    }


    /**
     * This method updates and examines the set of possible values.
     * It returns the suggested state for the instance:
     * <ul>
     * <li><code>SUCCESS</code> if the field is filled in </li>
     * <li><code>FAIL</code> if the field cannot be filled in without duplicates</li>
     * <li><code>IN_PROGRESS</code> if it is able to be run</li>
     * </ul>
     *
     * @return a suggested state for other methods to use
     **/
    public int getState() {
        // This refreshes possibles from the current marks, so the marks must already be correct.
        calculatePossibles();
        int bestPos = 0;
        int bestLength = 10;
        int lengthCount = 0;

        for (int i = 0; i < 81; i++) {
            if (squares[i] != 0) {
                // This position isn't empty
                continue;
            }
            if (possiblesCount[i] < bestLength) {
                bestLength = possiblesCount[i];
                bestPos = i;
                lengthCount = 0;
            } else if (possiblesCount[i] == bestLength) {
                lengthCount++;
            }
        }

        // 10 survives only when there are no empty squares, which means the grid is full.
        if (bestLength == 10) {
            return SUCCESS;
        }
        // An empty square with no candidates means this position cannot be completed.
        if (bestLength == 0) {
            return FAIL;
        }
        return IN_PROGRESS;
    }


    // ***  Public variables for squares and their status

    /**
     * square array
     **/
    public int[] squares;

    /**
     * This checks to see if a specific location is locked
     **/
    public boolean isLocked(int index) {
        return _locked [index];
    }

    /**
     * This returns "no hint" for this square
     **/
    public static final int NO_HINT = 0;
    /**
     * This returns "one Hint" for this square
     **/
    public static final int ONE_HINT = 1;
    /**
     * This returns "two Hint" for this square
     **/
    public static final int TWO_HINT = 2;

    /**
     * This returns which types of hints exist for the
     * indicated location
     **/
    public int hintValue(int index) {
        return _hintValue [index];
    }

    /**
     * This Field has solution.
     **/
    public static final int SUCCESS = 0;
    /**
     * This Field cannot be solved from this node.
     **/
    public static final int FAIL = 1;
    /**
     * This Field cannot be solved yet, but is in progress.
     **/
    public static final int IN_PROGRESS = 2;

    // ***  Private variables for squares and their status

    private boolean[] _locked = new boolean[81];
    /**
     * One of NO_HINT, ONE_HINT or TWO_HINT per square, set by calculatePossibles.
     */
    private int[] _hintValue = new int[81];

    private int[] _columnMarks;
    private int[] _rowMarks;
    private int[] _quadrantMarks;

    /**
     * Entry 0 prints an empty square as "- ", so the values in squares must stay between 0 and 9.
     */
    private static final String[] _sqvals = {"- ", "1 ", "2 ", "3 ", "4 ", "5 ",
                                             "6 ", "7 ", "8 ", "9 "};

    /**
     * @return a printable representation of the Field
     **/
    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();

        for (int y = 0; y < 9; y++) {
            for (int x = 0; x < 9; x++) {
                // Printing goes row by row (y is the outer loop), matching the index layout.
                s.append (_sqvals[squares[coordinatesToIndex(x,y)]]);
            }
            s.append("\n");
        }
        return s.toString();
    }
}
