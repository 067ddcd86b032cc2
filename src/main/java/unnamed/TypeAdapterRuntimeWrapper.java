package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Adapter of an element whose declared type may be less specific than its value: reads with the
 * declared type's adapter, writes with the adapter of the value's runtime class when that one is
 * more specific.
 */
final class TypeAdapterRuntimeWrapper<T> extends TypeAdapter<T> {
    private final Gson context;
    private final TypeAdapter<T> declaredAdapter;
    private final Type declaredType;

    /**
     * context is the Gson that looks up the runtime adapter, so its registered adapters apply.
     */
    TypeAdapterRuntimeWrapper(Gson context, TypeAdapter<T> declaredAdapter, Type declaredType) {
        this.context = context;
        this.declaredAdapter = declaredAdapter;
        this.declaredType = declaredType;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        // Reading knows only the declared type; the runtime class is chosen on write alone.
        return declaredAdapter.read(in);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(JsonWriter out, T value) throws IOException {
        // A null value always goes to the declared adapter.
        TypeAdapter<T> chosen = declaredAdapter;
        // Only a plain class or a type variable can be narrowed to the value's class; a
        // parameterized declared type keeps its type arguments.
        if (value != null && (declaredType instanceof Class || declaredType instanceof TypeVariable)
                && value.getClass() != declaredType) {
            TypeAdapter<T> runtimeAdapter =
                    (TypeAdapter<T>) context.getAdapter(TypeToken.get(value.getClass()));
            // A field-by-field reflective adapter is the least specific: an adapter registered for
            // the declared type wins over it.
            if (!isReflective(runtimeAdapter) || isReflective(declaredAdapter)) {
                // For example, a field declared Object that holds a String is written with the
                // String adapter.
                chosen = runtimeAdapter;
            }
        }
        chosen.write(out, value);
    }

    private static boolean isReflective(TypeAdapter<?> adapter) {
        // Only Gson's own field-by-field adapter counts here; an adapter that wraps it does not.
        return adapter instanceof ReflectiveTypeAdapterFactory.Adapter;
    }
}
