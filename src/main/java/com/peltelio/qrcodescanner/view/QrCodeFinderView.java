/*
 * Paints a scanner overlay on top of the layout it inflates into itself. The constructor loads
 * colors and fixed pixel sizes, and initFinderRect then turns the layout params of the inflated
 * scanner frame into finderRect. onDraw masks everything outside finderRect and calls drawFrame,
 * drawCorners, drawHint and drawLaser in turn. All of them share one Paint, and each helper sets
 * its own color, alpha and text size before drawing. Every onDraw schedules a redraw of the finder
 * area 100 ms later, so the laser pulses over successive frames.
 */
package com.peltelio.qrcodescanner.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.peltelio.R;
import com.peltelio.qrcodescanner.utils.DisplayUtils;

/**
 * Draws the viewfinder rectangle with a mask outside it, its frame and corners, a hint text
 * below it and a blinking laser line across its middle.
 */
public final class QrCodeFinderView extends RelativeLayout {

  /**
   * Laser alpha for each frame, walked in a cycle: at one frame per 100 ms the laser rises from 0
   * to 255, falls back to 64 and repeats every 8 frames, about 800 ms.
   */
  public static final int[] ALPHA_STEPS = { 0, 64, 128, 192, 255, 192, 128, 64 };

  public Context context;
  public Paint paint;
  public int maskColor;
  public int frameColor;
  public int frameStrokeWidth;
  public int cornerThickness;
  public int cornerLength;
  public int textColor;
  public int laserColor;
  /**
   * Index into ALPHA_STEPS for the next drawLaser call, kept in 0..7 by the modulo there.
   */
  public int laserIndex;

  /**
   * Stays null in edit mode because initFinderRect returns early, which is why onDraw checks for
   * null.
   */
  public Rect finderRect;

  public QrCodeFinderView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public QrCodeFinderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    this.context = context;
    paint = new Paint();
    Resources resources = getResources();
    maskColor = resources.getColor(R.color.qr_code_finder_mask);
    frameColor = resources.getColor(R.color.qr_code_finder_frame);
    laserColor = resources.getColor(R.color.qr_code_finder_laser);
    textColor = resources.getColor(R.color.qr_code_white);
    frameStrokeWidth = 1;
    cornerThickness = 8;
    cornerLength = 40;
    laserIndex = 0;

