/*
 * Per-cell flag marking cells tied for fewest candidates.
 */
package sudoku;

public enum Hints {
    NO_HINT, ONE_HINT, TWO_HINT;
}
