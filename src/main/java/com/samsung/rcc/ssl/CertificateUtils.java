/*
 * Pulls the common-name part out of a distinguished-name string, and turns a generic Certificate
 * into an X509Certificate by re-parsing its encoding when needed.
 */
package com.samsung.rcc.ssl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

class CertificateUtils {

    /**
     * Splits the name on commas and returns the first trimmed part starting with "CN=", prefix
     * included, so "OU=Dev, CN=server1" gives "CN=server1"; when no part matches, the result is
     * just "CN".
     */
    public static String getCommonName(String subjectDn){
        String commonName = "CN";

        String[] splitValues = subjectDn.split(",");
        for(String value : splitValues){
            value = value.trim();
            if(value.startsWith("CN=")){
                commonName = value.substring(value.indexOf("CN="));
                break;
            }
        }

        return commonName;
    }

    static X509Certificate toX509Certificate(final Certificate cert) {
        X509Certificate x509Cert = null;
        InputStream bais = null;
        try {

            final CertificateFactory certFactory = CertificateFactory
                    .getInstance("X.509");
            // An X509Certificate is returned as is; any other type is re-parsed from its encoded
            // bytes, and an encoding or parse failure is printed and yields null.
            if (cert instanceof X509Certificate) {
                x509Cert = (X509Certificate) cert;
            } else {
                bais = new ByteArrayInputStream(cert.getEncoded());
                x509Cert = (X509Certificate) certFactory
                        .generateCertificate(bais);
            }
        } catch (final CertificateException e) {
            e.printStackTrace();
        }finally{

            if(bais != null){
                try {
                    bais.close();
                } catch (IOException e) {
                    /*no-op*/
                }
            }

        }
        return x509Cert;
    }

}
