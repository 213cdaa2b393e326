/*
 * Draws the game's loading, menu, help, score and end screens on one full-screen canvas and moves
 * between them through the shared static GenghisKhan_N40.state. paint chooses what to draw from
 * that value, and keyPressed and handleSelect change it, so a key press takes effect on the next
 * repaint. Some states (15 to 19) are hand-over screens: painting them reloads the menu images,
 * relabels the first main-menu item and jumps to the next state. Long texts are split into pages
 * by drawPagedText using pageIndex, which key presses move and painting clamps. The top-score
 * table lives in playerNames and scores, which loadScores fills from a delimited string and
 * keyPressed compares against the last game's score.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MenuCanvas extends FullCanvas {

    GenghisKhan_N40 midlet;
    /**
     * lastLevelIndex is the highest index the level chooser cycles to. pageCount is written by
     * each drawPagedText call and describes only the text painted last.
     */
    int lastLevelIndex, pageCount;
    Image menuImage, introImage, loadingImage, buttonImage, arrowImage, pointerImage;
    /**
     * frameCounter cycles 0 to 100 in advanceFrame. pageIndex is 1-based once drawPagedText has
     * clamped it; key handlers may push it out of range or reset it to 0, and the next paint
     * corrects it.
     */
    public int frameCounter, pageIndex;
    /**
     * Grows by 5 on each paint in state 0, so it stays within 0 to 100 and fits in a byte.
     */
    byte loadProgress;
    /**
     * inputLocked makes the 5, 8 and 2 keys and the menu part of the arrow keys do nothing.
     * submitFlag records whether the player chose to submit the score. continueAvailable is set
     * when a game is paused and cleared when a new game starts; while it is set, state 20 goes
     * straight back to the game.
     */
    boolean inputLocked, submitFlag, continueAvailable;
    /**
     * Names and scores are parallel arrays. Indices 0 to 4 form the five-row table shown in state
     * 23, and index 5 is an extra slot that holds the latest game's score or the sixth parsed
     * entry.
     */
    String[] playerNames = new String[]{"A", "B", "C", "D", "E", "F"};
    int scores[] = new int[]{0, 0, 0, 0, 0, 0};
    /**
     * Item 0's label is rewritten to "Continue" or "Play Again", and handleSelect compares these
     * exact strings, so the labels also act as state. Item 2's text is toggled in place between
     * the two sound labels.
     */
    String mainMenuItems[] = new String[]{"Start Game", "Instructions", "Sound On",
        "Top Score", "Global Scorecard", "About Examplesoft", "Exit"};
    String[] levelNames = new String[]{"The Steppes", "The Siege",
        "Final Conquest"};
    String[] pauseMenuItems = new String[]{"Continue", "New Game", "Main Menu", "Exit"};
    /**
     * viewMode is 0 while the menus are showing and 2 once the game canvas has been made current;
     * state 23 only draws when it is 0.
     */
    int mainMenuIndex, pauseMenuIndex, viewMode, levelIndex, helpIndex;
    /**
     * Rebuilt on every paint of a text screen and passed to drawPagedText.
     */
    String[] textLines;

    /**
     * Loads all six images up front. If one fails to load, that image and the ones after it stay
     * null and the error is only printed.
     */
    public MenuCanvas(GenghisKhan_N40 mid) {
        midlet = mid;
        try {
            menuImage = Image.createImage("/menu.png");
            introImage = Image.createImage("/intro.png");
            loadingImage = Image.createImage("/loading.png");
            buttonImage = Image.createImage("/btns2.png");
            arrowImage = Image.createImage("/arrowd.png");
            pointerImage = Image.createImage("/p.png");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Drops the menu, button, intro and loading images and asks for garbage collection. Only the
     * menu and button images come back, through reloadImages.
     */
    public final void releaseImages() {
        menuImage = null;
        buttonImage = null;
        introImage = null;
        loadingImage = null;
        System.gc();
    }

    /**
     * Called from the hand-over states on the way back from the game. It first has the game canvas
     * free its images and then reloads only the menu background and the button.
     */
    private void reloadImages() {
        midlet.gameCanvas.freeImages();
        try {
            menuImage = Image.createImage("/menu.png");
            buttonImage = Image.createImage("/btns2.png");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Clears to black and then draws the screen for the current state. Several cases also change
     * state or the current display, so a single paint can move the program on.
     */
    public final void paint(Graphics g) {
        g.setFont(midlet.menuFont);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 250, 250);
        int i;
        switch (GenghisKhan_N40.state) {
            // Loading bar: each paint widens the red fill by 5 pixels, so after 20 paints it
            // reaches the full 100-pixel frame and the intro (state 1) is shown.
            case 0:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 128, 160);
                g.drawImage(loadingImage, midlet.screenWidth / 2, 80, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(255, 255, 255);
                g.fillRect((midlet.screenWidth / 2) - 50, 145, 100, 8);
                g.setColor(255, 0, 0);
                loadProgress += 5;
                g.fillRect((midlet.screenWidth / 2) - 50, 145, loadProgress, 8);
                g.setColor(0, 0, 0);
                g.drawRect((midlet.screenWidth / 2) - 50, 145, 100, 8);
                if (loadProgress >= 100) {
                    loadProgress = 0;
                    GenghisKhan_N40.state = 1;
                }
                break;

            case 1:
                g.drawImage(introImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                break;

            case 2:
                // The first main-menu paint drops the loading and intro images. They are never
                // reloaded, so states 0 and 1 must not be reached again.
                if (loadingImage != null) {
                    loadingImage = null;
                    introImage = null;
                    System.gc();
                }
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);

                // Items sit 16 pixels apart from y 26; the selected one gets the button image
                // behind it, and the text is 3 pixels lower so that it sits inside the button.
                for (i = 0; i < mainMenuItems.length; i++) {
                    if (i == mainMenuIndex) {
                        g.drawImage(buttonImage, midlet.screenWidth / 2, 26 + (i * 16), Graphics.HCENTER | Graphics.TOP);
                        TextDrawer.drawImageText(g, mainMenuItems[i], midlet.screenWidth / 2, 26 + (i * 16) + 3,
                                20, 0, TextDrawer.selectedFont);
                    } else {
                        TextDrawer.drawImageText(g, mainMenuItems[i], midlet.screenWidth / 2, 26 + (i * 16) + 3,
                                20, 0, TextDrawer.normalFont);
                    }
                }
                break;

            case 3:
                g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);

                for (i = 0; i < levelNames.length; i++) {
                    if (i == levelIndex) {
                        // Rows are 30 pixels apart; on a 160-pixel-high screen the buttons land at
                        // y 52, 82 and 112.
                        g.drawImage(buttonImage, midlet.screenWidth / 2, (midlet.screenHeight / 2) - 8 + i * 30 - 20, Graphics.HCENTER | Graphics.TOP);
                        TextDrawer.drawImageText(g, levelNames[i], midlet.screenWidth / 2, (midlet.screenHeight / 2) - 5 + i * 30 - 20,
                                20, 0, TextDrawer.selectedFont);
                    } else {
                        TextDrawer.drawImageText(g, levelNames[i], midlet.screenWidth / 2, (midlet.screenHeight / 2) - 5 + i * 30 - 20,
                                20, 0, TextDrawer.normalFont);
                    }
                }
                break;

            // Drawn the same way as state 9; only the state that a later select leads to may
            // differ.
            case 444:
                g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(255, 0, 0);

                g.drawString("Game Over", midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(pointerImage, midlet.screenWidth / 2, 140, Graphics.HCENTER | Graphics.BOTTOM);
                break;

            case 9:
                g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(255, 0, 0);

                g.drawString("Game Over", midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(pointerImage, midlet.screenWidth / 2, 140, Graphics.HCENTER | Graphics.BOTTOM);
                break;

            case 10:
                g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(255, 0, 0);

                g.drawString("You Win", midlet.screenWidth / 2, (midlet.screenHeight / 2) - 20, Graphics.HCENTER | Graphics.TOP);
                g.setColor(255, 255, 255);
                g.drawString("The forces", midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
                g.drawString("of Darkness", midlet.screenWidth / 2, (midlet.screenHeight / 2) + 15, Graphics.HCENTER | Graphics.TOP);
                g.drawString("have Prevailed", midlet.screenWidth / 2, (midlet.screenHeight / 2) + 30, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(pointerImage, midlet.screenWidth / 2, 140, Graphics.HCENTER | Graphics.BOTTOM);
                break;

            // Prompt asking whether to submit the score; the # and * handlers in keyPressed act on
            // the answer.
            case 13:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 128, 128);
                textLines = new String[]{"Submit your score to", "compete with gamers",
                    "all round the globe.", "(This feature will",
                    "depend on carrier", "networks and handset",
                    "compatibility.)"};
                drawPagedText(g, textLines, 20, 7);
                TextDrawer.drawText(g, "No(#)", midlet.screenWidth - 15, midlet.screenHeight - 15, 20);
                TextDrawer.drawText(g, "Yes(*)", 25, midlet.screenHeight - 15, 20);
                break;

            // Hand-over after a pause: the first menu item becomes "Continue" and the pause menu
            // (state 100) opens with its first item selected.
            case 15:
                drawLoadingBanner(g);
                reloadImages();
                mainMenuItems[0] = "Continue";
                continueAvailable = true;
                pauseMenuIndex = 0;
                GenghisKhan_N40.state = 100;
                viewMode = 0;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;

            // States 16 to 19 all relabel item 0 as "Play Again" and then go to the submit prompt
            // (13), game over (9), win (10) or the second game-over screen (444).
            case 16:

                drawLoadingBanner(g);
                reloadImages();
                mainMenuItems[0] = "Play Again";
                GenghisKhan_N40.state = 13;
                viewMode = 0;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;

            case 17:

                drawLoadingBanner(g);
                reloadImages();
                mainMenuItems[0] = "Play Again";
                viewMode = 0;
                GenghisKhan_N40.state = 9;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;

            case 18:

                drawLoadingBanner(g);
                reloadImages();
                mainMenuItems[0] = "Play Again";
                viewMode = 0;
                GenghisKhan_N40.state = 10;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;

            case 19:
                drawLoadingBanner(g);
                reloadImages();
                mainMenuItems[0] = "Play Again";
                viewMode = 0;
                GenghisKhan_N40.state = 444;
                midlet.display.setCurrent(midlet.menuCanvas);
                break;

            case 20:
                // With a paused game available, the story pages are skipped and play resumes on
                // the game canvas.
                if (continueAvailable) {
                    viewMode = 2;
                    midlet.display.setCurrent(midlet.gameCanvas);
                    break;
                }
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                textLines = new String[]{"The year is 1227", "and the Mongol",
                    "hordes under the", "leadership of", "Temujin better",
                    "known as Genghis", "Khan are ploughing", "and butchering",
                    "their way through", "most of Asia and", "Europe in their",
                    "quest to conquer", "the world.", "However,",
                    "the conquest of", "the Southern", "lands is not an",
                    "easy one and the", "Xia dynasty are",
                    "putting up a strong", "and determined", "resistance to",
                    "prevent the Mongol", "armies from", "pillaging their",
                    "lands.", "As a horseman", "in this epic",
                    "battle, you serve", "your blood",
                    "thirsty leader to", "help vanquish the",
                    "enemy, destroy his", "fortress and lead",
                    "the civilized", "world into an", "Era of Darkness."};
                g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                drawPagedText(g, textLines, 30, 10);
                g.drawImage(pointerImage, midlet.screenWidth / 2, 140, Graphics.HCENTER | Graphics.BOTTOM);
                break;

            case 23:
                // Draws nothing unless the menus are showing, so the cleared black background is
                // all that is painted otherwise.
                if (viewMode != 0) {
                    break;
                }
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);

                int rowY = 55;
                g.setColor(0, 0, 0);
                drawOutlinedText(g, "TOP5", 25, 40, 214, 200, 153, 132, 106, 65);
                drawOutlinedText(g, "Name", 65, 40, 214, 200, 153, 132, 106, 65);
                drawOutlinedText(g, "Score", 100, 40, 214, 200, 153, 132, 106, 65);
                for (i = 0; i < scores.length - 1; i++) {
                    g.setColor(0, 0, 0);
                    g.drawLine(10, rowY - 3, midlet.screenWidth - 15, rowY - 3);

                    drawOutlinedText(g, (i + 1) + "", 25, rowY, 255, 255, 255, 0, 0, 0);
                    drawOutlinedText(g, playerNames[i], 65, rowY, 255, 255, 255, 0, 0, 0);
                    drawOutlinedText(g, scores[i] + "", 100, rowY, 255, 255, 255, 0, 0, 0);
                    rowY += 13;
                }
                break;

            case 21:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);

                for (i = 0; i < levelNames.length; i++) {
                    // Help chooser: it reuses the three level names as entries, and helpIndex
                    // picks help state 210, 211 or 212 in handleSelect.
                    if (i == helpIndex) {
                        g.drawImage(buttonImage, midlet.screenWidth / 2, (midlet.screenHeight / 2) - 8 + i * 30
                                - 20, Graphics.HCENTER | Graphics.TOP);
                        TextDrawer.drawImageText(g, levelNames[i], midlet.screenWidth / 2, (midlet.screenHeight / 2) - 5 + i * 30 - 20, 20, 0,
                                TextDrawer.selectedFont);
                    } else {
                        TextDrawer.drawImageText(g, levelNames[i], midlet.screenWidth / 2, (midlet.screenHeight / 2) - 5 + i * 30 - 20, 20, 0,
                                TextDrawer.normalFont);
                    }
                }
                break;

            case 210:
                textLines = new String[]{"Use", "Joystick / keypad", "to move sight",
                    "and press", "Joystick / 5", "to fire arrow.",
                    "Remember to", "account for the", "time it takes for",
                    "an arrow to fly", "to the target."};
                g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                drawPagedText(g, textLines, 20, 11);
                g.drawImage(pointerImage, midlet.screenWidth / 2, 140, Graphics.HCENTER | Graphics.BOTTOM);
                break;


            case 211:
                textLines = new String[]{"Use", "Joystick / keypad", "to move sight",
                    "and press", "Joystick / 5", "to fire arrow.",
                    "Enemies with the", "green pointers", "are shooting",
                    "back at you."};
                g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                drawPagedText(g, textLines, 30, 10);
                g.drawImage(pointerImage, midlet.screenWidth / 2, 140, Graphics.HCENTER | Graphics.BOTTOM);
                break;


            case 212:
                textLines = new String[]{"Select the angle", "by pressing the",
                    "Joystick / 5", "and then select",
                    "power by again", "pressing the", "Joystick / 5",
                    "to catapault", "the rock", "on the fortress.",
                    "Account for the", "wind speed too.",
                    "Destroy the flag", "to capture", "the fortress."};
                g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                drawPagedText(g, textLines, 30, 8);
                g.drawImage(pointerImage, midlet.screenWidth / 2, 140, Graphics.HCENTER | Graphics.BOTTOM);
                break;

            case 25:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                textLines = new String[]{"Did you know that", "Fugu is a fatal",
                    "delicacy?", "Now experience",
                    "the same heart", "pounding but yet",
                    "deliciously prepared", "menu of games @",
                    "www.examplesoft.example", "What are you",
                    "waiting for?", "Get Hooked!"};
                g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                drawPagedText(g, textLines, 30,
                        12);
                break;

            case 24:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                textLines = new String[]{"Retrieval of", "Global Scorecard",
                    "will depend on", "carrier networks",
                    "and handset", "compatibility"};
                g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                drawPagedText(g, textLines, 40, 6);
                TextDrawer.drawText(g, "Back(#)", midlet.screenWidth - 30, midlet.screenHeight - 15, 20);
                TextDrawer.drawText(g, "Continue(*)", 40, midlet.screenHeight - 15, 20);
                break;

            // Pause menu: rows 16 pixels apart, starting 4 pixels below a quarter of the screen
            // height (y 44 on a 160-pixel screen for the button).
            case 100:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                g.drawImage(menuImage, midlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                for (i = 0; i < pauseMenuItems.length; i++) {
                    if (i == pauseMenuIndex) {
                        g.drawImage(buttonImage, midlet.screenWidth / 2, (midlet.screenHeight / 4) - 8
                                + i * 16 + 12, Graphics.HCENTER | Graphics.TOP);
                        TextDrawer.drawImageText(g, pauseMenuItems[i], midlet.screenWidth / 2, (midlet.screenHeight / 4) - 5 + i * 16 + 12, 20, 0, TextDrawer.selectedFont);
                    } else {
                        TextDrawer.drawImageText(g, pauseMenuItems[i], midlet.screenWidth / 2, (midlet.screenHeight / 4) - 5 + i * 16 + 12, 20, 0, TextDrawer.normalFont);
                    }
                }
                break;

            // Reached from the pause menu's exit item, or when main-menu item 6 maps to state 26;
            // the app is destroyed from within paint.
            case 26:
                midlet.destroyApp(false);
                midlet.notifyDestroyed();
                break;

            // Tally screen shown after game over; select leads from here to the submit prompt.
            case 555:
                g.setColor(132, 106, 66);
                g.fillRect(0, 0, 340, 340);

                TextDrawer.drawText(g, "Total Killed:" + midlet.gameCanvas.killCount, midlet.screenWidth / 2,
                        (midlet.screenHeight / 2) - 15, 20);
                TextDrawer.drawText(g, "Total Score:" + midlet.gameCanvas.score, midlet.screenWidth / 2,
                        (midlet.screenHeight / 2), 20);
                g.drawImage(pointerImage, midlet.screenWidth / 2, 140, Graphics.HCENTER | Graphics.BOTTOM);
        }
        // Blacks out a 250-pixel square that starts at the screen width and y 160, to the right of
        // and below the drawn area.
        g.setColor(0, 0, 0);
        g.fillRect(midlet.screenWidth, 160, 250, 250);
    }

    /**
     * Each call steps the counter, wrapping from 100 back to 0, and asks for a repaint, so calling
     * it repeatedly keeps the loading bar and the other screens refreshing.
     */
    public final void advanceFrame() {
        frameCounter = frameCounter < 100 ? frameCounter + 1 : 0;
        repaint();
    }

    /**
     * Maps keys to actions for the current state. Right soft key and # decline or go back, left
     * soft key and * accept, centre key and 5 select, and the arrow, 2 and 8 keys move the
     * selection or change pages.
     */
    public final void keyPressed(int keyVal) {
        switch (keyVal) {
            case KEY_SOFTKEY2:
            case KEY_POUND:
                // From the global scorecard notice (24), # goes back to the main menu.
                if (GenghisKhan_N40.state == 24) {
                    GenghisKhan_N40.state = 2;
                    return;
                }
                // Declining submission stores the last score in slot 5. The name form still opens
                // if that score ties or beats any one of the top five; for example, a score of 40
                // against 50, 45, 30, 20, 10 opens it because 40 is not below 30.
                if (GenghisKhan_N40.state == 13) {
                    submitFlag = false;
                    scores[5] = midlet.gameCanvas.score;
                    if (midlet.gameCanvas.score < scores[0]
                            && midlet.gameCanvas.score < scores[1]
                            && midlet.gameCanvas.score < scores[2]
                            && midlet.gameCanvas.score < scores[3]
                            && midlet.gameCanvas.score < scores[4]) {
                        GenghisKhan_N40.state = 2;
                        midlet.display.setCurrent(midlet.menuCanvas);
                    } else {
                        midlet.display.setCurrent(midlet.nameForm);
                    }
                }
                return;
            case KEY_SOFTKEY1:
            case KEY_STAR:
                // Accepting the scorecard notice moves to state 12 and opens the scorecard form in
                // mode 1. Because 12 is not excluded below, handleSelect also runs, and for 12 it
                // only resets pageIndex.
                if (GenghisKhan_N40.state == 24) {
                    GenghisKhan_N40.state = 12;
                    midlet.scorecardForm.mode = 1;
                    midlet.display.setCurrent(midlet.scorecardForm);
                } else if (GenghisKhan_N40.state == 11) {
                    submitFlag = true;
                    midlet.display.setCurrent(midlet.sendForm);
                } else if (GenghisKhan_N40.state == 13) {
                    submitFlag = true;
                    midlet.display.setCurrent(midlet.nameForm);
                }
                // In states 10, 7, 13 and 11 the star key does nothing beyond what the branches
                // above did.
                if (GenghisKhan_N40.state != 10 && GenghisKhan_N40.state != 7
                        && GenghisKhan_N40.state != 13 && GenghisKhan_N40.state != 11) {
                    handleSelect();
                    return;
                }
                return;

            case KEY_SOFTKEY3:
            case KEY_NUM5:
                if (inputLocked) {
                    return;
                }
                // On the end screens the centre key advances: a win (10) goes to the submit
                // prompt, game over (9) goes to the tally (555), and 7, 13 and 11 ignore it.
                if (GenghisKhan_N40.state == 10
                        || GenghisKhan_N40.state == 7
                        || GenghisKhan_N40.state == 13
                        || GenghisKhan_N40.state == 11
                        || GenghisKhan_N40.state == 9) {
                    if (GenghisKhan_N40.state == 10) {
                        GenghisKhan_N40.state = 13;
                        midlet.display.setCurrent(midlet.menuCanvas);
                        return;
                    }
                    if (GenghisKhan_N40.state == 9) {
                        GenghisKhan_N40.state = 555;
                        midlet.display.setCurrent(midlet.menuCanvas);
                    }
                    return;
                }
                handleSelect();
                return;

            case KEY_DOWN_ARROW:
                // Page and help changes happen here before inputLocked is checked, so they still
                // work while input is locked.
                switch (GenghisKhan_N40.state) {
                    case 20:
                    case 25:
                    case 210:
                    case 211:
                    case 212:
                        // Not bounded here; drawPagedText clamps it to pageCount on the next
                        // paint, so extra presses past the last page have no lasting effect.
                        pageIndex++;
                        break;
                    case 21:
                        helpIndex = helpIndex < 2 ? helpIndex + 1 : 0;
                }
                // the down arrow also moves the menu selection down
            case KEY_NUM8:
                if (inputLocked) {

                    return;
                }
                if (GenghisKhan_N40.state == 2) {
                    mainMenuIndex = mainMenuIndex >= mainMenuItems.length - 1 ? 0 : mainMenuIndex + 1;
                    return;
                }
                if (GenghisKhan_N40.state == 3) {
                    // levelIndex cycles from 0 to lastLevelIndex inclusive.
                    levelIndex = levelIndex >= lastLevelIndex ? 0 : levelIndex + 1;
                    return;
                }
                if (GenghisKhan_N40.state == 100) {
                    pauseMenuIndex = pauseMenuIndex >= pauseMenuItems.length - 1 ? 0 : pauseMenuIndex + 1;
                    return;
                }
                return;

            case KEY_UP_ARROW:
                // Going below page 1 is corrected by drawPagedText on the next paint.
                if (GenghisKhan_N40.state == 20 || GenghisKhan_N40.state == 25 || GenghisKhan_N40.state == 211 || GenghisKhan_N40.state == 210 || GenghisKhan_N40.state == 212) {
                    pageIndex--;
                } else if (GenghisKhan_N40.state == 21) {
                    helpIndex = helpIndex > 0 ? helpIndex - 1 : 2;
                }
                // the up arrow also moves the menu selection up
            case KEY_NUM2:
                if (inputLocked) {
                    return;
                }
                if (GenghisKhan_N40.state == 2) {
                    // Wraps from the first item to the last: from index 0 the result is 0 + 6 = 6.
                    mainMenuIndex = mainMenuIndex <= 0 ? mainMenuIndex + (mainMenuItems.length - 1) : mainMenuIndex - 1;
                    return;
                }
                if (GenghisKhan_N40.state == 3) {
                    levelIndex = levelIndex <= 0 ? levelIndex + lastLevelIndex : levelIndex - 1;
                    return;
                }
                if (GenghisKhan_N40.state == 100) {
                    pauseMenuIndex = pauseMenuIndex <= 0 ? pauseMenuIndex + (pauseMenuItems.length - 1) : pauseMenuIndex - 1;
                    return;
                }
                return;
        }
    }

    /**
     * Acts on a select in the current state, mostly by changing state or switching to the game
     * canvas, and always leaves pageIndex at 0 so the next text screen opens on its first page.
     */
    private void handleSelect() {
        // Selecting on a pure text screen (23, 1, 25, 210, 211, 212) returns to the main menu,
        // handled by the final else.
        if (GenghisKhan_N40.state != 23 && GenghisKhan_N40.state != 1 && GenghisKhan_N40.state != 25 && GenghisKhan_N40.state != 210 && GenghisKhan_N40.state != 211 && GenghisKhan_N40.state != 212) {
            // The sound item only flips its own label; it never changes state.
            if (GenghisKhan_N40.state == 2 && mainMenuIndex == 2) {
                if (mainMenuItems[2].equals("Sound On")) {
                    mainMenuItems[2] = "Sound Off";
                } else if (mainMenuItems[2].equals("Sound Off")) {
                    mainMenuItems[2] = "Sound On";
                }
            } else if (GenghisKhan_N40.state == 2) {
                // Main-menu items map to states by adding 20: index 0 goes to 20 (story), 1 to 21
                // (help), 3 to 23, 4 to 24, 5 to 25 and 6 to 26 (exit).
                GenghisKhan_N40.state = mainMenuIndex + 20;
                // The label of item 0 decides what starting the game means: "Play Again" resets
                // the game to level one, "Start Game" zeroes the score, and "Continue" overrides
                // state 20 with 999 and resumes on the game canvas.
                if (mainMenuItems[0].equals("Play Again") && mainMenuIndex == 0) {
                    continueAvailable = false;
                    midlet.gameCanvas.resetGame();
                    midlet.gameCanvas.initLevelOne();
                }
                if (mainMenuItems[0].equals("Start Game") && mainMenuIndex == 0) {
                    midlet.gameCanvas.score = 0;
                }
                if (mainMenuItems[0].equals("Continue") && mainMenuIndex == 0) {
                    GenghisKhan_N40.state = 999;
                    midlet.gameCanvas.resumeGame();
                    viewMode = 2;
                    midlet.display.setCurrent(midlet.gameCanvas);
                }
            } else if (GenghisKhan_N40.state == 100) {
                // Pause-menu choices: resume play, start over at the story screen with a reset
                // game, return to the main menu, or set exit state 26, which the next paint acts
                // on.
                switch (pauseMenuIndex) {
                    case 0: //continue
                        GenghisKhan_N40.state = 999;
                        viewMode = 2;
                        midlet.display.setCurrent(midlet.gameCanvas);
                        break;
                    case 1: //new game
                        continueAvailable = false;
                        midlet.gameCanvas.resetGame();
                        midlet.gameCanvas.initLevelOne();
                        GenghisKhan_N40.state = 20;
                        midlet.display.setCurrent(midlet.menuCanvas);
                        break;
                    case 2: //main menu
                        GenghisKhan_N40.state = 2;
                        midlet.display.setCurrent(midlet.menuCanvas);
                        break;
                    case 3: //exit
                        GenghisKhan_N40.state = 26;
                }
            } else if (GenghisKhan_N40.state == 20) {
                GenghisKhan_N40.state = 3;
            } else if (GenghisKhan_N40.state == 21) {
                switch (helpIndex) {
                    case 0:
                        GenghisKhan_N40.state = 210;
                        break;
                    case 1:
                        GenghisKhan_N40.state = 211;
                        break;
                    case 2:
                        GenghisKhan_N40.state = 212;
                }
            } else if (GenghisKhan_N40.state == 555 || GenghisKhan_N40.state == 444) {
                GenghisKhan_N40.state = 13;
                midlet.display.setCurrent(midlet.menuCanvas);
            } else if (GenghisKhan_N40.state == 3) {
                // Each level index sets up its level, records the 1-based level number and sets
                // phase 2 before the game canvas is shown; an index above 2 still shows the game
                // canvas without setting up a level.
                if (levelIndex == 0) {
                    midlet.gameCanvas.initLevelOne();
                    midlet.gameCanvas.level = 1;
                    midlet.gameCanvas.phase = 2;
                }
                if (levelIndex == 1) {
                    midlet.gameCanvas.initLevelTwo();
                    midlet.gameCanvas.level = 2;
                    midlet.gameCanvas.phase = 2;
                }
                if (levelIndex == 2) {
                    midlet.gameCanvas.initLevelThree();
                    midlet.gameCanvas.level = 3;
                    midlet.gameCanvas.phase = 2;
                }
                viewMode = 2;
                midlet.display.setCurrent(midlet.gameCanvas);
            }
        } else {
            // Covers the text screens listed in the outer condition.
            GenghisKhan_N40.state = 2;
        }
        // Reset even when no state changed, e.g. after toggling sound.
        pageIndex = 0;
    }

    /**
     * Draws one page of lines, centred, 10 pixels apart from yStart, and then the scroll arrows
     * that fit the page position.
     */
    public final void drawPagedText(Graphics g, String[] lines,
            int yStart, int linesPerPage) {
        // Rounds up, so 37 lines at 10 per page gives 4 pages. An empty array gives 0 pages,
        // pageIndex then drops to 0 and the first index goes negative, so lines must hold at least one
        // line.
        this.pageCount = lines.length % linesPerPage == 0 ? lines.length / linesPerPage : lines.length / linesPerPage + 1;
        // Clamped to 1..pageCount so that arrow-key changes and the 0 set by handleSelect both
        // land on a real page.
        if (pageIndex < 1) {
            pageIndex = 1;
        }
        if (pageIndex > pageCount) {
            pageIndex = pageCount;
        }
        // The first line index of the page; for page 3 at 10 lines per page it is 20, and the loop
        // runs up to index 29.
        int i = pageIndex * linesPerPage - linesPerPage;
        while (i < pageIndex * linesPerPage) {
            TextDrawer.drawText(g, lines[i], midlet.screenWidth / 2, yStart + (i - (pageIndex * linesPerPage - linesPerPage)) * 10, 20);
            // On a short last page, jumping i to 100 stops the loop after the final line; with 37
            // lines at 10 per page, page 4 draws indices 30 to 36 and then i becomes 101, which
            // ends the loop.
            if (i == lines.length - 1) {
                i = 100;
            }
            i++;
        }
        // page scroll arrows: "}" points down, "{" points up
        if (pageIndex == 1 && pageCount != 1) {
            // The first page of several shows only the down arrow, the last page only the up
            // arrow, middle pages both, and a single page neither.
            TextDrawer.drawText(g, "}", midlet.screenWidth - 18, 130, 20);
            return;
        } else if (pageIndex == pageCount && pageCount != 1) {
            TextDrawer.drawText(g, "{", midlet.screenWidth - 18, 125, 20);
            return;
        } else if (pageCount > 1) {
            TextDrawer.drawText(g, "{", midlet.screenWidth - 18, 125, 20);
            TextDrawer.drawText(g, "}", midlet.screenWidth - 18, 130, 20);
        }
    }

    /**
     * Gives text an outline by drawing it four times in the outline colour, one pixel left, right,
     * below and above, and then once at the centre in the text colour.
     */
    private static void drawOutlinedText(Graphics g, String text, int x, int y, int outlineR, int outlineG, int outlineB, int txtR, int txtG, int txtB) {
        g.setColor(outlineR, outlineG, outlineB);
        g.drawString(text, x - 1, y, Graphics.HCENTER | Graphics.TOP);
        g.drawString(text, x + 1, y, Graphics.HCENTER | Graphics.TOP);
        g.drawString(text, x, y + 1, Graphics.HCENTER | Graphics.TOP);
        g.drawString(text, x, y - 1, Graphics.HCENTER | Graphics.TOP);
        g.setColor(txtR, txtG, txtB);
        g.drawString(text, x, y, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Paints a white 15-pixel strip along the bottom with "LOADING..." and leaves the graphics
     * font set to the loading font for the rest of that paint.
     */
    private void drawLoadingBanner(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, midlet.screenHeight - 15, midlet.screenWidth, 15);
        g.setFont(midlet.loadingFont);
        g.setColor(0, 0, 0);
        g.drawString("LOADING...", midlet.screenWidth / 2, midlet.screenHeight - 15, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Fills all six name and score slots from one string by cutting it at its delimiter
     * characters. Any parse or index failure is caught and printed, so slots filled before the
     * failure keep their new values and the rest keep their old ones.
     */
    final void loadScores(String scoreData) {
        try {
            // format: name@score/name*score~name^score(name)score!name#score%name&score[$message]
            playerNames[0] = scoreData.substring(0, scoreData.indexOf('@'));
            scores[0] = Integer.parseInt(scoreData.substring(scoreData.indexOf('@') + 1, scoreData.indexOf('/')));

            playerNames[1] = scoreData.substring(scoreData.indexOf('/') + 1, scoreData.indexOf('*'));
            scores[1] = Integer.parseInt(scoreData.substring(scoreData.indexOf('*') + 1, scoreData.indexOf('~')));

            playerNames[2] = scoreData.substring(scoreData.indexOf('~') + 1, scoreData.indexOf('^'));
            scores[2] = Integer.parseInt(scoreData.substring(scoreData.indexOf('^') + 1, scoreData.indexOf('(')));

            playerNames[3] = scoreData.substring(scoreData.indexOf('(') + 1, scoreData.indexOf(')'));
            scores[3] = Integer.parseInt(scoreData.substring(scoreData.indexOf(')') + 1, scoreData.indexOf('!')));

            playerNames[4] = scoreData.substring(scoreData.indexOf('!') + 1, scoreData.indexOf('#'));
            scores[4] = Integer.parseInt(scoreData.substring(scoreData.indexOf('#') + 1, scoreData.indexOf('%')));

            playerNames[5] = scoreData.substring(scoreData.indexOf('%') + 1, scoreData.indexOf('&'));
            // The optional '$' part ends the sixth score; the text after it is stored as the
            // midlet's score message, and without it the score runs to the end of the string.
            if (scoreData.indexOf("$") != -1) {
                scores[5] = Integer.parseInt(scoreData.substring(scoreData.indexOf('&') + 1, scoreData.indexOf('$')));
                midlet.scoreMessage = scoreData.substring(scoreData.indexOf('$') + 1, scoreData.length());
            } else {
                scores[5] = Integer.parseInt(scoreData.substring(scoreData.indexOf('&') + 1, scoreData.length()));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
