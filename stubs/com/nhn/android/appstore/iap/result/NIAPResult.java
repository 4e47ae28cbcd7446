/* Part of the Naver in-app payment stand-in (a billing SDK, not served): the result of one request. */
package com.nhn.android.appstore.iap.result;

public class NIAPResult {

    public enum RequestType {
        PAYMENT("결제 요청");

        private final String desc;

        RequestType(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    private final RequestType requestType;
    private final String result;
    private final String extraValue;

    public NIAPResult(RequestType requestType, String result, String extraValue) {
        this.requestType = requestType;
        this.result = result;
        this.extraValue = extraValue;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public String getResult() {
        return result;
    }

    public String getExtraValue() {
        return extraValue;
    }
}
