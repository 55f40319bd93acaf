/*
 * Plain holder for a named group of ImageItem entries plus a count.
 */
package com.app.shippingcity.addpic;

import java.util.List;

/**
 * 功能：照片的分组
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
