import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class TextDrawer {

    static Font normalFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static Font selectedFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    static void drawText(Graphics g, String text, int x, int y, int anchor) {
        drawImageText(g, text, x, y, anchor, 0, normalFont);
    }

    /**
     * Every caller passes x as the middle of the text, so the string is moved left by half its
     * width before it is drawn with the anchor given.
     */
    static void drawImageText(Graphics g, String text, int x, int y, int anchor, int colour, Font font) {
        g.setColor(colour);
        g.setFont(font);
        g.drawString(text, x - font.stringWidth(text) / 2, y, anchor);
    }
}
