package store;

/** Part of the billing stand-in: told when the connection to the store is set up. */
public interface ConnectionListener {
    void onConnectionUpdate();
}
