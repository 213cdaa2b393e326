import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet afresh for each test as MicroEmulator starts it, headless, with a JAD that
 * points it at a score server stand-in on a free localhost port.
 */
public abstract class PhoneTest {

    HttpServer server;
    GenghisKhan_N40 midlet;
    MenuCanvas menu;
    GameCanvas game;

    @Before
    public void startPhone() throws Exception {
        server = ScoreServer.start(0);
        File jad = File.createTempFile("GenghisKhan_N40", ".jad");
        jad.deleteOnExit();
        try (FileWriter out = new FileWriter(jad)) {
            out.write("Score-Server-URL: http://localhost:" + server.getAddress().getPort() + "/\n");
        }
        System.setProperty("java.awt.headless", "true");
        GenghisKhan_N40.state = 0;
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GenghisKhan_N40", "--propertiesjad", jad.getPath()});
        midlet = (GenghisKhan_N40) MIDletBridge.getCurrentMIDlet();
        menu = midlet.menuCanvas;
        game = midlet.gameCanvas;
    }

    @After
    public void stopPhone() {
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            midlet.notifyDestroyed();
        }
        server.stop(0);
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException stillChanging) {
                // a form being refilled
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException exception) {
                break;
            }
        }
        fail("timed out");
    }

    static void awaitState(int state) {
        await(() -> GenghisKhan_N40.state == state);
    }

    static String text(javax.microedition.lcdui.Form form) {
        return ((StringItem) form.get(0)).getText();
    }

    void keys(int... keyCodes) {
        for (int key : keyCodes) {
            menu.keyPressed(key);
        }
    }

    /** Paints the menu once more, as the phone would, onto an image of the screen's size. */
    void paint() {
        menu.paint(Image.createImage(midlet.screenWidth, midlet.screenHeight).getGraphics());
    }

    /** Waits for the intro after the loading screen, and opens the main menu. */
    void toMainMenu() {
        awaitState(1);
        keys(-5);
        assertEquals(2, GenghisKhan_N40.state);
    }

    /** Chooses a level from the main menu as a player does, and waits for the game to show. */
    void play(int levelIndex) {
        toMainMenu();
        keys(-5, -5);
        for (int i = 0; i < levelIndex; i++) {
            keys(-2);
        }
        keys(-5);
        await(game::isShown);
    }

    /** Clears the field, stands a rider under the sight, and looses an arrow that kills it. */
    void killRider() {
        for (int i = 0; i < GameCanvas.RIDERS; i++) {
            game.riderX[i] = -70;
            game.riderSpeed[i] = 0;
        }
        game.riderX[0] = game.sightX;
        game.riderY[0] = game.sightY;
        int kills = game.killCount;
        game.keyPressed(javax.microedition.lcdui.Canvas.KEY_NUM5);
        await(() -> game.killCount > kills);
    }

    /** Plays level 1, kills riders, and ends the game with the right soft key. */
    void endGame(int kills) {
        play(0);
        for (int i = 0; i < kills; i++) {
            killRider();
        }
        game.keyPressed(-7);
        awaitState(13);
    }
}
