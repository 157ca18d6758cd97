/*
 * Runs the session's steps on the activity's handler: remote messages go to the activity's
 * handleMessage, a disconnect request stops audio and shuts down the connection, an error
 * schedules the disconnect-finished step, an established connection starts rendering and shows the
 * hint dialog, and the finished step releases the connection and closes the activity. Message ids
 * with no case are ignored.
 */
package velvolix.co.jp.activity;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import app.input.ConnectionState;

final class RdpMessageHandler extends Handler
{
	final AndroidRDPAppActivity activity;

	RdpMessageHandler(AndroidRDPAppActivity activity)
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
				activity.handleMessage(msg);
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
			}
			// falls through
			case 10:
			{
				break;
			}
			// connection error
			case 17:
			{
				if(activity.dialog != null)
			    {
			    	activity.dialog.dismiss();
			    }

				// An error ends through the same message 19 path as a normal finish, after the
				// dialog is gone.
				activity.handler.sendEmptyMessage(19);
				break;
			}
			// connection established
			case 18:
			{
				if(activity.dialog != null)
		    	{
		    		activity.dialog.dismiss();
		    	}

		    	activity.glSurfaceView.initialize();

		    	activity.showHintDialog();
		    	
				break;
			}
			// disconnect finished
			case 19:
			{
				activity.hideSoftKeyboard();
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
				if(activity.vMouse.isActive() && activity.vMouse.isReady())
				{	
					activity.glSurfaceView.applyEdgeScroll();
				}

				break;
			}
		}		
	}
}
