package com.belvilor.http.protocol.restPhoneNumber;

/**
 * RestPhoneNumberApiNew request (POST /uas/v1/api/restphonenumber/restPhoneNumberApiNew); its fields are the JSON body.
 */
public class RestPhoneNumberApiNew implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/uas/v1/api/restphonenumber/restPhoneNumberApiNew";
    }
}
