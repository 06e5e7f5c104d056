/*
 * Runs one HTTP exchange with a score server on its own thread. Mode 1 fetches a top-ten list and
 * passes the body text to MenuScreen.parseHighScores, and mode 2 submits MenuScreen.playerName and
 * pendingScore. Any other mode does nothing. The read path keeps its connection and stream in
 * static fields, so closeConnection can close them from outside run.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ScoreTask extends Thread {

    public int mode;
    // host[:port] of the score server; the JAD's Score-Server attribute replaces it
    public static String server = "203.0.113.10";
    public static HttpConnection connection;
    public static InputStream inputStream;

    public ScoreTask(int mode) {
        this.mode = mode;
    }

    public final void run() {
        switch (mode) {
            case 1: // Read score
                try {
                    connection = (HttpConnection) Connector.open("http://" + server + "/wapsite/ShowScore.asp?game=AlpsChallenge&series=60&top=10");
                    inputStream = connection.openInputStream();

                    connection.getType();
                    // getLength returns the Content-Length header, or -1 when that header is
                    // absent, which sends the read down the byte-by-byte branch.
                    final int len = (int) connection.getLength();

                    final int rc = connection.getResponseCode();
                    if (rc != HttpConnection.HTTP_OK) {
                        throw new Exception("Cannot connect ... " + rc);
                    }

                    String response = "";

                    if (len > 0) {
                        final byte[] raw = new byte[len];
                        int got = 0, n;
                        // Reads until the buffer is full or read returns 0 or -1, so got can end
                        // up less than len if the stream ends early.
                        while (got < len && (n = inputStream.read(raw, got, len - got)) > 0) {
                            got += n;
                        }

                        // Each byte becomes one char, with no charset decoding.
                        for (int i = 0; i < got; ++i) {
                            response += (char) raw[i];
                        }
                    } else {
                        int ch;
                        while ((ch = inputStream.read()) != -1) {
                            response += (char) ch;
                        }
                    }

                    if (response != null) {
                        MenuScreen.parseHighScores(response);
                    }

                } catch (Exception e) {
                    // Any failure, including a status other than 200, sets all three MenuScreen
                    // score flags to false.
                    MenuScreen.scoreLoaded = false;
                    MenuScreen.scoreRequested = false;
                    MenuScreen.scoreReady = false;
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                            inputStream = null;
                        }
                        if (connection != null) {
                            connection.close();
                            connection = null;
                        }
                    } catch (Exception e) {
                    }
                }
                break;

            case 2: // Submit score
                HttpConnection submitConnection = null;
                try {
                    // Spaces in the name become '+' as in a form-encoded query; all other
                    // characters go in unchanged.
                    String submitURL = "http://" + server + "/wapsite/SubmitScore.asp?game=AlpsChallenge&name=" + MenuScreen.playerName.replace(' ', '+') + "&score=" + MenuScreen.pendingScore + "&series=60";
                    submitConnection = (HttpConnection) Connector.open(submitURL);
                    // Asking for the response code sends the request; the code itself and any
                    // error are ignored.
                    submitConnection.getResponseCode();
                } catch (Exception e) {
                } finally {
                    try {
                        if (submitConnection != null) {
                            submitConnection.close();
                        }
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    /**
     * Closes the stream and connection that a mode-1 run stores; any exception is ignored.
     */
    public static void closeConnection() {
        try {
            inputStream.close();
            inputStream = null;
            connection.close();
            connection = null;
        } catch (Exception e) {
        }
    }
}
