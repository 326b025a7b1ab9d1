/*
 * Stateless object; its private constructor leaves create() as the only way to get one.
 */
package app.events;

public class FactoryW {

    private FactoryW() {
    }

    public static FactoryW create() {
        return new FactoryW();
    }

}
