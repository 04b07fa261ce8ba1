package sudoku;

/**
 * verify gives NO_SOLUTION for clashing givens and for givens only search disproves.
 */
public enum SolutionType {
    /**
     * Outcome of verify for a field.
     */
    NO_SOLUTION, EASY_SOLUTION, HARD_SOLUTION;
}
