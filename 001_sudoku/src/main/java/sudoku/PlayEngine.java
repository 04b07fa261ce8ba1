package sudoku;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This class represents an engine to solve Sudoku puzzles.
 **/

public class PlayEngine {
    /**
     * This associates the engine with the Sudoku field
     *
     * @param field the field to solve
     **/
    public PlayEngine (Field field) {
        _f = field;
        // Backtracking is on by default, and multiple-solution checking defaults to false.
        _noBacktrack = false;
    }

    /**
     * Tells the Engine to run without backtracking. This is for rules checkers.
     **/
    public void setNoBacktrack() {
        _noBacktrack = true;
    }

    /**
     * Tells the engine to only accept single solutions.
     *
     * @param check flag for multiples solutions checking
     **/
    public void setCheckMultiples(boolean check) {
        _checkMultiples = check;
    }

    /**
     * This method examines the puzzle, and determines if it is easy or hard
     *
     * @param f the Field to be tested.
     * @return <code>NO_SOLUTION</code> if the field provided cannot be solved,
     * <code>EASY_SOLUTION</code> for an easy puzzle,
     * and <code>HARD_SOLUTION</code> for a hard puzzle.
     **/

    public static int verify(Field f) {
        // getState already settles a full grid or a dead end without any search.
        int solubility = f.getState();
        switch (solubility) {
        case Field.SUCCESS:
            return EASY_SOLUTION;
        case Field.FAIL:
            return NO_SOLUTION;
        default:
            // Fall through to the next section
        }

        // Opportunity one: The naked single search
        Field new_f = new Field (f);
        // The engine works on a copy because it fills squares in place, and f must stay unchanged
        // for the full search below.
        PlayEngine p = new PlayEngine (new_f);
        // Without backtracking, only forced single-candidate squares get filled. A puzzle that
        // stalls there is not counted as easy.
        p.setNoBacktrack();
        try {
            // This returns null if filling the singles reaches a square with no candidates.
            new_f = p.playUntilSolvedOrQuit();
        } catch (MultipleSolutionException ex) {
            // Ignored, since no backtrack means no extra solutions
        }

        if (new_f == null) {
            return NO_SOLUTION;
        }
        // All that did was fill in more state
        solubility = new_f.getState();
        switch (solubility) {
        case Field.SUCCESS:
            return EASY_SOLUTION;
        case Field.FAIL:
            return NO_SOLUTION;
        default:
            // Fall through to the next section
        }

        // Opportunity two: Full search
        new_f = new Field (f);
        p = new PlayEngine(new_f);
        try {
            new_f = p.playUntilSolvedOrQuit();
        } catch (MultipleSolutionException ex) {
            // Ignored, since multiple solutions are not checked here
        }
        if (new_f == null) {
            return NO_SOLUTION;
        }

        // Reaching this point means the puzzle has a solution only with branching.
        return HARD_SOLUTION;
    }


    /**
     * This method implements the recursive descent algorithm in order
     * to solve the Sudoku board.
     **/

    public Field playUntilSolvedOrQuit() throws MultipleSolutionException {
        // The marks in _f must already match its squares, because possibles is derived from them.
        _f.calculatePossibles();

        int bestPos = 0;
        for (;;) {
            int bestLength = 10;
            int lengthCount = 0;

            // This finds the empty square with the fewest candidates; the first one found wins
            // ties.
            for (int i = 0; i < 81; i++) {
                if (_f.squares[i] != 0) {
                    // This position isn't empty
                    continue;
                }
                if (_f.possiblesCount[i] < bestLength) {
                    bestLength = _f.possiblesCount[i];
                    bestPos = i;
                    lengthCount = 0;
                } else if (_f.possiblesCount[i] == bestLength) {
                    lengthCount++;
                }
            }

            if (bestLength == 10) {
                // Our work here is done
                return _f;
            }

            if (bestLength == 0) {
                // Our work is impossible
                return null;
            }

            // When the smallest count is 1, that square's possibles has exactly one bit set, and
            // the switch below turns that bit into its digit.
            if (bestLength > 1) {
                // We have no singles for certain vertexes
                break;
            }

            // We have a single possible value at a vertex
            int choice = 0;

            switch (_f.possibles [bestPos]) {
            case 0x0001 :
                choice = 1;
                break;
            case 0x0002 :
                choice = 2;
                break;
            case 0x0004 :
                choice = 3;
                break;
            case 0x0008 :
                choice = 4;
                break;
            case 0x0010 :
                choice = 5;
                break;
            case 0x0020 :
                choice = 6;
                break;
            case 0x0040 :
                choice = 7;
                break;
            case 0x0080 :
                choice = 8;
                break;
            case 0x0100 :
                choice = 9;
                break;
            default:
                System.out.println ("No valid choice in " + _f.possibles [bestPos]);
            }
            // We can go ahead and fill that in: no backtracking
            _f.fillAt (bestPos, choice);
            // Each fill changes the candidates of its row, column and quadrant, so they are
            // recomputed before the next scan.
            _f.calculatePossibles();
        }

        // A no-backtrack run returns the partly filled grid, which may be incomplete.
        if (_noBacktrack) {
            return _f;
        }

        // Haven't filled in any certain cells, time to branch. Start with cheapest square.
        int workOn = bestPos;
        int whatToTry = _f.possibles [bestPos];
        int possibleSolutions = 0;
        Field fieldFound = null;

        // Each candidate value of the fewest-candidate square is tried on its own copy, in
        // ascending order, so a failed branch leaves _f untouched.
        for (int j = 1; j < 10; j++) {

            // Try the possible value
            int bit = 1<<(j-1);

            if ((whatToTry & bit) == 0) {
                // This cannot be a correct choice
                continue;
            }

            // Recurse to see if that works
            fieldFound = new Field (_f);
            fieldFound.fillAt (workOn, j);

            PlayEngine p = new PlayEngine (fieldFound);
            // Children inherit the multiple-check flag, so a second solution anywhere in the tree
            // raises the exception.
            p.setCheckMultiples (_checkMultiples);
            fieldFound = p.playUntilSolvedOrQuit();
            if (fieldFound != null) {
                // We found a solution
                if (!_checkMultiples) {
                    // Without checking, the first solution found is returned.
                    return fieldFound;
                }
                // See if we've discovered have more than one solution
                possibleSolutions++;
                if (possibleSolutions > 1) {
                    // Multiple solutions are forbidden
                    throw new MultipleSolutionException();
                }
            }
        }
        // In checking mode a unique solution is reported as a blank Field rather than the solved
        // grid, and null means there is none.
        if (_checkMultiples && possibleSolutions == 1) {
            // If here, we've found the only single solution,
            // so return an empty Field.
            return new Field();
        }
        // Hit the end of the line, return null

        return null;
    }


