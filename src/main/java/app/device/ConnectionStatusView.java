/*
 * Builds a draggable panel that grades viewer, server and agent readings against thresholds and
 * shows the worst grade of each group as an icon, with explanatory text. All state is static. The
 * constructor fills in the context, Handler and Resources that the static methods read, so it must
 * run before refreshStatus or hideView. Callers supply readings through setViewerStatus,
 * setServerStatus and setAgentStatus, and limits through settingsThreshold or the setters, then
 * call refreshStatus or enable. refreshStatus grades each reading with classify and builds titles
 * and messages with appendMessage. It then either posts UpdateStatusTask and ShowStatusTask to the
 * Handler or hides the panel through hideView.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import app.res.CommonResourceIds;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.StringResourceIds;
import app.status.DeviceStatus;
import app.status.ServerStatus;
import app.status.Threshold;

/**
 * Extends LinearLayout so the inflated layout becomes its child; only statusLayout and the two
 * listeners belong to an instance, and every other field is shared by all instances.
 */
public final class ConnectionStatusView extends LinearLayout
{
    /**
     * inflate is given this as its root, so the value stored here is this view itself; it is what
     * gets removed from viewFrame when the panel closes after enable.
     */
    private static View statusView = null;
    /**
     * Frame that holds this view; it must be set through setViewFrame before a close or hide runs
     * after enable, since both then call removeView on it.
     */
    private static FrameLayout viewFrame = null;
    private final LinearLayout statusLayout;
    /**
     * Created in the constructor with no Looper argument, so posted tasks run on the thread that
     * built the view.
     */
    private static Handler handler;
    /**
     * Raw screen coordinates of the previous DOWN or MOVE event; each MOVE shifts the panel by the
     * change from these.
     */
    private static int lastTouchX;
    private static int lastTouchY;
    /**
     * The panel's left and top edges as moved so far in the current drag, seeded from the layout
     * on ACTION_DOWN.
     */
    private static int dragLeft;
    private static int dragTop;
    private static Resources resources;

    /**
     * Set by enable; while true, closing removes the view from viewFrame instead of setting it
     * GONE and starting the hide timer.
     */
    private static boolean started = false;
    /**
     * True after ShowStatusTask runs and false after a close or hide; scheduleHide does nothing
     * while it is false.
     */
    static boolean statusVisible = false;
    private static Threshold cpuThreshold; //接続ステータス表示画面用しきい値(クライアント・エージェント共通)
    private static Threshold memThreshold; //接続ステータス表示画面用しきい値(クライアント・エージェント共通)
    private static Threshold wifiThreshold; //接続ステータス表示画面用しきい値(クライアント・エージェント共通)
    private static Threshold rttThreshold; //接続ステータス表示画面用しきい値(クライアント・エージェント共通)
    private static Threshold delayThreshold; //接続ステータス表示画面用しきい値(クライアント・エージェント共通)
    private static Threshold sysTimeThreshold; //接続ステータス表示画面用しきい値(クライアント・エージェント共通)
    private static Threshold connectionThreshold; //接続ステータス表示画面用しきい値(サーバーのみ)
    private static Threshold networkThreshold; //接続ステータス表示画面用しきい値(サーバーのみ)
    /**
     * Set by scheduleHide and cleared by the timer task or cancelHide; it is only read through
     * isHideScheduled.
     */
    private static boolean hideScheduled;
    private static Timer hideTimer;
    /**
     * Latest readings; refreshStatus replaces a null one with a new default instance before
     * grading it.
     */
    private static DeviceStatus viewerStatus;
    private static ServerStatus serverStatus;
    private static DeviceStatus agentStatus;
    /**
     * Stored by setIsWOL and only returned by isWol here; no grading reads it.
     */
    private static boolean isWol;

    public static final int UNSET = 0;

    /**
     * Package-private so the posted tasks can cast it to Activity and look up views; when it is
     * null, close, hideView and the posts in refreshStatus return early.
     */
    static Context appContext = null;

