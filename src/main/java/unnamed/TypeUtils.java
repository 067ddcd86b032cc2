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
     * The type argument of the collection type (Object for a raw collection).
     */
    static Type getCollectionElementType(Type context, Class<?> contextRawType) {
        return $Gson$Types.getCollectionElementType(context, contextRawType);
    }
}
