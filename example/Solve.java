import sudoku.Field;
import sudoku.PlayEngine;

/**
 * Rates and solves the puzzle given as one argument of 81 characters, row by row:
 * 1 to 9 for a given, 0 or . for an empty square. Runs against either part.
 **/
public class Solve {
    /**
     * An Integer rating indexes this array, so the entries keep the order of those values.
     */
    private static final String[] RATINGS = {"NO_SOLUTION", "EASY_SOLUTION", "HARD_SOLUTION"};

    public static void main(String[] args) throws Exception {
        if (args.length != 1 || args[0].length() != 81) {
            System.err.println("usage: Solve PUZZLE (81 characters, row by row: 1 to 9 given, 0 or . empty)");
            System.exit(1);
        }
        Field field = new Field();
        for (int i = 0; i < 81; i++) {
            char c = args[0].charAt(i);
            // Any character outside 1 to 9, not only 0 or ., leaves the square empty.
            if (c >= '1' && c <= '9') {
                field.fillAt(i, c - '0');
            }
        }
        // 001_sudoku rates with int constants, 002_sudoku with the SolutionType enum.
        Object rating = PlayEngine.verify(field);
        // An enum rating prints its own name.
        System.out.println(rating instanceof Integer ? RATINGS[(Integer) rating] : rating);
        Field solved = new PlayEngine(field).playUntilSolvedOrQuit();
        System.out.print(solved == null ? "no solution\n" : solved.toString());
    }
}