    public ConnectionStatusView(final Context context) {
        super(context);
        // Stored statically, so every static method and both tasks use the context of the most
        // recently built view.
        appContext = context;
        final LayoutInflater inflater = LayoutInflater.from(context);
        statusView = inflater.inflate(CommonResourceIds.communication_status_view, this);
        handler = new Handler();
        resources = appContext.getResources();
        statusLayout = (LinearLayout) findViewById(IdRes.status_view);
        // Only the inner layout listens for drags, so a drag moves it within this view.
        statusLayout.setOnTouchListener(dragTouchListener);

        final Button completeButton =
            ((Button) findViewById(IdRes.view_done));
        completeButton.setOnClickListener(closeClickListener);
        final TextView statusTextArea =
            ((TextView) findViewById(IdRes.connect_status_message));
        final TextView messageTextArea =
            ((TextView) findViewById(IdRes.message));
        statusTextArea.setMovementMethod(new ScrollingMovementMethod());
        messageTextArea.setMovementMethod(new ScrollingMovementMethod());

        setGravity(Gravity.CENTER);
        // Starts hidden; ShowStatusTask makes it visible only when refreshStatus finds a grade
        // that is not good.
        statusLayout.setVisibility(View.GONE);
        // Building a new view resets both flags, so enable must be called again afterwards to get
        // the removal behaviour.
        started = false;
        statusVisible = false;
    }

    public void setViewFrame(FrameLayout frame) {
        viewFrame = frame;
    }

