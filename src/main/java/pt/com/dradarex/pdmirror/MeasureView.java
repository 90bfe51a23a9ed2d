package pt.com.dradarex.pdmirror;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws two circle outlines on a shared vertical centre. When lightsOn is set, it also draws a
 * full-height rect in rectPaint's colour, centred horizontally.
 */
public class MeasureView extends ImageView {

    
    /**
     * These fields are static, so all instances share them and each setDimensions call overwrites
     * them.
     */
    private static int FIXED_CIRCLE_X = 0;
    private static int CIRCLE_Y = 0; // Vertical center of the view.

    private static final int CIRCLE_COLOR = Color.rgb(99, 99, 99); // Circle border color.
    private static float CIRCLE_THICKNESS = 2; // Circle border thickness.

    private static int CIRCLE_RADIUS = 15; // Circle radius value.
    private static Rect whiteRect = new Rect(); 

    private int width;

	private int movingCircleX = 0;
	private int leftCircleX = 0;
	
	// Circle outline paint; rectPaint paints a white rect to measure PD.
	private Paint paint;
	private Paint rectPaint;
	
	public boolean lightsOn = true;
	
    public MeasureView(Context context, AttributeSet atts) {
        super(context, atts);
        
        // Initialize the circle outline paint;
        paint = new Paint(); 
        paint.setColor(CIRCLE_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(CIRCLE_THICKNESS);
        
        rectPaint = new Paint();
        rectPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        
        c.drawCircle(this.leftCircleX, CIRCLE_Y, CIRCLE_RADIUS, paint);
        c.drawCircle(this.movingCircleX, CIRCLE_Y, CIRCLE_RADIUS, paint);
        if (lightsOn) c.drawRect(whiteRect, rectPaint);
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh){
    	super.onSizeChanged(w, h, oldw, oldh);
    }
    
    /**
     * Width cancels out, so newSize is 2.56 × widthDensity pixels. A zero width gives 0/0 = NaN,
     * which casts to 0. For example, at 320 ppi newSize is 819.2, the circles sit width/2 ∓ 409,
     * the radius is 40 and the rect half-width is 234.
     */
    public void setDimensions(int w, int h, float widthDensity){
    	width = w;
    	
		// TODO Get the good line thickness using DPI.
		if (widthDensity < 160) CIRCLE_THICKNESS = 1;
		else if (widthDensity < 240) CIRCLE_THICKNESS = 1;
		else if (widthDensity < 320) CIRCLE_THICKNESS = 1;
		else CIRCLE_THICKNESS = 1;
    	
    	// Set white rect
    	float newSize = (2.56f*width)/(width / widthDensity);
		leftCircleX = (width/2) - ((int)(newSize / 2f));
 		movingCircleX = (width/2) + ((int)(newSize / 2f));
 		
 		CIRCLE_RADIUS = ((int)newSize)/20;
 		CIRCLE_Y = h/2;
 		whiteRect = new Rect(width/2 - ((int) (newSize/3.5)), 0, width/2 + ((int) (newSize/3.5)), h);
    }

	/**
	 * Positions are not bounded, so a circle can be moved outside the view.
	 */
	public void increaseX() {
		movingCircleX+=1;
		invalidate();
	}
	
	public void decreaseX() {
		movingCircleX-=1;
		invalidate();
	}
	
	public void increaseLeftX() {
		leftCircleX+=1;
		invalidate();
	}
	
	public void decreaseLeftX() {
		leftCircleX-=1;
		invalidate();
	}
	
	/**
	 * Uses the absolute value, so the distance stays positive after the circles cross.
	 */
	public int distanceInPixels() {
		return Math.abs(leftCircleX - movingCircleX);
	}
	
	public boolean areLightsOn() {
		return lightsOn;
	}
	
	public void setRectColor(int clr) {
		rectPaint.setColor(clr);
		invalidate();
	}
}
