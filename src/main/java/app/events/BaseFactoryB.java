/*
 * Stateless object; its private constructor leaves create() as the only way to get one.
 */
package app.events;

public class BaseFactoryB {

    private BaseFactoryB() {
    }

    public static BaseFactoryB create() {
        return new BaseFactoryB();
    }

}
