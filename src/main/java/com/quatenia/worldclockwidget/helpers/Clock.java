package com.quatenia.worldclockwidget.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.quatenia.worldclockwidget.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Clock {
	
	// Clock display possible values
	public static int TIME_ANALOGICAL = 0;
	public static int TIME_DIGITAL = 1;
	
	/**
	 * Draws the clock face on a Bitmap and returns it
	 * 
	 * @param context The context
	 * @param width Desired Bitmap width
	 * @param height Desired Bitmap height
	 * @param clockType Type of clock desired: digital or analogical
	 * @param date Current time to show
	 * @param tz TimeZone in order to adjust the time to the right place
	 * @return The Bitmap with the clock image, or null for an unknown clock type
	 */
    public static Bitmap draw(Context context, int width, int height, int clockType, Date date, TimeZone tz){

    	// Prepare Bitmap and Canvas to draw on
    	Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    	Paint paint=new Paint();
    	Canvas canvas = new Canvas(bitmap);

    	// Prepare date formater
    	SimpleDateFormat formater = new SimpleDateFormat("HH:mm", Locale.getDefault());
    	formater.setTimeZone(tz);

    	// Get time as HH:mm
    	String formatedTime = formater.format(date);
		String[] toks = formatedTime.split(":");
		int hours = Integer.parseInt(toks[0]);
		int minutes = Integer.parseInt(toks[1]);
		
		if (clockType == TIME_ANALOGICAL){
			
			// Define clock radius and number of pixels before the clock starts
		    // The dial circle uses the shorter side; e.g. 200x150 gives radius 75, leftOffset 25,
		    // centre (100, 75).
		    int radius = (width < height) ? width  / 2 : height / 2;
		    
			int leftOffset = (width - (radius * 2)) / 2; 
			int x = leftOffset + radius;
			
			int topOffset = (height  - (radius * 2)) / 2;
			int y = topOffset + radius;

			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			
			// Prepare the Bitmap with the clock face image
			Drawable clockDial = context.getResources().getDrawable(R.drawable.analog_clock_dial);  
			clockDial.setBounds(0, 0, width, height);
			clockDial.draw(canvas);

			// Check in order to get AM or PM
			boolean pm = (hours >= 12);
			
			// Convert to hours in 12 hours format
			if (hours == 0) hours = 12;
			if (hours>12) hours -= 12;
			
			// Offset of the smaller hand depending on the minutes: half a degree a minute
			float smallHandOffset = minutes / 2f;
			
		    // 6 degrees per minute in integer arithmetic, e.g. 15 minutes gives 90 degrees.
		    double minuteHandRadians = Math.toRadians(360 * minutes / 60); 
		    double hourHandRadians = Math.toRadians(30 * hours + smallHandOffset); 
		
		    SVG svg;
	    	try {
				svg = SVG.getFromResource(context, R.raw.analog_clock_hand_minutes);
				// AndroidSVG reports -1 when the document has no usable size, and then the hand is
				// not drawn.
				if (svg.getDocumentWidth() != -1) {
				    Bitmap newBM = Bitmap.createBitmap((int)Math.ceil(svg.getDocumentWidth()), (int)Math.ceil(svg.getDocumentHeight()), Bitmap.Config.ARGB_8888);
		            Canvas bmcanvas = new Canvas(newBM);
				    svg.renderToCanvas(bmcanvas);
				    Matrix matrix = new Matrix();
				    // Places the hand image's pivot point (10, 36) on the dial centre and rotates
				    // around that same point.
				    matrix.setTranslate(x - 10, y - 36);
				    matrix.preRotate((float)Math.toDegrees(minuteHandRadians),10,36);
				    canvas.drawBitmap(newBM, matrix, paint);
				}
			} catch (SVGParseException e) {
			}

		    try {
				svg = SVG.getFromResource(context, R.raw.analog_clock_hand);
				if (svg.getDocumentWidth() != -1) {
				    Bitmap newBM = Bitmap.createBitmap((int)Math.ceil(svg.getDocumentWidth()), (int)Math.ceil(svg.getDocumentHeight()), Bitmap.Config.ARGB_8888);
		            Canvas bmcanvas = new Canvas(newBM);
				    svg.renderToCanvas(bmcanvas);
				    Matrix matrix = new Matrix();
				    // Same placement as the minute hand, with this image's pivot at (9, 15).
				    matrix.setTranslate(x - 9, y - 15);
				    matrix.preRotate((float)Math.toDegrees(hourHandRadians),9,15);
				    canvas.drawBitmap(newBM, matrix, paint);
				}
				
			} catch (SVGParseException e) {
				e.printStackTrace();
			}
				

		    String am = pm?context.getString(R.string.pm):context.getString(R.string.am);
		    paint.setAntiAlias(true);
			Rect bounds = new Rect();
		    paint.getTextBounds(am, 0, am.length(), bounds);
		    // Puts the AM/PM label in the bottom-right corner, flush with the bitmap edges.
		    x = (width - bounds.right);
		    y = (height - bounds.bottom);
		    paint.setColor(Color.parseColor("#878787"));
		    canvas.drawText(am, x, y, paint);
		    
		} else if (clockType == TIME_DIGITAL){
			
			// Prepare the text to show
			int textSize = 40;
		    paint.setTextSize(textSize);
		    paint.setTextScaleX(1f);
			Rect bounds = new Rect();

			// Prepare the Bitmap with the clock image
			Drawable clockDial = context.getResources().getDrawable(R.drawable.digital_clock_dial);  
			clockDial.setBounds(0, 0, width, height);
			clockDial.draw(canvas);

			Typeface face = Typeface.createFromAsset(context.getAssets(), "DS-DIGIB.TTF");
			paint.setTypeface(face);

			// Prepare the text to show centered in the returning Bitmap
			paint.getTextBounds(formatedTime, 0, formatedTime.length(), bounds);
			
			paint.setColor(Color.GREEN);
			int x = (width - bounds.right) / 2 + 5;
			// bounds.top is negative, so this centres the text vertically; e.g. height 100, top
			// -30, bottom 0 gives baseline 65.
			int y = (height - (bounds.bottom + bounds.top)) / 2;
			canvas.drawText(formatedTime, x, y, paint);
			
		} else {
			// Callers must handle a null bitmap for any type other than 0 or 1.
			bitmap = null; // Unknown clock type
		}

	    return bitmap;
	}
}
