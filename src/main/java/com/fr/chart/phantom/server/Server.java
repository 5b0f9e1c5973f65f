/*
 * Runs a phantomjs process that renders charts and relays JSON messages to it. init stores host,
 * port, log level, page timeout and CSS, creates the endpoint's log file and starts a periodic
 * ConnectTask. registerExe must supply the executable, script and optional inject script before
 * start launches the process. request forwards each message through ServerUtils under a Timer
 * whose TimeOut task fires if no reply comes in time. After an I/O error it restarts the process
 * up to three times, with growing pauses, and sends once more. Custom messages go to their own
 * host and port.
 */
package com.fr.chart.phantom.server;

import com.fr.base.FRContext;
import com.fr.chart.phantom.utils.ServerUtils;
import com.fr.json.JSON;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class Server {
    /**
     * 设计器服务端响应时间
     */
    private static final int TIME_OUT_IN_REMOTE_ENV_DESIGNER = 10000;

    /**
     * 远端的请求中可能包含的字段
     */
    public static final String REMOTE_ENV_DESIGNER = "remote_env_designer";

    /**
     * 客户端读取超时时间
     */
    private static final int READ_TIMEOUT = 120000;

    /**
     * 客户端连接超时时间
     */
    private static final int CONNECT_TIMEOUT = 120000;

    /**
     * js 代码中预留的过期时间
     */
    private static final int MAX_TIMEOUT = 120000;

    /**
     * 定时请求phantomjs server 的时间间隔
     */
    private static final int REQUEST_TIME_INTERVAL = 8000;
    /**
     * Page timeout in ms that is passed with -t to processes started for custom requests.
     */
    private static final int TEMP_TIME_OUT = 5000;

    private int port;
    private String host;
    /**
     * Page timeout passed with -t to the main process; it is 10000 ms until init sets it.
     */
    private int serverTimeout = TIME_OUT_IN_REMOTE_ENV_DESIGNER;


    /**
     * Set by registerExe; both launch paths put these first on the command line.
     */
    private String exec;
    private String script;


    /**
     * The log file path plus .error, handed to phantomjs with -f; stays null if the log file could
     * not be created.
     */
    private String serverErrorLogfile;
    /**
     * 输出相关日志
     */
    private File logFile;

    /**
     * 日志级别
     */
    private LogLevel logLevel;

    /**
     * css 的参数
     */
    private String allCss;

    /**
     * The -j flag is added only when this is non-empty.
     */
    private String injectJSName;

    /**
     * 定时 任务发送信息 超时 主动kill进程
     */
    private Timer _timer;
    private ConnectTask connectTask;
    /**
     * Failed restart attempts within one request; restartServer stops at RETRY.
     */
    private int restartTime = 0;
    /**
     * 重试等待时间的递增间隔，每重试一次，稍微等待一段时间
     */
    private static final int GAP = 2000;
    /**
     * Pause in ms before the next restart attempt, growing by GAP: 0, then 2000, then 4000.
     */
    private int tryTimes = 0;
    private static final int RETRY = 3;

    /**
     * 获取服务端端口
     */
    public int getPort() {
        return port;
    }

    /**
     * 设置服务端端口
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * 获取服务端host
     */
    public String getHost() {
        return host;
    }

    /**
     * 设置服务器地址
     */
    public void setHost(String host) {
        this.host = host;
    }


    /**
     * 初始化服务器必要信息 包括日志等级 css等
     */
    public void init(String host, int port, int serverTimeout, LogLevel logLevel, String css) {
        // Fields are set before the ConnectTask is built from host and port. If the log file
        // cannot be created, only the message is logged and the task is still started.
        this.host = host;
        this.port = port;
        this.logLevel = logLevel;
        this.allCss = css;
        this.serverTimeout = serverTimeout;


        connectTask = new ConnectTask(REQUEST_TIME_INTERVAL, host, port);

        try {

            // For example, host localhost and port 9999 give localhost_9999.log in the web root's
            // log folder.
            String fileName = host + "_" + port + ".log";
            String logDir = StableUtils.pathJoin(FRContext.getCommonOperator().getWebRootPath(), "log");
            logFile = ServerUtils.createLogFile(logDir, fileName);
            connectTask.setLog(logFile.getAbsolutePath());
            connectTask.setLogLevel(logLevel);
            serverErrorLogfile = logFile.getAbsolutePath() + ".error";
        } catch (IOException e) {
            FRContext.getLogger().info(e.getMessage());
        }

        connectTask.start();
    }

    /**
     * 获取服务端标识信息，形如 "[host:port] "
     */
    public String getServerInfo() {
        return "[" + getHost() + ":" + getPort() + "] ";
    }


    /**
     * 注册phantomjs 执行文件以及相关js文件的路径
     */
    public void registerExe(String exec, String script, String injectName) {
        this.exec = exec;
        this.script = script;
        this.injectJSName = injectName;
    }

    /**
     * 启动服务器
     */
    public void start() throws IOException, InterruptedException {
        // If something already answers at host:port, no process is launched and no CSS is
        // injected.
        if (ServerUtils.checkServer(host, port)) {
            return;
        }

        // For example, log level ordinal 2 and timeout 10000 give: exec script host:port -l 2 -f
        // errorlog -t 10000, plus -j name when set.
        List<String> args = new ArrayList<String>();
        args.add(exec);
        args.add(script);
        args.add(host + ":" + port);

        // 日志级别
        args.add("-l");
        args.add(logLevel.ordinal() + "");
        // 错误日志
        args.add("-f");
        args.add(serverErrorLogfile);
        //加入页面超时时间
        args.add("-t");
        args.add(serverTimeout + "");

        if (StringUtils.isNotEmpty(injectJSName)) {
            args.add("-j");
            args.add(injectJSName);
        }
        Process p;
        p = new ProcessBuilder((List) args).start();

        InputStream is = p.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        // Blocks until the process prints its first line; only a line containing ready counts as
        // started, and the CSS is then pushed to it.
        String ready = reader.readLine();
        if (ready != null && ready.contains("ready")) {
            FRContext.getLogger().info(getServerInfo() + "start");
            injectAllCss(host, port);
        } else {
            // A missing or different first line fails the start; restartServer counts this as one
            // failed attempt.
            throw new RuntimeException("Error, PhantomJS couldn't start");


        }


    }

    /**
     * 停止服务器进程
     *
     */
    public void destroy() {
        ServerUtils.close(host, port, logFile.getAbsolutePath());
        connectTask = null;
    }

    /**
     * 向服务器注入css
     */
    public void injectAllCss(String host, int port) {
        try {
            // The whole stylesheet goes as the css field of one JSON message; any failure is only
            // logged.
            JSONObject object = JSONObject.create();
            object.put("css", allCss);
            injectCss(host, port, object.toString());
        } catch (Exception e) {
            FRContext.getLogger().info(e.getMessage());
        }
    }

    private void injectCss(String host, int port, String content) throws IOException {
        String response = ServerUtils.sendMessage(host, port, content, READ_TIMEOUT, CONNECT_TIMEOUT);
        if (ServerUtils.isServerInjectSuccess(response)) {
            FRContext.getLogger().info("inject css success");
        } else {
            FRContext.getLogger().info("inject css fail");
        }
    }

    /**
     * 请求服务
     * 1.如果信息json中custom为true，这个认为是单次请求
     * 2.retry:如果请求过程中发现服务已经挂掉，重复三次restart服务
     * 3.注：远程设计器发起的请求超时时间为10秒
     */

    public String request(String content) {
        // A JSONException while reading the message makes this return an empty string; a missing
        // remote_env_designer flag counts as false.
        String result = "";
        try {
            JSONObject jo = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, content);
            boolean custom = jo.getBoolean("custom");
            String chartType = jo.getJSONObject("option").optString("chartType");
            boolean remoteEnvDesigner = jo.optBoolean("remote_env_designer");
            // Custom requests skip the timer, restart and reset logic.
            if (custom) {
                String ho = jo.getString("host");
                int po = jo.getInt("port");
                return customService(content, ho, po);
            }
            // Remote designer requests use 10000 ms for read, connect and the timer; all others
            // use 120000 ms for each.
            int readTimeout = remoteEnvDesigner ? TIME_OUT_IN_REMOTE_ENV_DESIGNER : READ_TIMEOUT;
            int connectTimeout = remoteEnvDesigner ? TIME_OUT_IN_REMOTE_ENV_DESIGNER : CONNECT_TIMEOUT;
            int timeOut = remoteEnvDesigner ? TIME_OUT_IN_REMOTE_ENV_DESIGNER : MAX_TIMEOUT;
            try {
                // 假设服务已经启动
                // 添加定时任务，超时回收资源
                startTimer(chartType, timeOut);
                // The timer was started just before, so TimeOut fires if no reply arrives within
                // timeOut ms; an error reply is logged and still returned.
                result = ServerUtils.sendMessage(host, port, content, readTimeout, connectTimeout);
                if ("error".equals(result)) {
                    FRContext.getLogger().info(chartType + " page error");
                }
            } catch (IOException e) {
                FRContext.getLogger().info(chartType + " info: " + e.getMessage());

                //走到这步了的  可能服务真的挂了  要重启
                restartServer();
                try {
                    //如果已经重启了  则再发一遍
                    restartTimer(chartType, timeOut);
                    // Sent again whether or not restartServer succeeded; a second I/O failure
                    // leaves the result empty.
                    result = ServerUtils.sendMessage(host, port, content, readTimeout, connectTimeout);
                } catch (IOException e1) {
                    FRContext.getLogger().info(chartType + " info: " + e1.getMessage());
                }
            }
            // A cancelled java.util.Timer cannot be reused, which is why startTimer creates a new
            // one for each request.
            cancelTimer();
        } catch (JSONException e) {
            //请求参数无法解析
            return "";
        }

        // Reached only by parsed non-custom requests, and gives the next request three restarts
        // again, starting with no pause.
        resetRestartAttr();
        return result;
    }

    private void startTimer(final String type, int timeOut) {
        _timer = new Timer();
        _timer.schedule(new TimeOut(this, type), timeOut);
    }

    /**
     * 发送请求完毕后需要清除这个事件
     */
    private void cancelTimer() {
        _timer.cancel();
    }

    /**
     * 取消当前计时并重新开始计时
     */
    private void restartTimer(final String type, int timeOut) {
        cancelTimer();
        startTimer(type, timeOut);
    }

    /**
     * 重启服务
     *
     * @return 是否重启成功
     */
    private boolean restartServer() {
        // Each attempt closes the process, sleeps tryTimes ms, calls start and sends a live status
        // message. A ready reply ends the loop with true. A failed or throwing attempt increments
        // restartTime, so with RETRY 3 there are at most three attempts, pausing 0, 2000 and 4000
        // ms.
        boolean restart = false;
        while (restartTime < RETRY) {
            ServerUtils.close(host, port, logFile.getAbsolutePath());
            try {
                // 以递增的时间间隔重试
                Thread.sleep(tryTimes);
                tryTimes += GAP;
                //这里又调用了start
                start();

                if (ServerUtils.isServerReady(ServerUtils.sendMessage(host, port, "{\"status\":\"live\"}",
                        ServerUtils.CONNECT_TIMEOUT, ServerUtils.READ_TIMEOUT))) {
                    restart = true;
                    break;
                }
                restartTime++;
            } catch (Exception e) {
                restartTime++;
            }
        }

        return restart;
    }

    private String customService(String content, String host, int port) {
        // A process is launched only if nothing answers at that endpoint; if launching throws, the
        // request yields an empty string.
        if (!ServerUtils.checkServer(host, port)) {
            try {
                startCustomServer(host, port);
            } catch (IOException e) {
                return "";
            }
        }

        String result = "";
        try {
            result = ServerUtils.sendMessage(host, port, content, READ_TIMEOUT, CONNECT_TIMEOUT);
        } catch (IOException e) {

        }

        return result;
    }

    private void resetRestartAttr() {
        tryTimes = 0;
        restartTime = 0;
    }


    /**
     * Unlike start, this passes no error log flag, and -t carries TEMP_TIME_OUT (5000 ms).
     */
    private void startCustomServer(String host, int port) throws IOException {
        List<String> args = new ArrayList<String>();

        args.add(exec);
        args.add(script);
        args.add(host + ":" + port);

        //日志等级
        args.add("-l");
        args.add(logLevel.ordinal() + "");

        //页面加载超时
        args.add("-t");
        args.add(TEMP_TIME_OUT + "");

        if (StringUtils.isNotEmpty(injectJSName)) {
            args.add("-j");
            args.add(injectJSName);
        }

        String result = "";
        Process p;
        p = new ProcessBuilder((List) args).start();
        // 监听页面加载的输出 如果有ready的话 认为加载成功 进行css注入
        InputStream in = p.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String ready = reader.readLine();
        // Without a ready line the process is destroyed, and customService still attempts the
        // send.
        if (ready != null && ready.contains("ready")) {
            injectAllCss(host, port);
        } else {
            p.destroy();
        }

    }
}
