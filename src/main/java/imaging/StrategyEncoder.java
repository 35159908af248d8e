/*
 * An encoder that also reports an int encode strategy for given options.
 */
package imaging;

public interface StrategyEncoder extends ResourceEncoder {
    int getEncodeStrategy(Options options);
}
