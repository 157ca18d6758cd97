/*
 * Stand-in for the app's missing native library "mc_viewer" (not the real one): every native
 * method of the app forwards to a static Java method of the same name in
 * stubs/java/mcstub/<Class>Stub.java, where the stand-in behaviour is written; instance methods
 * pass the object first. FindClass inside a native call uses the declaring class's loader.
 */
#include <jni.h>
#include <stdio.h>

static jmethodID M(JNIEnv *e, jclass *k, const char *c, const char *n, const char *s) {
    char b[80];
    snprintf(b, sizeof b, "mcstub/%s", c);
    *k = (*e)->FindClass(e, b);
    return *k ? (*e)->GetStaticMethodID(e, *k, n, s) : NULL;
}

#define FInt(c, n, s, ...) ({ jclass k; jmethodID m = M(e, &k, c, n, s); m ? (*e)->CallStaticIntMethod(e, k, m, ##__VA_ARGS__) : 0; })
#define FBoolean(c, n, s, ...) ({ jclass k; jmethodID m = M(e, &k, c, n, s); m ? (*e)->CallStaticBooleanMethod(e, k, m, ##__VA_ARGS__) : 0; })
#define FObject(c, n, s, ...) ({ jclass k; jmethodID m = M(e, &k, c, n, s); m ? (*e)->CallStaticObjectMethod(e, k, m, ##__VA_ARGS__) : NULL; })
#define V(c, n, s, ...) ({ jclass k; jmethodID m = M(e, &k, c, n, s); if (m) (*e)->CallStaticVoidMethod(e, k, m, ##__VA_ARGS__); })

