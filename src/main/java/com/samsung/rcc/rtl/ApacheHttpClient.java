/*
 * Runs a single HTTP GET or POST through Apache HttpClient and reports the status, the payload or
 * file download details, timing and a numeric error code in an HttpRespParams. Each attempt builds
 * its own client and connection manager, with plain and TLS schemes on the configured ports, and
 * shuts it down in a finally block. The public connect wraps each attempt in a Timer that, after
 * 60 seconds, marks the attempt expired and calls abort; an expired attempt is retried.
 * mHttpRequest and mHttpClient are shared between the request thread and the timer thread, so
 * abort, shutdown and request setup synchronize on the instance.
 */
package com.samsung.rcc.rtl;

import com.samsung.rcc.logging.Log;
import com.samsung.rcc.ssl.RetailSSLSocketFactory;
import com.samsung.rcc.utils.FileUtils;
import com.samsung.rcc.utils.TimeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * This class enables the caller to establish a secure or insecure connection to
 * retrieve the information or data from the server. The retrieved data is
 * either returned as payload or saved to the specified output file.
 */
class ApacheHttpClient extends HttpClientBase {
    private static final String LOG_TAG = "ApacheHttpClient";
    /**
     * Serves both as the watchdog delay in connect and as the connect and socket-read timeouts in
     * createClientConnectionManager.
     */
    private static final int CONNECTION_TIMEOUT = 60 * 1000; // ms
    /**
     * The loop checks mRetryCnt <= 3 after incrementing it, so at most four attempts run: counts
     * 1, 2 and 3 loop again on expiry, and count 4 stops.
     */
    private static final int MAX_RETRY_ATTEMPTS =3;

    /**
     * Replaced by each attempt and set to null by shutdown, which the timer thread can reach
     * through abort in the middle of an attempt.
     */
    private HttpClient mHttpClient;
    /**
     * Read by abort on the timer thread; null means there is nothing to abort.
     */
    private HttpRequestBase mHttpRequest;
    private int mRetryCnt; //reset for each URL processing
    /**
     * Set to true only by the timer task; the retry loop reads it after each attempt to decide
     * whether to retry.
     */
    private boolean mTimerExpired; //reset for each connect attempt

    /**
     * Built once from the key and trust stores and reused as the https socket factory in every
     * connection manager.
     */
    private SSLSocketFactory mSSF;

    ApacheHttpClient(KeyStore aKeyStore, KeyStore aTrustStore,
            String aKeyStorePassword, int aHttpPort, int aHttpsPort) {
        super(aHttpPort, aHttpsPort);
        mSSF = RetailSSLSocketFactory.getApacheSocketFactory(aKeyStore,
                aTrustStore, aKeyStorePassword);
    }

    @Override
    synchronized void abort() {
        // Aborting the request makes a blocked execute in the request thread throw, and connect
        // turns that into an error code. shutdown(true) then records the cancellation.
        try {
            if(mHttpRequest == null) {
                Log.i(LOG_TAG, "No Http request to abort");
                return ;
            }

            Log.i(LOG_TAG, "Http request to be aborted");
            mHttpRequest.abort();
            shutdown(true);
        } catch(Exception ex) {
            Log.e(LOG_TAG, "Exception: " + ex);
        } finally {
            // Cleared even if the abort throws, so a second call only logs and returns.
            mHttpRequest = null;
        }
    }

    @Override
    HttpRespParams connect(HttpReqParams aApacheReqParams,
            IHttpCallback aCallback) {
        // The count starts again for each call, so earlier requests do not use up this request's
        // retries.
        mRetryCnt = 0;
        // retry the connection attempt in case the previous attempt timed out
        HttpRespParams ret = null;
        do {
            mRetryCnt++;

            // Cleared before every attempt so an expiry from the previous attempt cannot cause a
            // retry.
            mTimerExpired = false;
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.d(LOG_TAG, "Timer expired");
                    mTimerExpired = true;
                    abort();
                }
            };

            // start the timer
            Timer timer = new Timer (ApacheHttpClient.class.getSimpleName());
            timer.schedule(timerTask, CONNECTION_TIMEOUT);

