/*
 * Checks the sudoku engine from outside. Every test builds a Field from an 81-digit string, runs
 * PlayEngine in one mode, and compares the result with a known grid, a SolutionType, a GameState
 * or a Hints value. The helpers field and grid convert between strings and a Field in row-major
 * order, so square i is row i / 9, column i % 9. Ratings, states and hint values are all compared
 * as enum constants.
 */
package sudoku;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * One test a job of the engine, with puzzles written row by row, 0 for an empty square.
 */
public class SudokuTest {

    static final String EASY =
        "530070000600195000098000060800060003400803001700020006060000280000419005000080079";
    static final String EASY_SOLVED =
        "534678912672195348198342567859761423426853791713924856961537284287419635345286179";
    static final String HARD =
        "000000010400000000020000000000050407008000300001090000300400200050100000000806000";
    static final String HARD_SOLVED =
        "693784512487512936125963874932651487568247391741398625319475268856129743274836159";
    /** Two 5s in the first row. */
    static final String DUPLICATE =
        "550070000600195000098000060800060003400803001700020006060000280000419005000080079";
    /** HARD with a wrong 5 in the first square: no clash, but only a search shows it fails. */
    static final String WRONG_GIVEN =
        "500000010400000000020000000000050407008000300001090000300400200050100000000806000";
    /** EASY without its first row: several solutions. */
    static final String SEVERAL =
        "000000000600195000098000060800060003400803001700020006060000280000419005000080079";

    /**
     * Only nonzero digits are passed to fillAt, so a 0 leaves the square as a new Field has it.
     * The check that grid(hard) equals HARD relies on such squares reading back as 0.
     */
    static Field field(String puzzle) {
        Field f = new Field();
        for (int i = 0; i < 81; i++) {
            // Subtracting the char '0' turns a digit into its value, '7' into 7; any other
            // character would give a value outside 0 to 9.
            int value = puzzle.charAt(i) - '0';
            if (value != 0) {
                f.fillAt(i, value);
            }
        }
        return f;
    }

    /**
     * Concatenates the 81 values in square order, so a Field compares directly with the puzzle
     * constants.
     */
    static String grid(Field f) {
        StringBuilder s = new StringBuilder();
        for (int value : f.squares) {
            s.append(value);
        }
        return s.toString();
    }

    @Test
    public void solvesAPuzzleOrGivesNull() throws MultipleSolutionException {
        assertEquals(HARD_SOLVED, grid(new PlayEngine(field(HARD)).playUntilSolvedOrQuit()));
        // Givens that clash are expected to yield null from the engine, not an exception.
        assertNull(new PlayEngine(field(DUPLICATE)).playUntilSolvedOrQuit());
    }

    @Test
    public void ratesAPuzzleAndLeavesItAsItWas() {
        assertEquals(SolutionType.EASY_SOLUTION, PlayEngine.verify(field(EASY)));
        assertEquals(SolutionType.EASY_SOLUTION, PlayEngine.verify(field(EASY_SOLVED)));
        Field hard = field(HARD);
        assertEquals(SolutionType.HARD_SOLUTION, PlayEngine.verify(hard));
        // verify works on the same Field object, so this confirms that rating leaves the puzzle
        // exactly as given.
        assertEquals(HARD, grid(hard));
        assertEquals(SolutionType.NO_SOLUTION, PlayEngine.verify(field(DUPLICATE)));
        assertEquals(SolutionType.NO_SOLUTION, PlayEngine.verify(field(WRONG_GIVEN)));
    }

    @Test
    public void checksThatTheSolutionIsUnique() throws MultipleSolutionException {
        PlayEngine unique = new PlayEngine(field(HARD));
        unique.setCheckMultiples(true);
        // HARD has one solution, so the uniqueness check must not throw, and hints() of the solved
        // Field is expected to be 0.
        assertEquals(0, unique.playUntilSolvedOrQuit().hints());

        PlayEngine several = new PlayEngine(field(SEVERAL));
        several.setCheckMultiples(true);
        try {
            several.playUntilSolvedOrQuit();
            // Runs only when no MultipleSolutionException escapes; the empty catch is how the test
            // passes.
            fail("several solutions were not found");
        } catch (MultipleSolutionException expected) {
        }
    }

    @Test
    public void fillsForcedSquaresOnly() throws MultipleSolutionException {
        PlayEngine p = new PlayEngine(field(HARD));
        p.setNoBacktrack();
        Field played = p.playUntilSolvedOrQuit();
        // Filling only forced squares must raise hints() above the start but leave HARD
        // IN_PROGRESS.
        assertTrue(played.hints() > field(HARD).hints());
        assertEquals(GameState.IN_PROGRESS, played.getState());
    }

    @Test
    public void fillsAnEmptyGridAtRandom() {
        Field f = new PlayEngine(new Field()).playRandomlyUntilSolvedOrQuit();
        for (int unit = 0; unit < 9; unit++) {
            int row = 0, column = 0, quadrant = 0;
            for (int i = 0; i < 81; i++) {
                // Value v sets bit v - 1, so 9 gives 0x100 and the nine values together give
                // 0x1ff. With nine squares per unit, 0x1ff means no value repeats. A 0 would give
                // 1 << -1, which is bit 31 in Java, and fail the check.
                int bit = 1 << (f.squares[i] - 1);
                row |= Field.indexToRow(i) == unit ? bit : 0;
                column |= Field.indexToColumn(i) == unit ? bit : 0;
                quadrant |= Field.indexToQuadrant(i) == unit ? bit : 0;
            }
            assertEquals(0x1ff, row);
            assertEquals(0x1ff, column);
            assertEquals(0x1ff, quadrant);
        }
    }

    @Test
    public void readsStateHintsAndLocks() {
        assertEquals(GameState.SUCCESS, field(EASY_SOLVED).getState());
        // Square 8 sees 1 to 8 in its row and the 9 below it in its column.
        Field f = field("123456780" + "000000000" + "000000000" + "000000009" + "0".repeat(45));
        assertEquals(GameState.FAIL, f.getState());
        // Square 35 is row 3, column 8, holding the 9 under square 8. The direct write is followed
        // by setMarks before the state is read again.
        f.squares[35] = 0;
        f.setMarks();
        assertEquals(GameState.IN_PROGRESS, f.getState());

        // Square 8 keeps only 9, one candidate. Every other square is given or keeps more, so it
        // reads NO_HINT.
        f.calculatePossibles();
        for (int i = 0; i < 81; i++) {
            assertEquals(i == 8 ? Hints.ONE_HINT : Hints.NO_HINT, f.hintValue(i));
        }
        // Row 0 holds 1 to 7, so squares 7 and 8 each keep exactly 8 and 9, two candidates; the
        // other empty squares keep more.
        f = field("123456700" + "0".repeat(72));
        f.calculatePossibles();
        // Only the seven given squares, 0 to 6, are expected to be locked after lockArray(true).
        f.lockArray(true);
        for (int i = 0; i < 81; i++) {
            assertEquals(i == 7 || i == 8 ? Hints.TWO_HINT : Hints.NO_HINT, f.hintValue(i));
            assertEquals(i < 7, f.isLocked(i));
        }
    }
}
