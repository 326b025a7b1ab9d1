/*
 * Stateless object; its private constructor leaves create() as the only way to get one.
 */
package app.events;

public class FactoryS {
    private FactoryS() {
    }

    public static FactoryS create() {
        return new FactoryS();
    }

}
