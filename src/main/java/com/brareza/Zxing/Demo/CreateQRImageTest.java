/*
 * Declares an image view field and a 200 by 200 width and height, with no methods.
 */
package com.brareza.Zxing.Demo;

import android.widget.ImageView;

public class CreateQRImageTest {
    private ImageView sweepIV;
    private int QR_WIDTH = 200, QR_HEIGHT = 200;// 宽高设置

}
