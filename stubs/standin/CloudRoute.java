// Stand-in server route: the maker's cloud sync server (CLOUD_ATTRIBUTE_URL, CLOUD_FILE_URL).
package standin;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Properties;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stands in for the cloud sync server: CLOUD_ATTRIBUTE_URL (.../v6/c/u) and CLOUD_FILE_URL
 * (.../v6/f/u), each a GET naming the app's package in its "pkg" parameter.
 * Data folder layout (StandInServer.dataDir()):
 *   cloud/<package>/attributes.properties  the app's attributes (UTF-8 properties file)
 *   cloud/<package>/files/<name>           the app's files
 * Answers: attributes as a JSON object of name to value; files as a JSON object of file name to the
 * file's bytes in base64. A package without a folder gets {}; a request without pkg gets 400,
 * another path 404.
 */
public class CloudRoute implements StandInServer.Route {
    @Override
    public MockResponse answer(StandInServer.Received request) throws Exception {
        String pkg = request.query == null ? null
                : HttpUrl.get("http://query/?" + request.query).queryParameter("pkg");
        if (pkg == null) {
            return new MockResponse().setResponseCode(400);
        }
        File appDir = new File(new File(StandInServer.get().dataDir(), "cloud"), pkg);
        JSONObject answer = new JSONObject();
        if (request.path.endsWith("/c/u")) {
            File attributes = new File(appDir, "attributes.properties");
            if (attributes.isFile()) {
                Properties properties = new Properties();
                try (InputStream in = new FileInputStream(attributes)) {
                    properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
                for (String name : properties.stringPropertyNames()) {
                    answer.put(name, properties.getProperty(name));
                }
            }
        } else if (request.path.endsWith("/f/u")) {
            File[] files = new File(appDir, "files").listFiles();
            if (files != null) {
                for (File file : files) {
                    answer.put(file.getName(), Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
                }
            }
        } else {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
    }
}
