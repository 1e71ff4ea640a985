/*
 * Serves book resources over HTTP on the loopback interface. start binds the socket and launches a
 * ConnectionAcceptor thread; handlers call serveRequest, which logs the request and passes the
 * cleaned path to serveFile. serveFile picks a body source: text from the BookProvider for a few
 * fixed names, a ResourceProvider, or a LinkResolver. It answers 200, 206, 304, 404, 416 or 403,
 * with ETag and range headers. Each constructor sets only one of the two lookup interfaces, and
 * stop closes the socket before joining the thread.
 */
package app.reader;

import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class LocalHttpServer {

    /**
     * Extension-to-MIME table used when strictMime is false; it is filled once by the static
     * block.
     */
    public static Hashtable mimeTypes = new Hashtable();
    /**
     * Same keys as mimeTypes, except that htm and html map to text/html instead of
     * application/xhtml+xml; used when strictMime is true.
     */
    public static Hashtable mimeTypesStrict = new Hashtable();
    public ResourceProvider contentListener = null;
    public LinkResolver pageListener = null;
    public BookProvider contentProvider = null;
    public Handler handler = null;
    /**
     * 16 KiB, exposed through getBufferSize for callers outside this class.
     */
    public static int bufferSize = 16 * 1024;
    public static PrintStream out = System.out;
    public static PrintStream err = System.err;
    public static SimpleDateFormat dateFormat;
    public ServerSocket serverSocket;
    public Thread serverThread;
    public int port;
    /**
     * Byte count of the body being prepared, rewritten by serveFile on each served body and read
     * back through getAvailable.
     */
    public int available = 0;
    public String rootDir;
    public File rootFile;
    /**
     * Selects mimeTypesStrict over mimeTypes in serveFile; false unless a strictMimeType
     * constructor passes true.
     */
    public boolean strictMime;

    static {
        // The default StringTokenizer delimiters include space and tab, so tab runs and spaces
        // only separate tokens. The loop below takes them two at a time: "css\t\ttext/css " yields
        // key css and value text/css.
        StringTokenizer st = new StringTokenizer(
                "css\t\ttext/css "
                        + "htm\t\tapplication/xhtml+xml "
                        + "html\t\tapplication/xhtml+xml "
                        + "xml\t\tapplication/xhtml+xml "
                        + "xhtml\t\tapplication/xhtml+xml "
                        + "txt\t\ttext/plain "
                        + "asc\t\ttext/plain "
                        + "gif\t\timage/gif "
                        + "jpg\t\timage/jpeg "
                        + "jpeg\t\timage/jpeg "
                        + "png\t\timage/png "
                        + "svg\t\timage/svg+xml "
                        + "mp3\t\taudio/mpeg "
                        + "m3u\t\taudio/mpeg-url "
                        + "mp4\t\tvideo/mp4 "
                        + "webm\t\tvideo/webm "
                        + "ogv\t\tvideo/ogg "
                        + "flv\t\tvideo/x-flv "
                        + "mov\t\tvideo/quicktime "
                        + "swf\t\tapplication/x-shockwave-flash "
                        + "js\t\t\tapplication/javascript "
                        + "pdf\t\tapplication/pdf "
                        + "doc\t\tapplication/msword "
                        + "ogg\t\tapplication/x-ogg "
                        + "zip\t\tapplication/octet-stream "
                        + "exe\t\tapplication/octet-stream "
                        + "class\t\tapplication/octet-stream ");
        while (st.hasMoreTokens()) {
            mimeTypes.put(st.nextToken(), st.nextToken());
        }

        st = new StringTokenizer(
                "css\t\ttext/css "
                        + "htm\t\ttext/html "
                        + "html\t\ttext/html "
                        + "xml\t\tapplication/xhtml+xml "
                        + "xhtml\t\tapplication/xhtml+xml "
                        + "txt\t\ttext/plain "
                        + "asc\t\ttext/plain "
                        + "gif\t\timage/gif "
                        + "jpg\t\timage/jpeg "
                        + "jpeg\t\timage/jpeg "
                        + "png\t\timage/png "
                        + "svg\t\timage/svg+xml "
                        + "mp3\t\taudio/mpeg "
                        + "m3u\t\taudio/mpeg-url "
                        + "mp4\t\tvideo/mp4 "
                        + "webm\t\tvideo/webm "
                        + "ogv\t\tvideo/ogg "
                        + "flv\t\tvideo/x-flv "
                        + "mov\t\tvideo/quicktime "
                        + "swf\t\tapplication/x-shockwave-flash "
                        + "js\t\t\tapplication/javascript "
                        + "pdf\t\tapplication/pdf "
                        + "doc\t\tapplication/msword "
                        + "ogg\t\tapplication/x-ogg "
                        + "zip\t\tapplication/octet-stream "
                        + "exe\t\tapplication/octet-stream "
                        + "class\t\tapplication/octet-stream ");
        while (st.hasMoreTokens()) {
            mimeTypesStrict.put(st.nextToken(), st.nextToken());
        }
        // HTTP-style date pattern. The US locale keeps day and month names English whatever the
        // device locale is, and the zone is fixed to GMT to match the literal suffix.
        dateFormat = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * With a ResourceProvider, pageListener stays null, so serveFile uses contentListener for
     * existence checks, streams and sizes.
     */
    public LocalHttpServer(int port, Handler handler, String rootDir, ResourceProvider contentListener, BookProvider contentProvider) {
        this.port = port;
        this.rootDir = rootDir;
        this.rootFile = new File(this.rootDir);
        this.contentListener = contentListener;
        this.contentProvider = contentProvider;
        this.handler = handler;
        this.strictMime = false;
    }

    public LocalHttpServer(int port, Handler handler, String rootDir, ResourceProvider contentListener, BookProvider contentProvider, boolean strictMimeType) {
        this.port = port;
        this.rootDir = rootDir;
        this.rootFile = new File(this.rootDir);
        this.contentListener = contentListener;
        this.contentProvider = contentProvider;
        this.handler = handler;
        this.strictMime = strictMimeType;
    }


    /**
     * With a LinkResolver, contentListener stays null, so serveFile checks existence with
     * isExternalLink and reads through resolveLink.
     */
    public LocalHttpServer(int port, Handler handler, String rootDir, LinkResolver p, BookProvider c) {
        this.port = port;
        this.rootDir = rootDir;
        this.rootFile = new File(this.rootDir);
        this.pageListener = p;
        this.contentProvider = c;
        this.handler = handler;
        strictMime = false;
    }

    public LocalHttpServer(int port, Handler handler, String rootDir, LinkResolver p, BookProvider c, boolean strictMimeType) {
        this.port = port;
        this.rootDir = rootDir;
        this.rootFile = new File(this.rootDir);
        this.pageListener = p;
        this.contentProvider = c;
        this.handler = handler;
        this.strictMime = strictMimeType;
    }

    public static int getAvailable(LocalHttpServer server) {
        return server.available;
    }

    /**
     * Static bridge to the private handleRequest, so code outside this class can serve a request.
     */
    public static ServerResponse serveRequest(LocalHttpServer server, String uri, String pathInfo, Properties headers, Properties parms, Properties files) {
        return server.handleRequest(uri, pathInfo, headers, parms, files);
    }

    /**
     * Logs the method, path, headers, parameters and uploads to out, then serves the path.
     */
    private ServerResponse handleRequest(String uri, String pathInfo, Properties headers, Properties spms, Properties files) {
        out.println(pathInfo + " '" + uri + "' ");
        Enumeration e = headers.propertyNames();
        while (e.hasMoreElements()) {
            String value = (String) e.nextElement();
            out.println("  HDR: '" + value + "' = '"
                    + headers.getProperty(value) + "'");
        }
        e = spms.propertyNames();
        while (e.hasMoreElements()) {
            String value = (String) e.nextElement();
            out.println("  PRM: '" + value + "' = '"
                    + spms.getProperty(value) + "'");
        }
        e = files.propertyNames();
        while (e.hasMoreElements()) {
            String value = (String) e.nextElement();
            out.println("  UPLOADED: '" + value + "' = '"
                    + files.getProperty(value) + "'");
        }
        // The provider receives the raw uri, before the markers below are stripped.
        if (contentProvider != null) contentProvider.setBasePath(uri);
        // Every occurrence of -normal and -search is removed, so /OPS/ch1-normal.html is served as
        // /OPS/ch1.html.
        ServerResponse serverResponse = serveFile(uri.replace("-normal", "").replace("-search", ""), headers, rootFile, true);
        return serverResponse;
    }

    private ServerResponse serveFile(String uri, Properties header, File homeDir, boolean allowDirectoryListing) {
        ServerResponse r = null;
        // With neither lookup interface set, the 404 is preset. Every later step is then skipped
        // except adding the Accept-Ranges header.
        if (contentListener == null && pageListener == null) {
            r = new ServerResponse(this, "404 Not Found", "text/plain", "Error 404, ContentListener not found.");
        }
        boolean isExist = false;

        // contentListener takes precedence when both are set.
        if (contentListener != null) {
            isExist = contentListener.exists(rootDir, uri);
        } else if (pageListener != null) {
            isExist = pageListener.isExternalLink(rootDir, uri);
        }


        if (r == null && isExist == false) {
            // The five generated names are matched as substrings anywhere in the uri. They escape
            // the 404 even when the lookup reports them missing, because their content comes from
            // contentProvider below.
            if (!uri.contains("fixedScript.js") && !uri.contains("fixedPages.html") && !uri.contains("jumpPages.html") &&
                    !uri.contains("blank.html") && !uri.contains("skyepub.css")
            ) {
                r = new ServerResponse(this, "404 Not Found", "text/plain", "Error 404, file not found.");
            }
        }
        if (r == null) {
            try {
                String mime = null;
                // The extension is taken after the last dot and lowercased: images/Cover.JPG gives
                // jpg and image/jpeg. A missing or unknown extension falls back to
                // application/octet-stream.
                int dot = uri.lastIndexOf('.');
                if (dot >= 0) {
                    mime = !strictMime ? (String) mimeTypes.get(uri.substring(dot + 1).toLowerCase()) : (String) mimeTypesStrict.get(uri.substring(dot + 1).toLowerCase());
                }
                if (mime == null) {
                    mime = "application/octet-stream";
                }
                long startFrom = 0;
                long endAt = -1;
                // Used only to build the ETag.
                String filename = rootDir + uri;

                String range = header.getProperty("range");
                // Example parses: bytes=200-499 gives 200 and 499. bytes=200- sets startFrom to
                // 200, then parsing the empty end throws, so endAt stays -1 and the range runs to
                // the end. bytes=-500 has its dash at index 0, so nothing is parsed and the range
                // starts at 0.
                if (range != null) {
                    if (range.startsWith("bytes=")) {
                        range = range.substring("bytes=".length());
                        int minus = range.indexOf('-');
                        try {
                            if (minus > 0) {
                                startFrom = Long.parseLong(range.substring(0, minus));
                                endAt = Long.parseLong(range.substring(minus + 1));
                            }
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
                InputStream fis = null;
                long fileLen = 0;
                // Generated content is encoded as UTF-8; a null result from resolvePath is
                // replaced by a placeholder text.
                if (uri.contains("fixedPages.html") || uri.contains("blank.html") || uri.contains("jumpPages.html") ||
                        uri.contains("fixedScript.js") || uri.contains("skyepub.css")
                ) {
                    String content = "";
                    if (contentProvider != null) {
                        content = contentProvider.resolvePath(uri);
                    }
                    if (content == null) {
                        content = " INVALID CONTENT ";
                    }
                    fis = new ByteArrayInputStream(content.getBytes("UTF-8"));
                    this.available = fis.available();
                    // length in bytes, as sent in the response body
                    fileLen = this.available;
                }
                else if (contentProvider!= null && contentProvider.hasItem(uri)) {
                    fis = new ByteArrayInputStream("".getBytes("UTF-8"));
                    this.available = fis.available();
                    fileLen = this.available;
                }
                else if (contentListener == null) {
                    ResourceEntry re = pageListener.resolveLink(rootDir, uri);
                    if (re == null) {
                        throw new IOException("Password may be not matched");
                    }
                    fis = re.stream;
                    fileLen = re.offset;  //here offset is filelen
                } else {
                    fis = contentListener.openStream(rootDir, uri);
                    // For a ByteArrayInputStream, available() equals the remaining bytes and so
                    // gives the exact length; other streams ask getSize instead.
                    if (!(fis instanceof ByteArrayInputStream)) {
                        fileLen = contentListener.getSize(rootDir, uri);
                    } else {
                        fileLen = fis.available();
                    }
                }
                // The tag hashes rootDir plus uri with the length appended, so the same path and
                // length always produce the same tag.
                String etag = Integer.toHexString((filename + fileLen).hashCode());

                // Any Range header takes this branch, even one not starting with bytes=. Such a
                // header leaves startFrom at 0 and endAt at -1, which yields a 206 covering the
                // whole body.
                if (range != null && startFrom >= 0) {
                    // Example: a 0-byte body with bytes=0-10 gets 416 and the header
                    // Content-Range: bytes 0-0/0.
                    if (startFrom >= fileLen) {
                        r = new ServerResponse(this, "416 Requested Range Not Satisfiable", "text/plain", "");
                        ServerResponse.addHeader(r, "Content-Range", "bytes 0-0/" + fileLen);
                        ServerResponse.addHeader(r, "ETag", etag);
                    } else {
                        if (endAt < 0) {
                            endAt = fileLen - 1;
                        }
                        // With a 1000-byte body, bytes=200-499 gives 300 bytes and Content-Range
                        // bytes 200-499/1000. bytes=200- sets endAt to 999 and gives 800 bytes.
                        long newLen = endAt - startFrom + 1;
                        // An end before the start clamps the length to 0 rather than going
                        // negative.
                        if (newLen < 0) {
                            newLen = 0;
                        }
                        this.available = (int) newLen;

                        final long dataLen = newLen;
                        // Moves the stream to the requested start before it becomes the response
                        // body.
                        fis.skip(startFrom);
                        r = new ServerResponse(this, "206 Partial Content", mime, fis);
                        ServerResponse.addHeader(r, "Content-Length", "" + dataLen);
                        ServerResponse.addHeader(r, "Content-Range", "bytes " + startFrom + "-" + endAt + "/" + fileLen);
                        ServerResponse.addHeader(r, "ETag", etag);
                    }
                } else {
                    // If-None-Match is checked only when no Range header is present; a matching
                    // tag returns 304 with an empty body.
                    if (etag.equals(header.getProperty("if-none-match"))) {
                        r = new ServerResponse(this, "304 Not Modified", mime, "");
                    } else {
                        if (uri.contains("1cove")) {

                        }
                        // Content-Length below comes from fileLen, not from available(), which for
                        // streams other than byte arrays is only an estimate.
                        this.available = fis.available();
                        if (available == 1) {
                            Log.w("EPub", "size 1 Found !!");
                        }
                        r = new ServerResponse(this, "200 OK", mime, fis);
                        ServerResponse.addHeader(r, "Content-Length", "" + fileLen);
                        ServerResponse.addHeader(r, "ETag", etag);
                    }
                }
            } catch (IOException ioe) {
                // An IOException from any provider, or from the missing link above, yields 403.
                r = new ServerResponse(this, "403 Forbidden", "text/plain", "FORBIDDEN: Reading file failed.");
            }
        }
        ServerResponse.addHeader(r, "Accept-Ranges", "bytes"); // Announce that the file server accepts partial content requests
        return r;
    }

    public static ServerSocket getServerSocket(LocalHttpServer server) {
        return server.serverSocket;
    }

    public static SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    public static int getBufferSize() {
        return bufferSize;
    }

    /**
     * Binds to loopback only, so only processes on the device can connect. SO_REUSEADDR is set
     * before bind so a restart can take the same port again. Catching Exception and rethrowing it
     * compiles because only IOException is checked inside the try.
     */
    public void start() throws IOException {
        try {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), this.port));
            this.serverSocket.getLocalPort();
            this.serverThread = new Thread(new ConnectionAcceptor(this));
            // A daemon thread does not keep the process alive once other threads end.
            this.serverThread.setDaemon(true);
            this.serverThread.start();
        } catch (Exception e) {
            logWarning("Exception detected in start Server ");
            e.printStackTrace();

            throw e;
        }
    }


    public void logWarning(String s) {
        if (AppConfig.isLogEnabled()) {
            Log.w("EPub", s);
        }
    }


    /**
     * Closes the server socket. Does nothing if the socket is not open.
     */
    public void closeSocket() {

        // serverSocket is cleared only after close succeeds. Closing it makes the acceptor's
        // blocked accept throw, which ends its thread.
        if (serverSocket != null) {
            try {
                serverSocket.close();
                serverSocket = null;
            } catch (Exception e) {
                logWarning("failed to close socket");
            }
        }
    }

    /**
     * Waits for the acceptor thread to exit, then clears the reference; an interrupt or other
     * exception is only logged.
     */
    public void joinThread() {

        if (serverThread != null) {
            try {
                serverThread.join();
                serverThread = null;
            } catch (Exception e) {
                logWarning("failed to join Thread");
            }
        }
    }

    public void stop() {
        try {
            logWarning("stop requested in server");
            closeSocket();

            // Closing must come first: join waits for the acceptor, and the acceptor only leaves
            // its loop once accept throws on the closed socket.
            joinThread();
            // Dropping the providers leaves serveFile with no lookup interface, so any later
            // request gets the 404.
            if (contentListener != null) {
                contentListener = null;
            }
            if (contentProvider != null) {
                contentProvider = null;
            }

            if (pageListener != null) {
                pageListener = null;
            }
        } catch (Exception e) {
            logWarning("To stop server is failed.");
            e.printStackTrace();
        }
    }
}
