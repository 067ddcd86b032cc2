package unnamed;

/**
 * Top of the chain from ArraysKt; holds nothing of its own.
 */
class ArraysUtilShared {
}
