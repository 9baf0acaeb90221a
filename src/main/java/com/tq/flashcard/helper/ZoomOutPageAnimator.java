package com.tq.flashcard.helper;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades the pages beside the current one as they slide away.
 */
public class ZoomOutPageAnimator implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // position is the page's offset from the centre in page widths: 0 is current, -1 and 1
        // are the neighbours, anything further is off screen.
        if (Math.abs(position) > 1) {
            page.setAlpha(0f);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Pulls the shrunken page back toward the centre so the gap between pages stays small.
        page.setTranslationX(-position * page.getWidth() * (1 - scale) / 2);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
