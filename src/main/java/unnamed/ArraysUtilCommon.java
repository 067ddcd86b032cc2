package unnamed;

/**
 * Empty link between ArraysUtilJvm and ArraysUtilShared.
 */
class ArraysUtilCommon extends ArraysUtilShared {
}
