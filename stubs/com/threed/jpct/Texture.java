// Stand-in for jPCT (draws nothing, computes no collisions): an image read from a stream.
package com.threed.jpct;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class Texture {

    private final BufferedImage image;
    private final boolean useAlpha;

    // A null stream throws.
    public Texture(InputStream in, boolean useAlpha) throws IOException {
        image = ImageIO.read(in);
        this.useAlpha = useAlpha;
    }
}
