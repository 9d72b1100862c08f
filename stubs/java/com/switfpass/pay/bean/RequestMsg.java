// Stand-in for com.switfpass.pay.bean.RequestMsg, the SwiftPass (WeChat billing) SDK's pay request.
package com.switfpass.pay.bean;

/**
 * A pay request: the prepay token the server got for the order and the trade type.
 */
public class RequestMsg {

    private String tokenId;
    private String tradeType;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
