/*
 * Copies every entry from CommonHeaders.collect for the given context into an OkHttp request
 * builder as headers.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import okhttp3.Request;

public class HeaderInjector {
	private static HeaderSource headerProvider = null;

	static {
		try {
			Class<?> cls = Class.forName("org.xml.pull.A");
			Method m = cls.getMethod("c");
			headerProvider = (HeaderSource) m.invoke(null, new Object[0]);
		} catch (Exception e) {
		}
	}

	public static void addHeaders(Context context, Request.Builder builder) {
		Map<String, String> headerData = CommonHeaders.collect(context);
		Set<Entry<String, String>> entrySet = headerData.entrySet();
		for (Iterator<Entry<String, String>> iterator = entrySet.iterator(); iterator
				.hasNext();) {
			Entry<String, String> entry = iterator.next();
			// addHeader appends, so a header name already on the builder gets a second value
			// instead of being replaced.
			builder.addHeader(entry.getKey(), entry.getValue());
		}
	}
}