    /**
     * This method implements the recursive descent algorithm in order
     * to solve the Sudoku board. It selects possibilities arbitrarily.
     **/

    public Field playRandomlyUntilSolvedOrQuit() {
        // This mirrors playUntilSolvedOrQuit, but picks at random among ties. It never checks for
        // multiple solutions.
        _f.calculatePossibles();

        ArrayList<Integer> choices;
        for (;;) {
            int bestLength = 10;
            // The list is rebuilt on each pass. After the loop it holds every empty square that
            // shares the lowest count.
            choices = new ArrayList<Integer>();

            for (int i = 0; i < 81; i++) {
                if (_f.squares[i] != 0) {
                    // This position isn't empty
                    continue;
                }
                if (_f.possiblesCount[i] < bestLength) {
                    bestLength = _f.possiblesCount[i];
                    choices.clear();
                    choices.add (i);
                } else if (_f.possiblesCount[i] == bestLength) {
                    choices.add (i);
                }
            }

            if (bestLength == 10) {
                // Our work here is done
                return _f;
            }

            if (bestLength == 0) {
                // Our work is impossible
                return null;
            }

            if (bestLength > 1) {
                // We have no singles for certain vertexes
                break;
            }

            // We have a single possible value at a vertex
            int choice = 0;

            // Shuffling picks a random square among those with a single candidate, so different
            // runs fill the squares in different orders.
            Collections.shuffle(choices, Chooser.getChooser().getRandom());
            int bestPos = choices.get(0);
            switch (_f.possibles [bestPos]) {
            case 0x0001 :
                choice = 1;
                break;
            case 0x0002 :
                choice = 2;
                break;
            case 0x0004 :
                choice = 3;
                break;
            case 0x0008 :
                choice = 4;
                break;
            case 0x0010 :
                choice = 5;
                break;
            case 0x0020 :
                choice = 6;
                break;
            case 0x0040 :
                choice = 7;
                break;
            case 0x0080 :
                choice = 8;
                break;
            case 0x0100 :
                choice = 9;
                break;
            default:
                System.out.println ("No valid choice in " + _f.possibles [bestPos]);
            }
            // We can go ahead and fill that in: no backtracking
            _f.fillAt (bestPos, choice);
            _f.calculatePossibles();
        }

        if (_noBacktrack) {
            return _f;
        }

        // Haven't filled in any certain cells, time to branch. Start with an arbitrary square
        int workOn = choices.get(Chooser.getChooser().nextInt(choices.size()));
        int whatToTry = _f.possibles [workOn];

        // The list is reused to hold the candidate digits 1 to 9 of workOn.
        choices.clear();
        for (int i = 0; i < 9; i++) {
            int bit = 1<<i;
            if ((whatToTry & bit) != 0) {
                choices.add (i+1);
            }
        }

        // Digits are tried in ascending order. The randomness comes only from which square is
        // chosen.
        for (int j : choices) {

            // Recurse to see if that works
            Field fieldFound = new Field (_f);
            fieldFound.fillAt (workOn, j);

            PlayEngine p = new PlayEngine (fieldFound);
            fieldFound = p.playRandomlyUntilSolvedOrQuit();
            if (fieldFound != null) {
                // We found a solution
                return fieldFound;
            }
        }
        // Hit the end of the line, return null

        return null;
    }

    // Class variables

    private Field _f;
    private boolean _noBacktrack;
    private boolean _checkMultiples;


    // Puzzle responses: no puzzle possible, easy solution, or hard solution
    /**
     * This value indicates that the Field has no solution.
     **/
    public static final int NO_SOLUTION = 0;

    /**
     * This value indicates that the Field can be solved
     * without backtracking.
     **/
    public static final int EASY_SOLUTION = 1;
    /**
     * This value indicates that the Field needs
     * backtracking to be solved.
     **/
    public static final int HARD_SOLUTION = 2;
}
