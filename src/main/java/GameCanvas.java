/*
 * Drives the game's front end on a full-screen canvas: a splash and first-launch setup, the main
 * and pause menus, and the instruction, about and high-score screens. The integer state selects
 * which per-tick method the thread in run calls, and which paint and key handler apply: -1 is
 * splash/loading, 0 the menu, 1 instructions over a keypad grid, 2 about and 3 high scores.
 * Settings and saved progress go through ResourceUtil records such as sound, control,
 * highscore0-4, the save fields and INIT. The loop runs only while visible is true, so hideNotify
 * stops the thread and showNotify starts a new one. A screen is switched by setting state,
 * backgroundName and overlayName, then calling loadResources.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable {
    /**
     * Starts at -1, so the first pass of run performs loadSettings and showNotify loads the splash
     * image.
     */
    private int state = -1;
    /**
     * Drawn on the splash at the same anchor as loadingText, after it.
     */
    private String splashText = "";
    private int splashX = 0;
    private int splashY = 0;

    /**
     * Shown on the splash only while no splash image is loaded.
     */
    private String loadingText = "稍等...";
    // 资源文件路径
    private String resourcePath = "/resource.txt";

    // 背景/覆盖 Image
    public Image backgroundImage;
    /**
     * Drawn over the background at the origin on every paint. loadResources fills it only while it
     * is null.
     */
    public Image overlayImage;
    /**
     * Keys passed to ResourceUtil.getImage by loadResources. A null overlayName skips the overlay
     * load.
     */
    public String backgroundName;
    public String overlayName;

    // 游戏状态与控制
    public boolean visible = false;
    /**
     * On the instructions screen, sets whether the translucent text panel covers the keypad grid.
     * Callers set it true on entry, so the text shows first.
     */
    public boolean showOverlay = false;
    /**
     * Selects which list rebuildMenu builds and where activation goes: activateMenuItem when true,
     * activatePauseItem when false. The two lists put the same labels at different indices.
     */
    public boolean menuActive = true;
    /**
     * Only its parity is read, in paintMenu, to choose the arrow offsets.
     */
    public int pulseCount = 0;

    // 屏幕尺寸及单元格
    public int canvasWidth = 176;
    /**
     * Logical screen size of 176x208. It is passed to ResourceUtil.prepareScreen and used for all
     * layout, such as the menu strip and the right-aligned back label.
     */
    public int canvasHeight = 208;
    /**
     * Spacing of the keypad digits: digit n sits at (cellWidth*(col+1), cellHeight*(row+1)), so 5
     * lands at (86,106).
     */
    public int cellWidth = 43;
    public int cellHeight = 53;

    // 菜单与文本面板/箭头
    public MenuList menu;
    /**
     * Shared by the about, high-score and instruction screens; each show method replaces its text.
     */
    public TextPanel textPanel;
    /**
     * Created once in loadResources. It stays null until then, so paintMenu skips the arrows.
     */
    public AnimatedSprite arrowSprite;

    // 时间与字体
    public long pulseStartTime = -1L;
    public Font font;

    // 线程与多边形
    public Thread gameThread;
    public int[] panelXs;
    public int[] panelYs;

    // 菜单选项
    public String[] menuItems;
    /**
     * Current labels for the sound and control items, kept so rebuildMenu can rebuild either list
     * with the live settings.
     */
    public String soundLabel;
    public String controlLabel;

    /**
     * Builds the main menu from menuItems, plus the shared text panel. The labels at indices 5 and
     * 6 are overwritten by loadSettings from the stored records.
     */
    public GameCanvas() {
        // Together with panelYs, this forms a rectangle: corners (0,-2), (87,-2), (87,82), (0,82).
        // Index 0 and index 3 keep their default value of 0.
        panelXs = new int[4];
        panelXs[1] = 87;
        panelXs[2] = 87;

        panelYs = new int[]{-2, -2, 82, 82};

        menuItems = new String[]{
            "新游戏", "继续游戏", "游戏得分", "游戏说明", "关于游戏",
            "声音：关", "控制：3650", "退出"
        };
        soundLabel = "声音：开";
        controlLabel = "控制：标准";

        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        menu = new MenuList();
        menu.setTextColor(0xFFFFFF, true);
        menu.setFont(font);
        for (int i = 0; i < menuItems.length; i++) {
            menu.addItem(menuItems[i]);
        }

        // The 87x80 size matches the polygon drawn behind the panel in paintTextScreen and
        // paintKeypad.
        textPanel = new TextPanel(87, 80);
        textPanel.setText("");
        textPanel.setAnchor(Graphics.TOP | Graphics.HCENTER);
        textPanel.setTextColor(0xFFFFFF, true);
        textPanel.setFont(font);
    }

    /**
     * Restarts the loop thread if run has exited. On the first showing (state -1) it loads the
     * splash; otherwise it resumes the music and reloads the current screen's images.
     */
    public final void showNotify() {
        visible = true;
        // 如果线程为空，启动 Runnable 实例
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
        // Centres the splash: a 100x50 image gives splashX = (176-100)/2 = 38 and splashY =
        // (208-50)/2 = 79.
        if (state == -1) {
            backgroundImage = ResourceUtil.loadImage("/g.png");
            splashX = (canvasWidth - backgroundImage.getWidth()) / 2;
            splashY = (canvasHeight - backgroundImage.getHeight()) / 2;
            repaint();
        } else {
            ResourceUtil.playSound("th", true, 0);
            loadResources();
        }
    }

    /**
     * Ends the run loop after its current tick. run then clears gameThread, so the next showNotify
     * starts a fresh thread.
     */
    public final void hideNotify() {
        visible = false;
    }

    public final void loadResources() {
        // The background follows backgroundName on every call; the overlay loads only while null.
        backgroundImage = ResourceUtil.getImage(backgroundName);
        if (overlayImage == null && overlayName != null) {
            overlayImage = ResourceUtil.getImage(overlayName);
        }
        // The arrow sprite survives screen changes; only the first call creates it, from the
        // "arrow" image.
        if (arrowSprite == null) {
            arrowSprite = new AnimatedSprite(ResourceUtil.getImage("arrow"), 6, 10);
            arrowSprite.setName("arrow");
        }
    }

    /**
     * 游戏主循环
     */
    public final void run() {
        // Each pass performs one tick for the current state. The menu and text ticks sleep 100 ms,
        // and loadSettings runs once because it ends by moving state to 0.
        while (visible) {
            switch (state) {
                case -1:
                    loadSettings();
                    break;
                case 0:
                    updateMenu();
                    break;
                case 1:
                case 2:
                case 3:
                    updateScreen();
                    break;
            }
        }
        // Cleared so showNotify can tell the loop has ended and must be restarted.
        gameThread = null;
    }

    /**
     * 主绘制方法
     */
    public final void paint(Graphics g) {
        // Clears the full physical screen to black, then hands both the physical size and the
        // logical 176x208 size to ResourceUtil.prepareScreen before any drawing.
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        ResourceUtil.prepareScreen(g, getWidth(), getHeight(), canvasWidth, canvasHeight);

        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, 0);
        }
        if (overlayImage != null) {
            g.drawImage(overlayImage, 0, 0, 0);
        }

        // Background and overlay are already drawn, so each screen's own drawing lands on top of
        // them.
        switch (state) {
            case -1:
                paintSplash(g);
                break;
            case 0:
                paintMenu(g);
                break;
            case 1:
                paintKeypad(g);
                break;
            case 2:
                paintTextScreen(g);
                break;
            case 3:
                paintTextScreen(g);
                break;
        }
    }

    /**
     * State -1 has no case, so keys are ignored until loading finishes.
     */
    public final void keyPressed(int keyCode) {
        switch (state) {
            case 0:
                handleKey(keyCode);
                break;
            case 1:
                handleInstructionsKey(keyCode);
                break;
            case 2:
            case 3:
                handleBackKey(keyCode);
                break;
        }
    }

    /**
     * Applies the stored sound preference, then switches state and images. The record must parse
     * as an integer; loadSettings writes 1 on first launch and the toggles write only 0 or 1.
     */
    private void showMenu() {
        int soundPref = Integer.parseInt(ResourceUtil.readString("sound"));
        if (soundPref == 1) {
            ResourceUtil.playSound("th", true, 0);
        } else {
            ResourceUtil.stopSound();
        }
        backgroundName = "menu";
        overlayName = null;
        state = 0;
        loadResources();
    }

    private void showAbout() {
        state = 2;
        String aboutText = "星光汉化组     translator.example    荣誉出品      [星,光在闪]     汉化     精彩尽在[星光]：        translator.example";
        textPanel.setText(aboutText);
        backgroundName = "menu";
        overlayName = null;
        loadResources();
    }

    /**
     * Lists the five stored scores. A RuntimeException on a read skips the remaining entries, but
     * the footer is still added. On first launch the list reads 500, 400, 300, 200, 100.
     */
    private void showHighScores() {
        state = 3;
        StringBuffer sb = new StringBuffer();
        sb.append("前五名:\n\n");
        try {
            for (int i = 0; i < 5; i++) {
                sb.append(ResourceUtil.readString("highscore" + i));
                sb.append("\n");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        sb.append("按5键返回菜单");
        textPanel.setText(sb.toString());
        backgroundName = "menu";
        overlayName = null;
        loadResources();
    }

    /**
     * Uses the bg1 background with the keypad grid; showOverlay, set by the callers, decides
     * whether the text panel starts visible.
     */
    private void showInstructions() {
        state = 1;
        String instructions = "通过按动键盘    的数字键击    中从孔了冒出来    的敌人。    按5键开始游戏。    0键返回菜单。";
        textPanel.setText(instructions);
        backgroundName = "bg1";
        overlayName = null;
        loadResources();
    }

    /**
     * Left/right and 4/6 move the selection, and 5 activates it. Other keys fall back to the
     * device's FIRE game action. The handled flag keeps 5 from activating twice when it also maps
     * to FIRE.
     */
    private void handleKey(int keyCode) {
        boolean handled = false;
        switch (keyCode) {
            // -3/-4 are the left/right keys.
            case -4:
            case KEY_NUM6:
                menu.selectNext();
                repaint();
                break;
            case -3:
            case KEY_NUM4:
                menu.selectPrevious();
                repaint();
                break;
            case KEY_NUM5:
                if (!menuActive) {
                    activatePauseItem();
                } else {
                    activateMenuItem();
                }
                handled = true;
                break;
        }
        if (!handled) {
            switch (getGameAction(keyCode)) {
                case FIRE:
                    if (!menuActive) {
                        activatePauseItem();
                    } else {
                        activateMenuItem();
                    }
                    break;
            }
        }
    }

    /**
     * Acts on the main-menu selection by index, so the order must match menuItems: 0 new game, 1
     * continue, 2 scores, 3 instructions, 4 about, 5 sound, 6 control, 7 exit.
     */
    public final void activateMenuItem() {
        int index = menu.selectedIndex;
        if (index == 0) {
            BarkadaTripMidlet.getGameState().reset(); // 重新开始游戏
            BarkadaTripMidlet.showGame();
        } else if (index == 1) {
            // 继续游戏：加载存档
            GameState gs = BarkadaTripMidlet.getGameState();
            // Loads the saved fields in order. An unparsable value, such as the "a" placeholders
            // written on first launch, makes parseInt throw, and reset then discards the partial
            // load.
            try {
                gs.life = Integer.parseInt(ResourceUtil.readString("life"));
                gs.score = Integer.parseInt(ResourceUtil.readString("score"));
                gs.scoreTarget = Integer.parseInt(ResourceUtil.readString("scoreTarget"));
                gs.setHammer(Integer.parseInt(ResourceUtil.readString("hammer")));
                gs.level = Integer.parseInt(ResourceUtil.readString("level"));
                gs.stage = Integer.parseInt(ResourceUtil.readString("stage"));
            } catch (Exception e) {
                gs.reset(); // 存档损坏则重新开始
            }
            BarkadaTripMidlet.showGame();
        } else if (index == 2) {
            showHighScores();
        } else if (index == 3) {
            showOverlay = true;
            showInstructions();
        } else if (index == 4) {
            showAbout();
        } else if (index == 5) {
            // Toggles sound based on the label now shown. The "sound" record gets "0" or "1",
            // which showMenu and loadSettings read back.
            if (menu.getSelectedItem() == "声音：开") {
                ResourceUtil.setSoundEnabled(false);
                ResourceUtil.writeRecord("sound", "0".getBytes());
                soundLabel = "声音：关";
                menu.setItem(5, soundLabel);
            } else {
                ResourceUtil.setSoundEnabled(true);
                ResourceUtil.playSound("th", true, 0);
                ResourceUtil.writeRecord("sound", "1".getBytes());
                soundLabel = "声音：开";
                menu.setItem(5, soundLabel);
            }
        } else if (index == 6) {
            System.out.println("HERE");
            System.out.println(BarkadaTripMidlet.getGameState().altControls);
            // The flag flips on its own, while the stored record follows the label. "1" goes with
            // the alternate label, which loadSettings maps back to altControls true.
            BarkadaTripMidlet.getGameState().altControls = !BarkadaTripMidlet.getGameState().altControls;
            System.out.println(BarkadaTripMidlet.getGameState().altControls);
            if (menu.getSelectedItem() == "控制：标准") {
                controlLabel = "控制：3650";
                ResourceUtil.writeRecord("control", "1".getBytes());
            } else {
                controlLabel = "控制：标准";
                ResourceUtil.writeRecord("control", "0".getBytes());
            }
            menu.setItem(6, controlLabel);
        } else if (index == 7) {
            // Quits from a new thread. Clearing visible lets run leave its loop and join waits for
            // that, so keyPressed returns at once and quitApp runs only after the loop's last
            // tick.
            new Thread(new Runnable() {
                public final void run() {
                    try {
                        System.out.println(gameThread);
                        if (gameThread != null) {
                            visible = false;
                            gameThread.join(); // 等待主线程任务结束
                        }
                        System.out.println(gameThread);
                    } catch (Exception e) {
                    }
                    BarkadaTripMidlet.quitApp();
                }
            }).start(); // 在新线程中运行
        }
    }

    /**
     * Pause-list counterpart, keyed to the rebuildMenu pause order: 0 resume, 1 instructions, 2
     * save and return to the main menu, 3 sound, 4 control, 5 save and quit.
     */
    public final void activatePauseItem() {
        int index = menu.selectedIndex;
        System.out.println(index);
        if (index == 0) {
            BarkadaTripMidlet.showGame();
        } else if (index == 1) {
            showOverlay = true;
            showInstructions();
        } else if (index == 2) {
            // 保存游戏状态
            BarkadaTripMidlet.getGameState().save();
            // 回到主菜单
            menuActive = true;
            // Rebuilds with menuActive true, so the main list returns with the current sound and
            // control labels.
            rebuildMenu();
        } else if (index == 3) {
            if (menu.getSelectedItem() == "声音：开") {
                ResourceUtil.setSoundEnabled(false);
                ResourceUtil.writeRecord("sound", "0".getBytes());
                soundLabel = "声音：关";
                menu.setItem(3, soundLabel);
            } else {
                ResourceUtil.setSoundEnabled(true);
                ResourceUtil.playSound("th", true, 0);
                ResourceUtil.writeRecord("sound", "1".getBytes());
                soundLabel = "声音：开";
                menu.setItem(3, soundLabel);
            }
        } else if (index == 4) {
            BarkadaTripMidlet.getGameState().altControls = !BarkadaTripMidlet.getGameState().altControls;
            if (menu.getSelectedItem() == "控制：标准") {
                controlLabel = "控制：3650";
                ResourceUtil.writeRecord("control", "1".getBytes());
            } else {
                controlLabel = "控制：标准";
                ResourceUtil.writeRecord("control", "0".getBytes());
            }
            menu.setItem(4, controlLabel);
        } else if (index == 5) {
            // Saves, then quits directly, without the join used by the main-menu exit.
            BarkadaTripMidlet.getGameState().save();
            BarkadaTripMidlet.quitApp();
        }
    }

    /**
     * Used by the about and high-score screens: up/2 and down/8 scroll the panel, and the right
     * soft key (-7) or 5 returns to the menu.
     */
    private void handleBackKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case KEY_NUM2:
                textPanel.scrollUp();
                break;
            case -2:
            case KEY_NUM8:
                textPanel.scrollDown();
                break;
            case -7:
            case KEY_NUM5:
                showMenu();
                break;
        }
    }

    /**
     * Scrolls the same way as handleBackKey, but here 5 toggles the panel over the keypad, so 0 or
     * -7 is the way back to the menu.
     */
    private void handleInstructionsKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case KEY_NUM2:
                textPanel.scrollUp();
                break;
            case -2:
            case KEY_NUM8:
                textPanel.scrollDown();
                break;
            case KEY_NUM5:
                showOverlay = !showOverlay;
                break;
            case -7:
            case KEY_NUM0:
                showMenu();
                break;
        }
    }

    private void updateMenu() {
        long now = System.currentTimeMillis();
        // With the 100 ms sleep, the start time is set on one tick and pulseCount rises about 300 ms
        // later. One full cycle is about 400 ms, and it alternates the arrow offsets in paintMenu.
        if (pulseStartTime == -1L) {
            pulseStartTime = now;
        } else if (now - pulseStartTime >= 300L) {
            pulseStartTime = -1L;
            pulseCount++;
        }
        // Finishes any pending paint before queuing a new one, keeping at most one frame in flight
        // per 100 ms tick.
        serviceRepaints();
        repaint();
        try {
            Thread.sleep(100L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateScreen() {
        // Passes the current time so the panel can advance, then repaints and sleeps like
        // updateMenu.
        textPanel.update(System.currentTimeMillis());
        serviceRepaints();
        repaint();
        try {
            Thread.sleep(100L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A present INIT record marks a completed first launch. A null result or any exception counts
     * as not initialized, which makes loadSettings rewrite all defaults.
     */
    private boolean isInitialized() {
        try {
            byte[] init = ResourceUtil.readRecord("INIT");
            if (init != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * One-time setup, run from the loop while state is -1. It registers the loader, reads the
     * resource file and keeps the splash up for 500 ms. It then writes default records on first
     * launch, applies the stored sound and control settings to the menu labels, and ends in
     * showMenu.
     */
    private void loadSettings() {
        repaint();
        ResourceUtil.setLoadTask(new LoadTask());
        ResourceUtil.loadResourceFile(resourcePath);
        try {
            Thread.sleep(500L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Drops the splash image; loadResources, reached through showMenu, loads the "menu"
        // background.
        backgroundImage = null;
        System.gc();

        if (!isInitialized()) {
            System.out.println("载入中...");
            int val = 500;
            // Default scores descend by 100, from highscore0 = 500 down to highscore4 = 100.
            for (int i = 0; i < 5; i++) {
                ResourceUtil.writeRecord("highscore" + i, String.valueOf(val).getBytes());
                val -= 100;
            }
            ResourceUtil.setSoundEnabled(true);
            ResourceUtil.writeRecord("sound", "1".getBytes());
            ResourceUtil.writeRecord("control", "0".getBytes());
            // Non-numeric placeholders make the continue option's parseInt fail, so it falls back
            // to reset.
            ResourceUtil.writeRecord("life", "a".getBytes());
            ResourceUtil.writeRecord("score", "a".getBytes());
            ResourceUtil.writeRecord("scoreTarget", "a".getBytes());
            ResourceUtil.writeRecord("hammer", "a".getBytes());
            ResourceUtil.writeRecord("level", "a".getBytes());
            ResourceUtil.writeRecord("stage", "a".getBytes());
            ResourceUtil.writeRecord("INIT", "0".getBytes());
        }

        try {
            System.out.println("声音载入中...");
            // Stays 1 (sound on) when the record cannot be read or parsed, since
            // NumberFormatException is a RuntimeException.
            int soundVal = 1;
            try {
                soundVal = Integer.parseInt(ResourceUtil.readString("sound"));
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
            System.out.println(soundVal);
            if (soundVal == 0) {
                System.out.println("设置到 0");
                menu.setItem(5, "声音：关");
                soundLabel = "声音：关";
                ResourceUtil.setSoundEnabled(false);
            } else {
                System.out.println("设置到 1");
                menu.setItem(5, "声音：开");
                soundLabel = "声音：开";
                ResourceUtil.setSoundEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            System.out.println("控制器载入中...");
            // Stays at the alternate setting when the record is unreadable. 0 selects the standard
            // label with altControls false; any other number selects the alternate label with
            // altControls true.
            int ctrlVal = 1;
            try {
                ctrlVal = Integer.parseInt(ResourceUtil.readString("control"));
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
            System.out.println(ctrlVal);
            if (ctrlVal == 0) {
                System.out.println("设置到 0");
                menu.setItem(6, "控制：标准");
                controlLabel = "控制：标准";
                BarkadaTripMidlet.getGameState().altControls = false;
            } else {
                System.out.println("设置到 1");
                menu.setItem(6, "控制：3650");
                controlLabel = "控制：3650";
                BarkadaTripMidlet.getGameState().altControls = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Moves state to 0, so the run loop never repeats this setup.
        showMenu();

        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    private void paintMenu(Graphics g) {
        // Moves the origin to (88,196), so the menu paints centred on x 0. The black strip spans
        // from x -88, 176 wide, and is the font height plus 4 tall.
        g.translate(canvasWidth / 2, 196);
        g.setColor(0);
        g.fillRect(-(canvasWidth / 2), -2, canvasWidth, font.getHeight() + 4);
        menu.paint(g);

        if (arrowSprite != null) {
            // Even pulses put the left arrow 8 px before the item and the right arrow 1 px after
            // it. Odd pulses push both 2 px further out, so the arrows swing back and forth.
            if (pulseCount % 2 == 0) {
                arrowSprite.setFrame(0);
                arrowSprite.setPosition(menu.selectedLeft - 8, -1);
                arrowSprite.paint(g);
                arrowSprite.setFrame(1);
                arrowSprite.setPosition(menu.selectedRight + 1, -1);
                arrowSprite.paint(g);
            } else {
                arrowSprite.setFrame(0);
                arrowSprite.setPosition(menu.selectedLeft - 10, -1);
                arrowSprite.paint(g);
                arrowSprite.setFrame(1);
                arrowSprite.setPosition(menu.selectedRight + 3, -1);
                arrowSprite.paint(g);
            }
        }
    }

    private void paintTextScreen(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        g.clipRect(0, 0, getWidth(), getHeight());
        g.setFont(font);
        g.setColor(0);
        // The back label goes at the bottom-right corner, (174,206), before the origin shifts to x
        // (176-87)/2 = 44, y 60 for the panel.
        g.drawString("返回", canvasWidth - 2, canvasHeight - 2, Graphics.BASELINE | Graphics.RIGHT);

        // The polygon spans x 0 to 87 and y -2 to 82 around the centred 87x80 panel.
        g.translate((canvasWidth - 87) / 2, 60);
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // 0x77000000 is translucent black in ARGB, dimming the background behind the text.
        dg.fillPolygon(panelXs, 0, panelYs, 0, 4, 0x77000000);
        textPanel.paint(g);
    }

    /**
     * Draws the digits 1 to 9 as a 3x3 white grid and the back label. While showOverlay is set, it
     * also draws the instructions panel over the grid.
     */
    private void paintKeypad(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        g.clipRect(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        int count = 1;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                g.drawString(String.valueOf(count),
                             cellWidth * (col + 1),
                             cellHeight * (row + 1),
                             Graphics.TOP | Graphics.LEFT);
                count++;
            }
        }
        g.setFont(font);
        g.drawString("返回", canvasWidth - 2, canvasHeight - 2, Graphics.BASELINE | Graphics.RIGHT);
        if (showOverlay) {
            g.translate((canvasWidth - 87) / 2, 60);
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            dg.fillPolygon(panelXs, 0, panelYs, 0, 4, 0x77000000);
            textPanel.paint(g);
        }
    }

    /**
     * Whites out the logical screen, covering the copy that paint drew at the origin, then draws
     * the splash centred; without an image, the loading text shows instead.
     */
    private void paintSplash(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        g.setFont(font);
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, splashX, splashY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(0);
            g.drawString(loadingText, 126, 126, Graphics.BASELINE | Graphics.RIGHT);
        }
        if (splashText != null) {
            g.setColor(0);
            g.drawString(splashText, 126, 126, Graphics.BASELINE | Graphics.RIGHT);
        }
    }

    /**
     * Replaces all items with either the main list or a six-item pause list. The pause list's
     * sound and control labels sit at 3 and 4, matching activatePauseItem.
     */
    public final void rebuildMenu() {
        String[] pauseItems = {
            "继续游戏", "游戏说明", "退出游戏", soundLabel, controlLabel, "退出"
        };
        String[] itemsToUse = menuActive ? menuItems : pauseItems;
        // Writes the live labels into menuItems, so the main list keeps settings changed from the
        // pause menu.
        if (menuActive) {
            menuItems[5] = soundLabel;
            menuItems[6] = controlLabel;
        }
        menu.removeAllItems();
        for (int i = 0; i < itemsToUse.length; i++) {
            menu.addItem(itemsToUse[i]);
        }
    }
}
