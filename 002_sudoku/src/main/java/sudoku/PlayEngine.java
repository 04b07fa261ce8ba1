/*
 * Solves a Field by filling forced cells and then searching depth-first, and grades how hard a
 * puzzle is. Each solve loop fills one single-candidate cell at a time, until the grid is solved,
 * dead, or every empty cell has two or more candidates. It then branches on a cell with the fewest
 * candidates, trying each digit on a copied Field with a new engine. Forced fills change the
 * engine's own field in place.
 */
package sudoku;

import java.util.ArrayList;
import java.util.Collections;

public class PlayEngine {
    private Field _f;
    /**
     * When set, solving stops after the forced fills and returns the partly filled field.
     */
    private boolean _noBacktrack = false;
    private boolean _checkMultiples = false;

    public void setNoBacktrack() {
	_noBacktrack = true;
    }

    public void setCheckMultiples(boolean check) {
	_checkMultiples = check;
    }

    public PlayEngine(Field field) {
        _f = field;
    }

    /**
     * Leaves f unchanged by working on copies. Gives EASY_SOLUTION when forced fills alone finish
     * the grid, HARD_SOLUTION when only the full search does, and NO_SOLUTION otherwise.
     */
    public static SolutionType verify(Field f) {
	GameState state = f.getState();
	switch (state) {
	case FAIL:
	    return SolutionType.NO_SOLUTION;
	case SUCCESS:
	    return SolutionType.EASY_SOLUTION;
	}
	// Do play without backtrack
        Field new_f = new Field(f);
	PlayEngine p = new PlayEngine(new_f);
	p.setNoBacktrack();
	try {
	    new_f = p.playUntilSolvedOrQuit();
	} catch (MultipleSolutionException ex) {}
	if (new_f == null) {
	    return SolutionType.NO_SOLUTION;
	}
	state = new_f.getState();
	switch (state) {
	case FAIL:
	    return SolutionType.NO_SOLUTION;
	case SUCCESS:
	    return SolutionType.EASY_SOLUTION;
	}
	// Do a full play, no multiple check.
	new_f = new Field(f);
	p = new PlayEngine(new_f);
	try {
	    new_f = p.playUntilSolvedOrQuit();
	} catch (MultipleSolutionException ex) { }
	if (new_f == null) {
	    return SolutionType.NO_SOLUTION;
	} else {
	    return SolutionType.HARD_SOLUTION;
	}
    }
    
    /**
     * Returns the solved field, or null if there is no solution. With the multiple check on, it
     * returns a new empty Field when there is exactly one solution.
     */
    public Field playUntilSolvedOrQuit() throws MultipleSolutionException { 
	_f.calculatePossibles();
	int bestPos;
        while (true) {
	    int i, bestVal, bestCount;
	    bestPos = bestCount = 0;
	    bestVal = Field.MAXVAL+1;
            
	    for (i = 0; i < Field.LOCATIONS; i++) {
		if (_f.squares[i] != 0) {
		    continue;
		}
		if (_f.possiblesCount[i] < bestVal) {
		    bestPos = i;
		    bestCount = 0;
		    bestVal = _f.possiblesCount[i];
		} else if (_f.possiblesCount[i] == bestVal) {
		    bestCount++;
		}
	    }
	    
	    if (bestVal == Field.MAXVAL+1) {
		return _f;
	    }
	    if (bestVal == 0) {
		return null;
	    }
	    // A count of 1 means exactly one bit is set, so the switch maps bit 2^(d-1) to digit d;
	    // for example, 16 becomes 5.
	    if (bestVal == 1) {
		int choice = 0;
		switch (_f.possibles[bestPos]) {
		case 1: 
		    choice = 1;
		    break;
		case 2: 
		    choice = 2;
		    break;
		case 4: 
		    choice = 3;
		    break;
		case 8: 
		    choice = 4;
		    break;
		case 16: 
		    choice = 5;
		    break;
		case 32: 
		    choice = 6;
		    break;
		case 64: 
		    choice = 7;
		    break;
		case 128: 
		    choice = 8;
		    break;
		case 256: 
		    choice = 9;
		    break;
		default:
		    System.out.println("No valid choice in " +
				       _f.possibles[bestPos]);
		}
		_f.fillAt(bestPos, choice);
		// Recomputed after each fill, because the new digit removes candidates from its row,
		// column and box.
		_f.calculatePossibles();
	    } else {
		break;
	    }
        }
	if (_noBacktrack) {
	    return _f;
	}
	// bestPos now has at least two candidates, tried in order from 1 to 9.
	int possibles = _f.possibles[bestPos];
	int trial = 1;
	int alternatives = 0;
	Field newField = null;
        do {
            if ((possibles &  (1<<(trial-1))) != 0) {
		// Each trial gets its own copy, so a failed branch leaves _f unchanged for the next digit.
		newField = new Field(_f);
                newField.fillAt(bestPos, trial);
		PlayEngine p = new PlayEngine(newField);
		p.setCheckMultiples(_checkMultiples);
		newField = p.playUntilSolvedOrQuit();
		if (newField != null) {
		    if (!_checkMultiples) {
			return newField;
		    } else {
			// Under the multiple check, a child's success is the non-null empty marker, so it
			// counts as one solution.
			alternatives++;
			if (alternatives > 1) {
			    throw new MultipleSolutionException();
			}
		    }
                }
            }
	} while (++trial < 10);
	// A single solution is reported as an empty field.
	if (_checkMultiples && alternatives == 1) {
            return new Field();
	}
	return null;
    }

