package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Page change animation: the leaving page fades and shrinks behind the arriving one. */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    public enum PageTransformerType {DEPTH}

    private static final float MIN_SCALE = 0.75f;
    /** DEPTH is the only animation there is. */
    public DepthPageTransformer(PageTransformerType type) {
    }

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
