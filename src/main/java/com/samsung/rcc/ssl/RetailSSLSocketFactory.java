package com.samsung.rcc.ssl;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class RetailSSLSocketFactory {

    /**
     * Builds an Apache factory on a TLS context with RCSTrustManager and RCSKeyManager for the
     * given stores. Our managers are constructed first, so a store or key error aborts with null.
     */
    public static SSLSocketFactory getApacheSocketFactory(KeyStore trustStore,
            KeyStore keyStore, String keyPass) {
        SSLSocketFactory socketFactory = null;
        try {

            /*
             * If the user assigned a trust store use our own trust
             * manager assignment
             */
            final TrustManager[] extTrustManager = trustStore == null ? null
                    : new TrustManager[] {
                            new RCSTrustManager(trustStore)
                    };
            final KeyManager[] extKeyManager = keyStore == null ? null : new KeyManager[] {
                    new RCSKeyManager(keyStore, keyPass)
            };

            SSLContext ctx = SSLContext
                    .getInstance("TLS");
            ctx.init(extKeyManager, extTrustManager, null);

            socketFactory = new SSLSocketFactory(ctx.getSocketFactory());

        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when any step throws, since every exception is caught and printed.
        return socketFactory;
    }

    /**
     * Builds a TLS socket factory using RCSTrustManager and RCSKeyManager
     * for the given stores, or null on failure.
     */
    public static javax.net.ssl.SSLSocketFactory getSocketFactory(KeyStore trustStore,
            KeyStore keyStore, String keyPass) {
        javax.net.ssl.SSLSocketFactory socketFactory = null;
        try {

            /*
             * If the user assigned a trust store use our own trust
             * manager assignment
             */
            final TrustManager[] extTrustManager = trustStore == null ? null
                    : new TrustManager[] {
                            new RCSTrustManager(trustStore)
                    };
            final KeyManager[] extKeyManager = keyStore == null ? null : new KeyManager[] {
                    new RCSKeyManager(keyStore, keyPass)
            };

            SSLContext ctx = SSLContext
                    .getInstance("TLS");
            ctx.init(extKeyManager, extTrustManager, null);
            // Null is returned if construction fails at any step, because all exceptions are
            // caught above.
            socketFactory = ctx.getSocketFactory();

        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return socketFactory;
    }

}
