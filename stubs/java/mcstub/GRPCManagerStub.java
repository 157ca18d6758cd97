/*
 * Stand-in for the gRPC side of the missing native library mc_viewer (not the real one):
 * net.dorvinex.grpc.GRPCManager's natives. It records the connection flags the Java side reports
 * and the last NotifyGRPCError (Status.Code, GRPCError.Event and GRPCError.Action ordinals), and
 * hands the error on to the stand-in cloud flow: action Logout ends a running session
 * (CloudUIMsgBridgeStub.Run: UM_ERR_RECV), unless it is the CANCELLED of the app's own stop (the
 * base flag already reported false; a gateway that goes away also shows as CANCELLED);
 * RemoteDisconnect closes the open tunnels and, unless the app asked for it (CANCELLED, or the
 * remote flag already reported false) or the RDP client has no running session (none yet, the logon
 * refused, or ended by the app: RdpConnectionStub.running()), has the session screen close and
 * show its receive error (GRPCManager.setIsShowMsg(true)).
 */
package mcstub;

import io.grpc.Status;

import net.dorvinex.grpc.GRPCError;
import net.dorvinex.grpc.GRPCManager;

public final class GRPCManagerStub {
    public static volatile boolean baseConnected;
    public static volatile boolean remoteConnected;
    public static volatile boolean remoteThreadStarting;
    /** Code, event and action of the last NotifyGRPCError; null before the first. */
    public static volatile int[] lastError;

    private GRPCManagerStub() {
    }

    public static void SetIsBaseConnected(GRPCManager manager, boolean connected) {
        baseConnected = connected;
    }

    public static void SetIsRemoteConnected(GRPCManager manager, boolean connected) {
        remoteConnected = connected;
    }

    public static void SetIsRemoteThreadStarting(GRPCManager manager, boolean starting) {
        remoteThreadStarting = starting;
    }

    public static void NotifyGRPCError(GRPCManager manager, int code, int event, int action) {
        lastError = new int[] {code, event, action};
        boolean stopped = code == Status.Code.CANCELLED.ordinal() && !baseConnected;
        if (action == GRPCError.Action.Logout.ordinal() && CloudUIMsgBridgeStub.running && !stopped) {
            CloudThreadMsgBridgeStub.events.add(CloudThreadMsgBridgeStub.LOST);
        } else if (action == GRPCError.Action.RemoteDisconnect.ordinal()) {
            if (code != Status.Code.CANCELLED.ordinal() && remoteConnected && RdpConnectionStub.running()) {
                GRPCManager.setIsShowMsg(true);
            }
            CloudThreadMsgBridgeStub.remoteLost();
        }
    }
}
