package unnamed;

import java.awt.image.BufferedImage;

import app.text.LoadedImage;

/** Takes pictures the program makes into images it can hold, show and save (a {@link LoadedImage} without a file). */
public class ImageAdapter {
    public static final ImageAdapter DEFAULT = new ImageAdapter();

    public LoadedImage convert(BufferedImage image) {
        return new LoadedImage(null, image);
    }
}