    /**
     * Moves the inner layout by the pointer's change in raw screen coordinates. Example: last x
     * 100 and new x 110 give offsetX -10, so dragLeft grows by 10 and the layout shifts 10 pixels
     * right.
     */
    private OnTouchListener dragTouchListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent e) {
            final int x = (int)e.getRawX();
            final int y = (int)e.getRawY();
            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    final int offsetX = lastTouchX - x;
                    final int offsetY = lastTouchY - y;
                    dragLeft -= offsetX;
                    dragTop -= offsetY;
                    statusLayout.layout(dragLeft, dragTop, dragLeft + statusLayout.getWidth(), dragTop + statusLayout.getHeight());
                    break;
                case MotionEvent.ACTION_DOWN:
                    dragLeft = statusLayout.getLeft();
                    dragTop = statusLayout.getTop();
                    break;
                // UP, CANCEL and other actions leave the last touch point unchanged but still
                // consume the event.
                default:
                    return true;
            }
            // Reached only for DOWN and MOVE, so the next MOVE measures from this event.
            lastTouchX = x;
            lastTouchY = y;
            return true;
        }
    };

    /**
     * Closes the panel for the done button; these are the same steps as hideView, but they run
     * directly on the click's thread instead of being posted.
     */
    private OnClickListener closeClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (appContext == null) {
                return;
            }
            // After enable the whole view is detached from viewFrame; before it, the inner layout
            // is only hidden.
            if (ConnectionStatusView.isStarted() == true) {
                viewFrame.removeView(statusView);
            } else {
                statusLayout.setVisibility(View.GONE);
                // Must run before statusVisible is cleared below, because scheduleHide returns at
                // once when statusVisible is false.
                scheduleHide();
            }
            statusVisible = false;
        }
    };

    public static boolean isStatusVisible() {
        return statusVisible;
    }

    public static boolean isWol() {
        return isWol;
    }

    /**
     * Created on first use, so callers always get an instance; a null stored by setMemThreshold is
     * replaced by a new default on the next call.
     */
    public static Threshold getMemThreshold() {
        if (memThreshold == null) {
            memThreshold = new Threshold(90.0f, 100.0f); //デフォルト値
        }
        return memThreshold;
    }

    //接続ステータス表示画面用しきい値(サーバー専用)
    public static Threshold getNetworkThreshold() {
        if (networkThreshold == null) {
            //デフォルト値
            networkThreshold = new Threshold(90.0f, 100.0f);
        }
        return networkThreshold;
    }

    public static boolean isHideScheduled() {
        return hideScheduled;
    }

    public static Threshold getRttThreshold() {
        if (rttThreshold == null) {
            rttThreshold = new Threshold(1000.0f, 5000.0f); //デフォルト値
        }
        return rttThreshold;
    }

    /**
     * Does nothing while the panel is hidden. Each call cancels the earlier Timer and makes a new
     * one whose task clears hideScheduled after one hour.
     */
    public static void scheduleHide() {
        //画面非表示状態で実行された場合、タイマを開始せずに終了
        if (!statusVisible) {
            return;
        }
        hideScheduled = true;
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        // A fresh Timer is made because a cancelled Timer cannot schedule further tasks.
        hideTimer = new Timer();

        final TimerTask task = new TimerTask() {
            public void run() {
                hideScheduledOff();
                hideTimer.cancel();
            }
        };
        hideTimer.schedule(task, 3600000); // 1H delay
    }

    // 1: good, 2: unstable, 3: bad
    private static int classify(Threshold threshold, float value, boolean inv) {
        // Zero is graded good before any limit is checked. With inv false, reaching bad gives 3,
        // and otherwise reaching unstable gives 2: with unstable 90 and bad 100, 95 gives 2 and
        // 100 gives 3. With inv true the comparisons flip, so with unstable 20 and bad 10, 15
        // gives 2 and 10 gives 3. Bad is tested first, so it wins when both limits are met.
        if (value == 0.0f) return 1;
        if (inv) {
            if (threshold.bad >= value) return 3;
            if (threshold.unstable >= value) return 2;
            return 1;
        } else {
            if (threshold.bad <= value) return 3;
            if (threshold.unstable <= value) return 2;
            return 1;
        }
    }

    /**
     * Cancels any pending timer and clears the flag at once; hideTimer keeps the cancelled Timer
     * until scheduleHide replaces it.
     */
    public static void cancelHide() {
        if (hideTimer!= null) {
            hideTimer.cancel();
        }
        hideScheduledOff();
    }

    /**
     * Compared with uptime already converted to days in refreshStatus; settingsThreshold always
     * overwrites its bad value with 99999.
     */
    public static Threshold getSysTimeThreshold() {
        if (sysTimeThreshold == null) {
            sysTimeThreshold = new Threshold(32.0f, 9999.0f); //デフォルト値
        }
        return sysTimeThreshold;
    }

    /**
     * refreshStatus grades wifi with inv true, so for this limit lower readings count as worse.
     */
    public static Threshold getWifiThreshold() {
        if (wifiThreshold == null) {
            wifiThreshold = new Threshold(20.0f, 10.0f); //デフォルト値
        }
        return wifiThreshold;
    }

    /**
     * Maps 3 to the bad drawable, 2 to the unstable drawable and any other nonzero value to the
     * good drawable; 0 throws, so every level passed to UpdateStatusTask must be set.
     */
    static int levelResource(final int level)
    {
        // 0 is not a valid level
        if (level == 0) {
            throw new NullPointerException();
        }
        switch (level) {
            case 3: return DrawableRes.bad;
            case 2: return DrawableRes.unstable;
        }
        return DrawableRes.good;
    }

    /**
     * Builds title or message text one entry at a time. If text already occurs starting after the
     * first character of oldText, oldText is returned unchanged. Titles are joined with line
     * separators. Each message is followed by a dashed rule, and the first message also gets a
     * rule above it. Example: appending messages A and then B gives five lines: rule, A, rule, B,
     * rule.
     */
    private static String appendMessage(String oldText, String text, boolean isTitle) {
        if (oldText.indexOf(text) > 0) return oldText;
        if (oldText.equals("")) {
            if (isTitle) {
                oldText = text;
            } else {
                oldText = "--------------------";
                oldText += System.getProperty("line.separator");
                oldText += text;
                oldText += System.getProperty("line.separator");
                oldText += "--------------------";
            }
        } else {
            if (isTitle) {
                oldText += System.getProperty("line.separator");
                oldText += text;
            } else {
                oldText += System.getProperty("line.separator");
                oldText += text;
                oldText += System.getProperty("line.separator");
                oldText += "--------------------";
            }
        }
        return oldText;
    }

    /**
     * Posts the hide to the Handler thread, so it can be called from any thread; it finds the
     * layout through the Activity, so appContext must be an Activity.
     */
    private static void hideView() {
        if (appContext == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ConnectionStatusView.isStarted() == true) {
                    viewFrame.removeView(statusView);
                } else {
                    LinearLayout statusLayout = (LinearLayout) ((Activity) appContext).findViewById(IdRes.status_view);
                    statusLayout.setVisibility(View.GONE);
                    // Runs before statusVisible is cleared so that scheduleHide still starts the
                    // timer.
                    scheduleHide();
                }
                statusVisible = false;
            }
        });
    }

    public static Threshold getConnectionThreshold() {
        if (connectionThreshold == null) {
            connectionThreshold = new Threshold(1000.0f, 2000.0f); //デフォルト値
        }
        return connectionThreshold;
    }

    public static Threshold getCpuThreshold() {
        if (cpuThreshold == null) {
            cpuThreshold = new Threshold(90.0f, 100.0f); //デフォルト値
        }
        return cpuThreshold;
    }

    public static Threshold getDelayThreshold() {
        if (delayThreshold == null) {
            delayThreshold = new Threshold(1000.0f, 5000.0f); //デフォルト値
        }
        return delayThreshold;
    }

    /**
     * Makes later closes remove the view from viewFrame, then grades the current readings at once.
     */
    public static void enable() {
        started = true;
        refreshStatus();
    }

    /**
     * Grades five groups (viewer load, viewer link, server, agent load, agent link), keeps the
     * worst level in each group, and builds the title and message text along the way. It reads
     * resources, so the constructor must have run first.
     */
    public static void refreshStatus() {
        int result;
        String message = "";
        String title = "";
        //ビューワーの負荷状態に関する情報を作成し表示する
        if (viewerStatus == null) {
            viewerStatus = new DeviceStatus();
        }
        // Each reading graded other than good adds its message; the group's level is then the
        // worst of its members.
        result = classify(getCpuThreshold(), viewerStatus.cpu, false);
        int viewerCpuResult = result;
        if (result != 1)
        {
            message = appendMessage(message, resources.getString(StringResourceIds.ConnectionStatusView_Viewer_Cpu_Message), false);
        }
        result = classify(getMemThreshold(), viewerStatus.mem, false);
        int viewerMemResult = result;
        if (result != 1) {
            message = appendMessage(message,resources.getString(StringResourceIds.ConnectionStatusView_Viewer_Mem_Message),false);
        }
        // sysTime is divided by 1000, 3600 and 24 before grading, so 172,800,000 becomes 2.0 and
        // is compared in days; the message shows the truncated whole number.
        result = classify(getSysTimeThreshold(), viewerStatus.sysTime / 1000.0f / 3600.0f / 24.0f, false);
        int viewerSysTimeResult = result;
        if (result != 1) {
            message = appendMessage(message, resources.getString(StringResourceIds.ConnectionStatusView_Viewer_SysTime_Message, (int) (viewerStatus.sysTime / 1000.0f / 3600.0f / 24.0f)), false);
        }
        // A group title is added once when any of its members is not good.
        if (viewerCpuResult != 1 || viewerMemResult != 1 || viewerSysTimeResult != 1) {
            title = appendMessage(title, resources.getString(StringResourceIds.ConnectionStatusView_Viewer_Title_Load), true);
        }
        int viewerResult;
        if (viewerCpuResult == 3 || viewerMemResult == 3 || viewerSysTimeResult == 3) {
            viewerResult = 3;
        } else if (viewerCpuResult == 2 || viewerMemResult == 2 || viewerSysTimeResult == 2) {
            viewerResult = 2;
        } else {
            viewerResult = 1;

        }

        //ビューワーの通信状態に関する情報を作成し表示する
        if (viewerStatus == null) {
            viewerStatus = new DeviceStatus();
        }
        result = classify(getRttThreshold(), viewerStatus.rtt, false);
        int viewerRttResult = result;
        if (result != 1) {
            message = appendMessage(message,resources.getString(StringResourceIds.ConnectionStatusView_Viewer_Rtt_Message),false);
        }
        result = classify(getDelayThreshold(), viewerStatus.delay, false);
        int viewerDelayResult = result;
        if (result != 1) {
            message = appendMessage(message,  resources.getString(StringResourceIds.ConnectionStatusView_Viewer_delay_Message),false);
        }
        // result keeps the wifi grade instead of a named copy, so the title and level checks below
        // read it as wifi.
        result = classify(getWifiThreshold(), viewerStatus.wifi, true);
        if (result != 1) {
            message = appendMessage(message, resources.getString(StringResourceIds.ConnectionStatusView_Viewer_Wifi_Message),false);
        }
        if (viewerRttResult != 1 || viewerDelayResult != 1 || result != 1) {
            title = appendMessage(title,resources.getString(StringResourceIds.ConnectionStatusView_Viewer_Title_Connection),true);
        }
        int viewerConnectionResult;
        if (viewerRttResult == 3 || viewerDelayResult == 3 || result == 3) {
            viewerConnectionResult = 3;
        } else if (viewerRttResult == 2 || viewerDelayResult == 2 || result == 2) {
            viewerConnectionResult = 2;
        } else {
            viewerConnectionResult = 1;
        }

        //サーバーの負荷状態に関する情報を作成し表示する
        if (serverStatus == null) {
            serverStatus = new ServerStatus();
        }
        result = classify(getCpuThreshold(), serverStatus.cpu, false);
        int serverCpuResult = result;
        if (result != 1)
        {
            message = appendMessage(message,resources.getString(StringResourceIds.ConnectionStatusView_Server_Cpu_Message),false);
        }
        result = classify(getMemThreshold(), serverStatus.mem, false);
        int serverMemResult = result;
        if (result != 1)
        {
            message = appendMessage(message,resources.getString(StringResourceIds.ConnectionStatusView_Server_Mem_Message),false);
        }
        result = classify(getConnectionThreshold(), serverStatus.connections, false);
        int serverConnectionNumResult = result;
        if (result != 1)
        {
            message = appendMessage(message,resources.getString(StringResourceIds.ConnectionStatusView_Server_ConnectionNum_Message),false);
        }
        result = classify(getNetworkThreshold(), serverStatus.networkUsage, false);
        int serverNetworkUsageResult = result;
        if (result != 1)
        {
            message = appendMessage(message, resources.getString(StringResourceIds.ConnectionStatusView_Server_NWBund_Message),false);
        }
        // The server uses one title string for both the bad and the unstable case, and adds none
        // when all four readings are good.
        int serverResult;
        if (serverCpuResult == 3 || serverMemResult == 3 ||
                serverConnectionNumResult == 3 || serverNetworkUsageResult == 3) {
            serverResult = 3;
            title = appendMessage(title, resources.getString(StringResourceIds.ConnectionStatusView_Server_Unstable_Title), true);
        } else if (
                serverCpuResult == 2 || serverMemResult == 2 ||
                        serverConnectionNumResult == 2 || serverNetworkUsageResult == 2) {
            serverResult = 2;
            title = appendMessage(title, resources.getString(StringResourceIds.ConnectionStatusView_Server_Unstable_Title), true);
        } else {
            serverResult = 1;
        }

        //エージェントの負荷状態に関する情報を作成し表示する
        if (agentStatus == null) {
            agentStatus = new DeviceStatus();
        }
        result = classify(getCpuThreshold(), agentStatus.cpu, false);
        int agentCpuResult = result;
        if (result != 1)
        {
            message = appendMessage(message, resources.getString(StringResourceIds.ConnectionStatusView_Agent_Cpu_Message),false);
        }
        result = classify(getMemThreshold(), agentStatus.mem, false);
        int agentMemResult = result;
        if (result != 1) {
            message = appendMessage(message,resources.getString(StringResourceIds.ConnectionStatusView_Agent_Mem_Message),false);
        }
        result = classify(getSysTimeThreshold(), agentStatus.sysTime / 1000.0f / 3600.0f / 24.0f, false);
        int agentSysTimeResult = result;
        if (result != 1) {
            message = appendMessage(message, resources.getString(StringResourceIds.ConnectionStatusView_Agent_SysTime_Message, (int) (agentStatus.sysTime / 1000.0f / 3600.0f / 24.0f)), false);
        }
        if (agentCpuResult != 1 || agentMemResult != 1 || agentSysTimeResult != 1) {
            title = appendMessage(title, resources.getString(StringResourceIds.ConnectionStatusView_Agent_Title_Load), true);
        }
        int agentResult;
        if (agentCpuResult == 3 || agentMemResult == 3 || agentSysTimeResult == 3) {
            agentResult = 3;
        } else if (agentCpuResult == 2 || agentMemResult == 2 || agentSysTimeResult == 2) {
            agentResult = 2;
        } else {
            agentResult = 1;

        }

        //エージェントの通信状態に関する情報を作成し表示する
        if (agentStatus == null) {
            agentStatus = new DeviceStatus();
        }
        result = classify(getRttThreshold(), agentStatus.rtt, false);
        int agentRttResult = result;
        if (result != 1) {
            message = appendMessage(message, resources.getString(StringResourceIds.ConnectionStatusView_Agent_Rtt_Message),false);
        }
        // Agent messages are added in the order rtt, wifi, delay, unlike the viewer's rtt, delay,
        // wifi, and this sets their order in the text.
        result = classify(getWifiThreshold(), agentStatus.wifi, true);
        int agentWifiResult = result;
        if (result != 1) {
            message = appendMessage(message, resources.getString(StringResourceIds.ConnectionStatusView_Agent_Wifi_Message),false);
        }
        result = classify(getDelayThreshold(), agentStatus.delay, false);
        int agentDelayResult = result;
        if (result != 1) {
            message = appendMessage(message, resources.getString(StringResourceIds.ConnectionStatusView_Agent_delay_Message),false);
        }
        if (agentRttResult != 1 || agentDelayResult != 1 || agentWifiResult != 1) {
            title = appendMessage(title,resources.getString(StringResourceIds.ConnectionStatusView_Agent_Title_Connection),true);
        }
        int agentConnectionResult;
        if (agentRttResult == 3 || agentDelayResult == 3 || agentWifiResult == 3) {
            agentConnectionResult = 3;
        } else if (agentRttResult == 2 || agentDelayResult == 2 || agentWifiResult == 2) {
            agentConnectionResult = 2;
        } else {
            agentConnectionResult = 1;
        }

        // Any group that is not good leads to showing the panel; otherwise the panel is hidden.
        if (viewerResult != 1 || viewerConnectionResult != 1 ||
                serverResult != 1 || agentResult != 1 || agentConnectionResult != 1) {
            if (agentStatus == null) {
                agentStatus = new DeviceStatus();
            }

            String sysTimeMassage = resources.getString(StringResourceIds.ConnectionStatusView_Agent_SysTime_Message, (int) (agentStatus.sysTime / 1000.0f / 3600.0f / 24.0f));
            // When the only message is the agent uptime one, in its exact appendMessage form, the
            // panel is hidden instead. Example: an agent uptime past the unstable day limit, with
            // every other reading good, produces just that message, so hideView runs.
            if (appendMessage("", sysTimeMassage, false).equals(message)) {
                hideView();
                return;
            }
            // The levels are ints and the texts are immutable strings, so a pending update does
            // not change if the statuses change later.
            int finalViewerResult = viewerResult;
            int finalViewerConnectionResult = viewerConnectionResult;
            int finalServerResult = serverResult;
            int finalAgentResult = agentResult;
            int finalAgentConnectionResult = agentConnectionResult;
            String finalTitle = title;
            String finalMessage = message;
            if (appContext != null) {
                // The arguments line up with the constructor: the agent connection level goes to
                // agentRttLevel and the agent load level goes to agentLevel.
                handler.post(new UpdateStatusTask(
                        finalViewerResult,
                        finalViewerConnectionResult,
                        finalServerResult,
                        finalAgentConnectionResult,
                        finalAgentResult,
                        finalTitle,
                        finalMessage));
            }
            if (appContext == null) {
                return;
            }
            // Posted after UpdateStatusTask on the same Handler, so the icons and text are set
            // before the panel becomes visible.
            handler.post(new ShowStatusTask());
        } else {
            hideView();
        }
    }

    /**
     * Overrides limits from server settings by key; a missing key leaves the current or default
     * limit in place. A key mapped to null throws NullPointerException and a non-numeric value
     * throws NumberFormatException, with keys handled earlier already applied.
     */
    public static void settingsThreshold(Map<String, String> serverSettings) {
        if (serverSettings.containsKey("sensor_threshold_unstable_cpu")) {
            getCpuThreshold().unstable = Float.parseFloat(Objects.requireNonNull(serverSettings.get("sensor_threshold_unstable_cpu")));
        }
        if (serverSettings.containsKey("sensor_threshold_bad_cpu")) {
            getCpuThreshold().bad = Float.parseFloat(Objects.requireNonNull(serverSettings.get("sensor_threshold_bad_cpu")));
        }
        if (serverSettings.containsKey("sensor_threshold_unstable_memory")) {
            getMemThreshold().unstable = Float.parseFloat(Objects.requireNonNull(serverSettings.get("sensor_threshold_unstable_memory")));
        }
        if (serverSettings.containsKey("sensor_threshold_bad_memory")) {
            getMemThreshold().bad = Float.parseFloat(Objects.requireNonNull(serverSettings.get("sensor_threshold_bad_memory")));
        }
        if (serverSettings.containsKey("sensor_threshold_unstable_rtt")) {
            getRttThreshold().unstable = Float.parseFloat(Objects.requireNonNull(serverSettings.get("sensor_threshold_unstable_rtt")));
        }
        if (serverSettings.containsKey("sensor_threshold_bad_rtt")) {
            getRttThreshold().bad = Float.parseFloat(Objects.requireNonNull(serverSettings.get("sensor_threshold_bad_rtt")));
        }
        if (serverSettings.containsKey("sensor_threshold_unstable_signal_strength")) {
            getWifiThreshold().unstable = Float.parseFloat(Objects.requireNonNull(serverSettings.get("sensor_threshold_unstable_signal_strength")));
        }
        if (serverSettings.containsKey("sensor_threshold_bad_signal_strength")) {
            getWifiThreshold().bad = Float.parseFloat(Objects.requireNonNull(serverSettings.get("sensor_threshold_bad_signal_strength")));
        }
        if (serverSettings.containsKey("sensor_threshold_unstable_gateway_delay")) {
            getDelayThreshold().unstable = Float.parseFloat(Objects.requireNonNull(serverSettings.get("sensor_threshold_unstable_gateway_delay")));
        }
        if (serverSettings.containsKey("sensor_threshold_bad_gateway_delay")) {
            getDelayThreshold().bad = Float.parseFloat(Objects.requireNonNull(serverSettings.get("sensor_threshold_bad_gateway_delay")));
        }
        if (serverSettings.containsKey("sensor_threshold_unstable_updays")) {
            getSysTimeThreshold().unstable = Float.parseFloat(Objects.requireNonNull(serverSettings.get("sensor_threshold_unstable_updays")));
        }
        // Applied on every call, whatever the map holds, so only the unstable uptime limit can
        // come from settings.
        getSysTimeThreshold().bad = 99999.0f;
        if (serverSettings.containsKey("sensor_threshold_unstable_remote_connections")) {
            getConnectionThreshold().unstable = Float.parseFloat(Objects.requireNonNull(serverSettings.get("sensor_threshold_unstable_remote_connections")));
        }
        if (serverSettings.containsKey("sensor_threshold_bad_remote_connections")) {
            getConnectionThreshold().bad = Float.parseFloat(Objects.requireNonNull(serverSettings.get("sensor_threshold_bad_remote_connections")));
        }
        if (serverSettings.containsKey("sensor_threshold_unstable_network_usage")) {
            getNetworkThreshold().unstable = Float.parseFloat(Objects.requireNonNull(serverSettings.get("sensor_threshold_unstable_network_usage")));
        }
        if (serverSettings.containsKey("sensor_threshold_bad_network_usage")) {
            getNetworkThreshold().bad = Float.parseFloat(Objects.requireNonNull(serverSettings.get("sensor_threshold_bad_network_usage")));
        }
    }

    public static boolean isStarted()
    {
        return started;
    }

    /**
     * Package-private; called by the hide timer's task on the Timer thread and by cancelHide.
     */
    static void hideScheduledOff() {
         hideScheduled = false;
    }

    /**
     * Replaces the limit used for viewer, server and agent CPU alike; a null is replaced by a
     * default on the next getCpuThreshold call.
     */
    public static void setCpuThreshold(Threshold threshold) {
        cpuThreshold = threshold;
    }

    public static void setMemThreshold(Threshold threshold) {
        memThreshold = threshold;
    }

    public static void setWifiThreshold(Threshold threshold) {
        wifiThreshold = threshold;
    }

    public static void setRttThreshold(Threshold threshold) {
        rttThreshold = threshold;
    }

    public static void setDelayThreshold(Threshold threshold) {
        delayThreshold = threshold;
    }

    public static void setSysTimeThreshold(Threshold threshold) {
        sysTimeThreshold = threshold;
    }

    public static void setConnectionThreshold(Threshold threshold) {
        connectionThreshold = threshold;
    }

    public static void setNetworkThreshold(Threshold threshold) {
        networkThreshold = threshold;
    }

    /**
     * Stored as given; nothing is graded until refreshStatus runs.
     */
    public static void setAgentStatus(DeviceStatus agentStatus) {
        ConnectionStatusView.agentStatus = agentStatus;
    }

    public static void setServerStatus(ServerStatus serverStatus) {
        ConnectionStatusView.serverStatus = serverStatus;
    }
    public static void setViewerStatus(DeviceStatus viewerStatus) {
        ConnectionStatusView.viewerStatus = viewerStatus;
    }

    public static void setIsWOL(boolean isWOL) {
        ConnectionStatusView.isWol = isWOL;
    }

}