    /**
     * Same search, but with random choices, and child engines do not get the multiple check.
     */
    public Field playRandomlyUntilSolvedOrQuit() {
	_f.calculatePossibles();
        ArrayList<Integer> choices;
        while (true) {
	    int bestVal = Field.MAXVAL+1;
            choices = new ArrayList<Integer>();
            
	    for (int i = 0; i < Field.LOCATIONS; i++) {
		if (_f.squares[i] != 0) {
		    continue;
		}
		if (_f.possiblesCount[i] < bestVal) {
                    choices.clear();
                    choices.add(i);
		    bestVal = _f.possiblesCount[i];
		} else if (_f.possiblesCount[i] == bestVal) {
                    choices.add(i);
		}
	    }
	    
	    if (bestVal == Field.MAXVAL+1) {
		return _f;
	    }
	    if (bestVal == 0) {
		return null;
	    }
	    if (bestVal == 1) {
		int choice = 0;
                // Shuffling picks one of the tied single-candidate cells at random.
                Collections.shuffle(choices, Chooser.getChooser().getRandom());
                int bestPos = choices.get(0);
		switch (_f.possibles[bestPos]) {
		case 1: 
		    choice = 1;
		    break;
		case 2: 
		    choice = 2;
		    break;
		case 4: 
		    choice = 3;
		    break;
		case 8: 
		    choice = 4;
		    break;
		case 16: 
		    choice = 5;
		    break;
		case 32: 
		    choice = 6;
		    break;
		case 64: 
		    choice = 7;
		    break;
		case 128: 
		    choice = 8;
		    break;
		case 256: 
		    choice = 9;
		    break;
		default:
		    System.out.println("No valid choice in " +
				       _f.possibles[bestPos]);
		}
		_f.fillAt(bestPos, choice);
		_f.calculatePossibles();
	    } else {
		break;
	    }
        }
	if (_noBacktrack) {
	    return _f;
	}
        // choices still holds every cell tied at the minimum count (at least two), and one is
        // picked at random.
        int bestPos = choices.get(Chooser.getChooser().nextInt(choices.size()));
	int possibles = _f.possibles[bestPos];
        choices.clear();
	
	for (int i = 0; i < Field.MAXVAL; i++) {
            if ((possibles &  (1<<i)) != 0) {
                choices.add(i+1);
	    }
        }

	for (int trial : choices) {
	    Field newField = new Field(_f);
	    newField.fillAt(bestPos, trial);
	    PlayEngine p = new PlayEngine(newField);
	    newField = p.playRandomlyUntilSolvedOrQuit();
	    if (newField != null) {
		return newField;
	    }
	}
	return null;
    }
}
