/*
 * Carries the activity into RdpFrame, which casts to this class in onMeasure.
 */
package velvolix.co.jp.activity;

final class RdpFrameListener implements RdpFrame.RdpWidthListener
{
	final AndroidRDPAppActivity activity;

	RdpFrameListener(AndroidRDPAppActivity activity)
	{
		this.activity = activity;
	}

}
