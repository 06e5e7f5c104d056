import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Runs MainMidlet in MicroEmulator's Headless host, with an in-memory record store, and presses its keys. */
public class Phone {
    public static MainCanvas canvas;

    /** Starts the MIDlet; the JAD gets the extra attribute lines given. */
    public static void start(String... jadLines) throws Exception {
        File jad = File.createTempFile("shambu", ".jad");
        jad.deleteOnExit();
        try (FileWriter out = new FileWriter(jad)) {
            // MIDlet-1 names MainMidlet as the class to start. The extra lines given follow it.
            out.write("MIDlet-1: Shikari Shambu Ski Challenge,,MainMidlet\nMIDlet-Name: Shambu\n");
            for (String line : jadLines) {
                out.write(line + "\n");
            }
        }
        // The system class loader makes the MIDlet run on the tests' own classes, so the static
        // fields the tests read and set are the game's.
        Headless.main(new String[] {"--appclassloader", "system", "MainMidlet", "--propertiesjad", jad.getPath()});
        canvas = ((MainMidlet) MIDletBridge.getCurrentMIDlet()).canvas;
    }

    /** Starts the MIDlet again on the same phone, after it ended, with the statics of a new VM. */
    public static void restart() {
        // These are the values the statics start with, so only the record store carries anything
        // over into the restarted MIDlet.
        MainCanvas.level = 1;
        MainCanvas.soundEnabled = true;
        HighScoreStore.names = new String[] {"AAA", "BBB", "CCC", "DDD", "EEE"};
        HighScoreStore.scores = new int[5];
        MenuScreen.playerNames = new String[5];
        MenuScreen.playerScores = new int[5];
        java.util.Arrays.fill(MenuScreen.images, null);
        MenuScreen.menuY = 130;
        set(MenuScreen.class, "selectedIndex", (byte) 0);
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        canvas = ((MainMidlet) MIDletBridge.getCurrentMIDlet()).canvas;
    }

    /** From the splash to the main menu. */
    public static void toMenu() {
        waitFor(() -> MenuScreen.state == 5 && MenuScreen.images[5] != null, "title page");
        press('5');
        waitFor(() -> MenuScreen.state == 6, "main menu");
    }

    public static void press(int key) {
        // Every press is released at once. play() calls keyPressed alone to hold a duck.
        canvas.keyPressed(key);
        canvas.keyReleased(key);
    }

    /** Moves the menu to item i (0 START .. 6 EXIT) with 8 and opens it with 5. */
    public static void choose(int item) {
        scrollTo(item);
        press('5');
    }

    public static void scrollTo(int item) {
        while (((Number) get(MenuScreen.class, "selectedIndex")).intValue() != item) {
            press('8');
            // Each step waits for the scroll to finish before selectedIndex is read again.
            waitFor(() -> MenuScreen.scrollDirection == 0, "menu scroll");
        }
    }

    /** From the main menu, START a run at the level given, with the things that come down the slope. */
    public static GameWorld startRun(int level, int... kinds) {
        script(kinds);
        MenuScreen.selectedLevel = level;
        // Both are set because the menu and the run each keep their own level.
        GameWorld.level = level;
        choose(0);
        waitFor(() -> MainCanvas.screen == 1 && GameWorld.gameState == 5, "play");
        return canvas.gameScene;
    }

    /** The kinds of the next things on the slope, in order, the last one repeated: the phone's Random is fixed. */
    public static void script(int... kinds) {
        // Only nextInt() is replaced. Every call made while thingsLeft is unchanged returns the
        // same kind, and past the end of kinds the last one repeats.
        MainCanvas.random = new Random() {
            int last = -1;
            int next = -1;

            @Override
            public int nextInt() {
                GameWorld world = canvas.gameScene;
                if (world != null && world.thingsLeft != last && world.thingsLeft > 0) {
                    last = world.thingsLeft;
                    next++;
                }
                return kinds[Math.max(0, Math.min(next, kinds.length - 1))];
            }
        };
    }

    /** Jumps the low obstacles and ducks under the high ones as they come, until done. */
    public static void play(BooleanSupplier done) {
        GameWorld world = canvas.gameScene;
        waitFor(() -> {
            boolean highAhead = false;
            for (int i = 0; i < 3; i++) {
                int ahead = world.things[i].getX() - 84;
                // Acts when a thing is within two steps of x 84, before the step that meets it.
                if (world.kinds[i] >= 0 && ahead > 0 && ahead <= 2 * world.speed) {
                    // Jumps only from state 0, since a press in state 1 would lengthen the jump
                    // instead.
                    if (world.kinds[i] == 0 && world.shambu.state == 0) {
                        canvas.keyPressed('2');
                    } else if (world.kinds[i] == 1) {
                        highAhead = true;
                        if (world.shambu.state == 0) {
                            canvas.keyPressed('8');
                        }
                    }
                }
            }
            // The duck is held until no high obstacle is close.
            if (!highAhead && world.shambu.state == 2) {
                canvas.keyReleased('8');
            }
            return done.getAsBoolean();
        }, "play");
    }

    /** Lets the next low obstacle crash Shambu, and skips ENTER NAME: back at the menu, the run over. */
    public static void crash() {
        // Every next thing is low and nothing jumps, so the next one crashes Shambu.
        script(0);
        waitFor(() -> MainCanvas.screen == 0 && GameWorld.gameState == 8
                && (MenuScreen.state == 65 || HighScoreStore.findPosition(GameWorld.score) == -1), "run over");
        if (MenuScreen.state == 65) {
            press('#');
        }
    }

    public static void waitFor(BooleanSupplier condition, String what) {
        // Gives up after 30 s with the message given, polling every 5 ms.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static Object get(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            // Static fields only: the receiver is null.
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static void set(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
