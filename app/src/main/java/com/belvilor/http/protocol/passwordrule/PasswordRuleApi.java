package com.belvilor.http.protocol.passwordrule;

/**
 * PasswordRuleApi request (POST /uas/v1/api/passwordrule/passwordRule); its fields are the JSON body.
 */
public class PasswordRuleApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/uas/v1/api/passwordrule/passwordRule";
    }
}
