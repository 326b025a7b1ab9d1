/*
 * Stateless object; its private constructor leaves create() as the only way to get one.
 */
package app.events;

public class FactoryO {

    private FactoryO() {
    }

    public static FactoryO create() {
        return new FactoryO();
    }

}
