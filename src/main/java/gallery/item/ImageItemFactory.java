/*
 * Offers a static create method that returns a new, stateless factory.
 */
package gallery.item;

public class ImageItemFactory {

    public static ImageItemFactory create() {
        return new ImageItemFactory();
    }
}
