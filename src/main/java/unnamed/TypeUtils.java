package unnamed;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

/**
 * Type helpers of the Gson adapters, handed on to Gson's own $Gson$Types.
 */
final class TypeUtils {

    private TypeUtils() {
    }

    static Type getArrayComponentType(Type array) {
        return $Gson$Types.getArrayComponentType(array);
    }

    static Class<?> getRawType(Type type) {
        return $Gson$Types.getRawType(type);
    }

    /**
     * The element type of the collection type, as CollectionTypeAdapterFactory uses it: its type
     * argument as a Collection (Object for a raw collection).
     */
    static Type getSupertype(Type context, Class<?> contextRawType) {
        return $Gson$Types.getCollectionElementType(context, contextRawType);
    }
}
