/*
 * Builds a Gson with four adapter factories, for arrays, collections, dates and types annotated
 * with @JsonAdapter, and checks each one by round trips through JSON text. The collection and
 * @JsonAdapter factories share one ConstructorConstructor, which supplies the instances they
 * create. The date test switches the default locale to Germany and restores it in finally, so both
 * US and local formats are parsed without affecting other tests. Nested adapter, factory and
 * serializer classes give one annotated type for each @JsonAdapter kind, plus one that points at a
 * class of none of these kinds.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;

/** The four Gson adapters registered on a Gson. */
public class GsonAdaptersTest {

    private static Gson newGson() {
        // No custom instance creators and no reflection filters; the collection and @JsonAdapter
        // factories get their instances from this.
        ConstructorConstructor constructors =
                new ConstructorConstructor(Collections.emptyMap(), true, Collections.emptyList());
        return new GsonBuilder()
                .registerTypeAdapterFactory(ArrayTypeAdapter.FACTORY)
                .registerTypeAdapterFactory(new CollectionTypeAdapterFactory(constructors))
                .registerTypeAdapterFactory(DateTypeAdapter.FACTORY)
                .registerTypeAdapterFactory(new JsonAdapterFactory(constructors))
                .create();
    }

    /**
     * Nested fields whose List of dates and Set of strings pass through the collection and date
     * adapters.
     */
    static class Holder {
        List<Date> dates;
        Set<String> tags;
    }

    @Test
    public void arraysAndCollectionsRoundTrip() {
        Gson gson = newGson();
        // The adapters Gson picks come from the registered factories: ArrayTypeAdapter for int[],
        // and a class nested in CollectionTypeAdapterFactory for List<Date>.
        assertTrue(gson.getAdapter(int[].class) instanceof ArrayTypeAdapter);
        assertEquals(CollectionTypeAdapterFactory.class,
                gson.getAdapter(new TypeToken<List<Date>>() {}).getClass().getEnclosingClass());

        assertEquals("[1,2,3]", gson.toJson(new int[]{1, 2, 3}));
        assertArrayEquals(new int[]{1, 2, 3}, gson.fromJson("[1,2,3]", int[].class));
        // A null element survives the round trip, an empty array reads back with length 0, and
        // JSON null reads as a null array.
        assertArrayEquals(new String[]{"a", null, "c"},
                gson.fromJson(gson.toJson(new String[]{"a", null, "c"}), String[].class));
        assertEquals(0, gson.fromJson("[]", String[].class).length);
        assertNull(gson.fromJson("null", int[].class));

        Holder holder = new Holder();
        // Dates go out as text and must come back equal. Both instants are whole seconds, since
        // each millisecond count ends in 000.
        holder.dates = Arrays.asList(new Date(1700000000000L), new Date(1600000000000L));
        // The insertion order is b, a, so the order read back shows the set stayed ordered.
        holder.tags = new LinkedHashSet<>(Arrays.asList("b", "a"));
        Holder back = gson.fromJson(gson.toJson(holder), Holder.class);
        assertEquals(holder.dates, back.dates);
        // The set is built by the constructor chosen for Set, with its declared element type.
        assertTrue(back.tags instanceof LinkedHashSet);
        assertEquals(Arrays.asList("b", "a"), Arrays.asList(back.tags.toArray()));
        // A JSON null field reads as a null collection.
        assertNull(gson.fromJson("{\"tags\":null}", Holder.class).tags);
    }