JNIEXPORT void JNICALL Java_net_dorvinex_Cfg_ClearValueStr(JNIEnv *e, jclass c, jobject a0) { V("CfgStub", "ClearValueStr", "(Ljava/lang/String;)V", a0); }
JNIEXPORT jobject JNICALL Java_net_dorvinex_Cfg_GetConfigFileName(JNIEnv *e, jclass c) { return (jobject) FObject("CfgStub", "GetConfigFileName", "()Ljava/lang/String;"); }
JNIEXPORT jboolean JNICALL Java_net_dorvinex_Cfg_GetValueBool(JNIEnv *e, jclass c, jobject a0) { return (jboolean) FBoolean("CfgStub", "GetValueBool", "(Ljava/lang/String;)Z", a0); }
JNIEXPORT jint JNICALL Java_net_dorvinex_Cfg_GetValueInt(JNIEnv *e, jclass c, jobject a0) { return (jint) FInt("CfgStub", "GetValueInt", "(Ljava/lang/String;)I", a0); }
JNIEXPORT jobject JNICALL Java_net_dorvinex_Cfg_GetValueStrSjis(JNIEnv *e, jclass c, jobject a0) { return (jobject) FObject("CfgStub", "GetValueStrSjis", "(Ljava/lang/String;)[B", a0); }
JNIEXPORT jint JNICALL Java_net_dorvinex_Cfg_LoadConfig(JNIEnv *e, jclass c) { return (jint) FInt("CfgStub", "LoadConfig", "()I"); }
JNIEXPORT void JNICALL Java_net_dorvinex_Cfg_LoadDefault(JNIEnv *e, jclass c) { V("CfgStub", "LoadDefault", "()V"); }
JNIEXPORT jboolean JNICALL Java_net_dorvinex_Cfg_ResetRdpDefaults(JNIEnv *e, jclass c) { return (jboolean) FBoolean("CfgStub", "ResetRdpDefaults", "()Z"); }
JNIEXPORT jboolean JNICALL Java_net_dorvinex_Cfg_ResortRdpParamsSjis(JNIEnv *e, jclass c, jobject a0, jobject a1) { return (jboolean) FBoolean("CfgStub", "ResortRdpParamsSjis", "([B[B)Z", a0, a1); }
JNIEXPORT jint JNICALL Java_net_dorvinex_Cfg_SaveConfig(JNIEnv *e, jclass c) { return (jint) FInt("CfgStub", "SaveConfig", "()I"); }
JNIEXPORT jint JNICALL Java_net_dorvinex_Cfg_SetDir(JNIEnv *e, jclass c, jobject a0) { return (jint) FInt("CfgStub", "SetDir", "(Ljava/lang/String;)I", a0); }
JNIEXPORT void JNICALL Java_net_dorvinex_Cfg_SetValueBool(JNIEnv *e, jclass c, jobject a0, jboolean a1) { V("CfgStub", "SetValueBool", "(Ljava/lang/String;Z)V", a0, a1); }
JNIEXPORT void JNICALL Java_net_dorvinex_Cfg_SetValueInt(JNIEnv *e, jclass c, jobject a0, jint a1) { V("CfgStub", "SetValueInt", "(Ljava/lang/String;I)V", a0, a1); }
JNIEXPORT void JNICALL Java_net_dorvinex_Cfg_SetValueStrSjis(JNIEnv *e, jclass c, jobject a0, jobject a1) { V("CfgStub", "SetValueStrSjis", "(Ljava/lang/String;[B)V", a0, a1); }
JNIEXPORT jobject JNICALL Java_net_dorvinex_ClientRegister_getExpirationDate(JNIEnv *e, jclass c) { return (jobject) FObject("ClientRegisterStub", "getExpirationDate", "()Ljava/lang/String;"); }
JNIEXPORT jobject JNICALL Java_net_dorvinex_ClientRegister_getFingerprint(JNIEnv *e, jclass c) { return (jobject) FObject("ClientRegisterStub", "getFingerprint", "()Ljava/lang/String;"); }
JNIEXPORT jobject JNICALL Java_net_dorvinex_ClientRegister_getIssueCn(JNIEnv *e, jclass c) { return (jobject) FObject("ClientRegisterStub", "getIssueCn", "()Ljava/lang/String;"); }
JNIEXPORT jobject JNICALL Java_net_dorvinex_ClientRegister_getToConnectCn(JNIEnv *e, jclass c) { return (jobject) FObject("ClientRegisterStub", "getToConnectCn", "()Ljava/lang/String;"); }
JNIEXPORT jboolean JNICALL Java_net_dorvinex_ClientRegister_delete(JNIEnv *e, jobject self, jobject a0) { return (jboolean) FBoolean("ClientRegisterStub", "delete", "(Lnet/dorvinex/ClientRegister;Lnet/dorvinex/Registry;)Z", self, a0); }
JNIEXPORT jboolean JNICALL Java_net_dorvinex_ClientRegister_regist(JNIEnv *e, jobject self, jboolean a0, jboolean a1, jobject a2, jobject a3) { return (jboolean) FBoolean("ClientRegisterStub", "regist", "(Lnet/dorvinex/ClientRegister;ZZLnet/dorvinex/Registry;[I)Z", self, a0, a1, a2, a3); }
JNIEXPORT jboolean JNICALL Java_net_dorvinex_CloudClientRegister_regist(JNIEnv *e, jobject self, jboolean a0, jboolean a1, jobject a2) { return (jboolean) FBoolean("CloudClientRegisterStub", "regist", "(Lnet/dorvinex/CloudClientRegister;ZZLnet/dorvinex/Registry;)Z", self, a0, a1, a2); }
JNIEXPORT jint JNICALL Java_net_dorvinex_ErrCode_getBaseCode(JNIEnv *e, jclass c, jint a0) { return (jint) FInt("ErrCodeStub", "getBaseCode", "(I)I", a0); }
JNIEXPORT jint JNICALL Java_net_dorvinex_ErrCode_getExCode(JNIEnv *e, jclass c, jint a0) { return (jint) FInt("ErrCodeStub", "getExCode", "(I)I", a0); }
JNIEXPORT jint JNICALL Java_net_dorvinex_Logger_Open(JNIEnv *e, jclass c) { return (jint) FInt("LoggerStub", "Open", "()I"); }
JNIEXPORT jboolean JNICALL Java_net_dorvinex_Logger_Write(JNIEnv *e, jclass c, jint a0, jobject a1) { return (jboolean) FBoolean("LoggerStub", "Write", "(ILjava/lang/String;)Z", a0, a1); }
JNIEXPORT jobject JNICALL Java_net_dorvinex_Logger_getLogFileName(JNIEnv *e, jclass c) { return (jobject) FObject("LoggerStub", "getLogFileName", "()Ljava/lang/String;"); }
JNIEXPORT jint JNICALL Java_net_dorvinex_Socket_accept(JNIEnv *e, jobject self) { return (jint) FInt("SocketStub", "accept", "(Lnet/dorvinex/Socket;)I", self); }
JNIEXPORT jint JNICALL Java_net_dorvinex_Socket_closeSocket(JNIEnv *e, jobject self) { return (jint) FInt("SocketStub", "closeSocket", "(Lnet/dorvinex/Socket;)I", self); }
JNIEXPORT jint JNICALL Java_net_dorvinex_Socket_getListenPort(JNIEnv *e, jobject self) { return (jint) FInt("SocketStub", "getListenPort", "(Lnet/dorvinex/Socket;)I", self); }
JNIEXPORT jint JNICALL Java_net_dorvinex_Socket_listen(JNIEnv *e, jobject self, jint a0) { return (jint) FInt("SocketStub", "listen", "(Lnet/dorvinex/Socket;I)I", self, a0); }
JNIEXPORT jobject JNICALL Java_net_dorvinex_VerInfo_getVersion(JNIEnv *e, jclass c) { return (jobject) FObject("VerInfoStub", "getVersion", "()Ljava/lang/String;"); }
JNIEXPORT jobject JNICALL Java_net_dorvinex_VerInfo_getVersionSimple(JNIEnv *e, jclass c) { return (jobject) FObject("VerInfoStub", "getVersionSimple", "()Ljava/lang/String;"); }
JNIEXPORT void JNICALL Java_net_dorvinex_grpc_GRPCManager_SetIsBaseConnected(JNIEnv *e, jobject self, jboolean a0) { V("GRPCManagerStub", "SetIsBaseConnected", "(Lnet/dorvinex/grpc/GRPCManager;Z)V", self, a0); }
JNIEXPORT void JNICALL Java_net_dorvinex_grpc_GRPCManager_SetIsRemoteConnected(JNIEnv *e, jobject self, jboolean a0) { V("GRPCManagerStub", "SetIsRemoteConnected", "(Lnet/dorvinex/grpc/GRPCManager;Z)V", self, a0); }
JNIEXPORT void JNICALL Java_net_dorvinex_grpc_GRPCManager_SetIsRemoteThreadStarting(JNIEnv *e, jobject self, jboolean a0) { V("GRPCManagerStub", "SetIsRemoteThreadStarting", "(Lnet/dorvinex/grpc/GRPCManager;Z)V", self, a0); }
JNIEXPORT void JNICALL Java_net_dorvinex_grpc_GRPCManager_NotifyGRPCError(JNIEnv *e, jobject self, jint a0, jint a1, jint a2) { V("GRPCManagerStub", "NotifyGRPCError", "(Lnet/dorvinex/grpc/GRPCManager;III)V", self, a0, a1, a2); }
JNIEXPORT jboolean JNICALL Java_net_dorvinex_protocol_CloudThreadMsgBridge_CloseReq(JNIEnv *e, jclass c, jobject a0) { return (jboolean) FBoolean("CloudThreadMsgBridgeStub", "CloseReq", "(Lnet/dorvinex/protocol/CloudThreadMsgBridge$HostInfo;)Z", a0); }
JNIEXPORT jboolean JNICALL Java_net_dorvinex_protocol_CloudThreadMsgBridge_EndReq(JNIEnv *e, jclass c) { return (jboolean) FBoolean("CloudThreadMsgBridgeStub", "EndReq", "()Z"); }
JNIEXPORT jboolean JNICALL Java_net_dorvinex_protocol_CloudThreadMsgBridge_OpenReq(JNIEnv *e, jclass c, jobject a0) { return (jboolean) FBoolean("CloudThreadMsgBridgeStub", "OpenReq", "(Lnet/dorvinex/protocol/CloudThreadMsgBridge$HostInfo;)Z", a0); }
JNIEXPORT jboolean JNICALL Java_net_dorvinex_protocol_CloudThreadMsgBridge_ServerSet(JNIEnv *e, jclass c, jobject a0) { return (jboolean) FBoolean("CloudThreadMsgBridgeStub", "ServerSet", "(Lnet/dorvinex/protocol/CloudThreadMsgBridge$SrvInfo;)Z", a0); }
JNIEXPORT jboolean JNICALL Java_net_dorvinex_protocol_CloudThreadMsgBridge_SuccessAuthResult(JNIEnv *e, jclass c) { return (jboolean) FBoolean("CloudThreadMsgBridgeStub", "SuccessAuthResult", "()Z"); }
JNIEXPORT jboolean JNICALL Java_net_dorvinex_protocol_CloudThreadMsgBridge_UserAuthSet(JNIEnv *e, jclass c, jobject a0, jobject a1) { return (jboolean) FBoolean("CloudThreadMsgBridgeStub", "UserAuthSet", "(Lnet/dorvinex/protocol/CloudThreadMsgBridge$UsrInfo;Lnet/dorvinex/Registry;)Z", a0, a1); }
JNIEXPORT jint JNICALL Java_net_dorvinex_protocol_CloudUIMsgBridge_Init(JNIEnv *e, jobject self) { return (jint) FInt("CloudUIMsgBridgeStub", "Init", "(Lnet/dorvinex/protocol/CloudUIMsgBridge;)I", self); }
JNIEXPORT jint JNICALL Java_net_dorvinex_protocol_CloudUIMsgBridge_Release(JNIEnv *e, jobject self) { return (jint) FInt("CloudUIMsgBridgeStub", "Release", "(Lnet/dorvinex/protocol/CloudUIMsgBridge;)I", self); }
JNIEXPORT jint JNICALL Java_net_dorvinex_protocol_CloudUIMsgBridge_Run(JNIEnv *e, jobject self) { return (jint) FInt("CloudUIMsgBridgeStub", "Run", "(Lnet/dorvinex/protocol/CloudUIMsgBridge;)I", self); }
JNIEXPORT jboolean JNICALL Java_net_dorvinex_protocol_ThreadMsgBridge_OpenReq(JNIEnv *e, jclass c, jobject a0) { return (jboolean) FBoolean("ThreadMsgBridgeStub", "OpenReq", "(Lnet/dorvinex/protocol/ThreadMsgBridge$HostInfo;)Z", a0); }
JNIEXPORT jboolean JNICALL Java_net_dorvinex_protocol_ThreadMsgBridge_EndReq(JNIEnv *e, jclass c) { return (jboolean) FBoolean("ThreadMsgBridgeStub", "EndReq", "()Z"); }
JNIEXPORT jboolean JNICALL Java_net_dorvinex_protocol_ThreadMsgBridge_ServerSet(JNIEnv *e, jclass c, jobject a0) { return (jboolean) FBoolean("ThreadMsgBridgeStub", "ServerSet", "(Lnet/dorvinex/protocol/ThreadMsgBridge$SrvInfo;)Z", a0); }
JNIEXPORT jboolean JNICALL Java_net_dorvinex_protocol_ThreadMsgBridge_UserAuthSet(JNIEnv *e, jclass c, jobject a0, jobject a1) { return (jboolean) FBoolean("ThreadMsgBridgeStub", "UserAuthSet", "(Lnet/dorvinex/protocol/ThreadMsgBridge$UsrInfo;Lnet/dorvinex/Registry;)Z", a0, a1); }
JNIEXPORT jint JNICALL Java_net_dorvinex_protocol_UIMsgBridge_Init(JNIEnv *e, jobject self) { return (jint) FInt("UIMsgBridgeStub", "Init", "(Lnet/dorvinex/protocol/UIMsgBridge;)I", self); }
JNIEXPORT jint JNICALL Java_net_dorvinex_protocol_UIMsgBridge_Run(JNIEnv *e, jobject self) { return (jint) FInt("UIMsgBridgeStub", "Run", "(Lnet/dorvinex/protocol/UIMsgBridge;)I", self); }
JNIEXPORT jint JNICALL Java_net_dorvinex_protocol_UIMsgBridge_Release(JNIEnv *e, jobject self) { return (jint) FInt("UIMsgBridgeStub", "Release", "(Lnet/dorvinex/protocol/UIMsgBridge;)I", self); }
JNIEXPORT void JNICALL Java_velvolix_co_jp_rdp_RdpConnection_free(JNIEnv *e, jobject self) { V("RdpConnectionStub", "free", "(Lvelvolix/co/jp/rdp/RdpConnection;)V", self); }
JNIEXPORT jint JNICALL Java_velvolix_co_jp_rdp_RdpConnection_init(JNIEnv *e, jobject self, jint a0) { return (jint) FInt("RdpConnectionStub", "init", "(Lvelvolix/co/jp/rdp/RdpConnection;I)I", self, a0); }
JNIEXPORT void JNICALL Java_velvolix_co_jp_rdp_RdpConnection_onSurfaceChanged(JNIEnv *e, jobject self, jint a0, jint a1) { V("RdpConnectionStub", "onSurfaceChanged", "(Lvelvolix/co/jp/rdp/RdpConnection;II)V", self, a0, a1); }
JNIEXPORT void JNICALL Java_velvolix_co_jp_rdp_RdpConnection_onSurfaceCreated(JNIEnv *e, jobject self) { V("RdpConnectionStub", "onSurfaceCreated", "(Lvelvolix/co/jp/rdp/RdpConnection;)V", self); }
JNIEXPORT void JNICALL Java_velvolix_co_jp_rdp_RdpConnection_render(JNIEnv *e, jobject self) { V("RdpConnectionStub", "render", "(Lvelvolix/co/jp/rdp/RdpConnection;)V", self); }
JNIEXPORT void JNICALL Java_velvolix_co_jp_rdp_RdpConnection_sendKeyEvent(JNIEnv *e, jobject self, jobject a0, jint a1) { V("RdpConnectionStub", "sendKeyEvent", "(Lvelvolix/co/jp/rdp/RdpConnection;Ljava/lang/String;I)V", self, a0, a1); }
JNIEXPORT void JNICALL Java_velvolix_co_jp_rdp_RdpConnection_sendKeyEventSlowPath(JNIEnv *e, jobject self, jbyte a0, jint a1) { V("RdpConnectionStub", "sendKeyEventSlowPath", "(Lvelvolix/co/jp/rdp/RdpConnection;BI)V", self, a0, a1); }
JNIEXPORT void JNICALL Java_velvolix_co_jp_rdp_RdpConnection_sendMouseEvent(JNIEnv *e, jobject self, jint a0, jint a1, jint a2) { V("RdpConnectionStub", "sendMouseEvent", "(Lvelvolix/co/jp/rdp/RdpConnection;III)V", self, a0, a1, a2); }
JNIEXPORT void JNICALL Java_velvolix_co_jp_rdp_RdpConnection_sendMultiUnicode(JNIEnv *e, jobject self, jobject a0, jint a1) { V("RdpConnectionStub", "sendMultiUnicode", "(Lvelvolix/co/jp/rdp/RdpConnection;Ljava/lang/String;I)V", self, a0, a1); }
JNIEXPORT void JNICALL Java_velvolix_co_jp_rdp_RdpConnection_setCredential(JNIEnv *e, jobject self, jobject a0, jobject a1, jobject a2) { V("RdpConnectionStub", "setCredential", "(Lvelvolix/co/jp/rdp/RdpConnection;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", self, a0, a1, a2); }
JNIEXPORT void JNICALL Java_velvolix_co_jp_rdp_RdpConnection_setDestination(JNIEnv *e, jobject self, jobject a0, jint a1) { V("RdpConnectionStub", "setDestination", "(Lvelvolix/co/jp/rdp/RdpConnection;Ljava/lang/String;I)V", self, a0, a1); }
JNIEXPORT void JNICALL Java_velvolix_co_jp_rdp_RdpConnection_setDeviceResolution(JNIEnv *e, jobject self, jint a0, jint a1) { V("RdpConnectionStub", "setDeviceResolution", "(Lvelvolix/co/jp/rdp/RdpConnection;II)V", self, a0, a1); }
JNIEXPORT void JNICALL Java_velvolix_co_jp_rdp_RdpConnection_setDirPath(JNIEnv *e, jobject self, jobject a0) { V("RdpConnectionStub", "setDirPath", "(Lvelvolix/co/jp/rdp/RdpConnection;Ljava/lang/String;)V", self, a0); }
JNIEXPORT void JNICALL Java_velvolix_co_jp_rdp_RdpConnection_setDrawingOrder(JNIEnv *e, jobject self, jboolean a0) { V("RdpConnectionStub", "setDrawingOrder", "(Lvelvolix/co/jp/rdp/RdpConnection;Z)V", self, a0); }
JNIEXPORT void JNICALL Java_velvolix_co_jp_rdp_RdpConnection_setOption(JNIEnv *e, jobject self, jint a0, jint a1) { V("RdpConnectionStub", "setOption", "(Lvelvolix/co/jp/rdp/RdpConnection;II)V", self, a0, a1); }
JNIEXPORT void JNICALL Java_velvolix_co_jp_rdp_RdpConnection_setResolution(JNIEnv *e, jobject self, jint a0, jint a1, jint a2) { V("RdpConnectionStub", "setResolution", "(Lvelvolix/co/jp/rdp/RdpConnection;III)V", self, a0, a1, a2); }
JNIEXPORT void JNICALL Java_velvolix_co_jp_rdp_RdpConnection_setZoomParams(JNIEnv *e, jobject self, jfloat a0, jfloat a1, jfloat a2) { V("RdpConnectionStub", "setZoomParams", "(Lvelvolix/co/jp/rdp/RdpConnection;FFF)V", self, a0, a1, a2); }
JNIEXPORT void JNICALL Java_velvolix_co_jp_rdp_RdpConnection_shutdown(JNIEnv *e, jobject self) { V("RdpConnectionStub", "shutdown", "(Lvelvolix/co/jp/rdp/RdpConnection;)V", self); }
JNIEXPORT jint JNICALL Java_velvolix_co_jp_rdp_RdpConnection_startRemoteSession(JNIEnv *e, jobject self, jobject a0, jobject a1, jobject a2) { return (jint) FInt("RdpConnectionStub", "startRemoteSession", "(Lvelvolix/co/jp/rdp/RdpConnection;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", self, a0, a1, a2); }
