package image;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picture's type (JPEG, PNG, GIF, animated WebP...) from its first bytes, with Glide's
 * header parser.
 */
public class ImageTypeParser {
    private final ImageHeaderParser parser = new DefaultImageHeaderParser();

    public ImageHeaderParser.ImageType getType(InputStream is) throws IOException {
        return parser.getType(is);
    }
}
