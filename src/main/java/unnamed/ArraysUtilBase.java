package unnamed;

/**
 * Empty link in the chain from ArraysKt up to ArraysUtilShared.
 */
class ArraysUtilBase extends ArraysUtilJvm {
}
