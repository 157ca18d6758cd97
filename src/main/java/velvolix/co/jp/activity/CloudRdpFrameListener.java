/*
 * Carries the activity into CloudRdpFrame, which casts to this class in onMeasure to reach
 * visibleRectView.
 */
package velvolix.co.jp.activity;

final class CloudRdpFrameListener implements CloudRdpFrame.CloudRdpWidthListener
{
	final CloudAndroidRDPAppActivity activity;

	CloudRdpFrameListener(CloudAndroidRDPAppActivity activity)
	{
		this.activity = activity;
	}

}
