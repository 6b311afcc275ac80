/*
 * Test-only HttpURLConnection that forwards each overridden call to a JDK connection, with one
 * change: choosing POST also turns on output. install registers, once per JVM, a stream handler
 * factory that wraps every http URL opened afterwards. Other protocols, https included, keep their
 * default handlers.
 */
package wwb.xuanqu.bottomnavitionprep;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.Map;

/**
 * Android's HttpURLConnection sends a request body for POST without setDoOutput(true); the JDK's,
 * which Robolectric hands the app, refuses. This factory wraps the JDK's connection so that it
 * behaves as on a device.
 */
final class AndroidHttp extends HttpURLConnection {

    /**
     * Marks the factory as installed; the JVM accepts one URLStreamHandlerFactory and throws an
     * Error on a second, so install returns early once it is set.
     */
    private static final String INSTALLED = "androidHttp.installed";
    private final HttpURLConnection real;

    static synchronized void install() throws IOException {
        if (System.getProperty(INSTALLED) != null) return;
        // Built before the factory is set, so base carries the JDK's default http handler.
        final URL base = new URL("http://localhost/");
        // Returning null for other protocols lets the JVM fall back to its built-in handlers.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                // Resolving u against base reuses base's default handler for an http spec, so the
                // inner openConnection yields the JDK's connection instead of calling this factory
                // again and recursing.
                return new AndroidHttp(u, (HttpURLConnection) new URL(base, u.toString()).openConnection());
            }
        });
        System.setProperty(INSTALLED, "true");
    }

    private AndroidHttp(URL url, HttpURLConnection real) {
        // The superclass gets the URL only for its constructor; the overridden members below read
        // and write real, not the wrapper's own fields.
        super(url);
        this.real = real;
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        real.setRequestMethod(method);
        // Runs after real has accepted the method, so an unknown name throws ProtocolException
        // before output is switched on.
        if (method.equals("POST")) real.setDoOutput(true);
    }

    /**
     * Only members overridden here reach real; any other HttpURLConnection member acts on this
     * wrapper's own unconnected state.
     */
    @Override public String getRequestMethod() { return real.getRequestMethod(); }
    @Override public void connect() throws IOException { real.connect(); }
    @Override public void disconnect() { real.disconnect(); }
    @Override public boolean usingProxy() { return real.usingProxy(); }
    @Override public OutputStream getOutputStream() throws IOException { return real.getOutputStream(); }
    @Override public InputStream getInputStream() throws IOException { return real.getInputStream(); }
    @Override public InputStream getErrorStream() { return real.getErrorStream(); }
    @Override public int getResponseCode() throws IOException { return real.getResponseCode(); }
    @Override public String getResponseMessage() throws IOException { return real.getResponseMessage(); }
    @Override public void setDoOutput(boolean doOutput) { real.setDoOutput(doOutput); }
    @Override public void setDoInput(boolean doInput) { real.setDoInput(doInput); }
    @Override public void setConnectTimeout(int timeout) { real.setConnectTimeout(timeout); }
    @Override public void setReadTimeout(int timeout) { real.setReadTimeout(timeout); }
    @Override public void setUseCaches(boolean useCaches) { real.setUseCaches(useCaches); }
    @Override public void setInstanceFollowRedirects(boolean follow) { real.setInstanceFollowRedirects(follow); }
    @Override public void setRequestProperty(String key, String value) { real.setRequestProperty(key, value); }
    @Override public void addRequestProperty(String key, String value) { real.addRequestProperty(key, value); }
    @Override public String getRequestProperty(String key) { return real.getRequestProperty(key); }
    @Override public String getHeaderField(String name) { return real.getHeaderField(name); }
    @Override public String getHeaderField(int n) { return real.getHeaderField(n); }
    @Override public String getHeaderFieldKey(int n) { return real.getHeaderFieldKey(n); }
    @Override public Map<String, List<String>> getHeaderFields() { return real.getHeaderFields(); }
    @Override public int getContentLength() { return real.getContentLength(); }
    @Override public long getContentLengthLong() { return real.getContentLengthLong(); }
    @Override public String getContentType() { return real.getContentType(); }
    @Override public URL getURL() { return real.getURL(); }
}
