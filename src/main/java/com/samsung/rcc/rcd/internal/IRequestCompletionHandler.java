/*
 * Callback that a request handler calls with itself when its request ends, on either success or
 * error.
 */
package com.samsung.rcc.rcd.internal;

public interface IRequestCompletionHandler<P, Q> {
    void onRequestCompletion(RCDRequestHandler<P, Q> req);
}
