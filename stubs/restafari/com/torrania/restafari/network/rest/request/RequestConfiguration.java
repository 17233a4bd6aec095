// Stand-in for the maker's request library (com.torrania.restafari), written from the app's calls.
package com.torrania.restafari.network.rest.request;

/**
 * What one request is made of: the Volley request class to build, the processor of its reply and
 * the class that the reply's JSON is read into.
 */
public class RequestConfiguration {

    public final Class<?> requestClass;
    public final Class<?> responseProcessorClass;
    public final Class<?> dtoClass;

    public RequestConfiguration(Class<?> requestClass, Class<?> responseProcessorClass, Class<?> dtoClass) {
        this.requestClass = requestClass;
        this.responseProcessorClass = responseProcessorClass;
        this.dtoClass = dtoClass;
    }
}
