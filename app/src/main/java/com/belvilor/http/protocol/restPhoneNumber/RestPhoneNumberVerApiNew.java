package com.belvilor.http.protocol.restPhoneNumber;

/**
 * RestPhoneNumberVerApiNew request (POST /uas/v1/api/restphonenumber/restPhoneNumberVerApiNew); its fields are the JSON body.
 */
public class RestPhoneNumberVerApiNew implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/uas/v1/api/restphonenumber/restPhoneNumberVerApiNew";
    }
}
