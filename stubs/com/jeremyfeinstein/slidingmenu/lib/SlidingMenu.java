/*
 * Stand-in for the SlidingMenu library, which no registry here serves. Written from what
 * HomeActivity and PageContentView call: a content view that slides aside to show a left (behind)
 * menu or a right (secondary) menu, the open/close state, the closed listener, and the menu
 * width, offset, shadow and fade settings.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** Mode with a menu on each side. */
    public static final int LEFT_RIGHT = 2;
    /** Touch mode in which the whole content may start a slide. */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    public interface OnClosedListener {
        void onClosed();
    }

    private static final int NONE = 0, MENU = 1, SECONDARY = 2;

    private final FrameLayout behindFrame;
    private final FrameLayout secondaryFrame;
    private final FrameLayout contentFrame;
    private int showing = NONE;
    private int behindOffset = 0;
    private int behindWidth = -1;
    private int shadowWidth = 0;
    private Drawable shadowDrawable;
    private Drawable secondaryShadowDrawable;
    private float fadeDegree = 0f;
    private int mode = LEFT_RIGHT;
    private OnClosedListener onClosedListener;
    private ValueAnimator animator;

    public SlidingMenu(Context context) {
        super(context);
        behindFrame = new FrameLayout(context);
        secondaryFrame = new FrameLayout(context);
        contentFrame = new FrameLayout(context);
        addView(behindFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(secondaryFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behindFrame.setVisibility(INVISIBLE);
        secondaryFrame.setVisibility(INVISIBLE);
        setWillNotDraw(false);
    }

    /** The view that slides; SlidingFragmentActivity puts the activity's content here. */
    public void setContent(View content, ViewGroup.LayoutParams params) {
        contentFrame.removeAllViews();
        contentFrame.addView(content, params);
    }

    /** The left menu's view; SlidingFragmentActivity.setBehindContentView puts it here. */
    public void setMenu(View menu) {
        behindFrame.removeAllViews();
        behindFrame.addView(menu);
    }

    public void setSecondaryMenu(int layoutResId) {
        secondaryFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, secondaryFrame, true);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Menus open only from code here, so the touch mode is not used. */
    public void setTouchModeAbove(int touchMode) {
    }

    /** Menus open only from code here, so swipe opening stays off whatever is set. */
    public void setSlidingEnabled(boolean enabled) {
    }

    public void setOnClosedListener(OnClosedListener listener) {
        this.onClosedListener = listener;
    }

    /** How much of the content stays in view beside an open menu. */
    public void setBehindOffsetRes(int dimenResId) {
        behindOffset = getResources().getDimensionPixelSize(dimenResId);
        behindWidth = -1;
        menuWidthChanged();
    }

    /** Width of an open menu, in pixels; replaces the offset. */
    public void setBehindWidth(int width) {
        behindWidth = width;
        menuWidthChanged();
    }

    public void setShadowWidthRes(int dimenResId) {
        shadowWidth = getResources().getDimensionPixelSize(dimenResId);
        invalidate();
    }

    public void setShadowDrawable(int drawableResId) {
        shadowDrawable = getContext().getDrawable(drawableResId);
        invalidate();
    }

    public void setSecondaryShadowDrawable(int drawableResId) {
        secondaryShadowDrawable = getContext().getDrawable(drawableResId);
        invalidate();
    }

    /** How far a menu is dimmed at the start of its slide, 0 (not at all) to 1. */
    public void setFadeDegree(float degree) {
        this.fadeDegree = degree;
    }

    /** True while either menu is open. */
    public boolean isMenuShowing() {
        return showing != NONE;
    }

    public boolean isSecondaryMenuShowing() {
        return showing == SECONDARY;
    }

    /** Closes an open menu, or else opens the left one. */
    public void toggle() {
        if (showing != NONE) {
            slide(NONE);
        } else {
            slide(MENU);
        }
    }

    public void showSecondaryMenu() {
        if (mode == LEFT_RIGHT) {
            slide(SECONDARY);
        }
    }

    private int menuWidth(int totalWidth) {
        return behindWidth > 0 ? behindWidth : Math.max(0, totalWidth - behindOffset);
    }

    private float targetTranslation() {
        int width = menuWidth(getWidth());
        return showing == MENU ? width : showing == SECONDARY ? -width : 0;
    }

    private void menuWidthChanged() {
        requestLayout();
        if (animator == null) {
            contentFrame.setTranslationX(targetTranslation());
        }
    }

    private void slide(int target) {
        if (target == showing) {
            return;
        }
        boolean closing = target == NONE;
        showing = target;
        final View menu = target == MENU ? behindFrame : target == SECONDARY ? secondaryFrame : null;
        if (menu != null) {
            menu.setVisibility(VISIBLE);
            (menu == behindFrame ? secondaryFrame : behindFrame).setVisibility(INVISIBLE);
        }
        if (animator != null) {
            animator.cancel();
        }
        final float from = contentFrame.getTranslationX();
        final float to = targetTranslation();
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (Float) animation.getAnimatedValue();
                contentFrame.setTranslationX(x);
                if (menu != null && to != 0) {
                    menu.setAlpha(1f - fadeDegree * (1f - x / to));
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                animator = null;
                if (showing == NONE) {
                    behindFrame.setVisibility(INVISIBLE);
                    secondaryFrame.setVisibility(INVISIBLE);
                }
            }
        });
        animator.start();
        if (closing && onClosedListener != null) {
            onClosedListener.onClosed();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = menuWidth(MeasureSpec.getSize(widthMeasureSpec));
        behindFrame.getLayoutParams().width = width;
        secondaryFrame.getLayoutParams().width = width;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (animator == null) {
            contentFrame.setTranslationX(targetTranslation());
        }
    }

    /** Draws the shadow on the content's edge beside an open menu. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float x = contentFrame.getTranslationX();
        if (x > 0 && shadowDrawable != null) {
            shadowDrawable.setBounds((int) x - shadowWidth, 0, (int) x, getHeight());
            shadowDrawable.draw(canvas);
        } else if (x < 0 && secondaryShadowDrawable != null) {
            int edge = getWidth() + (int) x;
            secondaryShadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
            secondaryShadowDrawable.draw(canvas);
        }
    }
}
