/*
 * Base class for the UI tests. start launches the MIDlet with the given record-store mode and
 * waits until the canvas has its arrow sprite. choose and awaitShown press keys and wait for a
 * given display, and quit ends a MIDlet that is still running after each test, so the next start
 * begins afresh.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs the MIDlet in MicroEmulator's headless phone and presses its keys.
public abstract class PhoneTest {
    GameCanvas canvas;

    void start(String rms) throws Exception {
        // Clearing the instance makes the wait below see the new MIDlet rather than the previous
        // test's one.
        BarkadaTripMidlet.instance = null;
        Headless.main(new String[]{"--rms", rms, "--appclassloader", "system", "BarkadaTripMidlet"});
        // Waits up to 100 times 50 ms, 5 s.
        for (int i = 0; i < 100 && (BarkadaTripMidlet.instance == null || BarkadaTripMidlet.instance.canvas.arrowSprite == null); i++) {
            Thread.sleep(50);
        }
        canvas = BarkadaTripMidlet.instance.canvas;
        assertNotNull(canvas.arrowSprite);
    }

    // Moves the menu selection right index times from the first item, then presses select.
    void choose(int index) {
        for (int i = 0; i < index; i++) {
            canvas.keyPressed(Canvas.KEY_NUM6);
        }
        canvas.keyPressed(-5);
    }

    void awaitShown(Displayable d) throws Exception {
        // Waits up to 100 times 20 ms, 2 s.
        for (int i = 0; i < 100 && current() != d; i++) {
            Thread.sleep(20);
        }
        assertSame(d, current());
    }

    Displayable current() {
        return Display.getDisplay(BarkadaTripMidlet.instance).getCurrent();
    }

    @After
    public void quit() {
        // The check skips MIDlets that a test has already ended, such as after the exit item.
        if (MIDletBridge.getCurrentMIDlet() == BarkadaTripMidlet.instance) {
            BarkadaTripMidlet.quitApp();
        }
    }
}
