/*
 * Runs a game of hitting enemies that pop out of a 3x3 grid of holes. A thread starts when the
 * screen is shown and, about every 100 ms until the screen is hidden, calls tick to age and spawn
 * enemies and then repaints. Key presses arrive on the UI thread and move or swing the hammer
 * through strike. Both threads change the shared GameState, which is fetched from
 * BarkadaTripMidlet on each use. When lives run out, gameOver ranks the score among the high
 * scores, resets the state and returns to the main menu.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends FullCanvas implements Runnable {
    public boolean visible = false;
    public Thread gameThread;
    public Random random = new Random();
    /**
     * Counts down the ticks until the next spawn; it starts at 0, so the first tick spawns an
     * enemy.
     */
    public int spawnTicks = 0;

    public final void showNotify() {
        visible = true;
        // A thread starts only when none is running; run clears gameThread as it exits, so the
        // next time the screen is shown a new thread starts.
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    public final void hideNotify() {
        visible = false;
    }

    public final void run() {
        while (visible) {
            tick();
            // serviceRepaints waits for the previous repaint to finish before this tick's repaint
            // is requested.
            serviceRepaints();
            repaint();
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        gameThread = null;
    }

    // One 100 ms step: enemies whose time is over go down and cost a life; now and then a new one
    // comes up, sooner and for a shorter time as the level rises.
    public final void tick() {
        GameState gs = BarkadaTripMidlet.getGameState();
        for (int i = 0; i < 9; i++) {
            // A hole at 1 drops to 0 on this tick and costs one life; empty holes stay at 0 and
            // are never counted.
            if (gs.holes[i] > 0 && --gs.holes[i] == 0) {
                gs.life--;
            }
        }
        // Returning here keeps the game-over tick from spawning into the state that gameOver has
        // just reset.
        if (gs.life <= 0) {
            gameOver(gs);
            return;
        }
        if (--spawnTicks <= 0) {
            // At level 1 the wait is 15 to 24 ticks; from level 13 on, the floor of 3 applies,
            // giving 3 to 12 ticks.
            spawnTicks = Math.max(3, 16 - gs.level) + random.nextInt(10);
            int hole = random.nextInt(9);
            // Probes forward from a random hole, at most nine steps. If all nine holes are full,
            // the probe ends on a full hole and nothing spawns.
            for (int i = 0; i < 9 && gs.holes[hole] > 0; i++) {
                hole = (hole + 1) % 9;
            }
            if (gs.holes[hole] == 0) {
                // An enemy stays up 30 ticks (3 s) at level 1, two ticks fewer for each level
                // after that, down to 8 ticks from level 12 on.
                gs.holes[hole] = Math.max(8, 32 - 2 * gs.level);
            }
        }
    }

    public final void keyPressed(int keyCode) {
        GameState gs = BarkadaTripMidlet.getGameState();
        // Key 0 or -7 opens the pause menu, which is the menu with menuActive false.
        if (keyCode == KEY_NUM0 || keyCode == -7) {
            BarkadaTripMidlet.showMenu(false);
        } else if (!gs.altControls) {
            if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9) {
                // KEY_NUM1 to KEY_NUM9 give holes 1 to 9, so a digit both moves the hammer and
                // strikes at once.
                gs.setHammer(keyCode - KEY_NUM0);
                strike(gs);
            }
        } else {
            int action = getGameAction(keyCode);
            // Hammer 1 to 9 maps row-major onto columns and rows 0 to 2; hammer 6, for example,
            // gives column 2, row 1. A move past a grid edge is ignored.
            int col = (gs.hammer - 1) % 3;
            int row = (gs.hammer - 1) / 3;
            if (action == UP && row > 0) {
                gs.setHammer(gs.hammer - 3);
            } else if (action == DOWN && row < 2) {
                gs.setHammer(gs.hammer + 3);
            } else if (action == LEFT && col > 0) {
                gs.setHammer(gs.hammer - 1);
            } else if (action == RIGHT && col < 2) {
                gs.setHammer(gs.hammer + 1);
            } else if (action == FIRE) {
                strike(gs);
            }
        }
    }

    private void strike(GameState gs) {
        // Striking an empty hole costs nothing.
        if (gs.holes[gs.hammer - 1] == 0) {
            return;
        }
        gs.holes[gs.hammer - 1] = 0;
        gs.score += 10;
        // Each hit gives 10 points and each target is 100 points above the last, so one stage
        // passes per 100 points and three stages make a level. For example, score 290 reaching 300
        // at stage 3 of level 1 makes the target 400 and starts level 2, stage 1.
        if (gs.score >= gs.scoreTarget) {
            gs.scoreTarget += 100;
            gs.stage++;
            if (gs.stage > 3) {
                gs.stage = 1;
                gs.level++;
            }
        }
    }

    // The score takes its place among highscore0 (highest) to highscore4, moving the lower ones down.
    private void gameOver(GameState gs) {
        // The score carried down the table is swapped with each smaller entry. Against 500, 400,
        // 300, 200, 100, a score of 450 passes 500, takes slot 1, carries 400 into slot 2, 300
        // into slot 3 and 200 into slot 4, and drops the 100.
        int score = gs.score;
        for (int i = 0; i < 5; i++) {
            int old = Integer.parseInt(ResourceUtil.readString("highscore" + i));
            if (score > old) {
                ResourceUtil.writeRecord("highscore" + i, String.valueOf(score).getBytes());
                score = old;
            }
        }
        gs.reset();
        BarkadaTripMidlet.showMenu(true);
    }

    public final void paint(Graphics g) {
        GameState gs = BarkadaTripMidlet.getGameState();
        g.setColor(0);
        // The whole screen is cleared to black first, because the centred 176x208 area may not
        // cover all of it.
        g.fillRect(0, 0, getWidth(), getHeight());
        ResourceUtil.prepareScreen(g, getWidth(), getHeight(), 176, 208);
        g.drawImage(ResourceUtil.getImage("bg1"), 0, 0, 0);
        // Hole n sits where paintKeypad draws the digit n.
        for (int i = 0; i < 9; i++) {
            // Hole centres fall at x 43, 86, 129 and y 53, 106, 159, and the hammer is drawn over
            // any enemy in the same hole.
            int x = 43 * (i % 3 + 1);
            int y = 53 * (i / 3 + 1);
            if (gs.holes[i] > 0) {
                g.drawImage(ResourceUtil.getImage("enemy"), x, y, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (gs.hammer == i + 1) {
                g.drawImage(ResourceUtil.getImage("hammer"), x, y, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        g.setColor(0xFFFFFF);
        // The status line reads score/target, lives, then level-stage, for example "10/100  5
        // 1-1".
        g.drawString(gs.score + "/" + gs.scoreTarget + "  " + gs.life + "  " + gs.level + "-" + gs.stage,
                     2, 2, Graphics.TOP | Graphics.LEFT);
    }
}
