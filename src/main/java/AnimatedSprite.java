/*
 * A Sprite cut into equal frames from one image, which also carries a name that callers can set.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AnimatedSprite extends Sprite {
    public String name;

    public AnimatedSprite(Image image, int frameWidth, int frameHeight) {
        super(image, frameWidth, frameHeight);
    }

    public final void setName(String name) {
        this.name = name;
    }
}
