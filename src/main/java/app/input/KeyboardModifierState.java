package app.input;

/**
 * Edge-glow state of the remote view: PanZoomState presses Ctrl, Shift, Alt or Win when the view is
 * pulled past its left, top, right or bottom edge. The flags only go from false to true, through
 * the press methods. The only way back is reset(), which clears all four at once.
 */
public final class KeyboardModifierState {

	private Boolean ctrlDown = false;
	
	private Boolean shiftDown = false;
	
	private Boolean altDown = false;
	
	private Boolean winDown = false;
	
	/**
	 * Start times of the left, top, right and bottom edge fades; they default to 0 and are stored
	 * as given, with no range check.
	 */
	private float mouseX = 0;
	
	private float mouseY = 0;
	
	private float scaleX = 0;
	
	private float scaleY = 0;

	public final void pressCtrl()
	{
		ctrlDown = true;
	}
	
	public final boolean isLeftEdgePending()
	{
		return ctrlDown;
	}
	
	public final void pressWin()
	{
		winDown = true;
	}
	
	public final boolean isBottomEdgePending()
	{
		return winDown;
	}
	
	public final void pressShift()
	{
		shiftDown = true;
	}
	
	public final boolean isTopEdgePending()
	{
		return shiftDown;
	}
	
	public final void pressAlt()
	{
		altDown = true;
	}
	
	public final boolean isRightEdgePending()
	{
		return altDown;
	}
	
	public final void reset()
	{
		ctrlDown = false;
		altDown = false;
		shiftDown = false;
		winDown = false;
	}
	
	public final void setLeftEdgeStartTime(float f)
	{
		mouseX = f;
	}
	
	public final float getLeftEdgeStartTime()
	{
		return mouseX;
	}
	
	public final void setTopEdgeStartTime(float f)
	{
		mouseY = f;
	}
	
	public final float getTopEdgeStartTime()
	{
		return mouseY;
	}
	
	public final void setRightEdgeStartTime(float f)
	{
		scaleX = f;
	}
	
	public final float getRightEdgeStartTime()
	{
		return scaleX;
	}
	
	public final void setBottomEdgeStartTime(float f)
	{
		scaleY = f;
	}
	
	public final float getBottomEdgeStartTime()
	{
		return scaleY;
	}
}
