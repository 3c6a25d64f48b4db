/*
 * Draws a receipt as a bitmap of a fixed width. Content is laid out top to bottom as it is added:
 * texts go on the current row at the chosen alignment, so a left title and a right value share
 * one row; addText(text) (newLine true) closes the row after it, so the next text starts a new
 * row; addParagraph moves below the current row, or down one empty row when the row is empty.
 * Images, lines and blank space are blocks of their own below the current row. build() paints
 * everything on a white canvas whose height fits the content.
 */
package co.dradevo.RIWAYAT_TRANSAKSI.DETAIL_TRANSAKSI.DRAWRECEIPT;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

public class ReceiptBuilder {
    private static final float LINE_SPACING = 1.25f;

    private final int width;
    private int marginHorizontal = 0;
    private int marginVertical = 0;
    private int color = Color.BLACK;
    private float textSize = 30;
    private Paint.Align align = Paint.Align.LEFT;

    /** The operations in drawing order, each already placed. */
    private final ArrayList<Op> ops = new ArrayList<>();
    /** Top of the current row. */
    private float y = 0;
    /** Height of the current row so far; 0 while it holds nothing. */
    private float rowHeight = 0;
    /** Set once a text closed the row: the next text starts a new one. */
    private boolean rowClosed = false;

    private interface Op {
        void draw(Canvas canvas, float top);
    }

    public ReceiptBuilder(int width) {
        this.width = width;
    }

    public ReceiptBuilder setMargin(int horizontal, int vertical) {
        marginHorizontal = horizontal;
        marginVertical = vertical;
        return this;
    }

    public ReceiptBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public ReceiptBuilder setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public ReceiptBuilder setAlign(Paint.Align align) {
        this.align = align;
        return this;
    }

    private int contentWidth() {
        return width - 2 * marginHorizontal;
    }

    /** Moves below the current row if it holds anything. */
    private void endRow() {
        y += rowHeight;
        rowHeight = 0;
        rowClosed = false;
    }

    public ReceiptBuilder addText(String text) {
        return addText(text, true);
    }

    public ReceiptBuilder addText(String text, boolean newLine) {
        if (text == null) {
            text = "";
        }
        if (rowClosed) {
            endRow();
        }
        final Paint paint = newPaint();
        // A text wider than the content is drawn smaller so that it fits.
        float measured = paint.measureText(text);
        if (measured > contentWidth() && measured > 0) {
            paint.setTextSize(textSize * contentWidth() / measured);
        }
        final float size = paint.getTextSize();
        final float rowTop = y;
        final float x;
        if (align == Paint.Align.CENTER) {
            x = marginHorizontal + contentWidth() / 2f;
        } else if (align == Paint.Align.RIGHT) {
            x = width - marginHorizontal;
        } else {
            x = marginHorizontal;
        }
        final String value = text;
        ops.add((canvas, top) -> canvas.drawText(value, x, top + rowTop + size, paint));
        rowHeight = Math.max(rowHeight, size * LINE_SPACING);
        rowClosed = newLine;
        return this;
    }

    public ReceiptBuilder addParagraph() {
        if (rowHeight == 0) {
            y += textSize * LINE_SPACING;
        }
        endRow();
        return this;
    }

    public ReceiptBuilder addBlankSpace(int height) {
        endRow();
        y += height;
        return this;
    }

    public ReceiptBuilder addLine() {
        endRow();
        final Paint paint = newPaint();
        paint.setStrokeWidth(2);
        final float lineY = y + 1;
        ops.add((canvas, top) -> canvas.drawLine(marginHorizontal, top + lineY, width - marginHorizontal, top + lineY, paint));
        y += 2;
        return this;
    }

    /** Adds the image scaled down to the content width if wider; a missing image adds nothing. */
    public ReceiptBuilder addImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return this;
        }
        endRow();
        float scale = Math.min(1f, (float) contentWidth() / bitmap.getWidth());
        final int w = Math.round(bitmap.getWidth() * scale);
        final int h = Math.round(bitmap.getHeight() * scale);
        final int left;
        if (align == Paint.Align.CENTER) {
            left = marginHorizontal + (contentWidth() - w) / 2;
        } else if (align == Paint.Align.RIGHT) {
            left = width - marginHorizontal - w;
        } else {
            left = marginHorizontal;
        }
        final int imageTop = Math.round(y);
        ops.add((canvas, top) -> canvas.drawBitmap(bitmap, null,
                new Rect(left, Math.round(top) + imageTop, left + w, Math.round(top) + imageTop + h), null));
        y += h;
        return this;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(align);
        return paint;
    }

    public Bitmap build() {
        float contentHeight = y + rowHeight;
        int height = Math.max(1, Math.round(contentHeight + 2 * marginVertical));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (Op op : ops) {
            op.draw(canvas, marginVertical);
        }
        return bitmap;
    }
}
