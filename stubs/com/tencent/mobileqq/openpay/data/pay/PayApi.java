/*
 * Stand-in for QQ wallet's pay SDK (com.tencent.mobileqq.openpay): see api.IOpenApiListener.
 */
package com.tencent.mobileqq.openpay.data.pay;

/** One pay request, as the merchant's server signed it. */
public class PayApi {
    public String appId;
    public String bargainorId;
    public String tokenId;
    public String nonce;
    public String sig;
    public String pubAcc;
    public String pubAccHint;
    public long timeStamp;
    public String sigType;
    public String serialNumber;
    public String callbackScheme;

    /** True when every signed field is there and the time stamp is set. */
    public boolean checkParams() {
        String[] required = {appId, bargainorId, tokenId, nonce, sig, sigType, serialNumber, callbackScheme};
        for (String value : required) {
            if (value == null || value.isEmpty()) {
                return false;
            }
        }
        return timeStamp > 0;
    }
}
