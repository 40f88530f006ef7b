/*
 * Static helpers shared by the game: a table from names to resources filled from a list file, one
 * MIDI player at a time, one-record stores addressed by key, and centring of the drawing area.
 * loadResourceFile needs setLoadTask first, because each list line goes through loadTask.load.
 * getImage and playSound then look resources up by the first word of their list line. Records hold
 * text as bytes, which readString turns back into a String.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class ResourceUtil {
    private static LoadTask loadTask;
    private static Hashtable resources = new Hashtable();
    private static boolean soundEnabled = true;
    static Player player;

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            // The IOException becomes an unchecked exception carrying the path, so callers need no
            // try block.
            throw new RuntimeException(path);
        }
    }

    public static void setLoadTask(LoadTask task) {
        loadTask = task;
    }

    // Each line of the list is "name path".
    public static void loadResourceFile(String path) {
        try {
            // Any IOException, from the list or from one entry, ends the whole loop, but entries
            // put before it stay in the table.
            String list = new String(readStream(ResourceUtil.class.getResourceAsStream(path)), "UTF-8");
            int start = 0;
            while (start < list.length()) {
                int end = list.indexOf('\n', start);
                if (end < 0) {
                    end = list.length();
                }
                // trim also drops a '\r', so CRLF lists work. A blank line, or a line with no
                // space after its first word, is skipped.
                String line = list.substring(start, end).trim();
                int space = line.indexOf(' ');
                if (space > 0) {
                    resources.put(line.substring(0, space), loadTask.load(line.substring(space + 1).trim()));
                }
                // Moving one past the newline starts the next line. For the last line without a
                // newline, end is the length, so the loop stops.
                start = end + 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Image getImage(String name) {
        return (Image) resources.get(name);
    }

    static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // read returns -1 at the end of the stream. The loop also stops on a zero-byte read, and
        // the stream is closed afterwards.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    public static void playSound(String name, boolean loop, long startMs) {
        if (!soundEnabled) {
            return;
        }
        // Stopping first means a new sound always replaces the previous one.
        stopSound();
        try {
            // The name must map to the byte array that LoadTask keeps for a non-.png entry.
            // Anything else fails here, and the exception is only printed, leaving no player.
            player = Manager.createPlayer(new ByteArrayInputStream((byte[]) resources.get(name)), "audio/midi");
            player.realize();
            // A loop count of -1 repeats without end.
            player.setLoopCount(loop ? -1 : 1);
            // setMediaTime takes microseconds, so milliseconds are multiplied by 1000.
            player.setMediaTime(startMs * 1000L);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopSound() {
        if (player != null) {
            player.close();
            player = null;
        }
    }

    public static void setSoundEnabled(boolean enabled) {
        // Switching sound on starts nothing by itself; playSound has to be called again.
        soundEnabled = enabled;
        if (!enabled) {
            stopSound();
        }
    }

    // Each key is a record store of its own, holding one record.
    public static byte[] readRecord(String key) {
        try {
            // Passing false means a missing store is not created; the exception that follows comes
            // back as null. The data lives in record ID 1, the first record added to a new store.
            RecordStore store = RecordStore.openRecordStore(key, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeRecord(String key, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(key, true);
            // In a new store, addRecord gives ID 1, which later writes then overwrite.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readString(String key) {
        // Decodes with the platform's default encoding. For a missing key, readRecord gives null
        // and this constructor throws NullPointerException.
        return new String(readRecord(key));
    }

    // Centres the width x height game area on the screen.
    public static void prepareScreen(Graphics g, int screenWidth, int screenHeight, int width, int height) {
        // A 176x220 screen with a 176x208 area gives a translation of (0, 6), and the clip keeps
        // drawing inside the area.
        g.translate((screenWidth - width) / 2, (screenHeight - height) / 2);
        g.setClip(0, 0, width, height);
    }
}
