/*
 * Holds a response status code; isSuccess returns true only for 200, so 500 or any other value,
 * including the default 0, counts as failure.
 */
package com.app.shippingcity.base;

import com.jalmebex.base.BaseResponse;

public class MyResponse extends BaseResponse {

    private static final long serialVersionUID = 8685098249438512160L;

    /**
     * 成功
     */
    public static final int CODE_SUCCESS = 200;
    /**
     * 失败
     */
    public static final int CODE_FALSE = 500;
    /**
     * 状态码
     */
    public int statusCode;


    /**
     * 判断当前请求是否成功
     */
    public boolean isSuccess() {
        return CODE_SUCCESS == statusCode;
    }
}
