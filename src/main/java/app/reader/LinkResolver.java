/*
 * Contract for mapping a URL and base path to a ResourceEntry and testing for external links.
 */
package app.reader;

public interface LinkResolver {
    ResourceEntry resolveLink(String url, String basePath);
    boolean isExternalLink(String url, String basePath);
}
