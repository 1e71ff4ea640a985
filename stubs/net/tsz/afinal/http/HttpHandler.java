// Stand-in for afinal's HttpHandler (net.tsz.afinal.http): the code only declares a field of this type.
package net.tsz.afinal.http;

/**
 * Empty, where afinal's HttpHandler is an AsyncTask that runs a request.
 */
public class HttpHandler<T> {
}
