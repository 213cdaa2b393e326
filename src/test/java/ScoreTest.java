/*
 * Checks the ways a score reaches a table: keeping a placing score locally with pound, sending it
 * with star through sendForm, fetching the list from the Global Scorecard, and a connection that
 * fails. postScore first puts another player's entry straight onto the server, so the server's
 * list differs from the local one.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ScoreTest extends PhoneTest {

    /** Another player's score, sent to the server stand-in straight. */
    void postScore(String name, int score) throws Exception {
        // The body has the same name, newline and score format that ScoreForm sends.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + server.getAddress().getPort() + "/").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write((name + "\n" + score).getBytes("UTF-8"));
        }
        assertEquals(200, connection.getResponseCode());
    }

    void enterName(String name) {
        midlet.nameForm.nameField.setString(name);
        midlet.nameForm.commandAction(midlet.nameForm.okCommand, midlet.nameForm);
    }

    @Test
    public void poundKeepsAPlacingScoreInItsPlaceInTheTopFive() {
        menu.scores = new int[] {50, 40, 30, 20, 10, 0};
        // Two kills in level 1 make 20 points.
        endGame(2);
        keys(Canvas.KEY_POUND);
        await(midlet.nameForm::isShown);
        enterName("Di");
        assertEquals(23, GenghisKhan_N40.state);
        // The new 20 goes in before D's equal 20, which moves down one place, and the old 10 drops
        // out of the top five.
        assertArrayEquals(new String[] {"A", "B", "C", "Di", "D", "F"}, menu.playerNames);
        assertArrayEquals(new int[] {50, 40, 30, 20, 20, 20}, menu.scores);
    }

    @Test
    public void starSendsTheScoreAndShowsTheServersListAndRank() throws Exception {
        // The server already holds Cy with 30 before the game.
        postScore("Cy", 30);
        endGame(1);
        keys(Canvas.KEY_STAR);
        await(midlet.nameForm::isShown);
        enterName("Ann");
        await(() -> text(midlet.sendForm).startsWith("Your rank"));
        // Ann's 10 is below Cy's 30, so she ranks second of the two scores held.
        assertEquals("Your rank: 2 of 2", midlet.scoreMessage);
        // After a successful send, the server's list replaces the table, and empty places read "-"
        // with 0.
        assertArrayEquals(new String[] {"Cy", "Ann", "-", "-", "-", "Ann"}, menu.playerNames);
        assertArrayEquals(new int[] {30, 10, 0, 0, 0, 10}, menu.scores);
        midlet.sendForm.commandAction(midlet.sendForm.okCommand, midlet.sendForm);
        assertEquals(23, GenghisKhan_N40.state);
    }

    @Test
    public void globalScorecardStarFetchesTheServersListAndPoundGoesBack() throws Exception {
        postScore("Cy", 30);
        toMainMenu();
        // Three presses up from the first entry reach Global Scorecard, at index 4.
        keys(-1, -1, -1, -5);
        assertEquals(24, GenghisKhan_N40.state);
        keys(Canvas.KEY_POUND);
        assertEquals(2, GenghisKhan_N40.state);
        keys(-5, Canvas.KEY_STAR);
        // Star sets the form to fetch only, sending no score.
        assertEquals(1, midlet.scorecardForm.mode);
        await(midlet.scorecardForm::isShown);
        midlet.scorecardForm.commandAction(midlet.scorecardForm.connectCommand, midlet.scorecardForm);
        await(() -> text(midlet.scorecardForm).equals("1 scores held"));
        assertEquals("Cy", menu.playerNames[0]);
        assertEquals(30, menu.scores[0]);
        midlet.scorecardForm.commandAction(midlet.scorecardForm.okCommand, midlet.scorecardForm);
        assertEquals(23, GenghisKhan_N40.state);
    }

    @Test
    public void unreachableServerIsSaidOnTheFormWhichLeadsBackToTheMenu() {
        // With the server stopped, the request fails and the local table stays as it was.
        server.stop(0);
        toMainMenu();
        keys(-1, -1, -1, -5, Canvas.KEY_STAR);
        midlet.scorecardForm.commandAction(midlet.scorecardForm.connectCommand, midlet.scorecardForm);
        await(() -> text(midlet.scorecardForm).startsWith("Connection failed"));
        assertEquals("A", menu.playerNames[0]);
        midlet.scorecardForm.commandAction(midlet.scorecardForm.okCommand, midlet.scorecardForm);
        // OK after a failure returns to the main menu, state 2, and not to the table.
        assertEquals(2, GenghisKhan_N40.state);
    }
}
