/*
 * Drives whole runs through Phone, which scripts the kinds of slope things, presses keys and polls
 * the statics until a state is reached. Each test starts a run from the main menu, checks scores,
 * levels and states as the run goes, and ends with Phone.crash or a finished run, so the next test
 * again finds the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The ski run, STARTed from the menu: each test leaves the run over and the game at the menu. */
public class GameWorldTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        Phone.toMenu();
    }

    private static String firstItem() {
        return ((String[]) Phone.get(MenuScreen.class, "menuLabels"))[0];
    }

    @Test
    public void aRunClearsObstaclesTakesAnItemAndMovesToTheNextLevel() {
        // Level 1 spawns 4 things, scripted as low, high, item and low; the trailing 2 makes the
        // later things items.
        GameWorld world = Phone.startRun(1, 0, 1, 2, 0, 2);
        assertTrue(MainCanvas.paused);
        Phone.play(() -> world.shambu.state == 1);
        // A second up press while jumping sets extendedJump, and the test then waits for stance
        // 14.
        Phone.press('2');
        Phone.play(() -> world.shambu.state == 14);
        Phone.play(() -> GameWorld.soundOn);
        // 10 for the jumped low obstacle, 10 for the ducked high one and 50 for the item.
        assertEquals(70, GameWorld.score);
        Phone.play(() -> !GameWorld.soundOn);
        Phone.play(() -> GameWorld.gameState != 5);
        assertEquals(1, GameWorld.gameState);
        assertEquals(2, GameWorld.level);
        // The fourth thing, a low obstacle, adds 10 and ends level 1.
        assertEquals(80, GameWorld.score);
        Phone.waitFor(() -> GameWorld.gameState == 5, "level 2");
        // Right after loading, thingsLeft is 3 + 2 and speed is 5.
        assertEquals(5, world.thingsLeft);
        assertTrue(world.speed > 4);
        Phone.crash();
    }

    @Test
    public void aCrashEndsTheRunAndTheNameIsSavedInTheTable() {
        // The item scores 50, then the unplayed low obstacle crashes Shambu.
        GameWorld world = Phone.startRun(1, 2, 0);
        Phone.waitFor(() -> GameWorld.gameState == 7, "crash");
        assertEquals(3, world.shambu.state);
        Phone.waitFor(() -> MenuScreen.state == 65, "ENTER NAME");
        // With no name typed, the left soft key leaves ENTER NAME open.
        Phone.press(-6);
        assertEquals(65, MenuScreen.state);
        for (char key : "2266622".toCharArray()) {
            Phone.press(key);
        }
        Phone.press('*');
        Phone.press('3');
        assertEquals("bod", MenuScreen.playerName);
        Phone.press(-6);
        // The name with its 50 takes the first row and pushes the old first row down.
        assertEquals("bod", MenuScreen.playerNames[0]);
        assertEquals(50, MenuScreen.playerScores[0]);
        assertEquals("AAA", MenuScreen.playerNames[1]);
        Phone.press('#');
        assertEquals(6, MenuScreen.state);
    }

    @Test
    public void aLowScoreGoesToTheMenuAndPlayAgainStartsAnew() {
        // A crash at score 0 goes straight to the menu without name entry.
        Phone.startRun(2, 0);
        Phone.waitFor(() -> GameWorld.gameState == 8 && MainCanvas.screen == 0, "run over");
        assertEquals(6, MenuScreen.state);
        Phone.waitFor(() -> "play again".equals(firstItem()), "play again");
        // Setting a score here shows that play again zeroes it, while level stays at 2.
        GameWorld.score = 10;
        Phone.choose(0);
        Phone.waitFor(() -> GameWorld.gameState == 5, "new run");
        assertEquals(0, GameWorld.score);
        assertEquals(2, GameWorld.level);
        assertFalse(GameWorld.playAgain);
        Phone.crash();
    }

    @Test
    public void levelSevenClearedWinsTheGame() {
        // Level 7 has 10 things, all items, for 500 points; clearing it ends the run at level 8.
        Phone.startRun(7, 2);
        Phone.waitFor(() -> GameWorld.gameState == 8, "won");
        assertEquals(8, GameWorld.level);
        assertEquals(500, GameWorld.score);
        Phone.waitFor(() -> MenuScreen.state == 65, "ENTER NAME");
        Phone.press('#');
        Phone.choose(0);
        Phone.waitFor(() -> GameWorld.gameState == 5, "new run");
        // After the win, the new run starts back on level 1.
        assertEquals(1, GameWorld.level);
        Phone.crash();
    }

    @Test
    public void hideNotifyPausesAndFireResumes() throws Exception {
        GameWorld world = Phone.startRun(1, 2);
        Phone.waitFor(() -> world.kinds[0] >= 0, "a thing on the slope");
        // hideNotify sets state 6, and the 300 ms sleep shows that nothing moves while paused.
        Phone.canvas.hideNotify();
        assertEquals(6, GameWorld.gameState);
        int x = world.things[0].getX();
        Thread.sleep(300);
        assertEquals(x, world.things[0].getX());
        Phone.press('5');
        assertEquals(5, GameWorld.gameState);
        Phone.waitFor(() -> world.things[0].getX() != x, "the run goes on");
        Phone.crash();
    }

    @Test
    public void rightSoftKeyGoesToTheMenuAndContinueTakesItUp() throws Exception {
        GameWorld world = Phone.startRun(1, 2);
        Phone.waitFor(() -> world.kinds[0] >= 0, "a thing on the slope");
        Phone.press(-7);
        assertEquals(0, MainCanvas.screen);
        assertEquals(6, MenuScreen.state);
        int x = world.things[0].getX();
        Thread.sleep(300);
        assertEquals(x, world.things[0].getX());
        Phone.waitFor(() -> "continue".equals(firstItem()), "continue");
        Phone.choose(0);
        Phone.waitFor(() -> world.things[0].getX() != x, "the run goes on");
        assertEquals(5, GameWorld.gameState);
        // On resuming, the first change is a single tick's step of at most speed pixels.
        assertTrue(x - world.things[0].getX() <= world.speed);
        Phone.crash();
    }
}
