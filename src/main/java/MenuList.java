/*
 * Keeps the items as strings in a Vector, with a selected index that wraps at both ends, and
 * paints only that item, with an optional black shadow 1 px down and right. paint also records the
 * item's pixel edges relative to the origin, so callers can draw beside it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// A one-line menu: only the selected item shows, centred on the origin.
public final class MenuList {
    public int selectedIndex;
    public int selectedLeft;
    public int selectedRight;
    private Vector items = new Vector();
    private Font font = Font.getDefaultFont();
    private int textColor;
    private boolean shadow;

    public final void setTextColor(int color, boolean shadow) {
        textColor = color;
        this.shadow = shadow;
    }

    public final void setFont(Font font) {
        this.font = font;
    }

    public final void addItem(String item) {
        items.addElement(item);
    }

    public final void setItem(int index, String item) {
        items.setElementAt(item, index);
    }

    public final void removeAllItems() {
        items.removeAllElements();
        selectedIndex = 0;
    }

    public final String getSelectedItem() {
        return (String) items.elementAt(selectedIndex);
    }

    public final void selectNext() {
        // Both moves need at least one item; with none, the modulo divides by zero.
        selectedIndex = (selectedIndex + 1) % items.size();
    }

    public final void selectPrevious() {
        // Adding the size first keeps the result non-negative: with 8 items, index 0 moves back to
        // (0 + 8 - 1) % 8 = 7.
        selectedIndex = (selectedIndex + items.size() - 1) % items.size();
    }

    public final void paint(Graphics g) {
        String item = getSelectedItem();
        int width = font.stringWidth(item);
        // The edges are recomputed on every paint. A 41 px item gives -20 and 21, because the
        // division rounds toward zero.
        selectedLeft = -width / 2;
        selectedRight = selectedLeft + width;
        g.setFont(font);
        if (shadow) {
            g.setColor(0);
            g.drawString(item, 1, 1, Graphics.HCENTER | Graphics.TOP);
        }
        g.setColor(textColor);
        g.drawString(item, 0, 0, Graphics.HCENTER | Graphics.TOP);
    }
}
