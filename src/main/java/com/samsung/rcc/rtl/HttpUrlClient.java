/*
 * Runs one HTTP GET or POST at a time over HttpURLConnection and turns the outcome into an
 * HttpRespParams with a numeric error code. For https URLs it uses an SSL socket factory built
 * from the given key and trust stores. connect opens the connection, sends headers and any POST
 * body, and reads the body only on 200, 201 or 202; its finally block always disconnects through
 * shutdown(false) and records timing. abort, called from another thread, runs shutdown(true) to
 * disconnect the shared mHttpClient and set mIsCancelled, and connect then reports code 1012. Both
 * fields are guarded by the instance lock.
 */
package com.samsung.rcc.rtl;

import com.samsung.rcc.logging.Log;
import com.samsung.rcc.ssl.RetailSSLSocketFactory;
import com.samsung.rcc.utils.FileUtils;
import com.samsung.rcc.utils.TimeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;

/**
 * The Class HttpUrlClient.
 */
public class HttpUrlClient extends HttpClientBase {
   private static final String LOG_TAG = "HttpUrlClient";

   /**
    * The live connection shared by connect, abort and shutdown; it is null when no request is in
    * flight.
    */
   private HttpURLConnection mHttpClient;

   private SSLSocketFactory mSSF;

   /**
    * @param ks
    * @param ts
    * @param sslStore
    * @param connectionTimeout
    * @param opTimeout
    */
   public HttpUrlClient(KeyStore ks, KeyStore ts, String sslStore, int connectionTimeout,
                        int opTimeout) {
      super(connectionTimeout, opTimeout);

      // Built once here and reused for every https connection this client opens.
      mSSF = RetailSSLSocketFactory.getSocketFactory(ks, ts, sslStore);
   }

   /**
    * Disconnects the active connection on a separate thread and marks the request as cancelled.
    */
   @Override
   void abort() {
      // The null check holds the lock but the thread starts after it is released, so the request
      // may finish first; shutdown then finds no connection and only logs.
      synchronized (this) {
         if (mHttpClient == null)
            return;
      }
      // shutdown takes the instance lock and disconnects, which makes the blocked read or write in
      // connect fail; running it on a new thread lets abort return at once.
      new Thread() {
         @Override
         public void run() {
            super.run();
            shutdown(true);
         }
      }.start();
   }

