/*
 * Honors a class-level @JsonAdapter annotation in Gson. create returns null for types without the
 * annotation; otherwise the named class is instantiated through ConstructorConstructor and turned
 * into an adapter according to its kind: a TypeAdapter is used directly, a factory is asked to
 * create one, and serializer or deserializer objects are wrapped in a TreeTypeAdapter. Non-null
 * adapters are wrapped with nullSafe.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.reflect.TypeToken;

/**
 * Given an instance of {@code JsonAdapter}, create a corresponding
 * {@code TypeAdapter}.
 */
public final class JsonAdapterFactory implements TypeAdapterFactory {
  
  private final ConstructorConstructor constructorConstructor;

  public JsonAdapterFactory(ConstructorConstructor constructorConstructor) {
    this.constructorConstructor = constructorConstructor;
  }

  @SuppressWarnings("unchecked")
  @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> targetType) {
	  Class<? super T> rawType = targetType.getRawType();
    // Only the annotation on the raw class is read; annotations on fields are not considered here.
    JsonAdapter annotation = rawType.getAnnotation(JsonAdapter.class);
    if (annotation == null) {
      return null;
    }
    return (TypeAdapter<T>) createAdapter(constructorConstructor, gson, targetType, annotation);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  TypeAdapter<?> createAdapter(ConstructorConstructor constructorConstructor,
      Gson gson, TypeToken<?> type, JsonAdapter annotation) {
    Class<?> value = annotation.value();
    TypeAdapter<?> typeAdapter;
    // A new instance of the named class is built on every call.
    Object instance = constructorConstructor.get(TypeToken.get(value)).construct();
    if (instance instanceof TypeAdapter<?>) {
      typeAdapter = (TypeAdapter<?>) instance;
    } else if (instance instanceof TypeAdapterFactory) {
      typeAdapter = ((TypeAdapterFactory) instance).create(gson, type);
    } else if (instance instanceof JsonSerializer || instance instanceof JsonDeserializer) {
      JsonSerializer<?> serializer = instance instanceof JsonSerializer
          ? (JsonSerializer<?>) instance
          : null;
      JsonDeserializer<?> deserializer = instance instanceof JsonDeserializer
          ? (JsonDeserializer<?>) instance
          : null;
      // Whichever half is missing is passed as null to TreeTypeAdapter.
      typeAdapter = new TreeTypeAdapter(serializer, deserializer, gson, type, null);
    } else {
      throw new IllegalArgumentException("@JsonAdapter value must be TypeAdapter, TypeAdapterFactory,"
          + " JsonSerializer or JsonDeserializer reference.");
    }

    // nullSafe writes and reads JSON null itself before delegating; a null from a factory is
    // returned unchanged.
    return  typeAdapter!=null ? typeAdapter.nullSafe() : typeAdapter;
  }
}
