/*
 * Integer modes for HttpConfig: digest, Basic credentials, and Bearer tokens.
 */
package com.belvilor.http.authentication;

public interface HttpAuthenticationType {

    int MODE_ONE = 0;

    int MODE_TWO = 1;

    int MODE_THREE = 2;
}
