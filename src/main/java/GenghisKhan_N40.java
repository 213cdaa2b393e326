/*
 * Starts the game once. It creates the display, fonts, both canvases and the name and score forms,
 * then runs one thread that ticks either the menu or the game every 50 ms. The static state is
 * shared by every class to say which screen or step the menu is on. Screen size is read from the
 * menu canvas, and the game canvas uses it for its layout.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class GenghisKhan_N40 extends MIDlet implements Runnable {

    static int state;
    Display display;
    MenuCanvas menuCanvas;
    GameCanvas gameCanvas;
    NameForm nameForm;
    ScoreForm sendForm, scorecardForm;
    Font menuFont, loadingFont;
    int screenWidth, screenHeight;
    String scoreMessage = "";
    private Thread loop;

    public void startApp() {
        // startApp can be called again after a pause; this guard keeps the first setup and the one
        // loop thread.
        if (display != null) {
            return;
        }
        display = Display.getDisplay(this);
        menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        loadingFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        menuCanvas = new MenuCanvas(this);
        // Level indices 0 to 2 map to the game's three levels.
        menuCanvas.lastLevelIndex = 2;
        // The size is taken from the menu canvas before the game canvas, which reads it, starts
        // running.
        screenWidth = menuCanvas.getWidth();
        screenHeight = menuCanvas.getHeight();
        gameCanvas = new GameCanvas(this);
        nameForm = new NameForm(this);
        sendForm = new ScoreForm(this);
        scorecardForm = new ScoreForm(this);
        display.setCurrent(menuCanvas);
        loop = new Thread(this);
        loop.start();
    }

    /**
     * Paints the menu, or moves the game on while it is shown, at 20 frames a second.
     */
    public void run() {
        while (loop != null) {
            // The game ticks only when viewMode is 2 and the game canvas is on screen; otherwise
            // the menu ticks.
            if (menuCanvas.viewMode != 2) {
                menuCanvas.advanceFrame();
            } else if (gameCanvas.isShown()) {
                gameCanvas.advanceFrame();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException exception) {
                return;
            }
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // Clearing loop makes run end after its current sleep.
        loop = null;
    }
}
