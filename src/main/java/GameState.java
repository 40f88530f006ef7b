/**
 * Holds the figures of one game. reset, which the constructor calls, sets 5 lives, score 0, target
 * 100, level 1 stage 1, the hammer on middle hole 5 and nine empty holes. save writes six fields
 * as decimal text, each into its own record. The holes and altControls are not saved.
 */
public final class GameState {
    public int life;
    public int score;
    public int scoreTarget;
    public int level;
    public int stage;
    public int hammer;
    public boolean altControls;
    // Ticks that the enemy in each hole stays up; 0 is an empty hole.
    public int[] holes;

    public GameState() {
        reset();
    }

    public final void setHammer(int hole) {
        hammer = hole;
    }

    public final void reset() {
        life = 5;
        score = 0;
        scoreTarget = 100;
        level = 1;
        stage = 1;
        hammer = 5;
        holes = new int[9];
    }

    public final void save() {
        String[] keys = {"life", "score", "scoreTarget", "hammer", "level", "stage"};
        int[] values = {life, score, scoreTarget, hammer, level, stage};
        for (int i = 0; i < keys.length; i++) {
            ResourceUtil.writeRecord(keys[i], String.valueOf(values[i]).getBytes());
        }
    }
}
