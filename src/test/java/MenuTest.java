/*
 * Drives the menu canvas of the emulated phone: seeding records on first start, moving through the
 * eight main-menu items, the high-score, instructions and about panels, the sound and control
 * switches, and quitting. Keys go straight to GameCanvas.keyPressed. pixel paints the canvas into
 * an offscreen image and reads one colour, so drawing can be checked without a real screen. The
 * tests that use the "file" store first read its current setting, so they pass whatever state an
 * earlier run left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;

public class MenuTest extends PhoneTest {
    static int pixel(GameCanvas canvas, int x, int y) {
        // In a 176x220 image, the centred 176x208 game area starts 6 px down; the mask drops the
        // alpha byte.
        Image screen = Image.createImage(176, 220);
        canvas.paint(screen.getGraphics());
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void firstStartSeedsTheRecordsAndShowsTheMenuWithMusic() throws Exception {
        start("memory");
        // A new store is seeded with 500, 400, 300, 200 and 100 in highscore0 to highscore4.
        for (int i = 0; i < 5; i++) {
            assertEquals(String.valueOf(500 - 100 * i), ResourceUtil.readString("highscore" + i));
        }
        String[] slots = {"life", "score", "scoreTarget", "hammer", "level", "stage"};
        for (int i = 0; i < slots.length; i++) {
            // Each of the six records that GameState.save writes starts as "a".
            assertEquals("a", ResourceUtil.readString(slots[i]));
        }
        assertEquals("1", ResourceUtil.readString("sound"));
        assertEquals("0", ResourceUtil.readString("control"));
        assertNotNull(ResourceUtil.readRecord("INIT"));
        assertEquals(Player.STARTED, ResourceUtil.player.getState());
        assertEquals(0x208040, pixel(canvas, 20, 50));
        // The game area starts 6 px down and paintMenu puts the origin at (88, 196) of it.
        assertEquals(0xFFD000, pixel(canvas, 88 + canvas.menu.selectedLeft - 5, 6 + 196 + 3));
        // pulseCount must rise within 900 ms, which shows that the canvas keeps animating on its
        // own.
        int pulseCount = canvas.pulseCount;
        Thread.sleep(900);
        assertTrue(canvas.pulseCount > pulseCount);
    }

    @Test
    public void leftRightAndFourSixMoveTheSelectionRound() throws Exception {
        start("memory");
        // Left from the first item wraps to item 7 and right wraps back to 0. The 4 and 6 keys act
        // the same, so two rights from 7 land on item 1.
        canvas.keyPressed(-3);
        assertEquals(7, canvas.menu.selectedIndex);
        canvas.keyPressed(-4);
        assertEquals(0, canvas.menu.selectedIndex);
        canvas.keyPressed(Canvas.KEY_NUM4);
        assertEquals(7, canvas.menu.selectedIndex);
        canvas.keyPressed(Canvas.KEY_NUM6);
        canvas.keyPressed(Canvas.KEY_NUM6);
        assertEquals("继续游戏", canvas.menu.getSelectedItem());
    }

    @Test
    public void highScoresListTheFiveRecordsScrollAndGoBack() throws Exception {
        start("memory");
        choose(2);
        for (int i = 0; i < 5; i++) {
            // Two lines precede the five records in the panel.
            assertEquals(String.valueOf(500 - 100 * i), canvas.textPanel.lines.elementAt(2 + i));
        }
        // 8 scrolls down one line; after 800 ms of update calls, offset has glided the full font
        // height.
        canvas.keyPressed(Canvas.KEY_NUM8);
        assertEquals(1, canvas.textPanel.topLine);
        Thread.sleep(800);
        assertEquals(canvas.font.getHeight(), canvas.textPanel.offset);
        canvas.keyPressed(-1);
        assertEquals(0, canvas.textPanel.topLine);
        // A second up at the top does nothing, and down followed by 2 returns to 0.
        canvas.keyPressed(-1);
        assertEquals(0, canvas.textPanel.topLine);
        canvas.keyPressed(-2);
        canvas.keyPressed(Canvas.KEY_NUM2);
        assertEquals(0, canvas.textPanel.topLine);
        // The panel is expected to ignore the first 6, then 5 goes back with item 2 still
        // selected, and the next 6 reaches item 3.
        canvas.keyPressed(Canvas.KEY_NUM6);
        canvas.keyPressed(Canvas.KEY_NUM5);
        canvas.keyPressed(Canvas.KEY_NUM6);
        assertEquals(3, canvas.menu.selectedIndex);
    }

    @Test
    public void instructionsShowTheGridOverBg1WithAPanelThatFiveHides() throws Exception {
        start("memory");
        choose(3);
        assertSame(ResourceUtil.getImage("bg1"), canvas.backgroundImage);
        assertEquals(0x805020, pixel(canvas, 10, 20));
        int panel = pixel(canvas, 130, 6 + 60 + 80);
        // The overlay panel covers this point with a colour that is neither the background's nor
        // black; 5 toggles the overlay off and on.
        assertTrue(panel != 0x805020 && panel != 0);
        canvas.keyPressed(Canvas.KEY_NUM5);
        assertFalse(canvas.showOverlay);
        assertEquals(0x805020, pixel(canvas, 130, 6 + 60 + 80));
        canvas.keyPressed(Canvas.KEY_NUM5);
        assertTrue(canvas.showOverlay);
        canvas.keyPressed(Canvas.KEY_NUM0);
        assertSame(ResourceUtil.getImage("menu"), canvas.backgroundImage);
    }

    @Test
    public void aboutShowsTheCreditsScrollsAndGoesBack() throws Exception {
        start("memory");
        choose(4);
        assertTrue(((String) canvas.textPanel.lines.elementAt(0)).startsWith("星光"));
        // The credits scroll only where this machine's font breaks them into more lines than fit.
        boolean overflows = canvas.textPanel.lines.size() > 80 / canvas.font.getHeight();
        // A down press moves topLine only when the text overflows; then -7 goes back and one right
        // moves from item 4 to item 5.
        canvas.keyPressed(-2);
        assertEquals(overflows ? 1 : 0, canvas.textPanel.topLine);
        canvas.keyPressed(-7);
        canvas.keyPressed(Canvas.KEY_NUM6);
        assertEquals(5, canvas.menu.selectedIndex);
    }

    @Test
    public void soundSwitchFlipsLabelRecordAndMusicAndHoldsAfterRestart() throws Exception {
        start("file");
        boolean on = "1".equals(ResourceUtil.readString("sound"));
        // label is the text the item should show after the switch flips the current setting.
        String label = on ? "声音：关" : "声音：开";
        choose(5);
        assertEquals(label, canvas.menu.getSelectedItem());
        assertEquals(on ? "0" : "1", ResourceUtil.readString("sound"));
        assertEquals(!on, ResourceUtil.player != null);
        // Starting again on the same store must keep the flipped label and the flipped music
        // state.
        start("file");
        assertEquals(label, canvas.soundLabel);
        assertEquals(!on, ResourceUtil.player != null);
    }

    @Test
    public void fiveRunsTheItemOnceOnAPhoneThatMapsItToFire() throws Exception {
        start("memory");
        Vector buttons = DeviceFactory.getDevice().getButtons();
        // A button that maps 5 to the SELECT action makes getGameAction(5) return FIRE. The sound
        // item must toggle once, "1" to "0", since a second run would bring back "1". The finally
        // block removes the button, so later tests see the device unchanged.
        buttons.insertElementAt(new J2SEButton(20002, "SELECT", null, Canvas.KEY_NUM5, null, null, null, false), 0);
        try {
            assertEquals(Canvas.FIRE, canvas.getGameAction(Canvas.KEY_NUM5));
            for (int i = 0; i < 5; i++) {
                canvas.keyPressed(Canvas.KEY_NUM6);
            }
            canvas.keyPressed(Canvas.KEY_NUM5);
            assertEquals("0", ResourceUtil.readString("sound"));
        } finally {
            buttons.removeElementAt(0);
        }
    }

    @Test
    public void controlSwitchFlipsLabelRecordAndSettingAndHoldsAfterRestart() throws Exception {
        start("file");
        boolean alt = BarkadaTripMidlet.getGameState().altControls;
        String label = alt ? "控制：标准" : "控制：3650";
        // Like the sound test, but the setting is read from GameState.altControls and saved in the
        // control record.
        choose(6);
        assertEquals(label, canvas.menu.getSelectedItem());
        assertEquals(alt ? "0" : "1", ResourceUtil.readString("control"));
        assertEquals(!alt, BarkadaTripMidlet.getGameState().altControls);
        start("file");
        assertEquals(label, canvas.controlLabel);
        assertEquals(!alt, BarkadaTripMidlet.getGameState().altControls);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        start("memory");
        BarkadaTripMidlet midlet = BarkadaTripMidlet.instance;
        choose(7);
        // Waits up to 50 times 50 ms, 2.5 s, for the emulator to drop the MIDlet; the canvas's
        // game thread must be gone afterwards.
        for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(50);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        assertNull(canvas.gameThread);
    }
}
