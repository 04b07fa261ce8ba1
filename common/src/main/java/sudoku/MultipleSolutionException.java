package sudoku;

/**
 * Thrown when a Sudoku puzzle turns out to have more than one solution.
 **/

public class MultipleSolutionException extends Exception {

    /**
     * The default Constructor for a MultipleSolutionException.
     */
    public MultipleSolutionException() {
    }

    /**
     * Creates an MultipleSolutionException with the specified detail message.
     *
     * @param msg the detail message.
     */
    public MultipleSolutionException(String msg) {
        // Used when multiple-solution checking is on and a second solution is found.
        super (msg);
    }
}
