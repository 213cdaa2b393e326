/*
 * Runs the playfield. In levels 1 and 2, riders cross the screen and each arrow loosed at the
 * sight kills every rider near its spot when it lands. Level 3 is a catapult that throws rocks at
 * a flag on a fortress. The midlet's loop calls advanceFrame, which moves either the riders and
 * arrows or the catapult and then repaints; keyPressed moves the sight, looses arrows or steps the
 * catapult through its phases. Images load on the first paint, after the menu's images are
 * released. Every exit to the menu goes through handOff, which sets the midlet's static state.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameCanvas extends FullCanvas {

    /**
     * At about 20 frames a second, the 10 frames of FLIGHT_FRAMES keep an arrow in the air for
     * roughly half a second. KILLS_PER_LEVEL is counted from the kills made before each level was
     * laid out.
     */
    static final int RIDERS = 4, ARROWS = 3, FLIGHT_FRAMES = 10, KILLS_PER_LEVEL = 5, ROCKS = 5, SIGHT_STEP = 6;
    /**
     * Added to the rock's downward speed on every frame, in pixels per frame; y grows down the
     * screen.
     */
    static final double GRAVITY = 0.3;

    GenghisKhan_N40 midlet;
    /**
     * Kills and score carry over from one level to the next. Phase is read only in level 3.
     */
    int score, killCount, level, phase, health = 100;
    /**
     * nextLevelAt is the killCount that ends the current level. frameCounter paces the shooters in
     * level 2.
     */
    int frameCounter, nextLevelAt, sightX, sightY;
    /**
     * The sign of a rider's speed gives its direction and the size gives pixels per frame, from 1
     * to 3.
     */
    int[] riderX = new int[RIDERS], riderY = new int[RIDERS], riderSpeed = new int[RIDERS];
    boolean[] riderShoots = new boolean[RIDERS];
    // An arrow lands on its spot when its frames run down to 0.
    int[] arrowX = new int[ARROWS], arrowY = new int[ARROWS], arrowFrames = new int[ARROWS];
    // Level 3: phase 2 swings the angle, 3 the power, and 4 is the rock in flight.
    int angle, angleStep, power, powerStep, wind, rocksLeft;
    /**
     * Rock position is in screen pixels; the speeds are pixels per frame.
     */
    double rockX, rockY, rockSpeedX, rockSpeedY;
    Image backgroundImage, riderImage, sightImage, catapultImage, fortressImage, flagImage, rockImage;
    Random random = new Random();

    public GameCanvas(GenghisKhan_N40 mid) {
        midlet = mid;
    }

    /**
     * The menu images are released first, so both sets are not held at once.
     */
    private void loadImages() {
        midlet.menuCanvas.releaseImages();
        try {
            backgroundImage = Image.createImage("/background.png");
            riderImage = Image.createImage("/rider.png");
            sightImage = Image.createImage("/sight.png");
            catapultImage = Image.createImage("/catapult.png");
            fortressImage = Image.createImage("/fortress.png");
            flagImage = Image.createImage("/flag.png");
            rockImage = Image.createImage("/rock.png");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void freeImages() {
        backgroundImage = null;
        riderImage = null;
        sightImage = null;
        catapultImage = null;
        fortressImage = null;
        flagImage = null;
        rockImage = null;
        // Asks the VM to reclaim the dropped images now.
        System.gc();
    }

    /**
     * Level, field and images are untouched; the init methods lay out the field. Because killCount
     * goes back to 0, the next layField counts the five kills from zero.
     */
    public final void resetGame() {
        score = 0;
        killCount = 0;
        health = 100;
    }

    /**
     * Reloads only when freeImages has run, so a paused game keeps its images.
     */
    public final void resumeGame() {
        if (backgroundImage == null) {
            loadImages();
        }
    }

    public final void initLevelOne() {
        layField(1);
    }

    public final void initLevelTwo() {
        layField(2);
    }

    /**
     * Phase is left as it is; moveCatapult acts only in phases 2 to 4.
     */
    public final void initLevelThree() {
        level = 3;
        rocksLeft = ROCKS;
        angle = 45;
        angleStep = 2;
        // nextInt(11) gives 0 to 10, so wind is -5 to 5.
        wind = random.nextInt(11) - 5;
    }

    /**
     * Level must be set before the riders are placed, because placeRider reads it to pick
     * shooters. For example, with 5 kills made in level 1, level 2 ends at 10 kills.
     */
    private void layField(int newLevel) {
        level = newLevel;
        for (int i = 0; i < RIDERS; i++) {
            placeRider(i);
        }
        for (int i = 0; i < ARROWS; i++) {
            // Arrows still in flight are dropped so that none lands on the new field.
            arrowFrames[i] = 0;
        }
        sightX = midlet.screenWidth / 2;
        sightY = midlet.screenHeight / 2;
        nextLevelAt = killCount + KILLS_PER_LEVEL;
    }

    /**
     * Puts the rider off one side of the field, riding towards the other. In level 2 every other
     * rider on average is a shooter.
     */
    private void placeRider(int i) {
        // A random speed of 1 to 3, to the right or to the left.
        riderSpeed[i] = (1 + random.nextInt(3)) * (random.nextInt(2) == 0 ? 1 : -1);
        // A rider moving right starts 10 to 69 px left of the screen, and one moving left starts
        // 10 to 69 px past the right edge. Both are within the 80 px margin of moveRiders, so a
        // new rider is not respawned at once.
        riderX[i] = riderSpeed[i] > 0 ? -10 - random.nextInt(60) : midlet.screenWidth + 10 + random.nextInt(60);
        // Gives y from 40 to screenHeight - 51. nextInt throws unless screenHeight is over 90.
        riderY[i] = 40 + random.nextInt(midlet.screenHeight - 90);
        riderShoots[i] = level == 2 && random.nextInt(2) == 0;
    }

    private void handOff(int newState) {
        // The state is a static on the midlet, and it goes to the menu canvas shown next.
        GenghisKhan_N40.state = newState;
        midlet.display.setCurrent(midlet.menuCanvas);
    }

    public final void advanceFrame() {
        frameCounter++;
        if (level == 3) {
            moveCatapult();
        } else {
            moveRiders();
        }
        repaint();
    }

    private void moveRiders() {
        int i, j;
        for (i = 0; i < RIDERS; i++) {
            riderX[i] += riderSpeed[i];
            // Riders are recycled once they are more than 80 px beyond either edge.
            if (riderX[i] < -80 || riderX[i] > midlet.screenWidth + 80) {
                placeRider(i);
            }
        }
        for (i = 0; i < ARROWS; i++) {
            // Only arrows in flight count down, and an arrow lands on the frame it reaches 0.
            if (arrowFrames[i] > 0 && --arrowFrames[i] == 0) {
                for (j = 0; j < RIDERS; j++) {
                    // The box reaches 10 px either side and 8 px above and below the landing spot,
                    // so one arrow can kill several riders.
                    if (Math.abs(riderX[j] - arrowX[i]) <= 10 && Math.abs(riderY[j] - arrowY[i]) <= 8) {
                        killCount++;
                        // 10 points a kill in level 1 and 20 in level 2; level 3 never comes here.
                        score += 10 * level;
                        placeRider(j);
                    }
                }
            }
        }
        // Checked after all the arrows have landed, so a frame's kills all count first. The return
        // skips this frame's shooting on the fresh field.
        if (killCount >= nextLevelAt) {
            if (level == 1) {
                initLevelTwo();
            } else {
                initLevelThree();
            }
            return;
        }
        // Every shooter on the field hits the player once every 40 frames.
        if (level == 2 && frameCounter % 40 == 0) {
            for (i = 0; i < RIDERS; i++) {
                // Only shooters whose x lies on the screen fire. Four such shooters cost 20 health
                // a volley, so full health lasts five volleys, or 200 frames.
                if (riderShoots[i] && riderX[i] >= 0 && riderX[i] <= midlet.screenWidth) {
                    health -= 5;
                    if (health <= 0) {
                        // Returning stops the rest of the volley after the handoff.
                        handOff(17);
                        return;
                    }
                }
            }
        }
    }

    private void moveCatapult() {
        if (phase == 2) {
            // Starting at 45 and stepping by 2, the angle runs 45, 47, ... 81, turns back, falls
            // to 9 and turns again, so it spans 9 to 81.
            angle += angleStep;
            if (angle <= 10 || angle >= 80) {
                angleStep = -angleStep;
            }
        } else if (phase == 3) {
            power += powerStep;
            // Power starts at 10 with step 2 and bounces between 10 and 100.
            if (power <= 10 || power >= 100) {
                powerStep = -powerStep;
            }
        } else if (phase == 4) {
            // Wind 5 adds 0.05 px per frame to the horizontal speed on each frame.
            rockSpeedX += wind / 100.0;
            rockSpeedY += GRAVITY;
            rockX += rockSpeedX;
            rockY += rockSpeedY;
            // The fortress image sits at fortressX, and the ground lies 20 px above the bottom.
            int fortressX = midlet.screenWidth - 50, groundY = midlet.screenHeight - 20;
            // The flag is 10x12 at (fortressX + 15, groundY - 62), widened by the rock's 3 px.
            if (rockX >= fortressX + 12 && rockX <= fortressX + 28 && rockY >= groundY - 65 && rockY <= groundY - 47) {
                // Resetting phase to 2 means any later shot begins with the angle swing. A hit
                // uses up no rock.
                score += 100;
                phase = 2;
                handOff(18);
            } else if (rockY >= groundY || rockX < 0 || rockX > midlet.screenWidth
                    || (rockX >= fortressX && rockY >= groundY - 50)) {
                phase = 2;
                // Each new shot gets a fresh wind.
                wind = random.nextInt(11) - 5;
                // Only misses use up a rock, so the fifth miss ends the game.
                if (--rocksLeft == 0) {
                    handOff(19);
                }
            }
        }
    }

    public final void keyPressed(int keyVal) {
        switch (keyVal) {
            // The soft keys hand off at any level, even while a rock is in flight.
            case KEY_SOFTKEY1:
                handOff(15);
                return;
            case KEY_SOFTKEY2:
                handOff(16);
                return;
            case KEY_SOFTKEY3:
            // The middle soft key and 5 both fire. In level 3 they step from angle to power to
            // launch; in phase 4 they do nothing.
            case KEY_NUM5:
                if (level == 3) {
                    if (phase == 2) {
                        phase = 3;
                        power = 10;
                        powerStep = 2;
                    } else if (phase == 3) {
                        // The rock starts at the catapult pivot, where paint anchors the arm.
                        rockX = 24;
                        rockY = midlet.screenHeight - 34;
                        // Speed is power / 10 along the angle. For example, power 76 at 45 degrees
                        // gives about 5.37 px a frame in each direction; y is negative because up
                        // is toward 0.
                        rockSpeedX = power / 10.0 * Math.cos(Math.toRadians(angle));
                        rockSpeedY = -power / 10.0 * Math.sin(Math.toRadians(angle));
                        phase = 4;
                    }
                    return;
                }
                // The arrow takes the first free slot. With all three in flight, the press is
                // ignored.
                for (int i = 0; i < ARROWS; i++) {
                    if (arrowFrames[i] == 0) {
                        arrowX[i] = sightX;
                        arrowY[i] = sightY;
                        arrowFrames[i] = FLIGHT_FRAMES;
                        return;
                    }
                }
                return;
            case KEY_UP_ARROW:
            case KEY_NUM2:
                // The sight is kept within the screen's edges.
                sightY = Math.max(0, sightY - SIGHT_STEP);
                return;
            case KEY_DOWN_ARROW:
            case KEY_NUM8:
                sightY = Math.min(midlet.screenHeight, sightY + SIGHT_STEP);
                return;
            case KEY_LEFT_ARROW:
            case KEY_NUM4:
                sightX = Math.max(0, sightX - SIGHT_STEP);
                return;
            case KEY_RIGHT_ARROW:
            case KEY_NUM6:
                sightX = Math.min(midlet.screenWidth, sightX + SIGHT_STEP);
        }
    }

    public final void paint(Graphics g) {
        // Images load lazily, so the first paint after a free or a start brings them back.
        if (backgroundImage == null) {
            loadImages();
        }
        int i, w = midlet.screenWidth, h = midlet.screenHeight;
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(0, 0, 0);
        if (level == 3) {
            g.drawImage(fortressImage, w - 50, h - 70, Graphics.TOP | Graphics.LEFT);
            // The flag is drawn at fortressX + 15 and groundY - 62, which matches the hit box in
            // moveCatapult.
            g.drawImage(flagImage, w - 35, h - 82, Graphics.TOP | Graphics.LEFT);
            g.drawImage(catapultImage, 14, h - 34, Graphics.TOP | Graphics.LEFT);
            // In the power phase the arm grows with power, up to 35 px at power 100. Otherwise it
            // is 20 px.
            int length = phase == 3 ? 10 + power / 4 : 20;
            g.drawLine(24, h - 34, 24 + (int) (length * Math.cos(Math.toRadians(angle))),
                    h - 34 - (int) (length * Math.sin(Math.toRadians(angle))));
            if (phase == 4) {
                g.drawImage(rockImage, (int) rockX, (int) rockY, Graphics.HCENTER | Graphics.VCENTER);
            }
            g.drawString("Angle " + angle + " Power " + power, 2, 14, Graphics.TOP | Graphics.LEFT);
            g.drawString("Wind " + wind + " Rocks " + rocksLeft, 2, 26, Graphics.TOP | Graphics.LEFT);
        } else {
            for (i = 0; i < RIDERS; i++) {
                g.drawImage(riderImage, riderX[i], riderY[i], Graphics.HCENTER | Graphics.VCENTER);
                if (riderShoots[i]) {
                    // The green marker is drawn over each shooter; the colour is set back to black
                    // before the health text.
                    g.setColor(0, 200, 0);
                    g.fillTriangle(riderX[i] - 4, riderY[i] - 16, riderX[i] + 4, riderY[i] - 16, riderX[i], riderY[i] - 10);
                }
            }
            // An arrow flies from the archer at the bottom middle to its spot.
            for (i = 0; i < ARROWS; i++) {
                if (arrowFrames[i] > 0) {
                    // The arrow is drawn between the archer at (w/2, h) and its spot in proportion
                    // to the frames left. With 10 frames left it is at the archer, with 5 it is
                    // halfway, and at 0 it has landed.
                    g.drawImage(midlet.menuCanvas.arrowImage, arrowX[i] + (w / 2 - arrowX[i]) * arrowFrames[i] / FLIGHT_FRAMES,
                            arrowY[i] + (h - arrowY[i]) * arrowFrames[i] / FLIGHT_FRAMES, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            g.drawImage(sightImage, sightX, sightY, Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(0, 0, 0);
            g.drawString("Health " + health, 2, 14, Graphics.TOP | Graphics.LEFT);
        }
        g.drawString("Score " + score + " Kills " + killCount, 2, 2, Graphics.TOP | Graphics.LEFT);
    }
}
