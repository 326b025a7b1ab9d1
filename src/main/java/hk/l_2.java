package hk;

/**
 * Base of a function object bound to a method of a receiver: it keeps the arity, the receiver
 * ({@link #d}) and which method it stands for.
 */
public abstract class l_2 {
    protected final int arity;
    protected final Object d;
    protected final Class owner;
    protected final String name;
    protected final String signature;
    protected final int flags;

    protected l_2(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        this.arity = arity;
        this.d = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }

    @Override
    public String toString() {
        return owner.getSimpleName() + "::" + name;
    }
}
