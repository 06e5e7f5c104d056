/*
 * Checks the online score features against a local HTTP ScoreServer on a free port, whose address
 * reaches the game through the Score-Server line of the JAD. kept reads the server's table
 * directly, while openHallOfFame loads it through the menu, so each test can compare what the game
 * sent or shows with what the server holds. Two tests point ScoreTask.server elsewhere and put it
 * back in finally.
 */
import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** HALL OF FAME and "wanna compete", against the ScoreServer stand-in named in the JAD. */
public class OnlineScoresTest {
    static HttpServer server;

    @BeforeClass
    public static void startPhone() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        server = ScoreServer.start(0);
        Phone.start("Score-Server: 127.0.0.1:" + server.getAddress().getPort());
        Phone.toMenu();
    }

    private static String[] table(String name) {
        return (String[]) Phone.get(MenuScreen.class, name);
    }

    private static String kept() throws Exception {
        HttpURLConnection show = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort()
                + "/wapsite/ShowScore.asp?game=AlpsChallenge&series=60&top=10").openConnection();
        return new String(show.getInputStream().readAllBytes());
    }

    /** From the menu: TOP SCORE, its left soft key to HALL OF FAME, then OK until the table is read. */
    private static void openHallOfFame() {
        Phone.choose(4);
        Phone.press(-6);
        assertEquals(62, MenuScreen.state);
        Phone.press(-6);
        // Done when the table is ready or when loading has ended without it.
        Phone.waitFor(() -> MenuScreen.scoreReady || !MenuScreen.scoreLoaded, "hall of fame");
    }

    @Test
    public void competeYesSendsTheNameAndScoreAndNoSendsNothing() throws Exception {
        MenuScreen.beginNameEntry(120);
        for (char key : "2*2200666".toCharArray()) {
            Phone.press(key);
        }
        Phone.press(-6);
        // State 74 asks whether to compete; a second left soft key says yes and returns to the
        // menu.
        assertEquals(74, MenuScreen.state);
        Phone.press(-6);
        assertEquals(6, MenuScreen.state);
        // The server's table is polled until the name and 120 appear; connection errors count as
        // not yet.
        Phone.waitFor(() -> {
            try {
                return kept().contains("b o~~120~~");
            } catch (Exception e) {
                return false;
            }
        }, "score submitted");
        openHallOfFame();
        // The rank is looked up because other tests may have put higher scores first.
        int rank = Arrays.asList(table("topNames")).indexOf("b o");
        assertEquals("120", table("topScores")[rank]);
        Phone.press('#');

        String before = kept();
        MenuScreen.beginNameEntry(110);
        // Declining with '#' must leave the server's table unchanged after half a second.
        Phone.press('9');
        Phone.press(-6);
        Phone.press('#');
        assertEquals(6, MenuScreen.state);
        Thread.sleep(500);
        assertEquals(before, kept());
    }

    @Test
    public void hallOfFameShowsTheBestTenInOrder() throws Exception {
        // Scores from 1001 up outrank any earlier entry such as 120, so the best ten are p12 down
        // to p3.
        for (int i = 1; i <= 12; i++) {
            new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/wapsite/SubmitScore.asp?game=AlpsChallenge&name=p"
                    + i + "&score=" + (1000 + i) + "&series=60").openStream().close();
        }
        openHallOfFame();
        for (int i = 0; i < 10; i++) {
            assertEquals("p" + (12 - i), table("topNames")[i]);
            assertEquals("" + (1012 - i), table("topScores")[i]);
        }
        Phone.press(-7);
        assertEquals(6, MenuScreen.state);
    }

    @Test
    public void hallOfFameReadsAnAnswerThatArrivesInParts() throws Exception {
        String address = ScoreTask.server;
        // A raw socket server with a backlog of 1 sends the 18-byte body in two 9-byte parts, 300
        // ms apart.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket client = slow.accept(); OutputStream out = client.getOutputStream()) {
                    client.getInputStream().read(new byte[4096]);
                    out.write("HTTP/1.0 200 OK\r\nContent-Length: 18\r\n\r\nann~~90~~".getBytes());
                    out.flush();
                    Thread.sleep(300);
                    out.write("bob~~80~~".getBytes());
                } catch (Exception e) {
                }
            }).start();
            ScoreTask.server = "127.0.0.1:" + slow.getLocalPort();
            openHallOfFame();
            // The second entry comes only in the late part, so it shows the reader waited for the
            // whole body.
            assertEquals("bob", table("topNames")[1]);
            assertEquals("80", table("topScores")[1]);
            Phone.press('#');
        } finally {
            ScoreTask.server = address;
        }
    }

    @Test
    public void hallOfFameEmptyAndWithoutAServer() throws Exception {
        String address = ScoreTask.server;
        HttpServer empty = ScoreServer.start(0);
        try {
            // A new server with no scores answers null~~null.
            ScoreTask.server = "127.0.0.1:" + empty.getAddress().getPort();
            openHallOfFame();
            assertEquals(true, MenuScreen.scoreReady);
            // An empty answer shows as empty, with -- scores down to the tenth row.
            assertEquals("empty", table("topNames")[0]);
            assertEquals("--", table("topScores")[9]);
            Phone.press('#');
            // With the server stopped, loading fails: scoreReady stays false and HALL OF FAME
            // stays open until '#'.
            empty.stop(0);
            openHallOfFame();
            assertEquals(false, MenuScreen.scoreReady);
            assertEquals(62, MenuScreen.state);
            Phone.press('#');
            assertEquals(6, MenuScreen.state);
        } finally {
            ScoreTask.server = address;
        }
    }
}
