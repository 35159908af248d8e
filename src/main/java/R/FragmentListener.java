/*
 * Callback interface whose single method hands its implementer a Result object.
 */
package R;

public interface FragmentListener {
    void onHostAttached(Result result);
}
