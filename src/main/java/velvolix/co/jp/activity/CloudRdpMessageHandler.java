/*
 * Runs the session's steps on the activity's handler: remote messages go to handleRemoteMessage, a
 * disconnect request stops audio and shuts down the connection and the gRPC link, an error
 * schedules the disconnect-finished step, an established connection starts rendering and shows
 * hints, and the finished step releases everything and closes the activity. Message ids with no
 * case are ignored.
 */
package velvolix.co.jp.activity;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import app.input.ConnectionState;

import net.dorvinex.grpc.GRPCManager;

final class CloudRdpMessageHandler extends Handler
{
	final CloudAndroidRDPAppActivity activity;

	CloudRdpMessageHandler(CloudAndroidRDPAppActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) 
	{
		final int msgId = msg.what;
		switch(msgId)
		{
			// message from the remote side
			case 1:
			{
				activity.handleRemoteMessage(msg);
				break;
			}
			// disconnect request
            case 7:
			{
                activity.connectionState = ConnectionState.PREPARE_FOR_STOP_CONNECTION;
                
                if (activity.audioTrack != null) 
				{
					// Only a playing track is stopped and released; a paused or stopped track
					// keeps its reference.
					if (activity.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) 
					{
						activity.audioTrack.stop();
						activity.audioTrack.release();
						activity.audioTrack = null;
					}
				}

                activity.rdpConnection.shutdown();
                // The gRPC link is stopped here and again in message 19.
                GRPCManager.getInstance().stopRemoteConnect();
			}
			// falls through
			case 10:
			{
				break;
			}
			// connection error
			case 17:
			{
				if(activity.progressDialog != null)
			    {
					activity.progressDialog.dismiss();
			    }

				// An error ends through the same message 19 path as a normal finish, after the
				// progress dialog is gone.
				activity.handler.sendEmptyMessage(19);
				break;
			}
			// connection established
			case 18:
			{
		    	if(activity.progressDialog != null)
		    	{
		    		activity.progressDialog.dismiss();
		    	}

		    	activity.glSurfaceView.initialize();

		    	activity.showHints();

				break;
			}
			// disconnect finished
			case 19:
			{
				activity.hideSoftKeyboard();
				// isFinish becomes true only when isShowMessage is set and isFinish was false;
				// every other case resets it to false. Example: isShowMessage true and isFinish
				// false gives true; isFinish already true gives false.
				if (GRPCManager.getInstance().isShowMessage && !GRPCManager.getInstance().isFinish) {
					GRPCManager.getInstance().isFinish = true;
				}else {
					GRPCManager.getInstance().isFinish = false;
				}
                GRPCManager.getInstance().stopRemoteConnect();
				// Renderer and surface view drop the connection before free(), so neither holds it
				// once it is freed.
				activity.renderer.setConnection(null);
				activity.glSurfaceView.setRdpConnection(null);
				activity.rdpConnection.free();
				activity.finish();
				break;
			}
			case 20:
			{	
				// Edge scrolling is applied only while the virtual mouse is both active and ready.
				if(activity.virtualMouse.isActive() && activity.virtualMouse.isReady())
				{	
					activity.glSurfaceView.applyEdgeScroll();
				}

				break;
			}
		}		
	}
}
