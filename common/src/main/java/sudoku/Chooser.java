package sudoku;

import java.util.Random;

/**
 * This class encapsulates the Random class. Thre is to be only a single
 * instance for the whole problem. The only uses for the Random class object
 * are through this class.
 **/

public class Chooser {

    /**
     * Only getChooser calls this, so every user shares the one Random created here.
     */
    private Chooser() {
        _random = new Random();
    }

    /**
     * This method will return the Random object to be used
     *
     * @return the Random object
     **/
    public Random getRandom() {
        // Handing out the shared Random keeps all random choices, such as shuffles, on a single
        // generator.
        return _random;
    }

    /**
     * This returns a random integer between 0 and max-1. This is the same
     * as getRandom().nextInt(max).
     *
     * @param max upper range (exclusive) for the random number
     *
     * @return a random number between 0 and max-1
     **/
    public int nextInt(int max) {

        return _random.nextInt(max);
    }


    /**
     * Returns the single shared instance, creating it on first use.
     *
     * @return the Chooser instance
     **/
    public static Chooser getChooser() {
        // The instance is created lazily on the first call; later calls return the same object.
        if (_ch == null) {
            _ch = new Chooser();
        }
        return _ch;
    }

    /**
     * This stays null until getChooser is first called.
     */
    private static Chooser _ch = null;
    private Random _random;

}
