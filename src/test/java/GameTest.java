/*
 * Drives the game through the emulated phone with PhoneTest's helpers: choosing levels, loosing
 * arrows, firing the catapult, and following the menu states after a game is paused or ends. The
 * codes -4, -5, -6 and -7 are FullCanvas's right arrow, middle soft key, left soft key and right
 * soft key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameTest extends PhoneTest {

    @Test
    public void arrowAimedAheadOfARiderLandsAfterItsFlightAndKillsIt() {
        play(0);
        game.keyPressed(-4);
        assertEquals(midlet.screenWidth / 2 + GameCanvas.SIGHT_STEP, game.sightX);
        for (int i = 1; i < GameCanvas.RIDERS; i++) {
            // At -70 with no speed, these riders stay inside the 80 px margin, so they are never
            // respawned and are never under the sight.
            game.riderX[i] = -70;
            game.riderSpeed[i] = 0;
        }
        game.riderY[0] = game.sightY;
        game.riderSpeed[0] = 2;
        // Rider 0 starts 20 px left of the sight and moves 2 px a frame, so it reaches the sight
        // after the 10 frames the arrow flies.
        game.riderX[0] = game.sightX - 2 * GameCanvas.FLIGHT_FRAMES;
        game.keyPressed(Canvas.KEY_NUM5);
        // No kill yet, because the arrow has not landed.
        assertEquals(0, game.killCount);
        await(() -> game.killCount == 1);
        assertEquals(10, game.score);
    }

    @Test
    public void levelOneLeadsToLevelTwoAndLevelTwoToLevelThree() {
        play(0);
        for (int i = 0; i < GameCanvas.KILLS_PER_LEVEL; i++) {
            killRider();
        }
        assertEquals(2, game.level);
        for (int i = 0; i < GameCanvas.KILLS_PER_LEVEL; i++) {
            killRider();
        }
        assertEquals(3, game.level);
        // Five kills at 10 points and five at 20 make 150, which is 5 × 30.
        assertEquals(GameCanvas.KILLS_PER_LEVEL * 30, game.score);
    }

    @Test
    public void shootersBringHealthToGameOverThenTheTallyThenTheSubmitPrompt() {
        play(1);
        // One level-2 kill is worth 20 points.
        killRider();
        for (int i = 0; i < GameCanvas.RIDERS; i++) {
            // Four shooters standing still on the screen cost 20 health every 40 frames, so health
            // runs out after five volleys.
            game.riderX[i] = 20 + 30 * i;
            game.riderY[i] = 40;
            game.riderSpeed[i] = 0;
            game.riderShoots[i] = true;
        }
        awaitState(9);
        assertTrue(game.health <= 0);
        // The kill count and score survive the handoff for the tally screen.
        keys(-5);
        assertEquals(555, GenghisKhan_N40.state);
        paint();
        assertEquals(1, game.killCount);
        assertEquals(20, game.score);
        keys(-5);
        assertEquals(13, GenghisKhan_N40.state);
    }

    @Test
    public void rockOnTheFlagWinsThenTheSubmitPrompt() {
        play(2);
        // With no wind, the path depends only on angle and power; power 76 at 45 degrees is the
        // shot this test expects to hit the flag.
        game.wind = 0;
        game.angle = 45;
        game.keyPressed(Canvas.KEY_NUM5);
        assertEquals(3, game.phase);
        game.power = 76;
        game.keyPressed(Canvas.KEY_NUM5);
        awaitState(10);
        assertEquals(100, game.score);
        keys(-5);
        assertEquals(13, GenghisKhan_N40.state);
    }

    @Test
    public void lastRockMissingIsGameOverThenTheSubmitPrompt() {
        play(2);
        for (int i = 0; i < GameCanvas.ROCKS; i++) {
            // The first press fixes the angle and the second launches; phase returning to 2 shows
            // the rock has come down.
            game.keyPressed(-5);
            game.keyPressed(-5);
            await(() -> game.phase == 2);
        }
        awaitState(444);
        keys(-5);
        assertEquals(13, GenghisKhan_N40.state);
    }

    @Test
    public void pauseMenuContinuesTheSameGameOrStartsANewOne() {
        play(0);
        killRider();
        game.keyPressed(-6);
        awaitState(100);
        assertEquals("Continue", menu.mainMenuItems[0]);
        // Continue returns to the same game, so the score of 10 is kept.
        keys(-5);
        await(game::isShown);
        assertEquals(10, game.score);
        game.keyPressed(-6);
        awaitState(100);
        keys(-2, -2, -5);
        // Going to the main menu does not reset the game, so the next kill makes 20 points and 2
        // kills.
        assertEquals(2, GenghisKhan_N40.state);
        keys(-5);
        await(game::isShown);
        killRider();
        assertEquals(20, game.score);
        assertEquals(2, game.killCount);
        game.keyPressed(-6);
        awaitState(100);
        keys(-2, -5);
        // Choosing a new game from the pause menu clears the score and kills.
        assertEquals(20, GenghisKhan_N40.state);
        assertEquals(0, game.score);
        assertEquals(0, game.killCount);
    }

    @Test
    public void pauseMenuExitEndsTheMidlet() {
        play(0);
        game.keyPressed(-6);
        awaitState(100);
        keys(-1, -5);
        await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Test
    public void rightSoftKeyEndsTheGameAtTheSubmitPrompt() {
        play(0);
        game.keyPressed(-7);
        awaitState(13);
        assertEquals("Play Again", menu.mainMenuItems[0]);
    }

    @Test
    public void playAgainStartsAFreshGame() {
        // The one kill of 10 points scores below all five listed entries.
        menu.scores = new int[] {900, 800, 700, 600, 500, 0};
        endGame(1);
        // A score below all five listed leads from the submit prompt straight to the main menu.
        keys(Canvas.KEY_POUND);
        assertEquals(2, GenghisKhan_N40.state);
        assertEquals(900, menu.scores[0]);
        // Play Again resets the score and kills, and the next select goes on to level choice.
        keys(-5);
        assertEquals(20, GenghisKhan_N40.state);
        assertEquals(0, game.score);
        assertEquals(0, game.killCount);
        keys(-5);
        assertEquals(3, GenghisKhan_N40.state);
    }
}
