/*
 * Reflects over the public fields of Build and Build.VERSION and writes the static ones as one
 * name=value line each into a single text part.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * The build properties: every constant of Build and Build.VERSION.
 */
public class BuildPropCollector implements InfoCollector {

    @Override
    public String getName() {
        return "build_prop";
    }

    @Override
    public void collect(ReportStore.StorageWriter writer) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Class<?> type : new Class<?>[] {Build.class, Build.VERSION.class}) {
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    // A static field needs no instance, so null is passed.
                    Object value = field.get(null);
                    // Array values such as Build.SUPPORTED_ABIS are printed element by element
                    // rather than as an array reference, giving lines like
                    // "Build.SUPPORTED_ABIS=[...]".
                    text.append(type.getSimpleName()).append('.').append(field.getName()).append('=')
                            .append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value)
                            .append('\n');
                }
            }
        }
        writer.writeText(getName(), text.toString());
    }
}
