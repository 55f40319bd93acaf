/*
 * Serializable holder for one image's id, thumbnail and full paths, and a selection flag.
 */
package com.app.shippingcity.addpic;

import java.io.Serializable;

/**
 * 功能：图片对象
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
