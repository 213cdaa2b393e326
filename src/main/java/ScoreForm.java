/*
 * Talks to the score server over HTTP on a thread of its own while the form shows progress. reset
 * shows a Connect prompt. Connect starts run, which posts or fetches, passes the reply text to the
 * menu's loadScores and then shows the message or the failure. OK resets the form and returns to
 * the menu at state 2 after a failure or 23 after success. The midlet holds two instances, one for
 * sending and one for the scorecard.
 */
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The score server's screen. Mode 0 sends the player's name and score, mode 1 only fetches the
 * list; either way the answer fills the Top Score table.
 */
final class ScoreForm extends Form implements CommandListener, Runnable {

    GenghisKhan_N40 midlet;
    int mode;
    boolean failed;
    Command connectCommand = new Command("Connect", Command.OK, 1);
    Command okCommand = new Command("OK", Command.OK, 1);

    public ScoreForm(GenghisKhan_N40 mid) {
        super("Global Scorecard");
        midlet = mid;
        setCommandListener(this);
        reset();
    }

    private void reset() {
        deleteAll();
        // Under MIDP, removing a command that is not on the form has no effect, so reset is valid
        // on a new form.
        removeCommand(okCommand);
        append("Connect to the score server?");
        addCommand(connectCommand);
    }

    /**
     * Removing Connect before the thread starts keeps a second request from being launched while
     * one runs.
     */
    final void connect() {
        deleteAll();
        removeCommand(connectCommand);
        append("Connecting...");
        new Thread(this).start();
    }

    /**
     * Any command other than Connect is OK, which appears only after run has finished.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == connectCommand) {
            connect();
            return;
        }
        reset();
        GenghisKhan_N40.state = failed ? 2 : 23;
        midlet.display.setCurrent(midlet.menuCanvas);
    }

    public void run() {
        try {
            // The URL comes from the application property Score-Server-URL in the JAD.
            HttpConnection connection = (HttpConnection) Connector.open(midlet.getAppProperty("Score-Server-URL"));
            if (mode == 0) {
                connection.setRequestMethod(HttpConnection.POST);
                OutputStream out = connection.openOutputStream();
                // The body is the name, a newline and the score as text.
                out.write((midlet.nameForm.nameField.getString() + "\n" + midlet.gameCanvas.score).getBytes("UTF-8"));
                out.close();
            }
            InputStreamReader in = new InputStreamReader(connection.openInputStream(), "UTF-8");
            StringBuffer reply = new StringBuffer();
            int c;
            // Reads single characters until the end of the stream.
            while ((c = in.read()) != -1) {
                reply.append((char) c);
            }
            in.close();
            connection.close();
            midlet.menuCanvas.loadScores(reply.toString());
            failed = false;
            deleteAll();
            append(midlet.scoreMessage);
        } catch (Exception exception) {
            failed = true;
            deleteAll();
            append("Connection failed: " + exception);
        }
        // OK is added on both outcomes, only after the request is over.
        addCommand(okCommand);
    }
}
