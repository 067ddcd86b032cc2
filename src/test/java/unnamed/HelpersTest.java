/*
 * Checks the helpers that run without Android by calling each one directly and asserting on its
 * result or on the exception it throws. The areas are read-only lists, pairs, ordering by
 * getOrder, number and flag helpers, enum copies, the clock, memory figures and the log buffer.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.display.sdk.LogBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The helpers that need no Android. */
public class HelpersTest {

    @Test
    public void readOnlyLists() {
        List<String> empty = CollectionsKt.emptyList();
        // The empty list is one shared instance, because listOf with no arguments returns that
        // same object.
        assertSame(empty, CollectionsKt.listOf());
        assertEquals(Collections.emptyList(), empty);
        assertEquals("[]", empty.toString());

        String[] elements = {"a", "b"};
        List<String> list = CollectionsKt.listOf(elements);
        // The list shows the change made to the array after the call, so listOf wraps the array
        // rather than copying it.
        elements[1] = "c";
        assertEquals(Arrays.asList("a", "c"), list);

        // An empty input becomes the shared empty list and one element becomes an equal singleton,
        // while two or more elements come back as the same list object.
        assertSame(empty, CollectionsKt.optimizeReadOnlyList(new ArrayList<String>()));
        assertEquals(Collections.singletonList("x"),
                CollectionsKt.optimizeReadOnlyList(new ArrayList<>(Arrays.asList("x"))));
        List<String> two = new ArrayList<>(Arrays.asList("x", "y"));
        assertSame(two, CollectionsKt.optimizeReadOnlyList(two));
        assertEquals(Arrays.asList("q"), ArraysKt.asList(new String[]{"q"}));

        try {
            // The cast makes the null the whole varargs array, and the message ends with the name
            // of the rejected parameter.
            CollectionsKt.listOf((Object[]) null);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().endsWith("elements"));
        }
        try {
            ArraysKt.asList(null);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().endsWith("$receiver"));
        }
        try {
            // A null value fails with IllegalStateException, and its message starts with the
            // expression text that was passed in.
            Preconditions.checkExpression(null, "call()");
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().startsWith("call()"));
        }

        assertEquals(Pairs.of("a", null), new Pair<>("a", null));
        // The expected 3007 is 31 × 97, where 97 is "a".hashCode(); the null second adds nothing.
        assertEquals(3007, Pairs.of("a", null).hashCode());
        assertNotEquals(Pairs.of("a", null), Pairs.of(null, "a"));
    }

    static class Item implements SortableItem {
        final int order;
        Item(int order) { this.order = order; }
        @Override public int getOrder() { return order; }
    }

    @Test
    public void taskOrder() {
        List<Item> items = new ArrayList<>(Arrays.asList(new Item(3), new Item(-1), new Item(2)));
        // An empty Scheduler is enough for the sort, which orders by getOrder ascending, so 3, -1,
        // 2 becomes -1, 2, 3.
        Collections.sort(items, new TaskOrderComparator(new Scheduler() {}));
        assertEquals(-1, items.get(0).order);
        assertEquals(3, items.get(2).order);
        try {
            // Comparing an Item with a String must throw ClassCastException rather than return an
            // order.
            new TaskOrderComparator(null).compare(new Item(1), "not an item");
            fail();
        } catch (ClassCastException expected) {
        }
    }

    @Test
    public void numbersFlagsAndTime() {
        // 3 × 4 + 5 gives 17, and stepping back from index 0 in a size of 5 wraps round to the
        // last index, 4.
        assertEquals(17, MathUtils.multiplyAdd(3, 4, 5));
        assertEquals(4, MathUtils.previousIndex(0, 5));

        BitFlags flags = BitFlags.create().add(0b100).add(0b010);
        assertTrue(flags.has(0b110));
        // has needs every bit it is asked about, and 0b011 includes 0b001, which was never added.
        assertFalse(flags.has(0b011));

        Priority[] copy = Priority.copyValues();
        // Writing into the returned array leaves the next copy in declaration order.
        copy[0] = Priority.HIGH;
        assertArrayEquals(new Priority[]{Priority.UNSPECIFIED, Priority.LOW, Priority.MEDIUM, Priority.HIGH},
                Priority.copyValues());

        // The call sits between two clock readings in whole seconds, so nowSeconds must return
        // epoch seconds.
        long before = System.currentTimeMillis() / 1000;
        long now = TimeUtils.nowSeconds();
        assertTrue(now >= before && now <= System.currentTimeMillis() / 1000);

        long available = MemoryStats.getAvailableMemoryMb();
        long free = MemoryStats.getFreeMemoryMb();
        assertTrue(free > 0 && free <= available);

        LogBuffer log = new LogBuffer();
        log.append("one");
        log.append("two");
        // Each append adds its text followed by a newline, and clear leaves an empty string.
        assertEquals("one\ntwo\n", log.getContents());
        log.clear();
        assertEquals("", log.getContents());
    }
}
