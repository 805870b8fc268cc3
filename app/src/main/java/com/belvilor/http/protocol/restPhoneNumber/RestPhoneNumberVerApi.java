package com.belvilor.http.protocol.restPhoneNumber;

/**
 * RestPhoneNumberVerApi request (POST /uas/v1/api/restphonenumber/restPhoneNumberVer); its fields are the JSON body.
 */
public class RestPhoneNumberVerApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/uas/v1/api/restphonenumber/restPhoneNumberVer";
    }
}
