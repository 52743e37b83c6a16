// Stand-in for the Facebook SDK's HttpMethod (Facebook can't be reached here): the method of a Graph request.
package com.facebook;

public enum HttpMethod {
    GET
}
