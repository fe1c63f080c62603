/*
 * Draws a radar bitmap with a red dot placed by the angle between the device heading and a stored
 * target heading. It also toggles left and right arrow images and an arrival text that live in the
 * host activity's layout. Callers set the target with setTarget and the dot's distance with
 * setRadarDistanceScale, then call setHeading on each heading update, which moves the dot, updates
 * the arrows and redraws. Until a scale is set it stays 0, so the dot sits at the centre.
 */
package org.lanvalix.places;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.lanvalix.places.util.MathUtil;

public class RadarView extends View {
 
private Paint dotPaint = new Paint();
private float xCoord;
private float yCoord;
private float radardistanceScale;
private int width;
/**
 * Set by setArrived; while true, displayArrows hides both arrows whatever the angle.
 */
private boolean arrived = false;
private double targetHeading;
private Bitmap bmp;
/**
 * Evaluates to 33 degrees, about 0.576 radians; angles inside this band show no arrow.
 */
private static final double fieldOfView = Math.toRadians(85-52);
private ImageView leftArrow;
private ImageView rightArrow;
private TextView indicationText;

/**
 * The bitmap and the dot are both offset by 5 pixels, so xCoord and yCoord are measured from the
 * bitmap's corner; the dot's radius is 4.
 */
@Override
public void onDraw(Canvas canvas) {
	
	// Draw the radar background
	canvas.drawBitmap(bmp, 5, 5, null);
	// Draw the target dot
	canvas.drawCircle(5+xCoord, 5+yCoord, 4, dotPaint);

}

/**
 * The activity's layout must already contain leftArrow, rightArrow and indicationText, or the
 * setVisibility calls throw NullPointerException. The bitmap's width is used as the radar size on
 * both axes.
 */
public RadarView(Activity mainView, String arriveText) {
	super(mainView);
	dotPaint.setColor(Color.RED);
	
	leftArrow = (ImageView) mainView.findViewById(R.id.leftArrow);
	rightArrow = (ImageView) mainView.findViewById(R.id.rightArrow);
	leftArrow.setVisibility(View.INVISIBLE);
	rightArrow.setVisibility(View.INVISIBLE);
	indicationText = (TextView) mainView.findViewById(R.id.indicationText);
	indicationText.setText(arriveText);
	indicationText.setVisibility(View.INVISIBLE);

	bmp = BitmapFactory.decodeResource(getResources(), R.drawable.radar);
	width = bmp.getWidth();

}

public void setRadarDistanceScale(double distance)
{
	radardistanceScale = (float) MathUtil.scaleRadarDistance(distance,width);
}

public void setHeading(float heading) 
{

	double direction = MathUtil.getHeadingDifference(targetHeading,(float) (heading-Math.PI));
	
	displayArrows(Math.PI+direction);
	
	// width/2 is integer division. Example: width 100, scale 80, direction 0 gives x = 0 + 50 = 50
	// and y = 1*40 + 50 = 90, which is below the centre.
	xCoord = (float) Math.sin(direction)*radardistanceScale/2+width/2;
	yCoord = (float) Math.cos(direction)*radardistanceScale/2+width/2;
	
	invalidate();
}

/**
 * Only the heading is stored; the dot's distance from the centre comes from setRadarDistanceScale
 * instead.
 */
public void setTarget(double distance, double heading)
{
	targetHeading = heading;
}

//private enum to distinguish between the three possible states of the arrows
private enum ArrowType
{
	NONE,
	LEFT,
	RIGHT
}

//private function to determine the proper actions to determine which arrow to display
private void displayArrows(double direction) {
	if (arrived) {
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
	} else {
		ArrowType arrowType = getArrowType(direction);
		if (arrowType == ArrowType.NONE) {
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		} else if (arrowType == ArrowType.LEFT) {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		} else if (arrowType == ArrowType.RIGHT) {
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		} // if-else
	} // if-else
} // displayArrows

//determine which arrow to display
private ArrowType getArrowType(double direction) {
	// Only one full turn is removed. Example: 6.14 becomes -0.14, inside the band, so NONE; 2.0
	// stays and gives LEFT; 4.0 becomes -2.28 and gives RIGHT.
	if (direction > Math.PI) {
		direction = direction - Math.PI*2;
	}
	if (Math.abs(direction) < fieldOfView) {
		return ArrowType.NONE;
	} else if (direction < 0) {
		return ArrowType.RIGHT;
	}
	return ArrowType.LEFT;
} // getArrowType
public void displayIndication()
{
	indicationText.setVisibility(View.VISIBLE);
}
public void hideIndication()
{
	indicationText.setVisibility(View.INVISIBLE);
}
public void setText(String text)
{
	indicationText.setText(text);
}
public void setArrived(boolean b)
{
	arrived=b;
}
}
