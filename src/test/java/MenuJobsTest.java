/*
 * Checks the main menu's jobs by driving a started MainMidlet through Phone and reading MenuScreen
 * and MainCanvas statics, some of them by reflection. The tests cover falling snow, wrapping
 * scroll, the text screens, the sound toggle, the local score table, and exit with its save and
 * its read-back after a restart. Each test returns to menu state 6, and the exit test puts back
 * the values it changed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The menu's jobs, from a started MainMidlet: each test leaves the game at the main menu. */
public class MenuJobsTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        Phone.toMenu();
    }

    @Test
    public void startShowsTheMenuWithFallingSnow() {
        assertEquals(6, MenuScreen.state);
        int y = MainCanvas.snowY[0];
        // Snow falls on the menu too, so the first flake's y changes without any key.
        Phone.waitFor(() -> MainCanvas.snowY[0] != y, "snow falling");
    }

    @Test
    public void menuScrollsBothWaysAndWraps() {
        Phone.scrollTo(6);
        // From the last item, down wraps to item 0 and up wraps back to 6; -1 also moves up.
        Phone.press('8');
        Phone.waitFor(() -> MenuScreen.scrollDirection == 0, "scroll");
        assertEquals((byte) 0, Phone.get(MenuScreen.class, "selectedIndex"));
        Phone.press('2');
        Phone.waitFor(() -> MenuScreen.scrollDirection == 0, "scroll");
        assertEquals((byte) 6, Phone.get(MenuScreen.class, "selectedIndex"));
        Phone.press(-1);
        Phone.waitFor(() -> MenuScreen.scrollDirection == 0, "scroll");
        assertEquals((byte) 5, Phone.get(MenuScreen.class, "selectedIndex"));
    }

    @Test
    public void textScreensScrollAndGoBack() {
        int[] items = {1, 2, 5};
        int[] states = {61, 71, 63};
        int[] backKeys = {'#', -7, '#'};
        for (int i = 0; i < 3; i++) {
            Phone.choose(items[i]);
            assertEquals(states[i], MenuScreen.state);
            Phone.press('8');
            // Down scrolls one line only when the screen has more than 6 lines; up returns to the
            // top.
            assertEquals(MenuScreen.itemCount > 6 ? 1 : 0, MenuScreen.scrollOffset);
            Phone.press('2');
            assertEquals(0, MenuScreen.scrollOffset);
            Phone.press(backKeys[i]);
            assertEquals(6, MenuScreen.state);
        }
    }

    /** What SoundPlayer prints in the half second from pressing 5 on the SOUND item. */
    private static String played() throws InterruptedException {
        // System.out is swapped for a buffer during the half second and then put back, so only
        // that window's prints are read.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        Phone.press('5');
        Thread.sleep(500);
        System.setOut(out);
        return printed.toString().toLowerCase();
    }

    @Test
    public void soundItemTogglesAndSilences() throws Exception {
        String[] labels = (String[]) Phone.get(MenuScreen.class, "menuLabels");
        Phone.scrollTo(3);
        // Sound is first switched on, so the next press turns it off.
        if (!MainCanvas.soundEnabled) {
            Phone.press('5');
        }
        assertFalse(played().contains("playing"));
        assertFalse(MainCanvas.soundEnabled);
        // labels was fetched once, so its changing entry shows that the menu rewrites the same
        // array.
        assertEquals("Sound off", labels[3]);
        assertTrue(played().contains("playing"));
        assertEquals("Sound on", labels[3]);
    }

    @Test
    public void topScoreShowsTheLocalTable() {
        Phone.choose(4);
        assertEquals(73, MenuScreen.state);
        assertArrayEquals(new String[] {"AAA", "BBB", "CCC", "DDD", "EEE"}, MenuScreen.playerNames);
        // An untouched store holds five zero scores.
        assertArrayEquals(new int[5], MenuScreen.playerScores);
        Phone.press(-7);
        assertEquals(6, MenuScreen.state);
    }

    @Test
    public void exitAsksThenSavesAndARestartReadsItBack() {
        Phone.choose(6);
        Phone.waitFor(() -> MenuScreen.state == 3, "do u wanna exit?");
        // '#' answers no to the exit question; '*' later answers yes.
        Phone.press('#');
        assertEquals(6, MenuScreen.state);
        // These values are changed only in memory, so reading them back later shows that exit
        // saved them.
        GameWorld.level = 3;
        MainCanvas.soundEnabled = false;
        MenuScreen.playerScores[0] = 40;
        MenuScreen.playerNames[0] = "ZED";
        Phone.choose(6);
        Phone.waitFor(() -> MenuScreen.state == 3, "do u wanna exit?");
        Phone.press('*');
        Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof MainMidlet), "MIDlet ended");

        // restart puts the statics back to first-load values, so level is not 3 until the menu
        // loads the saved settings.
        Phone.restart();
        assertNotEquals(3, MainCanvas.level);
        Phone.toMenu();
        assertEquals(3, MainCanvas.level);
        assertEquals(3, MenuScreen.selectedLevel);
        assertFalse(MainCanvas.soundEnabled);
        assertEquals("ZED", MenuScreen.playerNames[0]);
        assertEquals(40, MenuScreen.playerScores[0]);
        // The defaults are restored for the tests that follow.
        MenuScreen.playerScores[0] = 0;
        MenuScreen.playerNames[0] = "AAA";
        MainCanvas.soundEnabled = true;
    }
}
