package com.belvilor.http.protocol.restPhoneNumber;

/**
 * RestPhoneNumberApi request (POST /uas/v1/api/restphonenumber/restPhoneNumber); its fields are the JSON body.
 */
public class RestPhoneNumberApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/uas/v1/api/restphonenumber/restPhoneNumber";
    }
}