    @Test
    public void datesInEachFormAndBadText() {
        Locale saved = Locale.getDefault();
        // A German default makes the local format differ from the US one, so both parse paths are
        // exercised.
        Locale.setDefault(Locale.GERMANY);
        try {
            Gson gson = newGson();
            Date date = new Date(1700000000000L);
            DateFormat us = DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US);
            DateFormat local = DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT);
            // Writing uses the US default date-time format, even when the default locale is
            // German.
            assertEquals(gson.toJson(us.format(date)), gson.toJson(date));
            assertEquals(date, gson.fromJson(gson.toJson(us.format(date)), Date.class));
            // Reading accepts the US form, the local form and ISO 8601 with a Z offset, and each
            // must give the same instant.
            assertEquals(date, gson.fromJson(gson.toJson(local.format(date)), Date.class));
            assertEquals(date, gson.fromJson("\"2023-11-14T22:13:20Z\"", Date.class));
            assertNull(gson.fromJson("null", Date.class));
            try {
                // Text that matches no form fails with a JsonParseException whose message is the
                // text itself.
                gson.fromJson("\"next Tuesday\"", Date.class);
                fail();
            } catch (JsonParseException e) {
                assertEquals("next Tuesday", e.getMessage());
            }
        } finally {
            Locale.setDefault(saved);
        }
    }

    /**
     * Writes a point as one JSON string x,y and reads it back by splitting on the comma; for
     * example (3, 4) becomes "3,4".
     */
    static class PointAdapter extends TypeAdapter<ViaAdapter> {
        @Override public void write(JsonWriter out, ViaAdapter value) throws IOException {
            out.value(value.x + "," + value.y);
        }

        @Override public ViaAdapter read(JsonReader in) throws IOException {
            String[] parts = in.nextString().split(",");
            return new ViaAdapter(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        }
    }

    static class PointFactory implements TypeAdapterFactory {
        @SuppressWarnings("unchecked")
        @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            TypeAdapter<ViaAdapter> points = new PointAdapter();
            return (TypeAdapter<T>) new TypeAdapter<ViaFactory>() {
                @Override public void write(JsonWriter out, ViaFactory value) throws IOException {
                    points.write(out, value.point);
                }

                @Override public ViaFactory read(JsonReader in) throws IOException {
                    return new ViaFactory(points.read(in));
                }
            };
        }
    }

    /**
     * Tree-level adapter that writes value times ten and reads by dividing by ten; for example 7
     * writes as 70 and 70 reads back as 7.
     */
    static class PointSerDe implements JsonSerializer<ViaTree>, JsonDeserializer<ViaTree> {
        @Override public JsonElement serialize(ViaTree src, Type type, JsonSerializationContext c) {
            return new JsonPrimitive(src.value * 10);
        }

        @Override public ViaTree deserialize(JsonElement json, Type type, JsonDeserializationContext c) {
            return new ViaTree(json.getAsInt() / 10);
        }
    }

    @JsonAdapter(PointAdapter.class)
    static class ViaAdapter {
        final int x, y;
        ViaAdapter(int x, int y) { this.x = x; this.y = y; }
    }

    @JsonAdapter(PointFactory.class)
    static class ViaFactory {
        final ViaAdapter point;
        ViaFactory(ViaAdapter point) { this.point = point; }
    }

    @JsonAdapter(PointSerDe.class)
    static class ViaTree {
        final int value;
        ViaTree(int value) { this.value = value; }
    }

    /**
     * String is not a TypeAdapter, a factory, a serializer or a deserializer, so asking for this
     * type's adapter fails.
     */
    @JsonAdapter(String.class)
    static class Wrong {
    }

    @Test
    public void jsonAdapterOfEachKind() {
        Gson gson = newGson();
        assertEquals("\"3,4\"", gson.toJson(new ViaAdapter(3, 4)));
        assertEquals(4, gson.fromJson("\"3,4\"", ViaAdapter.class).y);
        assertEquals("\"5,6\"", gson.toJson(new ViaFactory(new ViaAdapter(5, 6))));
        assertEquals(5, gson.fromJson("\"5,6\"", ViaFactory.class).point.x);
        assertEquals("70", gson.toJson(new ViaTree(7)));
        assertEquals(7, gson.fromJson("70", ViaTree.class).value);
        // Null-safe: JSON null reads as null and null writes as JSON null, whatever the kind.
        assertNull(gson.fromJson("null", ViaAdapter.class));
        assertNull(gson.fromJson("null", ViaFactory.class));
        assertEquals("null", gson.toJson(null, ViaAdapter.class));
        try {
            // The failure comes when the adapter is requested, as an IllegalArgumentException
            // whose message starts with the text checked below.
            gson.getAdapter(Wrong.class);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().startsWith("@JsonAdapter value must be TypeAdapter"));
        }
    }
}
