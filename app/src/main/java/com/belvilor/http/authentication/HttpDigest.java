/*
 * Contract for turning credentials and a server challenge into an Authorization header value.
 */
package com.belvilor.http.authentication;

public interface HttpDigest {
    String buildDigest(String appId, String password, String nonce, String opaque, String uril);
}
