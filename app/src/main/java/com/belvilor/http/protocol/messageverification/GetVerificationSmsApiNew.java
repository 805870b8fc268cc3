package com.belvilor.http.protocol.messageverification;

/**
 * GetVerificationSmsApiNew request (POST /uas/v1/api/messageverification/getVerificationSmsApiNew); its fields are the JSON body.
 */
public class GetVerificationSmsApiNew implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/uas/v1/api/messageverification/getVerificationSmsApiNew";
    }
}
