/*
 * Serializes any Collection type with Gson as a JSON array. The factory resolves the declared
 * element type, fetches its adapter and asks ConstructorConstructor for a constructor of the
 * concrete collection type. read builds an empty collection and adds each decoded element, while
 * write emits the elements in iterator order; JSON null and Java null map to each other.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Adapt a collection of objects.
 */
public final class CollectionTypeAdapterFactory implements TypeAdapterFactory {

  private final ConstructorConstructor constructorConstructor;

  public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
    this.constructorConstructor = constructorConstructor;
  }

  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
    Type type = typeToken.getType();

    Class<? super T> rawType = typeToken.getRawType();
    // Non-collection types return null so Gson moves on to its other factories.
    if (!Collection.class.isAssignableFrom(rawType)) {
      return null;
    }

    // The element type comes from the collection's type arguments, so List<String> gives String.
    Type elementType = $Gson$Types.getCollectionElementType(type, rawType);
    TypeAdapter<?> elementTypeAdapter = gson.getAdapter(TypeToken.get(elementType));
    // The constructor fits the requested collection type, so the read result matches the declared
    // interface or class.
    ObjectConstructor<T> constructor = constructorConstructor.get(typeToken);

    @SuppressWarnings({"unchecked", "rawtypes"})
    TypeAdapter<T> result = new CollectionTypeAdapter(gson, elementType, elementTypeAdapter, constructor);
    return result;
  }

  @SuppressWarnings("rawtypes")
  private static final class CollectionTypeAdapter<E> extends TypeAdapter {
    private final TypeAdapter<E> elementAdapter;
    private final ObjectConstructor<? extends Collection<E>> collectionConstructor;

    public CollectionTypeAdapter(Gson context, Type elementType,
        TypeAdapter<E> elementAdapter,
        ObjectConstructor<? extends Collection<E>> collectionConstructor) {
      this.elementAdapter =
          new TypeAdapterRuntimeWrapper<E>(context, elementAdapter, elementType);
      this.collectionConstructor = collectionConstructor;
    }

    public Collection<E> readCollection(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        // JSON null yields null, not an empty collection.
        return null;
      }

      Collection<E> collection = collectionConstructor.construct();
      in.beginArray();
      while (in.hasNext()) {
        E instance = elementAdapter.read(in);
        collection.add(instance);
      }
      in.endArray();
      return collection;
    }

    public void write(JsonWriter out, Collection<E> collection) throws IOException {
      if (collection == null) {
        out.nullValue();
        return;
      }

      out.beginArray();
      for (E element : collection) {
        elementAdapter.write(out, element);
      }
      out.endArray();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(JsonWriter out, Object obj) throws IOException{
    	write(out, (Collection<E>)obj);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
    	return readCollection(in);
    }
  }
}
