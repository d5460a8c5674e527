/*
 * Exposes the VerticalSeekbar attribute array from the generated R class through a nested static
 * holder.
 */
package glass.round.blossom.abg;

/**
 * Hands on the attribute arrays of the app's declare-styleable resources.
 */
public class StyleableResources {

    public static class Styleables {
        public static final int[] VerticalSeekbar = R.styleable.VerticalSeekbar;
    }
}
