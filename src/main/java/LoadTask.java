import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class LoadTask {
    // A .png entry becomes an Image; anything else, such as a MIDI sound, is kept as its bytes.
    public final Object load(String path) throws IOException {
        InputStream in = getClass().getResourceAsStream(path);
        if (in == null) {
            throw new IOException("missing " + path);
        }
        if (path.endsWith(".png")) {
            return Image.createImage(in);
        }
        return ResourceUtil.readStream(in);
    }
}
