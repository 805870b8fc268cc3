/*
 * Holds the connection and authentication settings that the interceptor and the authenticator read
 * through public fields. Because the constructor is private, Builder is the only way to create
 * one. Each Builder setter writes straight into one instance that build returns, so setters called
 * after build still change that object. updateFrom merges another config into this one and copies
 * only the values that are set.
 */
package com.belvilor.http.authentication;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Dns;

public class HttpConfig {
    public boolean restful = false;
    public String httpUrl             = null;
    public String httpsUrl            = null;
    public String userName            = null;
    public String password            = null;
    public HttpDigest httpDigest          = null;
    public HostnameVerifier hostnameVerifier  = null;
    public SSLSocketFactory sslSocketFactory  = null;
    public X509TrustManager x509TrustManager   = null;
    /**
     * Defaults to 0, which is MODE_ONE, and the Builder leaves it there unless httpAuthentication
     * is called.
     */
    public int httpAuthentication = 0;
    // 自定义域名解析，okhttp是依赖系统的
    public Dns dns                   = null;

    public void updateFrom(HttpConfig other) {
        // restful is copied even when it is false, so merging a config that never called restful()
        // turns it off.
        this.restful = other.restful;
        if (other.httpUrl != null) {
            this.httpUrl = other.httpUrl;
        }
        if (other.httpsUrl != null) {
            this.httpsUrl = other.httpsUrl;
        }
        if (other.userName != null) {
            this.userName = other.userName;
        }
        if (other.password != null) {
            this.password = other.password;
        }
        if (other.httpDigest != null) {
            this.httpDigest = other.httpDigest;
        }
        if (other.hostnameVerifier != null) {
            this.hostnameVerifier = other.hostnameVerifier;
        }
        if (other.sslSocketFactory != null) {
            this.sslSocketFactory = other.sslSocketFactory;
        }
        if (other.x509TrustManager != null) {
            this.x509TrustManager = other.x509TrustManager;
        }
        if (other.dns != null) {
            this.dns = other.dns;
        }
        // -1 marks the mode as unset; since the default is 0, merging a Builder config with no
        // explicit mode resets this one to MODE_ONE.
        if (other.httpAuthentication != -1) {
            this.httpAuthentication = other.httpAuthentication;
        }
    }

    private HttpConfig() {
    }

    public static class Builder {
        /**
         * The single instance that every setter changes and every build call returns.
         */
        private HttpConfig httpConfig = new HttpConfig();

        /**
         * Returns the same object each time, not a copy.
         */
        public HttpConfig build() {
            return httpConfig;
        }

        public HttpConfig.Builder dns(Dns dns) {
            this.httpConfig.dns = dns;
            return this;
        }

        public HttpConfig.Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.httpConfig.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public HttpConfig.Builder httpAuthentication(int authentication) {
            this.httpConfig.httpAuthentication = authentication;
            return this;
        }

        public HttpConfig.Builder httpDigest(HttpDigest httpDigest) {
            this.httpConfig.httpDigest = httpDigest;
            return this;
        }

        public HttpConfig.Builder httpUrl(String httpUrl) {
            this.httpConfig.httpUrl = httpUrl;
            return this;
        }

        public HttpConfig.Builder httpsUrl(String httpsUrl) {
            this.httpConfig.httpsUrl = httpsUrl;
            return this;
        }


        public HttpConfig.Builder password(String password) {
            this.httpConfig.password = password;
            return this;
        }

        public HttpConfig.Builder restful() {
            this.httpConfig.restful = true;
            return this;
        }

        //设置https验证
        public HttpConfig.Builder sslSocketFactory(SSLSocketFactory sslSocketFactory) {
            // HttpAuthenticator applies this factory only together with x509TrustManager; setting
            // one without the other has no effect there.
            this.httpConfig.sslSocketFactory = sslSocketFactory;
            return this;
        }

        public HttpConfig.Builder userName(String userName) {
            this.httpConfig.userName = userName;
            return this;
        }

        public HttpConfig.Builder x509TrustManager(X509TrustManager x509TrustManager) {
            this.httpConfig.x509TrustManager = x509TrustManager;
            return this;
        }
    }
}
