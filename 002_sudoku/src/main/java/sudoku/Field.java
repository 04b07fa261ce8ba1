/*
 * Holds a 9x9 Sudoku grid as a flat array of 81 cells, stored row by row, where 0 means empty.
 * Each placed digit sets a bit in masks kept per row, per column and per box. calculatePossibles
 * uses those masks to work out each empty cell's candidate bitmask and count, and sets hints on
 * the cells with the fewest candidates. The copy constructor duplicates every array, so a search
 * branch can change its copy without touching the parent.
 */
package sudoku;

import java.util.Arrays;

public class Field { 
    public static final int MAXVAL = 9, ROWS = 9, COLUMNS = 9, 
	LOCATIONS = ROWS*COLUMNS, QUADRANTS = 9;
    /**
     * Bit v-1 of possibles is set when digit v may still go in that cell, and possiblesCount holds
     * the number of set bits. Both are 0 for filled cells, and both are current only after
     * calculatePossibles.
     */
    public int[] possibles, possiblesCount;
    public int[] squares;
    private boolean[] _locked = new boolean[LOCATIONS];
    private Hints[] _hintValue = new Hints[LOCATIONS];
    /**
     * Digits already used in each column, row and box; bit v-1 set means digit v is present.
     */
    private int[] _columnMarks, _rowMarks, _quadrantMarks;
    /**
     * Indexed by cell value, so an empty cell (0) prints as a dash.
     */
    private final static String
	[] _sqvals = { "- ", "1 ", "2 ", "3 ", "4 ", "5 ", "6 ", "7 ", "8 ", "9 "};
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col += 1) {
                sb.append(_sqvals[squares[coordinatesToIndex(col, row)]]);
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    public int hints() {
	int count = 0;
	for (int i = 0; i < LOCATIONS; i++) {
	    if (squares[i] != 0) {
		count++;
	    }
	}
	return count;
    }
    
    public Field() {
        squares = new int[LOCATIONS];
        possibles = new int[LOCATIONS];
        possiblesCount = new int[LOCATIONS];
        _columnMarks = new int[COLUMNS];
        _rowMarks = new int[ROWS];
        _quadrantMarks = new int[QUADRANTS];
    }
    
    public Field(Field f) {
	this();
        System.arraycopy(f.squares, 0, squares, 0, LOCATIONS);
	System.arraycopy(f._hintValue, 0, _hintValue, 0, LOCATIONS);
        System.arraycopy(f._locked, 0, _locked, 0, LOCATIONS);
        System.arraycopy(f.possibles, 0, possibles, 0, LOCATIONS);
	System.arraycopy(f.possiblesCount, 0, possiblesCount, 0, LOCATIONS);
        System.arraycopy(f._columnMarks, 0, _columnMarks, 0, COLUMNS);
        System.arraycopy(f._rowMarks, 0, _rowMarks, 0, ROWS);
        System.arraycopy(f._quadrantMarks, 0, _quadrantMarks, 0, QUADRANTS);
    }

    public static int indexToRow(int index) {
	return index/ROWS;
    }

    public static int indexToColumn(int index) {
	return index%COLUMNS;
    }

    /**
     * Box number is column band times 3 plus row band. Index 5 (row 0, column 5) gives (5/3)*3 + 0
     * = 3, and index 40 (row 4, column 4) gives 3 + 1 = 4.
     */
    public static int indexToQuadrant(int index) { 
        return ((indexToColumn(index)/3)*3 + indexToRow(index)/3);
    }

    /**
     * x is the column and y the row, so (2, 1) gives 1*9 + 2 = 11.
     */
    public static int coordinatesToIndex(int x, int y) {
        return y*COLUMNS+x;
    }

    /**
     * Value 5 sets mask 16. Marks are only ORed in, never cleared here.
     */
    public void fillAt(int index, int value) {
        squares[index] = value;
	int mask = 1<<(value-1);
        _columnMarks[indexToColumn(index)] |= mask;
        _rowMarks[indexToRow(index)] |= mask;
        _quadrantMarks[indexToQuadrant(index)] |= mask;
    }
    
    /**
     * Starts from zeroed masks so bits from earlier fills are dropped, then replays every cell
     * through fillAt.
     */
    public void setMarks() {
        _columnMarks = new int[COLUMNS];
        _rowMarks = new int[ROWS];
        _quadrantMarks = new int[QUADRANTS];
        for (int i = 0; i < LOCATIONS; i++) {
            fillAt(i, squares[i]);
        }
    }
    
    public void lockArray(boolean flag) {
	if (flag) {
	    for (int i = 0; i < LOCATIONS; i++) {
		_locked[i] = squares[i] != 0;
	    }
	} else {
	    Arrays.fill(_locked, false);
	}
    }
    
    public void calculatePossibles() {
        int minPossible = MAXVAL+1;
        for (int i = 0; i < LOCATIONS; i++) {
            if (squares[i] != 0) {
                possibles[i] = 0;
                possiblesCount[i] = 0;
            } else {
                // With column marks 0b000000101 and row marks 0b000010000, possible is
                // 0b111101010, which means candidates 2, 4, 6, 7, 8 and 9.
                int row = indexToRow(i),
                    col = indexToColumn(i),
                    quad = indexToQuadrant(i),
                    possible = 511 /* 9 bits */ & ~( 
                        _columnMarks[col] | 
                        _rowMarks[row] | 
                        _quadrantMarks[quad]
                        ),
                    count = 0;

                possibles[i] = possible;
                for ( ; possible != 0; possible >>= 1) {
                    count += (possible & 1);
                }
                possiblesCount[i] = count;
                // Empty cells with no candidate are skipped, so a dead cell does not block hints
                // elsewhere.
                if ((count > 0) && (count < minPossible)) {
                    minPossible = count;
                }
            }
        }
	// Hints are set only when the smallest nonzero count is 1 or 2; every other cell gets NO_HINT.
	if (minPossible == 1 || minPossible == 2) {
	    Hints val = minPossible == 2 ? Hints.TWO_HINT : Hints.ONE_HINT;
	    for (int i = 0; i < LOCATIONS; i++) {
		if (squares[i] == 0 && possiblesCount[i] == minPossible) {
		    _hintValue[i] = val;
		} else {
		    _hintValue[i] = Hints.NO_HINT;
		}
	    }
	} else {
	    Arrays.fill(_hintValue, Hints.NO_HINT);
	}
    }
    
    /**
     * Returns SUCCESS when no cell is empty (bestVal stays 10), FAIL when some empty cell has no
     * candidate, and IN_PROGRESS otherwise.
     */
    public GameState getState() {
	calculatePossibles();
        int i, bestPos, bestVal, bestCount;
        bestPos = bestCount = 0;
        bestVal = MAXVAL+1;
            
        for (i = 0; i < LOCATIONS; i++) {
            if (squares[i] != 0) {
                continue;
            }
            if (possiblesCount[i] < bestVal) {
                bestPos = i;
                bestCount = 0;
                bestVal = possiblesCount[i];
            } else if (possiblesCount[i] == bestVal) {
		bestCount++;
	    }
        }

        if (bestVal == MAXVAL+1) {
	    return GameState.SUCCESS;
        }
        if (bestVal == 0) {
	    return GameState.FAIL;
        }
	return GameState.IN_PROGRESS;
    }

    public boolean isLocked(int i) {
	return _locked[i];
    }

    public Hints hintValue(int i) {
	return _hintValue[i];
    }
}
