/*
 * Takes the menu canvas through loading, the intro, the main menu and each of its entries,
 * pressing keys and repainting, and checks the state numbers, selection indices and page counts.
 * -1 and -2 are the up and down arrows, -5 is select and -6 the left soft key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends PhoneTest {

    @Test
    public void loadingBarFillsThenIntroThenASoftKeyOpensTheMainMenu() {
        assertEquals(0, GenghisKhan_N40.state);
        // The intro follows once the loading bar has filled.
        await(() -> menu.loadProgress >= 50);
        awaitState(1);
        keys(-6);
        assertEquals(2, GenghisKhan_N40.state);
    }

    @Test
    public void mainMenuSelectionWrapsBothWays() {
        toMainMenu();
        // Up from the first of the seven entries wraps to the last.
        keys(-1);
        assertEquals(6, menu.mainMenuIndex);
        keys(-2);
        assertEquals(0, menu.mainMenuIndex);
        // Keys 2 and 8 move the selection just as the arrows do.
        keys(javax.microedition.lcdui.Canvas.KEY_NUM2);
        assertEquals(6, menu.mainMenuIndex);
        keys(javax.microedition.lcdui.Canvas.KEY_NUM8);
        assertEquals(0, menu.mainMenuIndex);
    }

    @Test
    public void startGamePagesTheStoryThenEveryLevelCanBeChosen() {
        toMainMenu();
        keys(-5);
        assertEquals(20, GenghisKhan_N40.state);
        // The page count is checked after a paint, as the story pages are measured when drawn.
        paint();
        assertEquals(4, menu.pageCount);
        // Four presses down leave the index on page 4, which is the page count.
        keys(-2, -2, -2, -2);
        paint();
        assertEquals(4, menu.pageIndex);
        keys(-1);
        paint();
        assertEquals(3, menu.pageIndex);
        keys(-5);
        assertEquals(3, GenghisKhan_N40.state);
        // The level choice wraps too, over indices 0 to 2.
        keys(-1);
        assertEquals(2, menu.levelIndex);
        keys(-2);
        assertEquals(0, menu.levelIndex);
        // Level index 2 starts level 3 in its angle phase.
        keys(-2, -2, -5);
        await(game::isShown);
        assertEquals(3, game.level);
        assertEquals(2, game.phase);
    }

    @Test
    public void instructionsOpenAHelpPageThatPagesAndSelectReturns() {
        toMainMenu();
        keys(-2, -5);
        assertEquals(21, GenghisKhan_N40.state);
        // Three help topics, with wrap-around.
        keys(-1);
        assertEquals(2, menu.helpIndex);
        keys(-2);
        assertEquals(0, menu.helpIndex);
        keys(-1, -5);
        assertEquals(212, GenghisKhan_N40.state);
        paint();
        assertEquals(2, menu.pageCount);
        keys(-2);
        paint();
        assertEquals(2, menu.pageIndex);
        keys(-5);
        assertEquals(2, GenghisKhan_N40.state);
    }

    @Test
    public void soundRowTogglesItsLabel() {
        toMainMenu();
        // The third entry is Sound: the first select shows Sound Off, and the second sets the
        // label to Sound On and returns to the main menu.
        keys(-2, -2, -5);
        assertEquals("Sound Off", menu.mainMenuItems[2]);
        keys(-5);
        assertEquals("Sound On", menu.mainMenuItems[2]);
        assertEquals(2, GenghisKhan_N40.state);
    }

    @Test
    public void topScoreShowsTheTableAndSelectReturns() {
        toMainMenu();
        keys(-2, -2, -2, -5);
        assertEquals(23, GenghisKhan_N40.state);
        paint();
        keys(-5);
        assertEquals(2, GenghisKhan_N40.state);
    }

    @Test
    public void aboutShowsItsPageAndSelectReturns() {
        toMainMenu();
        // Two presses up from the first entry reach About, at index 5.
        keys(-1, -1, -5);
        assertEquals(25, GenghisKhan_N40.state);
        keys(-2);
        paint();
        assertEquals(1, menu.pageIndex);
        keys(-5);
        assertEquals(2, GenghisKhan_N40.state);
    }

    @Test
    public void exitEndsTheMidlet() {
        toMainMenu();
        // One press up reaches Exit, the last entry.
        keys(-1, -5);
        await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