   /**
    * Performs the request synchronously on the caller's thread and always returns a response;
    * failures are reported through errorCode and errorDesc, never thrown.
    */
   @Override
   HttpRespParams connect(HttpReqParams request, IHttpCallback callback) {
      Log.i(LOG_TAG, "Connect to [" + request._id + "] " + request.url);
      HttpRespParams response = new HttpRespParams(request);
      HttpProgressParams progress = new HttpProgressParams(request._id);
      progress.url = request.url;
      progress.responseCallback = request.responseCallback;
      InputStream responseStream = null;
      Exception exception = null;
      synchronized (this) {
         // A null result means the URL was malformed or could not be opened, and it is reported as
         // 1004.
         mHttpClient = createConnectionManager(request.url);
         if (mHttpClient == null) {
            response.errorCode = 1004;
            return response;
         }
         // Clears any cancel flag left from earlier, so an old abort does not mark this request.
         mIsCancelled = false;
      }
      long startTime = System.currentTimeMillis();
      try {
         if (request.httpHeaders != null) {
            for (String key : request.httpHeaders.keySet()) {
               String value = request.httpHeaders.get(key);
               mHttpClient.addRequestProperty(key, value);
            }
         }

         // Any other method string sends no body and keeps HttpURLConnection's default method,
         // GET.
         if ("GET".equals(request.httpMethod)) {
            mHttpClient.setRequestMethod("GET");
         } else if ("POST".equals(request.httpMethod)) {

            mHttpClient.setDoOutput(true);
            mHttpClient.setRequestMethod("POST");

            // stream the body with a fixed length instead of buffering it
            mHttpClient.setFixedLengthStreamingMode(request.payload.getBytes().length);
            // PrintWriter and getBytes both use the platform default charset, so the declared
            // length matches what is written; for example, "héllo" is 6 bytes in UTF-8, not 5.
            PrintWriter out = new PrintWriter(mHttpClient.getOutputStream());
            out.print(request.payload);
            // Closing flushes the body; if it is left short, the fixed-length stream fails.
            out.close();
         }

         mHttpClient.connect();
         int responseCode = mHttpClient.getResponseCode();

         // Only 200, 201 and 202 count as success; a 204 or 304, for example, is stored as
         // errorCode 204 or 304.
         if ((responseCode != HttpURLConnection.HTTP_OK)
                  && (responseCode != HttpURLConnection.HTTP_CREATED)
                  && (responseCode != HttpURLConnection.HTTP_ACCEPTED)) {
            // response failure.
            response.errorCode = responseCode;
            response.errorDesc = mHttpClient.getResponseMessage();

            System.err.println("Error in HttpConnectThread: response code: " + response.errorCode
                     + ", desc: " + response.errorDesc);
         } else {

            Map<String, List<String>> headers = mHttpClient.getHeaderFields();
            if (headers != null) {
               for (String key : headers.keySet()) {
                  Iterator<String> i = headers.get(key).iterator();
                  while (i.hasNext()) {
                     Log.i(LOG_TAG, key + " : " + i.next());
                  }
               }
            }

            // get binary Stream.
            responseStream = mHttpClient.getInputStream();

            // response success.
            response.info.contentSize = mHttpClient.getContentLength();
            // getContentLength gives -1 when the length is unknown, so the progress total can be
            // -1.
            progress.total = response.info.contentSize;
            // readData gets the stream, the target file and the progress object; the downloaded
            // count it leaves in progress is then copied into the response.
            response.payload = readData(responseStream, request.outputFile, progress, callback);
            response.info.downloadSize = progress.downloaded;
            if (request.outputFile != null) { // MD5 of the downloaded file
               response.info.md5Hash = FileUtils.calcMd5Hash(request.outputFile);
            }
         }
      } catch (NoHttpResponseException nhre) {
         exception = nhre;
         response.errorCode = 1002;
         response.errorDesc = nhre.getMessage();
      } catch (ConnectionPoolTimeoutException cpte) {
         exception = cpte;
         response.errorCode = 1003;
         response.errorDesc = cpte.getMessage();
      } catch (ConnectTimeoutException cte) {
         exception = cte;
         response.errorCode = 1003;
         response.errorDesc = cte.getMessage();
      } catch (InterruptedIOException ie) {
         exception = ie;
         response.errorCode = 1003;
         response.errorDesc = ie.getMessage();
      } catch (UnknownHostException uhe) {
         exception = uhe;
         response.errorCode = 1008;
         response.errorDesc = uhe.getMessage();
      } catch (ClientProtocolException cpe) {
         exception = cpe;
         response.errorCode = 1006;
         response.errorDesc = cpe.getMessage();
      } catch (SSLHandshakeException sslhe) {
         exception = sslhe;
         response.errorCode = 1005;
         response.errorDesc = sslhe.getMessage();
      } catch (SSLException sslex) {
         exception = sslex;
         response.errorCode = 1005;
         response.errorDesc = sslex.getMessage();
      } catch (ConnectException cex) {
         exception = cex;
         response.errorCode = 1004;
         response.errorDesc = cex.getMessage();
      } catch (BindException bex) {
         exception = bex;
         response.errorCode = 1009;
         response.errorDesc = bex.getMessage();
      } catch (NoRouteToHostException nrthex) {
         exception = nrthex;
         response.errorCode = 1010;
         response.errorDesc = nrthex.getMessage();
      } catch (PortUnreachableException purex) {
         exception = purex;
         response.errorCode = 1011;
         response.errorDesc = purex.getMessage();
      } catch (SocketException se) {
         exception = se;
         response.errorCode = 1007;
         response.errorDesc = se.getMessage();
      } catch (Exception exc) {
         exception = exc;
         response.errorCode = 1004;
         response.errorDesc = exc.getMessage();
      } finally {
         if (exception != null) {
            Log.d(LOG_TAG, "Exception in HttpUrlClient: " + exception);
         }
         if (responseStream != null) {
            try {
               responseStream.close();
            } catch (IOException e) {
               // A close failure overwrites any earlier code with 1001.
               response.errorCode = 1001;
               response.errorDesc = e.getMessage();
            }
         }
         // If abort already disconnected, mHttpClient is null here, so this only logs and leaves
         // mIsCancelled true for the check below.
         shutdown(false);

         long elapsedTime = System.currentTimeMillis() - startTime;
         // Milliseconds become seconds, for example 2500 ms gives 2.5.
         response.info.downloadTime = elapsedTime / (double) 1000;
         response.info.endTime = TimeUtils.getLocalTime();
         // The start time is derived by subtracting the elapsed time from the end time.
         response.info.startTime = TimeUtils.addTime(response.info.endTime, elapsedTime * -1);

         synchronized (this) {
            // A cancel overrides every other result, and the flag is reset so the next request
            // starts clean.
            if (mIsCancelled) {
               mIsCancelled = false;
               response.errorCode = 1012;
               response.errorDesc = "Http request Cancelled";
            }
         }
      }
      Log.i(LOG_TAG, "Completed Http request [" + request._id + "] " + request.url);
      return response;
   }

   /**
    * Create an HTTPConnection. Decide to create an Http or Https Connection based on the URL.
    *
    * @param requestUrl
    * @return the connection created.
    */
   HttpURLConnection createConnectionManager(String requestUrl) {
      // Returns null when the URL is malformed or openConnection throws an IOException.
      HttpURLConnection conn = null;

      try {
         URL url = new URL(requestUrl);
         conn = (HttpURLConnection) url.openConnection();

         // Only https connections get the custom factory; plain http uses the default sockets.
         if (conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(mSSF);
         }
         // Connect and read timeouts are each fixed at 60000 ms.
         conn.setConnectTimeout(60000);
         conn.setReadTimeout(60000);
      } catch (IOException e) {
         Log.e(LOG_TAG, "Exception: " + e);
      }

      return conn;
   }

   /**
    * Synchronized so that abort's thread and connect's finally block cannot both disconnect;
    * mIsCancelled is set only when a connection was actually closed, so a later call finding null
    * leaves it unchanged.
    */
   @Override
   protected synchronized void shutdown(boolean cancelled) {
      try {
         if (mHttpClient == null) {
            Log.i(LOG_TAG, "No Client Connection to shutdown");
         } else {
            mHttpClient.disconnect();
            Log.i(LOG_TAG, "Shutting Connection Manager");
            mHttpClient = null;
            mIsCancelled = cancelled;
         }
      } catch (Exception e) {
         Log.e(LOG_TAG, "Exception: " + e);
      }
   }
}
