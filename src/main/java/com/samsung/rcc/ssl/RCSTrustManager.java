/*
 * Builds an X509 trust manager that checks server chains first against certificates taken from a
 * caller-supplied key store, then against the platform's default trust managers. The constructor
 * gathers certificates from the store, copies them into a fresh in-memory store keyed by subject
 * common name, and builds trust managers for that copy and for the system defaults. It keeps both
 * sets in one ordered array, which checkServerTrusted walks until one manager accepts the chain.
 * getAcceptedIssuers reports the store certificates together with the default managers' issuers.
 */
package com.samsung.rcc.ssl;

import com.samsung.rcc.logging.Log;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This TrustManager loads the certificates in our Keystore 
 * and loads the Default Android KeyStore.
 */

public class RCSTrustManager implements X509TrustManager {
    private final static String LOG_TAG = RCSTrustManager.class.getSimpleName();

    /*certificate trust managers*/
    private TrustManager[] mTrustMgrs = null;
    /**
     * Holds the store certificates followed by the default managers' accepted issuers, and is
     * returned by getAcceptedIssuers.
     */
    private X509Certificate[] mTrustedCA = null;

    public RCSTrustManager(KeyStore trustStore) throws NoSuchAlgorithmException,
            KeyStoreException {

        List<X509Certificate> trustedCerts = new ArrayList<X509Certificate>();

        /* collect the certificates of the key store */
        Enumeration<String> aliases = trustStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();

            Certificate[] certs = trustStore.getCertificateChain(alias);
            // A key entry whose chain has at least two certificates contributes every certificate
            // of the chain, leaf included. Other aliases contribute only if they are
            // trusted-certificate entries, so a key entry with a one-certificate chain adds
            // nothing.
            if (certs != null && certs.length >= 2) {
                for (Certificate cert : certs) {
                    X509Certificate certificate = CertificateUtils.toX509Certificate(cert);
                    if (certificate != null) {
                        addToTrust(trustedCerts, certificate);

                    }
                }
            } else if (trustStore.isCertificateEntry(alias)) {
                X509Certificate cert = (X509Certificate) trustStore.getCertificate(alias);
                addToTrust(trustedCerts, cert);
            }

        }

        try {

           
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());

            /*an empty in-memory key store, not backed by a file */
            ks.load(null);
            // Entries are named by getCommonName of the subject, so two certificates with the same
            // common name share an alias and the later one replaces the earlier.
            for (X509Certificate cert : trustedCerts) {
                String key = CertificateUtils.getCommonName(cert.getSubjectDN().getName());
                Log.i(LOG_TAG, key);
                ks.setCertificateEntry(key, cert);
            }
            // The caller's store is swapped for the copy only on success; if loading the empty
            // store fails, the original store is used to build the store trust managers.
            trustStore = ks;
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        /*
         * the default system trust managers and their accepted issuers
         */
        TrustManagerFactory tmf = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the platform's default trust material.
        tmf.init((KeyStore) null);
        TrustManager[] tms = tmf.getTrustManagers();

        // Default issuers are appended after the copy was built, so they reach getAcceptedIssuers
        // but not the store trust managers.
        for (TrustManager t : tms) {
            if (t instanceof X509TrustManager) {
                Collections.addAll(trustedCerts, ((X509TrustManager) t).getAcceptedIssuers());
            }
        }

        TrustManager[] storeTms;
        if (trustStore == null) {
            storeTms = null;
        } else {
            tmf.init(trustStore);
            storeTms = tmf.getTrustManagers();
        }

        /*
         * collect up all of the trust managers: ours first, then the default ones
         */
        if (storeTms != null) {
            // Order matters for checkServerTrusted: managers built from the store are tried before
            // the defaults.
            mTrustMgrs = new TrustManager[storeTms.length + tms.length];
            int len = 0;
            for (TrustManager trust : storeTms) {
                mTrustMgrs[len++] = trust;
            }
            for (TrustManager trust : tms) {
                mTrustMgrs[len++] = trust;
            }
        } else {
            mTrustMgrs = tms;
        }

        mTrustedCA = trustedCerts.toArray(new X509Certificate[trustedCerts.size()]);

    }

    /**
     * Adds the certificate to the trusted list.
     */
    private void addToTrust(List<X509Certificate> trusted, X509Certificate cert) {
        // Duplicates are kept; no check is made against certificates already listed.
        trusted.add(cert);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String method)
            throws CertificateException {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String method)
            throws CertificateException {
        Exception reason = null;
        boolean isTrusted = false;

        if (certs == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }

        if (certs.length <= 0) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }

        /*
         * go through all of our trust managers and find one where the
         * certificates are signed by a trusted source
         */

        if (mTrustMgrs == null) {
            reason = null;
            isTrusted = false;
        } else {
            // The first manager that returns without throwing ends the search. Each failure,
            // including a cast failure for a non-X509 manager, replaces the saved reason, so the
            // thrown exception carries the last failure, or null when no managers exist.
            for (TrustManager tm : mTrustMgrs) {
                try {
                    ((X509TrustManager) tm).checkServerTrusted(certs, method);
                    isTrusted = true;
                    break;
                } catch (Exception e) {
                    reason = e;
                    isTrusted = false;
                }
            }
        }
        // no trust manager accepted the chain
        if (!isTrusted) {
            CertificateException ce = new CertificateException(reason);
            throw ce;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mTrustedCA;
    }

}
