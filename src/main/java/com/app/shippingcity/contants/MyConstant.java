/*
 * Intent extra keys for image lists; the URL and index keys equal ConstantUtil's.
 */
package com.app.shippingcity.contants;

public class MyConstant {
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_BACK = "image_back";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
}
