/*
 * Asks for a name after a game, puts the score into the menu's top-five table, and then either
 * sends it through sendForm or returns to the menu at state 23 to show the table.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class NameForm extends Form implements CommandListener {

    GenghisKhan_N40 midlet;
    /**
     * A name holds at most 10 characters.
     */
    TextField nameField = new TextField("Name", "", 10, TextField.ANY);
    Command okCommand = new Command("OK", Command.OK, 1);

    public NameForm(GenghisKhan_N40 mid) {
        super("Enter your name");
        midlet = mid;
        append(nameField);
        addCommand(okCommand);
        setCommandListener(this);
    }

    /**
     * A score that is not below all five listed goes in before the first one that is not higher,
     * so before an equal score, and the lowest drops out.
     */
    public void commandAction(Command command, Displayable displayable) {
        MenuCanvas menu = midlet.menuCanvas;
        int score = midlet.gameCanvas.score;
        // Only the first five places are tried. For example, a score of 20 against 50, 40, 30, 20,
        // 10 stops at place 3.
        for (int i = 0; i < 5; i++) {
            if (score >= menu.scores[i]) {
                // Shifting from the bottom up copies each entry before it is overwritten.
                for (int j = 4; j > i; j--) {
                    menu.scores[j] = menu.scores[j - 1];
                    menu.playerNames[j] = menu.playerNames[j - 1];
                }
                menu.scores[i] = score;
                menu.playerNames[i] = nameField.getString();
                break;
            }
        }
        // submitFlag alone decides between sending the score and showing the local table.
        if (menu.submitFlag) {
            midlet.sendForm.connect();
            midlet.display.setCurrent(midlet.sendForm);
        } else {
            GenghisKhan_N40.state = 23;
            midlet.display.setCurrent(menu);
        }
    }
}
