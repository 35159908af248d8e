package R;

/** The result that a FragmentListener receives. */
public final class Result {
}
