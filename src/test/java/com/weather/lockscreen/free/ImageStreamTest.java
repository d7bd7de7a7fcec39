/*
 * Checks ImageDownloader's scheme routing through an anonymous subclass whose only override is the
 * network method. The file and other-scheme cases therefore run the base class's own code.
 */
package com.weather.lockscreen.free;
import static org.junit.Assert.*;
import java.io.*;
import java.net.URI;
import java.nio.file.Files;
import org.junit.Test;
public class ImageStreamTest {
    /**
     * An empty stream used only as a marker: assertSame proves the network branch returned exactly
     * this object.
     */
    static final InputStream NETWORK_STREAM = new ByteArrayInputStream(new byte[0]);
    final com.a.a.b.c.ImageDownloader imageStream = new com.a.a.b.c.ImageDownloader() {
        protected InputStream getStreamFromNetwork(URI uri) { return NETWORK_STREAM; }
    };
    @Test // job 21: http, https and ftp go to the subclass's network stream
    public void networkSchemesUseTheSubclassStream() throws IOException {
        for (String uri : new String[] {"http://host/a.png", "https://host/a.png", "ftp://host/a.png"}) assertSame(uri, NETWORK_STREAM, imageStream.getStream(URI.create(uri)));
    }
    @Test // job 21: file reads the file through getStreamFromFile
    public void fileSchemeReadsTheFile() throws IOException {
        File file = File.createTempFile("image", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), "pixels".getBytes());
        // try-with-resources closes the stream, since getStream hands ownership to the caller.
        try (InputStream in = imageStream.getStream(file.toURI())) {
            assertEquals("pixels", new String(in.readAllBytes()));
        }
    }
    @Test // job 21: other schemes and a relative URI (null scheme) go to getStreamFromOtherSource, which gives null
    public void otherSchemesAndRelativeUriGiveNull() throws IOException {
        assertNull(imageStream.getStream(URI.create("content://media/1")));
        // A relative URI has no scheme, so it takes the same path as an unknown scheme and yields
        // null.
        assertNull(imageStream.getStream(URI.create("images/a.png")));
    }
}
