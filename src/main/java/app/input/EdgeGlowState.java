/*
 * Four pending flags and four fade start times, kept as independent plain fields with no
 * synchronization. The flags and the times do not affect each other: marking an edge leaves its
 * start time alone, and reset clears only the flags, so each start time keeps its last value until
 * it is set again.
 */
package app.input;

/**
 * Edge-glow state of the remote view: PanZoomState marks the left, top, right or bottom edge when
 * the view is pulled past it. The flags only go from false to true, through the mark methods.
 * The only way back is reset(), which clears all four at once.
 */
public final class EdgeGlowState {

	/**
	 * Boxed, but only ever assigned true or false, so unboxing in the getters never meets null.
	 */
	private Boolean leftEdgePending = false;
	
	private Boolean topEdgePending = false;
	
	private Boolean rightEdgePending = false;
	
	private Boolean bottomEdgePending = false;
	
	/**
	 * Start times of the left, top, right and bottom edge fades; they default to 0 and are stored
	 * as given, with no range check.
	 */
	private float leftEdgeStartTime = 0;
	
	private float topEdgeStartTime = 0;
	
	private float rightEdgeStartTime = 0;
	
	private float bottomEdgeStartTime = 0;

	public final void markLeftEdge()
	{
		// Marking an edge that is already pending changes nothing, so repeated pulls just keep it
		// true.
		leftEdgePending = true;
	}
	
	public final boolean isLeftEdgePending()
	{
		return leftEdgePending;
	}
	
	public final void markBottomEdge()
	{
		bottomEdgePending = true;
	}
	
	public final boolean isBottomEdgePending()
	{
		return bottomEdgePending;
	}
	
	public final void markTopEdge()
	{
		topEdgePending = true;
	}
	
	public final boolean isTopEdgePending()
	{
		return topEdgePending;
	}
	
	public final void markRightEdge()
	{
		rightEdgePending = true;
	}
	
	public final boolean isRightEdgePending()
	{
		return rightEdgePending;
	}
	
	public final void reset()
	{
		leftEdgePending = false;
		rightEdgePending = false;
		topEdgePending = false;
		bottomEdgePending = false;
	}
	
	public final void setLeftEdgeStartTime(float f)
	{
		leftEdgeStartTime = f;
	}
	
	public final float getLeftEdgeStartTime()
	{
		return leftEdgeStartTime;
	}
	
	public final void setTopEdgeStartTime(float f)
	{
		topEdgeStartTime = f;
	}
	
	public final float getTopEdgeStartTime()
	{
		return topEdgeStartTime;
	}
	
	public final void setRightEdgeStartTime(float f)
	{
		rightEdgeStartTime = f;
	}
	
	public final float getRightEdgeStartTime()
	{
		return rightEdgeStartTime;
	}
	
	public final void setBottomEdgeStartTime(float f)
	{
		bottomEdgeStartTime = f;
	}
	
	public final float getBottomEdgeStartTime()
	{
		return bottomEdgeStartTime;
	}
}
