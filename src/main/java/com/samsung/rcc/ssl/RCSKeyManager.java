package com.samsung.rcc.ssl;

import com.samsung.rcc.logging.Log;

import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;

/**
 * This is a customized X509 KeyManager implementation which returns the first private key and accompanying 
 * certificate chain available in a KeyStore. The CA certificate should be included as a trusted
 * certificate entry in the KeyStore.
 */

public class RCSKeyManager extends X509ExtendedKeyManager {

	private final static String LOG_TAG = RCSKeyManager.class.getSimpleName();
	
	/*keystore that contains all of our assigned certificates*/
	private KeyStore mKeyStore = null; 
	
	/*keystore alias of user assigned certificate*/
	private String mCertKeyAlias = "client_key";
	
	/*keystore alias of user assigned certificate chain id*/
	private String mCertAlias = null;
	
	/*keystore alias of our Certificate Authority certificate*/
	private String mCAAlias = "ca";
	
	/*our device's private key*/
	private PrivateKey mPrivateKey = null;
	
	/*the store password or null*/
	private String mKeyPass = null;
	
	/**
	 * Scans the store once. The first key entry found becomes the private key. Certificate entries
	 * are then sorted by their basic constraints into the client or CA alias.
	 */
	public RCSKeyManager(KeyStore keyStore, String keyPass) throws NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
		super();
		mKeyStore = keyStore;
		mKeyPass = keyPass;
		
		// This factory is initialised but not kept. A wrong password therefore fails here with
		// UnrecoverableKeyException, before any alias is chosen.
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory
			      .getDefaultAlgorithm());
		if(keyPass == null) {
			kmf.init(mKeyStore, null);
		} else {
			kmf.init(mKeyStore, mKeyPass.toCharArray());
		}

	    /*find the key assignments*/
	    
	    Enumeration <String> aliases = keyStore.aliases();
	    for(; aliases.hasMoreElements();) {
	    	String alias = aliases.nextElement();
	    	// Only the first key entry is used; later key entries fall through to the
	    	// certificate-entry check and are otherwise ignored.
	    	if(keyStore.isKeyEntry(alias) && mPrivateKey == null) {
	    		mCertKeyAlias = alias;

	    		// A certificate entry seen earlier keeps its alias as the client certificate, so
	    		// the key's own alias is used only when none was found before.
	    		if(mCertAlias == null)
	    			mCertAlias = mCertKeyAlias;
	    		
	    		mPrivateKey = getPrivateKey(mCertKeyAlias, mKeyPass);
	    	} else if(keyStore.isCertificateEntry(alias)) {
	    		X509Certificate cert = (X509Certificate)keyStore.getCertificate(alias);
	    		// -1 means the certificate is not a CA. Such an entry becomes the client
	    		// certificate, and any other entry becomes the CA. When there are several, the
	    		// last one in enumeration order wins.
	    		if(cert.getBasicConstraints() == -1) {
	    			mCertAlias = alias;
	    		} else {
	    			mCAAlias = alias;
	    		}
	    		Log.i(LOG_TAG, String.valueOf(cert.getBasicConstraints()));
	    	}
	    }

	}
	
	/**
	 * 
	 * @param kid - the key id
	 * @return an array of X509Certificate or null if none are assigned
	 */
	private X509Certificate[] getCertificates(String kid) {
		X509Certificate[] certs = null;
		
	try {
		if(!mKeyStore.containsAlias(kid))
			return null;
		} catch (KeyStoreException e) {
			e.printStackTrace();
			return null;
		}
		
		Certificate[] entryCerts;
		try {
			entryCerts = mKeyStore.getCertificateChain(kid);
			
			/*we fell back to getting a single certificate*/
			if(entryCerts == null) {
				Certificate cert = mKeyStore.getCertificate(kid);
				if(cert != null) {
					certs = new X509Certificate[1];
					// Entries may be null if conversion failed.
					certs[0] = CertificateUtils.toX509Certificate(cert);
				} 
			/*return the entire certificate chain*/
			} else {
				certs  = new X509Certificate[entryCerts.length];
				for(int i=0;i<certs.length;i++) {
					certs[i] = CertificateUtils.toX509Certificate(entryCerts[i]);
				}
			}
			
		} catch (KeyStoreException e) {
			e.printStackTrace();
			return null;
		}
		
		return certs;
	}
	
	/**
	 * Retrieve a private key from the store
	 * @param alias - the alias name 
	 * @param pass - the password for the private key, or null
	 * @return a PrivateKey
	 */
	private PrivateKey getPrivateKey(String alias, String pass) {
		PrivateKey key = null;
		
		try {
			
			if(pass == null) {
				key = (PrivateKey)mKeyStore.getKey(alias, null);
			} else {
				key = (PrivateKey)mKeyStore.getKey(alias, pass.toCharArray());
			}
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return key;
	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509ExtendedKeyManager#chooseClientAlias(java.lang.String[], java.security.Principal[], java.net.Socket)
	 */
	@Override
	public String chooseClientAlias(String[] keyType, Principal[] issuers,
			Socket socket) {

		// Always offers the same alias, whatever key types or issuers the peer requests.
		return mCertAlias;

	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509ExtendedKeyManager#chooseEngineClientAlias(java.lang.String[], java.security.Principal[], javax.net.ssl.SSLEngine)
	 */
	@Override
	public String chooseEngineClientAlias(String[] keyType, Principal[] issuers,
			SSLEngine engine) {
		return super.chooseEngineClientAlias(keyType, issuers, engine);
	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509ExtendedKeyManager#chooseEngineServerAlias(java.lang.String, java.security.Principal[], javax.net.ssl.SSLEngine)
	 */
	@Override
	public String chooseEngineServerAlias(String keyType, Principal[] issuers,
			SSLEngine engine) {
		return super.chooseEngineServerAlias(keyType, issuers, engine);
	}

	

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509ExtendedKeyManager#chooseServerAlias(java.lang.String, java.security.Principal[], java.net.Socket)
	 */
	@Override
	public String chooseServerAlias(String keyType, Principal[] issuers,
			Socket socket) {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509ExtendedKeyManager#getCertificateChain(java.lang.String)
	 */
	@Override
	public X509Certificate[] getCertificateChain(String alias) {
		
		X509Certificate[] certs = null;
		X509Certificate[] trustedCa = getCertificates(mCAAlias);
		X509Certificate[] privateCert = getCertificates(mCertAlias);
		
		if(trustedCa == null && privateCert == null) {
			certs = null;
		} else if (trustedCa != null && privateCert != null) {
			int len = 0;
			/*client certificates first, followed by the CA certificates*/
			certs = new X509Certificate[privateCert.length + trustedCa.length];
			for(X509Certificate cert : privateCert) {
				certs[len++] = cert;
			}
			
			for(X509Certificate cert : trustedCa) {
				certs[len++] = cert;
			}
		} else {
			if(trustedCa != null )
				certs = trustedCa;
			else if(privateCert != null)
				certs = privateCert;
		}
					
		return certs;
	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509ExtendedKeyManager#getClientAliases(java.lang.String, java.security.Principal[])
	 */
	@Override
	public String[] getClientAliases(String keyType, Principal[] issuers) {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509ExtendedKeyManager#getPrivateKey(java.lang.String)
	 */
	@Override
	public PrivateKey getPrivateKey(String alias) {
		return mPrivateKey;
	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509ExtendedKeyManager#getServerAliases(java.lang.String, java.security.Principal[])
	 */
	@Override
	public String[] getServerAliases(String keyType, Principal[] issuers) {
		return null;
	}

	

}
