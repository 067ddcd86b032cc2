package unnamed;

/**
 * Adds nothing. asList is inherited through ArraysUtilBase from ArraysUtilJvm.
 */
public final class ArraysKt extends ArraysUtilBase {
}
