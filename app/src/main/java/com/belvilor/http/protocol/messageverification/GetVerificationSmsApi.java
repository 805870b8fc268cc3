package com.belvilor.http.protocol.messageverification;

/**
 * GetVerificationSmsApi request (POST /uas/v1/api/messageverification/getVerificationSms); its fields are the JSON body.
 */
public class GetVerificationSmsApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/uas/v1/api/messageverification/getVerificationSms";
    }
}
