/*
 * A fixed-size box of wrapped text that scrolls line by line and glides between positions. setText
 * fills lines and resets the scroll. scrollUp and scrollDown move topLine within range. update
 * moves offset 3 px per call toward topLine times the font height, and paint draws every line
 * shifted up by offset inside a clip of the box. Scrolling shows on screen only while a caller
 * keeps calling update.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPanel {
    public Vector lines = new Vector();
    // The first line that scrolling chose, and the scroll that is shown, in pixels.
    public int topLine;
    public int offset;
    private int width;
    private int height;
    private int anchor = Graphics.TOP | Graphics.LEFT;
    private Font font = Font.getDefaultFont();
    private int textColor;
    private boolean shadow;

    public TextPanel(int width, int height) {
        // The width controls wrapping; the height only limits scrolling and the clip.
        this.width = width;
        this.height = height;
    }

    public final void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public final void setTextColor(int color, boolean shadow) {
        textColor = color;
        this.shadow = shadow;
    }

    public final void setFont(Font font) {
        this.font = font;
    }

    // Breaks the text into lines that fit the width, at any character; '\n' ends a line.
    public final void setText(String text) {
        lines.removeAllElements();
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A character that would make the line wider than the box starts a new line. A single
            // character wider than the box therefore leaves an empty line before it, and '\n\n'
            // gives an empty line.
            if (c != '\n' && font.stringWidth(line.toString() + c) <= width) {
                line.append(c);
                continue;
            }
            lines.addElement(line.toString());
            line.setLength(0);
            if (c != '\n') {
                line.append(c);
            }
        }
        // The last piece is always added, so empty text still yields one empty line.
        lines.addElement(line.toString());
        topLine = 0;
        offset = 0;
    }

    public final void scrollUp() {
        if (topLine > 0) {
            topLine--;
        }
    }

    public final void scrollDown() {
        // With 10 lines, a height of 80 and a 16 px font, five rows fit, so topLine stops at 5.
        // Text that fits gives a limit of 0 or less and never scrolls.
        if (topLine < lines.size() - height / font.getHeight()) {
            topLine++;
        }
    }

    public final void update(long now) {
        int target = topLine * font.getHeight();
        if (offset < target) {
            // With a 16 px font and topLine 1, offset goes 0, 3, ... 15, 16, reaching the target
            // in six calls without passing it.
            offset = Math.min(target, offset + 3);
        } else {
            offset = Math.max(target, offset - 3);
        }
    }

    public final void paint(Graphics g) {
        // clipRect intersects with the current clip, so callers translate to the box's corner
        // before painting.
        g.clipRect(0, 0, width, height);
        g.setFont(font);
        // Only HCENTER moves x to the middle; every other anchor draws from x 0. All lines are
        // drawn, and the clip hides those outside the box.
        int x = (anchor & Graphics.HCENTER) != 0 ? width / 2 : 0;
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int y = i * font.getHeight() - offset;
            if (shadow) {
                g.setColor(0);
                g.drawString(line, x + 1, y + 1, anchor);
            }
            g.setColor(textColor);
            g.drawString(line, x, y, anchor);
        }
    }
}
