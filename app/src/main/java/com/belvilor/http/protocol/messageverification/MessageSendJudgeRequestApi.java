package com.belvilor.http.protocol.messageverification;

/**
 * MessageSendJudgeRequestApi request (POST /uas/v1/api/messageverification/messageSendJudgeRequest); its fields are the JSON body.
 */
public class MessageSendJudgeRequestApi implements e.h.a.g.a {

    @Override
    public String getApi() {
        return "/uas/v1/api/messageverification/messageSendJudgeRequest";
    }
}
