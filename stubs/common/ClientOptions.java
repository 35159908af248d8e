package common;

/** Part of the billing stand-in: the options a billing client is built with (5: pending purchases on). */
public final class ClientOptions {
    public final int flags;

    public ClientOptions(int flags) {
        this.flags = flags;
    }
}
