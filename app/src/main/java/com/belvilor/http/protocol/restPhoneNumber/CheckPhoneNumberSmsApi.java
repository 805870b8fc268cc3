package com.belvilor.http.protocol.restPhoneNumber;

/**
 * CheckPhoneNumberSmsApi request (POST /uas/v1/api/restphonenumber/checkPhoneNumberSms); its fields are the JSON body.
 */
public class CheckPhoneNumberSmsApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/uas/v1/api/restphonenumber/checkPhoneNumberSms";
    }
}
