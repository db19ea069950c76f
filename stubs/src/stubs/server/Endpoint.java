/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): what
 * answers the requests of one route. match holds the groups of the route's path pattern.
 */
package stubs.server;

import java.util.regex.Matcher;

public interface Endpoint {
    Reply answer(Request request, Matcher match) throws Exception;
}
