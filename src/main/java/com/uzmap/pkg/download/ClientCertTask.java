/*
 * Answers a WebView client-certificate request in one of two ways: synchronously, from a registry
 * entry matched to the request's host, or on a background thread, by loading a private key and
 * certificate chain from the system KeyChain under the given alias. If the KeyChain lookup fails,
 * the request is ignored rather than left pending.
 */
package com.uzmap.pkg.download;

import android.content.Context;
import android.os.AsyncTask;
import android.security.KeyChain;
import android.security.KeyChainException;
import android.webkit.ClientCertRequest;

import com.uzmap.pkg.device.KeyStoreRegistry;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public final class ClientCertTask extends 
    AsyncTask<Void, Void, Void> {

    private final Context context;
    private final ClientCertRequest certRequest;
    private final String alias;

    public ClientCertTask(Context context,
                          ClientCertRequest request, 
                          String alias) {
        this.context = context.getApplicationContext();
        this.certRequest = request;
        this.alias = alias;
    }
    
    /**
     * Returns true only when an entry for the host exists and the request has been answered with
     * it; on false the request is still pending for the caller.
     */
    public static boolean proceedWithStoredCert(
    		ClientCertRequest request){
    	KeyStoreRegistry.KeyChainEntry entry = 
    			KeyStoreRegistry.getPrivateKeyEntry(request.getHost());
    	if(entry != null){
    		request.proceed(entry.privateKey, entry.certificateChain);
    		return true;
    	}
    	return false;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        try {
            // KeyChain lookups can block, which is why they run in doInBackground instead of on
            // the UI thread.
            PrivateKey privateKey = KeyChain.getPrivateKey(context, alias);
            X509Certificate[] chain = KeyChain.getCertificateChain(context, alias);
            this.certRequest.proceed(privateKey, chain);
        } catch (InterruptedException e) {
            this.certRequest.ignore();
        } catch (KeyChainException e) {
            this.certRequest.ignore();
        }
        return null;
    }
    

}
