/*
 * Result of checking a grid: solved, stuck, or still open.
 */
package sudoku;

public enum GameState {
    SUCCESS, FAIL, IN_PROGRESS,
}
