/*
 * Stateless object; its private constructor leaves create() as the only way to get one.
 */
package app.events;

public class FactoryP {

    private FactoryP() {
    }

    public static FactoryP create() {
        return new FactoryP();
    }

}