    initFinderRect(context);
  }

  /**
   * Each corner is two filled rectangles flush with the frame's outer edges, forming an L with
   * arms cornerLength long and cornerThickness thick, 40 by 8 pixels with the defaults.
   */
  public final void drawCorners(Canvas canvas, Rect frame) {
    paint.setColor(laserColor);
    // setColor already took laserColor's own alpha; this forces the corners fully opaque whatever
    // that alpha is.
    paint.setAlpha(255);
    paint.setStyle(Paint.Style.FILL);
    paint.setStrokeWidth(cornerThickness);

    // top left
    canvas.drawRect(frame.left, frame.top,
            frame.left + cornerLength, frame.top + cornerThickness, paint);
    canvas.drawRect(frame.left, frame.top,
            frame.left + cornerThickness, frame.top + cornerLength, paint);
    // top right
    canvas.drawRect(frame.right - cornerLength, frame.top,
            frame.right, frame.top + cornerThickness, paint);
    canvas.drawRect(frame.right - cornerThickness, frame.top,
            frame.right, frame.top + cornerLength, paint);
    // bottom left
    canvas.drawRect(frame.left, frame.bottom - cornerLength,
            frame.left + cornerThickness, frame.bottom, paint);
    canvas.drawRect(frame.left, frame.bottom - cornerThickness,
            frame.left + cornerLength, frame.bottom, paint);
    // bottom right
    canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerThickness,
            frame.right, frame.bottom, paint);
    canvas.drawRect(frame.right - cornerThickness, frame.bottom - cornerLength,
            frame.right, frame.bottom, paint);
  }

  public final void drawFrame(Canvas canvas, Rect frame) {
    // setColor also resets alpha from frameColor, so the alpha left by the laser does not carry
    // over; each edge spans only between the corner arms, starting 40 px in from each end.
    paint.setColor(frameColor);

    // top
    canvas.drawRect(frame.left + cornerLength, frame.top,
            frame.right - cornerLength, frame.top + frameStrokeWidth, paint);
    // left
    canvas.drawRect(frame.left, frame.top + cornerLength,
            frame.left + frameStrokeWidth, frame.bottom - cornerLength, paint);
    // right
    canvas.drawRect(frame.right - frameStrokeWidth, frame.top + cornerLength,
            frame.right, frame.bottom - cornerLength, paint);
    // bottom
    canvas.drawRect(frame.left + cornerLength, frame.bottom - frameStrokeWidth,
            frame.right - cornerLength, frame.bottom, paint);
  }

  public final void drawLaser(Canvas canvas, Rect frame) {
    paint.setColor(laserColor);
    // Must come after setColor, which would otherwise replace this alpha; laserIndex then advances
    // and wraps from 7 back to 0.
    paint.setAlpha(ALPHA_STEPS[laserIndex]);
    laserIndex = (laserIndex + 1) % ALPHA_STEPS.length;

    // For example, top 100 and height 600 give middle 400, so the bar covers y 399 to 402 and is
    // inset 2 px on the left and 1 px on the right.
    int middle = frame.height() / 2 + frame.top;
    canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
  }

  public final void drawHint(Canvas canvas, Rect frame) {
    paint.setColor(textColor);
    float textSize = getResources().getDimension(R.dimen.text_size_13sp);
    paint.setTextSize(textSize);

    String text = getResources().getString(R.string.qr_code_auto_scan_notification);
    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    // Equals minus half of top plus bottom, so adding it to a y puts the vertical centre of the
    // text at that y rather than its baseline.
    float offY = (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom;
    float y = frame.bottom + 5 + 35 + offY;
    float density = context.getResources().getDisplayMetrics().density;
    // Estimates the text width as textSize per character and centres that on the screen, then
    // shifts right by 55 dp; width 1080, size 39 and 20 characters give 150 plus 55 times density.
    float x = 55 * density + (float)(DisplayUtils.getScreenWidth(context) - paint.getTextSize() * text.length()) / 2f;
    canvas.drawText(text, x, y, paint);
  }

  public final void initFinderRect(Context context) {
    if (isInEditMode()) {
      return;
    }

    // A ViewGroup skips onDraw by default, so without this the overlay would never paint.
    setWillNotDraw(false);
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    RelativeLayout rlScanner = (RelativeLayout)layoutInflater.inflate(R.layout.layout_qr_code_scanner, this);
    FrameLayout flScanner = (FrameLayout)rlScanner.findViewById(R.id.qr_code_fl_scanner);

    finderRect = new Rect();
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)flScanner.getLayoutParams();
    // Uses the params as pixel sizes, so the layout must give the frame fixed sizes, because
    // MATCH_PARENT and WRAP_CONTENT are negative; screen 1080 and width 720 give left 180 and
    // right 900.
    finderRect.left = (DisplayUtils.getScreenWidth(context) - params.width) / 2;
    finderRect.top = params.topMargin;
    finderRect.right = finderRect.left + params.width;
    finderRect.bottom = finderRect.top + params.height;
  }

  @Override
  public void onDraw(Canvas canvas) {
    if (isInEditMode()) {
      return;
    }

    // Without a finder rect there is nothing to draw.
    if (finderRect == null) {
      return;
    }

    int width = canvas.getWidth();
    int height = canvas.getHeight();

    // draw mask
    paint.setColor(maskColor);
    // The four bands tile everything outside finderRect: full-width strips above and below, and
    // side strips between them, with the right and bottom bands starting one pixel past those
    // edges.
    canvas.drawRect(0, 0, width, finderRect.top, paint);
    canvas.drawRect(0, finderRect.top, finderRect.left, finderRect.bottom + 1, paint);
    canvas.drawRect(finderRect.right + 1, finderRect.top, width, finderRect.bottom + 1, paint);
    canvas.drawRect(0, finderRect.bottom + 1, width, height, paint);

    // draw borders
    drawFrame(canvas, finderRect);

    // draw corners
    drawCorners(canvas, finderRect);

    // draw hint
    drawHint(canvas, finderRect);

    // draw laser
    drawLaser(canvas, finderRect);

    // request another update after a short delay to animate the laser,
    // invalidating only the finder rect.
    long animationDelayInMillis = 100;
    // Invalidating the finder area reruns onDraw about every 100 ms, and each run steps the laser
    // alpha once.
    postInvalidateDelayed(animationDelayInMillis, finderRect.left, finderRect.top, finderRect.right,
        finderRect.bottom);
  }
}
