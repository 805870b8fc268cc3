package com.belvilor.http.protocol.Imageverification;

/**
 * GetVerificationApi request (POST /uas/v1/api/imageverification/getVerification); its fields are the JSON body.
 */
public class GetVerificationApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/uas/v1/api/imageverification/getVerification";
    }
}
