/*
 * Shared transport-layer constants: TLS and X.509 names, error codes, timeouts, a retry limit,
 * default ports, URL schemes and HTTP method names.
 */
package com.samsung.rcc.rtl;

public class Constants {
	/**
	 * These are standard names as accepted by SSLContext.getInstance and
	 * CertificateFactory.getInstance.
	 */
	public static final String PROTOCOL = "TLS";
	public static final String CERTIFICATE_TYPE = "X.509";
	
	//default error codes
	public static final int ERROR_CUSTOM = 1000;
	/**
	 * Custom error codes sit above the 1000 base and run from 1001 for ERROR_UNKNOWN to 1012 for
	 * ERROR_CANCELLED, so they do not overlap HTTP status codes.
	 */
	public static final int ERROR_UNKNOWN = ERROR_CUSTOM + 1;
	public static final int ERROR_NO_RESPONSE = ERROR_CUSTOM + 2;
	public static final int ERROR_CONNECTION_TIMEOUT = ERROR_CUSTOM + 3;
	public static final int ERROR_CONNECTION_FAILED = ERROR_CUSTOM + 4;
	public static final int ERROR_HANDSHAKE_FAILED = ERROR_CUSTOM + 5;
	public static final int ERROR_CLIENT_PROTOCOL = ERROR_CUSTOM + 6;
	public static final int ERROR_CLIENT_AUTH_FAILED = ERROR_CUSTOM + 7;
	public static final int ERROR_UNKNOWN_HOST = ERROR_CUSTOM + 8;
	public static final int ERROR_BIND_FAILED = ERROR_CUSTOM + 9;
	public static final int ERROR_NO_ROUTE_TO_HOST = ERROR_CUSTOM + 10;
	public static final int ERROR_PORT_UNREACHABLE = ERROR_CUSTOM + 11;
	public static final int ERROR_CANCELLED = ERROR_CUSTOM + 12;
	
	//various constants
	static final int REQUEST_TIMEOUT = 10 /*sec*/ * 1000;
	/**
	 * Timeouts are in milliseconds: 10 * 1000 = 10000 for REQUEST_TIMEOUT and 60 * 1000 = 60000
	 * here.
	 */
	static final int CONNECTION_TIMEOUT = 60 /*sec*/ * 1000;
	static final int MAX_RETRY_ATTEMPTS = 3;

	static final int DEFAULT_HTTPS_PORT = 443;
	static final int DEFAULT_HTTP_PORT = 80;
	static final String PROTOCOL_HTTP = "http";
	static final String PROTOCOL_HTTPS = "https";
	
	static final String HTTP_METHOD_POST = "POST";
	static final String HTTP_METHOD_PUT = "PUT";
	static final String HTTP_METHOD_GET = "GET";
	static final String HTTP_METHOD_DELETE = "DELETE";
	
}
