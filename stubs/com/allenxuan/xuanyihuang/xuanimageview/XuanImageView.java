// Stand-in for XuanImageView (com.allenxuan.xuanyihuang:xuanimageview), which no registry serves:
// a plain ImageView that keeps the double-tap delay it is given.
package com.allenxuan.xuanyihuang.xuanimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XuanImageView extends ImageView {
    private int doubleTapScaleRunnableDelay;

    public XuanImageView(Context context) {
        super(context);
    }

    public XuanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDoubleTapScaleRunnableDelay(int delay) {
        doubleTapScaleRunnableDelay = delay;
    }
}
