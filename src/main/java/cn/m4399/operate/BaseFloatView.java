package cn.m4399.operate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.m4399.operate.TipModel.TipInfo;
import cn.m4399.operate.TipModel.TipStyle;

/**
 * A tip bubble in a window of its own: the tip's text in a rounded box, with an arrow on the side
 * that faces the anchor. Subclasses keep the queue of tips; a tap on the bubble refreshes it.
 */
abstract class BaseFloatView extends FrameLayout {
    /**
     * Fixed at construction from the density at that time.
     */
    final Theme theme;
    final Arrow arrow = new Arrow();
    final TextView content;
    TipInfo currentTip;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    /**
     * Set by measure(); 0 until then.
     */
    private int height;

    BaseFloatView(Context context, int layout) {
        super(context);
        theme = createTheme(context);
        LayoutInflater.from(context).inflate(layout, this);
        content = findViewById(ResourceUtils.id("m4399_ope_id_tip_content"));
        // A FrameLayout skips onDraw by default, and the box and arrow are painted there.
        setWillNotDraw(false);
    }

    static Theme createTheme(Context context) {
        float dp = context.getResources().getDisplayMetrics().density;
        // At density 2 the bubble is 400 px wide and the arrow room 16 px.
        return new Theme(ResourceUtils.layout("m4399_ope_float_tip"), new Dimens((int) (200 * dp), (int) (8 * dp)));
    }

    int viewHeight() {
        return height;
    }

    void resetView() {
        content.setText(null);
    }

    /** The bubble's height for this tip: the text's lines at the theme's width, and the arrow's room. */
    void measure(TipInfo info, Dimens dimens) {
        // Text width leaves arrow room on both sides and the horizontal padding: at density 2 with
        // 10 px padding a side, 400 - 32 - 20 = 348 px.
        int textWidth = dimens.width - 2 * dimens.arrowSize - content.getPaddingLeft() - content.getPaddingRight();
        // StaticLayout wraps the text as the TextView will at that width; the vertical padding and
        // arrow room above and below are added to the height.
        height = new StaticLayout(info.message, content.getPaint(), textWidth, Layout.Alignment.ALIGN_NORMAL,
                1f, 0f, true).getHeight() + content.getPaddingTop() + content.getPaddingBottom() + 2 * dimens.arrowSize;
    }

    /** Leaves room for the arrow on every side, whichever side faces the anchor. */
    void prepareView() {
        int room = theme.dimens.arrowSize;
        setPadding(room, room, room, room);
    }

    void bindContent(TipInfo info, TextView content, Dimens dimens) {
        // setWidth counts the padding, so the text wraps at the width measure() used and fills the
        // measured height.
        content.setWidth(dimens.width - 2 * dimens.arrowSize);
        content.setText(info.message);
    }

    void applyStyle(TipStyle style) {
        paint.setColor(style.background);
        content.setTextColor(style.textColor);
        // Redraws so the box and arrow take the new background.
        invalidate();
    }

    abstract int pendingCount();

    abstract boolean hasPending();

    abstract boolean isDismissable();

    /** The shown tip goes when it is replaced; the subclass then shows the next. */
    void refresh(boolean replace) {
        if (replace) {
            resetView();
        }
    }

    /** The shown tip goes, on time out or otherwise; the subclass binds the next or hides. */
    void showNext(boolean timeout) {
        resetView();
    }

    /** A tap on the bubble dismisses the shown tip. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            refresh(true);
        }
        // Consumes DOWN as well, or the ACTION_UP would never arrive.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int room = theme.dimens.arrowSize;
        // The box is inset by the arrow room on every side; the arrow is drawn in that margin.
        box.set(room, room, getWidth() - room, getHeight() - room);
        // The corner radius equals the arrow size.
        canvas.drawRoundRect(box, room, room, paint);
        canvas.drawPath(arrow.path(getWidth(), getHeight()), paint);
    }

    static final class Theme {
        final int layout;
        final Dimens dimens;

        Theme(int layout, Dimens dimens) {
            this.layout = layout;
            this.dimens = dimens;
        }

        int getLayout() {
            return layout;
        }
    }

    static final class Dimens {
        final int width;
        final int arrowSize;

        Dimens(int width, int arrowSize) {
            this.width = width;
            this.arrowSize = arrowSize;
        }
    }

    /** Where the arrow sits: the edge code of the anchor (FloatTipView.findEdge) and a pivot along that side. */
    static final class Arrow {
        /**
         * size is both the arrow's half-width and its depth, in px.
         */
        int edge;
        int size;
        /**
         * Pivots are fractions of the width and height.
         */
        private float pivotX;
        private float pivotY;

        void setPivot(float x, float y) {
            pivotX = x;
            pivotY = y;
        }

        void setDirection(int edge, int size) {
            this.edge = edge;
            this.size = size;
        }

        /** The anchor is 1: left of the bubble, 2: right of it, 3: above it, 4: below it. */
        Path path(int w, int h) {
            Path path = new Path();
            // Clamped so the arrow's base stays on the box: w = 400, size = 16, pivotX = 0.02
            // gives x = 16, not 8.
            float x = Math.max(size, Math.min(w - size, w * pivotX));
            float y = Math.max(size, Math.min(h - size, h * pivotY));
            if (edge == 1) {
                path.moveTo(size, y - size);
                path.lineTo(0, y);
                path.lineTo(size, y + size);
            } else if (edge == 2) {
                path.moveTo(w - size, y - size);
                path.lineTo(w, y);
                path.lineTo(w - size, y + size);
            } else if (edge == 3) {
                path.moveTo(x - size, size);
                path.lineTo(x, 0);
                path.lineTo(x + size, size);
            } else if (edge == 4) {
                path.moveTo(x - size, h - size);
                path.lineTo(x, h);
                path.lineTo(x + size, h - size);
            }
            // Any other edge code leaves the path empty, and no arrow is drawn.
            path.close();
            return path;
        }
    }
}
