/*
 * Accumulates integer bit flags in a mutable long: add sets bits in place, and has is true only
 * when every bit of the given mask is set.
 */
package unnamed;

public class BitFlags {

    /**
     * DEFAULT is one shared mutable instance, so calling add on it changes it for every reader.
     */
    public static final BitFlags DEFAULT = defaultFlags();
    private long flags;

    private BitFlags(long flags) {
        this.flags = flags;
    }

    public static BitFlags create() {
        return new BitFlags(0);
    }

    public static BitFlags defaultFlags() {
        return create();
    }

    public BitFlags add(int flag) {
        flags |= flag;
        return this;
    }

    /**
     * A mask of 0 always matches; a mask such as 6 needs both bits 2 and 4 set.
     */
    public boolean has(int flag) {
        return (flags & flag) == flag;
    }
}
