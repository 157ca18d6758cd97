package app.input;

/**
 * The modifier flags only go from false to true, through the press methods. The only way back is
 * reset(), which clears all four at once.
 */
public final class KeyboardModifierState {

	private Boolean ctrlDown = false;
	
	private Boolean shiftDown = false;
	
	private Boolean altDown = false;
	
	private Boolean winDown = false;
	
	/**
	 * Pointer position and scale default to 0 and are stored as given, with no range check.
	 */
	private float mouseX = 0;
	
	private float mouseY = 0;
	
	private float scaleX = 0;
	
	private float scaleY = 0;

	public final void pressCtrl()
	{
		ctrlDown = true;
	}
	
	public final boolean isCtrlDown()
	{
		return ctrlDown;
	}
	
	public final void pressWin()
	{
		winDown = true;
	}
	
	public final boolean isWinDown()
	{
		return winDown;
	}
	
	public final void pressShift()
	{
		shiftDown = true;
	}
	
	public final boolean isShiftDown()
	{
		return shiftDown;
	}
	
	public final void pressAlt()
	{
		altDown = true;
	}
	
	public final boolean isAltDown()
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
	
	public final void setMouseX(float f)
	{
		mouseX = f;
	}
	
	public final float getMouseX()
	{
		return mouseX;
	}
	
	public final void setMouseY(float f)
	{
		mouseY = f;
	}
	
	public final float getMouseY()
	{
		return mouseY;
	}
	
	public final void setScaleX(float f)
	{
		scaleX = f;
	}
	
	public final float getScaleX()
	{
		return scaleX;
	}
	
	public final void setScaleY(float f)
	{
		scaleY = f;
	}
	
	public final float getScaleY()
	{
		return scaleY;
	}
}
