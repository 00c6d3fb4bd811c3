/*
 * Stand-in for the station's API server, which can't be had here. It serves the files of a folder
 * on localhost through okhttp's MockWebServer: GET <base>NAME answers NAME.json (the API's
 * programa_actual and audios) or the file NAME itself (images), and 404 when there is none. In the
 * JSON, {base} stands for the server's own base URL, so that image URLs point back at it.
 */
package apiserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class ApiServer implements AutoCloseable {
    public static final String BASE_PATH = "/api/v1/apps/";

    private final MockWebServer server = new MockWebServer();

    public ApiServer(File folder) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String path = request.getPath();
                if (!path.startsWith(BASE_PATH)) {
                    return new MockResponse().setResponseCode(404);
                }
                String name = path.substring(BASE_PATH.length());
                File json = new File(folder, name + ".json");
                File file = new File(folder, name);
                try {
                    if (json.isFile()) {
                        String body = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8);
                        return new MockResponse().setHeader("Content-Type", "application/json")
                                .setBody(body.replace("{base}", baseUrl()));
                    }
                    if (file.isFile() && !name.contains("..")) {
                        return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
                    }
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
    }

    /** The base URL to give the app, as the system property cardinal.api.url. */
    public String baseUrl() {
        return server.url(BASE_PATH).toString();
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
