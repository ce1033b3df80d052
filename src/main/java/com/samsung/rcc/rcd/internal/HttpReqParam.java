/*
 * Immutable set of inputs for one HTTP request: the URL, the headers, an optional output file, the
 * request payload and whether the call is a GET. The shorter constructors fill in defaults and
 * delegate to the five-argument constructor, which enforces the required fields.
 */
package com.samsung.rcc.rcd.internal;

import com.samsung.rcc.utils.ObjectHelper;

import java.io.File;
import java.util.Map;

public class HttpReqParam<T> {
    public final String url;
    public final Map<String, String> httpHeaders;
    /**
     * Null unless one of the constructors that take a file was used.
     */
    public final File outputFile;
    public final T reqObject;
    public final boolean httpGet;

    /**
     * The shorter constructors default httpGet to true and outputFile to null.
     */
    public HttpReqParam(String url, Map<String, String> httpHeaders, T reqObject)
            throws NullPointerException {
        this(url, true, httpHeaders, null, reqObject);
    }

    public HttpReqParam(String url, Map<String, String> httpHeaders, File outputFile,
                        T reqObject) throws NullPointerException {
        this(url, true, httpHeaders, outputFile, reqObject);
    }

    public HttpReqParam(String url, boolean httpGet, Map<String, String> httpHeaders, T reqObject)
            throws NullPointerException {
        this(url, httpGet, httpHeaders, null, reqObject);
    }

    /**
     * url and reqObject are required, while httpHeaders and outputFile may be null. The fields are
     * assigned before the check, but the throw aborts construction, so no instance with a null url
     * or payload is returned.
     */
    public HttpReqParam(String url, boolean httpGet, Map<String, String> httpHeaders,
                        File outputFile, T reqObject) throws NullPointerException {
        this.url = url;
        this.httpHeaders = httpHeaders;
        this.outputFile = outputFile;
        this.reqObject = reqObject;
        this.httpGet = httpGet;

        if (this.url == null || this.reqObject == null) {
            throw new NullPointerException();
        }
    }

    @SuppressWarnings("unchecked")
	@Override
    public boolean equals(Object obj) {
        if (super.equals(obj) == false) {
            return false;
        }

        HttpReqParam other = (HttpReqParam) obj;
        return ObjectHelper.equals(this.reqObject, other.reqObject);
    }
}
