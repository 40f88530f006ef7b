/*
 * Plays the game screen on the emulated phone through PhoneTest. Each test starts the MIDlet with
 * an in-memory record store, enters a game through the menu, then calls GameScreen.keyPressed
 * directly while the game thread keeps ticking about every 100 ms. The tests set holes and
 * counters in GameState by hand to force hits, escapes and stage changes, and short sleeps let a
 * few ticks pass.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameScreenTest extends PhoneTest {
    GameScreen screen;
    GameState gs;

    // Picks a main-menu item that starts the game; no enemy comes up unless a test lets it.
    void play(int index) throws Exception {
        screen = BarkadaTripMidlet.instance.screen;
        // 1000 ticks is about 100 s, far longer than any test runs, and it is set before the game
        // is entered so the first tick cannot spawn.
        screen.spawnTicks = 1000;
        choose(index);
        awaitShown(screen);
        gs = BarkadaTripMidlet.getGameState();
    }

    @Test
    public void enemiesComeUpHitsScoreEscapesCostLivesAndTargetsMoveStageAndLevel() throws Exception {
        start("memory");
        play(0);
        assertEquals(5, gs.life);
        // The next tick spawns an enemy, and 300 ms is about three ticks, well inside its 30-tick
        // life at level 1. The following spawn waits at least 15 ticks, so exactly one hole is
        // filled.
        screen.spawnTicks = 1;
        Thread.sleep(300);
        int hole = 0;
        while (gs.holes[hole] == 0) {
            hole++;
        }
        // The key for the next hole round the grid hits an empty hole, so the score stays 0.
        screen.keyPressed(Canvas.KEY_NUM1 + (hole + 1) % 9);
        assertEquals(0, gs.score);
        screen.keyPressed(Canvas.KEY_NUM1 + hole);
        assertEquals(10, gs.score);
        assertEquals(0, gs.holes[hole]);
        // With one tick left, the next tick empties this hole and takes a life, 5 down to 4.
        gs.holes[0] = 1;
        Thread.sleep(300);
        assertEquals(4, gs.life);
        // 90 + 10 reaches the target of 100, so the target becomes 200 and the stage 2.
        gs.score = 90;
        gs.holes[8] = 50;
        screen.keyPressed(Canvas.KEY_NUM9);
        assertEquals(2, gs.stage);
        assertEquals(200, gs.scoreTarget);
        // 190 + 10 reaches 200; stage 4 wraps to 1 and the level rises to 2, with a target of 300.
        gs.stage = 3;
        gs.score = 190;
        gs.holes[8] = 50;
        screen.keyPressed(Canvas.KEY_NUM9);
        assertEquals(1, gs.stage);
        assertEquals(2, gs.level);
        assertEquals(300, gs.scoreTarget);
    }

    @Test
    public void directionKeysMoveTheHammerAndFireStrikesWith3650Controls() throws Exception {
        start("memory");
        // The in-memory store starts with control "0", so choosing this item switches to the
        // direction-key scheme.
        choose(6);
        // From the controls item, two steps right wrap round to the new game.
        play(2);
        // The tests use -1, -2, -3, -4 and -5 as up, down, left, right and fire. The second up
        // leaves hammer 2 on the top row.
        screen.keyPressed(-1);
        screen.keyPressed(-1);
        assertEquals(2, gs.hammer);
        screen.keyPressed(-3);
        assertEquals(1, gs.hammer);
        screen.keyPressed(-2);
        screen.keyPressed(-4);
        assertEquals(5, gs.hammer);
        gs.holes[4] = 50;
        // In this scheme, a digit key moves nothing and strikes nothing; only fire strikes.
        screen.keyPressed(Canvas.KEY_NUM5);
        assertEquals(0, gs.score);
        screen.keyPressed(-5);
        assertEquals(10, gs.score);
    }

    @Test
    public void pauseContinuesTheSameGameAndQuitSavesAndEnds() throws Exception {
        start("memory");
        play(0);
        gs.score = 40;
        gs.life = 3;
        // 0 opens the pause menu with its first item selected, and -5 picks that item, resuming
        // with the same score and lives.
        screen.keyPressed(Canvas.KEY_NUM0);
        awaitShown(canvas);
        assertFalse(canvas.menuActive);
        assertEquals("继续游戏", canvas.menu.getSelectedItem());
        canvas.keyPressed(-5);
        awaitShown(screen);
        assertEquals(40, gs.score);
        assertEquals(3, gs.life);
        screen.keyPressed(-7);
        awaitShown(canvas);
        BarkadaTripMidlet midlet = BarkadaTripMidlet.instance;
        // Left from the first item wraps to the last pause item, which is expected to save the
        // score record and end the MIDlet.
        canvas.keyPressed(-3);
        canvas.keyPressed(-5);
        assertEquals("40", ResourceUtil.readString("score"));
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void continueStartsANewGameWithNothingSavedAndBringsBackWhatExitGameSaved() throws Exception {
        start("memory");
        // The 70 must not survive: with no game saved, the continue item starts a fresh one.
        BarkadaTripMidlet.getGameState().score = 70;
        play(1);
        assertEquals(0, gs.score);
        assertEquals(5, gs.life);
        gs.score = 120;
        gs.life = 2;
        gs.scoreTarget = 200;
        gs.setHammer(7);
        gs.level = 2;
        gs.stage = 3;
        screen.keyPressed(Canvas.KEY_NUM0);
        awaitShown(canvas);
        // The third pause item is expected to save the game and return to the main menu, with its
        // first item selected.
        choose(2);
        assertTrue(canvas.menuActive);
        assertEquals("新游戏", canvas.menu.getSelectedItem());
        // reset clears the state in memory, so the values checked after continuing can only come
        // from the saved records.
        gs.reset();
        play(1);
        assertEquals(120, gs.score);
        assertEquals(2, gs.life);
        assertEquals(200, gs.scoreTarget);
        assertEquals(7, gs.hammer);
        assertEquals(2, gs.level);
        assertEquals(3, gs.stage);
    }

    @Test
    public void gameOverEntersAHighEnoughScoreInOrderAndShowsTheMainMenu() throws Exception {
        start("memory");
        play(0);
        // The hole with one tick left ends the game on the next tick. 50 beats none of the
        // starting scores 500 to 100, so highscore4 stays 100.
        gs.score = 50;
        gs.life = 1;
        gs.holes[0] = 1;
        awaitShown(canvas);
        assertTrue(canvas.menuActive);
        assertEquals("100", ResourceUtil.readString("highscore4"));
        play(0);
        // 450 lands in slot 1 and pushes 400, 300 and 200 down, dropping 100; the high-score panel
        // lists the scores from its third line.
        gs.score = 450;
        gs.life = 1;
        gs.holes[0] = 1;
        awaitShown(canvas);
        choose(2);
        String[] expected = {"500", "450", "400", "300", "200"};
        for (int i = 0; i < 5; i++) {
            assertEquals(expected[i], canvas.textPanel.lines.elementAt(2 + i));
        }
    }
}