            ret = connect(timer, aApacheReqParams, aCallback);
            // The inner connect also cancels the timer after execute. Cancelling here covers the
            // error paths and ends the timer's thread.
            timer.cancel();
            Log.d(LOG_TAG, "Connection timeout? " + mTimerExpired);
        } while (mTimerExpired && mRetryCnt <= MAX_RETRY_ATTEMPTS);

        // Holds the result of the last attempt, so after four expired attempts the caller sees
        // that attempt's error code.
        return ret;
    }

    /**
     * Performs one attempt and turns every outcome, including exceptions, into fields of the
     * returned object instead of throwing.
     */
    HttpRespParams connect(Timer aTimer, HttpReqParams aApacheReqParams,
            IHttpCallback aCallback) {
        String payload;
        HttpRespParams ret = new HttpRespParams(aApacheReqParams);
        HttpResponse response;
        InputStream is = null;
        HttpProgressParams params = new HttpProgressParams(
                aApacheReqParams._id);
        params.url = aApacheReqParams.url;
        params.responseCallback = aApacheReqParams.responseCallback;

        // A fresh client is needed because the previous attempt's shutdown closed its manager and
        // nulled the field.
        mHttpClient = new DefaultHttpClient(createClientConnectionManager(),
                new BasicHttpParams());

        long startTime = System.currentTimeMillis();
        try {
            // Locked so that abort on the timer thread sees either a fully built request or null.
            synchronized (this) {
                // Only GET and POST build a request; a POST with a null payload is sent without a
                // body.
                if ("GET".equals(aApacheReqParams.httpMethod)) {
                    mHttpRequest = new HttpGet(aApacheReqParams.url);
                } else if ("POST".equals(aApacheReqParams.httpMethod)) {
                    mHttpRequest = new HttpPost(aApacheReqParams.url);
                    payload = aApacheReqParams.payload;
                    if (payload != null) {
                        StringEntity paramsEntity = new StringEntity(payload);
                        ((HttpPost) mHttpRequest).setEntity(paramsEntity);
                    }
                }
            }

            if (aApacheReqParams.httpHeaders != null) {
                for (String key : aApacheReqParams.httpHeaders.keySet()) {
                    String value = aApacheReqParams.httpHeaders.get(key);
                    mHttpRequest.addHeader(key, value);
                }
            }

            // Blocks until the response head arrives. An abort from the timer thread makes it
            // throw, and one of the catches below handles it.
            response = mHttpClient.execute(mHttpRequest);
            // Cancelled straight after execute, so the 60-second watchdog covers sending the
            // request and receiving the response head, not reading the body.
            aTimer.cancel();
            int responseCode = response.getStatusLine().getStatusCode();
            // Only 200, 201 and 202 count as success. A 204, for example, is recorded as an error
            // with its reason phrase, and no body is read.
            if (responseCode != 200 && responseCode != 201
                    && responseCode != 202) {
                System.err.println("Error in HttpConnectThread: "
                        + "response code: " + responseCode + ", desc: "
                        + response.getStatusLine().getReasonPhrase());
                ret.errorCode = responseCode;
                ret.errorDesc = response.getStatusLine().getReasonPhrase();
            } else {
                Header[] headers = response.getAllHeaders();

                if (null != headers) {
                    for (Header header : headers) {
                        Log.i(LOG_TAG, header.getName() + " : "
                                + header.getValue());
                    }
                }

                is = response.getEntity().getContent();

                // HttpEntity reports -1 when the length is unknown, so contentSize can be -1.
                params.total = response.getEntity().getContentLength();
                ret.info.contentSize = params.total;
                // readData, from the base class, consumes the stream using the progress params and
                // callback and sets params.downloaded. Its return value becomes the payload.
                ret.payload = readData(is, aApacheReqParams.outputFile, params,
                        aCallback);
                ret.info.downloadSize = params.downloaded;
                // The MD5 is computed only when the body was written to an output file.
                if (aApacheReqParams.outputFile != null) {
                    ret.info.md5Hash = FileUtils
                            .calcMd5Hash(aApacheReqParams.outputFile);
                }
            }

            // Cleared under the lock so that a late timer task finds nothing to abort.
            synchronized (this) {
                mHttpRequest = null;
            }
        } catch (NoHttpResponseException ex) {
            ret.errorCode = 1002;
            ret.errorDesc = ex.getMessage();
            if (ex != null) {
                Log.d(LOG_TAG, "Exception in ApacheHttpClient: " + ex);
            }
        } catch (ConnectionPoolTimeoutException ex) {
            ret.errorCode = 1003;
            ret.errorDesc = ex.getMessage();
            if (ex != null) {
                Log.d(LOG_TAG, "Exception in ApacheHttpClient: " + ex);
            }
        } catch (ConnectTimeoutException ex) {
            ret.errorCode = 1003;
            ret.errorDesc = ex.getMessage();
            if (ex != null) {
                Log.d(LOG_TAG, "Exception in ApacheHttpClient: " + ex);
            }
        } catch (InterruptedIOException ex) {
            ret.errorCode = 1003;
            ret.errorDesc = ex.getMessage();
            if (ex != null) {
                Log.d(LOG_TAG, "Exception in ApacheHttpClient: " + ex);
            }
        } catch (UnknownHostException ex) {
            ret.errorCode = 1008;
            ret.errorDesc = ex.getMessage();
            if (ex != null) {
                Log.d(LOG_TAG, "Exception in ApacheHttpClient: " + ex);
            }
        } catch (ClientProtocolException ex) {
            ret.errorCode = 1006;
            ret.errorDesc = ex.getMessage();
            if (ex != null) {
                Log.d(LOG_TAG, "Exception in ApacheHttpClient: " + ex);
            }
        } catch (SSLHandshakeException ex) {
            ret.errorCode = 1005;
            ret.errorDesc = ex.getMessage();
            if (ex != null) {
                Log.d(LOG_TAG, "Exception in ApacheHttpClient: " + ex);
            }
        } catch (SSLException ex) {
            ret.errorCode = 1005;
            ret.errorDesc = ex.getMessage();
            if (ex != null) {
                Log.d(LOG_TAG, "Exception in ApacheHttpClient: " + ex);
            }
        } catch (ConnectException ex) {
            ret.errorCode = 1004;
            ret.errorDesc = ex.getMessage();
            if (ex != null) {
                Log.d(LOG_TAG, "Exception in ApacheHttpClient: " + ex);
            }
        } catch (BindException ex) {
            ret.errorCode = 1009;
            ret.errorDesc = ex.getMessage();
            if (ex != null) {
                Log.d(LOG_TAG, "Exception in ApacheHttpClient: " + ex);
            }
        } catch (NoRouteToHostException ex) {
            ret.errorCode = 1010;
            ret.errorDesc = ex.getMessage();
            if (ex != null) {
                Log.d(LOG_TAG, "Exception in ApacheHttpClient: " + ex);
            }
        } catch (PortUnreachableException ex) {
            ret.errorCode = 1011;
            ret.errorDesc = ex.getMessage();
            if (ex != null) {
                Log.d(LOG_TAG, "Exception in ApacheHttpClient: " + ex);
            }
        } catch (SocketException ex) {
            ret.errorCode = 1007;
            ret.errorDesc = ex.getMessage();
            if (ex != null) {
                Log.d(LOG_TAG, "Exception in ApacheHttpClient: " + ex);
            }
        } catch (Exception ex) {
            ret.errorCode = 1004;
            ret.errorDesc = ex.getMessage();
            if (ex != null) {
                Log.d(LOG_TAG, "Exception in ApacheHttpClient: " + ex);
            }
        } finally {
            // A failure to close the stream overwrites any earlier error code with 1001.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ret.errorCode = 1001;
                    ret.errorDesc = ex.getMessage();
                }
            }
            // Runs on every path. After a timer abort the client is already null, so this only
            // logs, and mIsCancelled stays true.
            shutdown(false);
        }

        long end = System.currentTimeMillis();

        // Elapsed milliseconds become seconds; for example, 2500 ms becomes 2.5.
        ret.info.downloadTime = (end - startTime) / 1000.0;
        ret.info.endTime = TimeUtils.getLocalTime();
        // The start time is found by subtracting the elapsed milliseconds from the local end time.
        ret.info.startTime = TimeUtils.addTime(ret.info.endTime, (end - startTime) * -1);
        return ret;
    }

    protected ClientConnectionManager createClientConnectionManager() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
        // With expect-continue, a POST waits for the server's 100 Continue before sending its
        // body.
        HttpProtocolParams.setUseExpectContinue(params, true);
        // 60 s to establish the connection and 60 s of inactivity allowed per socket read.
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, CONNECTION_TIMEOUT);

        SchemeRegistry schReg = new SchemeRegistry();
        // The ports come from the base class, so URLs using the scheme defaults connect on the
        // configured ports.
        schReg.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), mHttpPort));
        schReg.register(new Scheme("https", mSSF, mHttpsPort));
        // A thread-safe manager allows shutdown to be called from the timer thread while the
        // request thread is using the connection.
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
                schReg);

        return ccm;
    }

    /**
     * Calls the client connection manager's shutdown method which in turn calls
     * the shutdown of all the connections managed by it and also the connection
     * pool.
     */
    @Override
    protected synchronized void shutdown(boolean isCancelled) {
        try {
            if (mHttpClient == null) {
                Log.i(LOG_TAG, "No Client Connection to shutdown");
            } else {
                mHttpClient.getConnectionManager().shutdown();
                Log.i(LOG_TAG, "Shutting Connection Manager");
                mHttpClient = null;

                mIsCancelled = isCancelled;
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Exception: " + ex);
        }
    }
}
