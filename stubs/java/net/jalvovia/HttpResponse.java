/*
 * Stand-in for the response that HttpGetRequest (a library fragment) returns; no served package holds it. Only the
 * constructor the request calls.
 */
package net.jalvovia;

public class HttpResponse {
    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
