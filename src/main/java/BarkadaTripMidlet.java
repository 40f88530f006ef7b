/*
 * The MIDlet entry point: it owns the single GameState, the menu canvas and the game screen, and
 * its static methods switch the display between them through the instance that startApp stores.
 * Because startApp builds these objects only on its first call, resuming after a pause keeps the
 * same objects and the same game. Every static helper needs startApp to have run first.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class BarkadaTripMidlet extends MIDlet {
    static BarkadaTripMidlet instance;
    GameState gameState = new GameState();
    GameCanvas canvas;
    GameScreen screen;

    protected final void startApp() {
        if (canvas == null) {
            instance = this;
            canvas = new GameCanvas();
            screen = new GameScreen();
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        ResourceUtil.stopSound();
    }

    public static GameState getGameState() {
        return instance.gameState;
    }

    public static void showGame() {
        Display.getDisplay(instance).setCurrent(instance.screen);
    }

    public static void showMenu(boolean menuActive) {
        instance.canvas.menuActive = menuActive;
        instance.canvas.rebuildMenu();
        Display.getDisplay(instance).setCurrent(instance.canvas);
    }

    public static void quitApp() {
        // destroyApp is called here by hand because notifyDestroyed does not call it, and the
        // music would otherwise keep its player.
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
