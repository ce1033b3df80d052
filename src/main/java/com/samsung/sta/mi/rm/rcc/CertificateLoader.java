/*
 * Builds KeyStore objects from Android raw resources, class-loader resources or files on disk,
 * along one of two paths. On one path a single X.509 certificate is parsed and stored as a trusted
 * entry under a fixed alias in an empty store of the platform default type. On the other, a whole
 * password-protected keystore of a given type is loaded as it is. Each resource or file wrapper
 * opens the stream, hands it to one of these loaders and closes it in a finally block. Most
 * failures are logged or printed as a stack trace and give a null result, so callers must check
 * for null; initProvider only logs SSL-related system properties.
 */
package com.samsung.sta.mi.rm.rcc;

import android.content.Context;

import com.samsung.sta.mi.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class CertificateLoader {

    private static final String LOG_TAG = CertificateLoader.class.getSimpleName();

    // constants
    public static final String PKCS12_KS_TYPE = "PKCS12";
    /**
     * KeyStore.getInstance throws KeyStoreException for this type unless an installed provider
     * offers "BKS", and getKeyStore turns that exception into a null result.
     */
    public static final String BOUNCY_CASTLE_KS_TYPE = "BKS";
    public static final String JAVA_KS_TYPE = "JKS";
    /**
     * The single certificate is stored with setCertificateEntry, so the alias names a trusted
     * certificate entry, not a private key entry.
     */
    public static final String CLIENT_CERT_ALIAS = "client_key";
    public static final String CA_CERT_ALIAS = "ca";

    /*
    Get Key Stores
     */

    public static KeyStore getBCKeyStore(InputStream pem, final String password) {
        // The password must not be null, because the three-argument getKeyStore calls toCharArray
        // on it outside any catch for NullPointerException.
        return getKeyStore(BOUNCY_CASTLE_KS_TYPE, pem, password);
    }

    /**
     * Reads exactly one certificate from the stream and returns a new store holding it under the
     * given alias; if parsing throws, ks is still unassigned and null is returned.
     */
    public static KeyStore getKeyStore(InputStream cert, String alias) {
        KeyStore ks = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cacert = (X509Certificate)cf.generateCertificate(cert);
            Log.i(LOG_TAG, cacert.toString());
            ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initialises an empty store, and setCertificateEntry on an uninitialised
            // store throws KeyStoreException.
            ks.load(null);
            ks.setCertificateEntry(alias, cacert);
        } catch (CertificateException e) {
            e.printStackTrace();

        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ks;
    }

    /**
     * Loads a complete keystore of the named type. candidate is copied into jks only after load
     * succeeds, so a wrong password or a bad stream returns null, not an uninitialised store.
     */
    public static KeyStore getKeyStore(final String keyStoreType, InputStream pfx, final String password) {
        KeyStore jks = null;
        try {
            KeyStore candidate = KeyStore.getInstance(keyStoreType);
            candidate.load(pfx, password.toCharArray());
            jks = candidate;
            {
                // The aliases are only logged for debugging and do not change the result.
                Enumeration<String> e = jks.aliases();
                while(e.hasMoreElements())
                {
                    String alias = e.nextElement();
                    Log.d(LOG_TAG, alias);
                }
            }
            Log.i(LOG_TAG, jks.toString());
        } catch (CertificateException e) {
            e.printStackTrace();

        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jks;
    }

    /**
     * openRawResource throws Resources.NotFoundException for an unknown id, and nothing here
     * catches it, so the null check below only guards the stream itself.
     */
    public static KeyStore getKeyStoreFromResource(Context ctx, final int resourceId) {
        KeyStore rtv = null;
        InputStream is = null;
        try {
            is = ctx.getResources().openRawResource(resourceId);
            if (is != null) {
                rtv = getKeyStore(is, CLIENT_CERT_ALIAS);
            } else {
                Log.e(LOG_TAG, "Failed to load " + resourceId);
            }
        } finally {
            // Closing in finally releases the stream on success and on failure alike, and close
            // errors are swallowed so they cannot replace the result.
            if (is != null)
                try {
                    is.close();
                } catch (IOException ioe) {
                };
        }
        return rtv;
    }

    public static KeyStore getKeyStoreFromResource(Context ctx, final String keyStoreType, final int resourceId, String password) {
        KeyStore rtv = null;
        InputStream is = null;
        try {
            is = ctx.getResources().openRawResource(resourceId);
            if (is != null) {
                // A null password becomes an empty string because getKeyStore calls toCharArray on
                // it.
                rtv = getKeyStore(keyStoreType, is, (password != null)?password:"");
            } else {
                Log.e(LOG_TAG, "Failed to load " + resourceId);
            }
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException ioe) {
                };
        }
        return rtv;
    }

    /**
     * getSystemResourceAsStream searches the system class loader's classpath and returns null when
     * nothing matches, which is logged and gives a null store.
     */
    public static KeyStore getKeyStoreFromResource(final String resourcePath) {
        KeyStore rtv = null;
        InputStream is = null;
        try {
            is = ClassLoader.getSystemResourceAsStream(resourcePath);
            if (is != null) {
                rtv = getKeyStore(is, CLIENT_CERT_ALIAS);
            } else {
                Log.e(LOG_TAG, "Failed to load " + resourcePath);
            }
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException ioe) {
                };
        }
        return rtv;
    }

    public static KeyStore getKeyStoreFromResource(final String resourcePath, String password) {
        KeyStore rtv = null;
        InputStream is = null;
        try {
            is = ClassLoader.getSystemResourceAsStream(resourcePath);
            if (is != null) {
                if (password == null)
                    password = "";

                // The store type comes from the path's ending, matched case-sensitively:
                // "trust.bks" gives BKS, "client.jks" gives JKS, and "id.pfx" or "id.p12" give
                // PKCS12. Any other ending leaves rtv null and logs nothing.
                if (resourcePath.endsWith("bks")) {
                    rtv = getBCKeyStore(is, password);
                } else if (resourcePath.endsWith("jks")) {
                    rtv = getKeyStore(JAVA_KS_TYPE, is, password);
                } else if (resourcePath.endsWith("pfx") || resourcePath.endsWith("p12")) {
                    rtv = getKeyStore(PKCS12_KS_TYPE, is, password);
                }
            } else {
                Log.e(LOG_TAG, "Failed to load " + resourcePath);
            }
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException ioe) {
                };
        }
        return rtv;
    }

    /**
     * Reads a file path through loadKeyStore, which uses the default store type. A missing file
     * returns null at once, and any exception, including a NullPointerException from a null
     * password, is logged and gives null.
     */
    public static KeyStore getTrustStore(Context ctx, final String resourcePath, String trustStorePassword) {
        KeyStore rtv = null;
        InputStream is = null;
        try {
            File keytrustStorefile = new File(resourcePath) ;
            if (!keytrustStorefile.exists() ) {
                // Returning here still runs the finally block, but is is null at this point, so
                // nothing is closed.
                return rtv;
            }
            is = new FileInputStream( keytrustStorefile );
            rtv = loadKeyStore(is, trustStorePassword);
        } catch (FileNotFoundException ex ){
                Log.e(LOG_TAG, "Exception : " + ex);
        } catch(Exception e)
        {

            Log.e(LOG_TAG, "Exception : " + e);
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException ioe) {
                };
        }
        return rtv;
    }

    /**
     * Same steps as the client-certificate overload, except the certificate is stored under the
     * "ca" alias.
     */
    public static KeyStore getTrustStoreFromResource(Context ctx, final int resourceId) {
        KeyStore rtv = null;
        InputStream is = null;
        try {
            is = ctx.getResources().openRawResource(resourceId);
            if (is != null) {
                rtv = getKeyStore(is, CA_CERT_ALIAS);
            } else {
                Log.e(LOG_TAG, "Failed to load " + resourceId);
            }
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException ioe) {
                };
        }
        return rtv;
    }

    public static KeyStore getTrustStoreFromResource(final String resourcePath) {
        KeyStore rtv = null;
        InputStream is = null;
        try {
            is = ClassLoader.getSystemResourceAsStream(resourcePath);
            if (is != null) {
                rtv = getKeyStore(is, CA_CERT_ALIAS);
            } else {
                Log.e(LOG_TAG, "Failed to load " + resourcePath);
            }
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException ioe) {
                };
        }
        return rtv;
    }

    /**
     * Only logs the current values of these properties; it registers or changes nothing.
     */
    public static void initProvider() {
        printSysProp("javax.net.debug");
        printSysProp("java.security.debug");
        printSysProp("javax.net.ssl.keyStoreProvider");
        printSysProp("javax.net.ssl.keyStoreType");
        printSysProp("javax.net.ssl.keyStore");
        printSysProp("javax.net.ssl.keyStorePassword");
        printSysProp("javax.net.ssl.trustStore");
        printSysProp("javax.net.ssl.trustStorePassword");
        printSysProp("javax.net.ssl.trustStoreType");
    }

     /*
    Load Keystore
     */

    public static KeyStore loadKeyStore(InputStream is, final String keyStorePassword)
    {
        // KeyStore.getDefaultType depends on the platform configuration, so the stream must be in
        // whatever format the platform default expects.
        KeyStore ks = null;
        try {
            KeyStore candidate = KeyStore.getInstance(KeyStore.getDefaultType());
            candidate.load(is, keyStorePassword.toCharArray());
            ks = candidate;
        } catch (CertificateException e) {
            e.printStackTrace();

        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ks;
    }

     /*
    Show System Properties
     */

    private static void printSysProp(final String prop) {
        String value = System.getProperty(prop);
        // password values are masked so they never reach the log
        if (prop.endsWith("Password") && value != null) {
            value = "****";
        }
        // A property that is not set is passed to the log as null.
        Log.i(LOG_TAG, value);
    }

}
