/*
 * Downloads one HTTP file into savePath/fileName with two worker threads, shows a progress dialog
 * and reports through the completion and error listeners. start checks inputs, creates the file
 * and the dialog, then launches DownloadTask. DownloadTask runs prepareDownload (reachability,
 * size, cached progress), presizes the file, starts a DownloadThread per unfinished block, and
 * polls every sleepInterval until the blocks finish, stall or are cancelled. addDownloaded and
 * saveThreadProgress are the synchronized points that update downloadedSize and the per-thread map
 * mirrored in DownloadDao. All UI and listener calls go through the main-looper handler fed by
 * postToHandler, and release detaches them.
 */
package com.selrelor.mvp.updater.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrelor.lib.f.text.StringUtilsKt;
import com.selrelor.lib.util2.FileUtil;
import com.selrelor.lib.tools.log.base.LogUtil;
import com.selrelor.mvp.updater.DownloadProgressDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloader implements DownloadListeners,Releasable{
    private static final String TAG = "FileDownloader";
    private Context context;
    /**
     * Set from the response's Content-Length in prepareDownload; any value of 0 or less aborts the
     * download.
     */
    protected int contentLength = 0;//文件大小
    /**
     * A slot holds null when its block needs no download, and the poll loop skips such slots.
     */
    private DownloadThread[] blocks; //根据线程数设置下载块数组,每一个线程下载一块
    private HttpURLConnection connection = null;
    protected DownloadDao dao;//获取文件缓存的工具类
    /**
     * volatile so the polling thread sees additions made by workers; DownloadTask resets it to 0
     * when cached progress is discarded.
     */
    protected volatile int downloadedSize = 0;//已下载字节数

    /**
     * Keys are thread ids 1..blocks.length and values are bytes done per block; a concurrent map
     * because both the task thread and the workers write it.
     */
    protected Map<Integer, Integer> threadProgress = new ConcurrentHashMap<Integer, Integer>();//缓存各线程下载的长度
    private int lastDownloaded = 0;//上次记录的已下载字节数

    protected int blockSize;//每条线程下载的大小
    protected int percent; //下载百分百
    protected int sleepInterval = 1000;
    private int stallCount = 0;
    protected volatile boolean cancelled = false;
    protected boolean running = true;
    private String url;
    private String savePath;
    private String fileName;
    protected File targetFile;
    /**
     * With sleepInterval at 1000 ms, 601 polls without new bytes (roughly ten minutes) end the
     * download with MSG_ERROR.
     */
    private static final int MAX_STALL_COUNT = 600;

    public static final int MSG_PROGRESS = 0x4001;//更新进度
    public static final int MSG_FINISH = 0x4002;//下载完毕
    public static final int MSG_ERROR = 0x40013;//错误

    private File outputFile;

    private Handler handler;
    protected ErrorListener errorListener;
    protected CompleteListener completeListener;
    private DownloadProgressDialog progressDialog;

    /**
     * Only stores the arguments and builds the handler; no I/O happens until start.
     */
    public FileDownloader(Context context, String url, String savePath, String fileName) {
        this.context = context;
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
        initHandler();
    }

    /**
     * Runs on the DownloadTask thread. Throws on an unreachable URL or unknown size, and
     * DownloadTask turns that into closeDao and MSG_ERROR.
     */
    private void prepareDownload() throws Exception {
        int threadCount = 2;//并发下载线程数量
        blocks = new DownloadThread[threadCount];
        //检查下载地址是否可访问
        try {
            // isUrlReachable leaves its open connection in the field, so Content-Length is read
            // from that same response before finally disconnects it.
            if (!isUrlReachable(url)) {
                throw new Exception("responseCode not equal 200 ");
            }
            contentLength = connection.getContentLength();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (contentLength <= 0) {
            throw new RuntimeException("Unkown file size ");
        }
        if (StringUtilsKt.isValid(savePath)) {
            FileUtil.createDirectory(savePath);
            targetFile = new File(savePath, fileName);
        }
        dao = new DownloadDao(context); //获取文件缓存的工具类
        //若下载的目标文件已存在，则比较大小是否一致
        if (targetFile.exists()) {
            if (targetFile.length() != contentLength) {
                //文件已修改，删除已存在的缓存记录和文件
                LogUtil.logFormat(TAG,"文件大小变化，上次%",targetFile.length());
                targetFile.delete();
                dao.deleteByPath(fileName);
            }
        } else {
            //文件被删除了，则删除缓存记录
            dao.deleteByPath(fileName);
        }
        Map<Integer, Integer> logdata = dao.queryThreadProgress(fileName);//查看数据库中的缓存数据
        if (logdata.size() > 0) {
            //若存在缓存，循环取出该文件已下载的数据并放在Map中
            for (Map.Entry<Integer, Integer> entry : logdata.entrySet()) {
                threadProgress.put(entry.getKey(), entry.getValue());
            }
        }
        // Sums only when the cache has exactly one entry per block, because get(i + 1) expects
        // keys 1..n; otherwise DownloadTask discards the cache and starts every block from 0.
        if (threadProgress.size() == blocks.length)
            //计算已下载的长度
            for (int i = 0; i < blocks.length; i++) {
                downloadedSize += threadProgress.get(i + 1);
            }
        int size = contentLength % blocks.length;//如果文件大小不是够里面执行划分为几块，则继续向上取整
        // Rounds the division up: for 1001 bytes and 2 threads, 1001 % 2 = 1, so blockSize = 500 +
        // 1 = 501, and two blocks of 501 cover all 1001 bytes.
        blockSize = size == 0 ? contentLength / blocks.length : (contentLength / blocks.length) + 1;
        // Float division keeps integer division from truncating to 0, e.g. 250 of 1000 bytes gives
        // 25.
        percent = (int) ((float) downloadedSize / getFileSize() * 100);
        LogUtil.info(TAG, "文件总大小" + contentLength + "，下载块大小" + blockSize);
        // Posted so a resumed download shows its starting percent at once.
        postToHandler(MSG_PROGRESS, percent);
    }

    private void postToHandler(int what, Object obj) {
        // Reads the field once into a local, so a release that nulls handler on another thread
        // can't strike between the check and the send; after release, messages are dropped.
        Handler h = handler;
        if (h != null) {
            h.sendMessage(h.obtainMessage(what, obj));
        }
    }

    private void initHandler() {
        // Bound to the main looper, so the dialog and listeners run only on the UI thread
        // whichever thread posts.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ERROR:
                        dismissDialog();
                        if (errorListener != null) {
                            errorListener.onError("下载失败,url="+url);
                        }
                        break;
                    case MSG_PROGRESS:
                        //窗口已关闭时不再更新进度
                        if (context != null) {
                            //更新显示进度
                            LogUtil.info(TAG, msg.obj + "");
                            progressDialog.updateProgress((Integer) msg.obj);
                        }
                        break;
                    case MSG_FINISH:
                        //下载完成
                        dismissDialog();
                        if (completeListener != null) {
                            completeListener.onComplete();
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Nulling progressDialog makes a second dismissal, e.g. an error followed by release, do
     * nothing.
     */
    private void dismissDialog() {
        if (context != null) {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
    }

    /**
     * Removes queued but undelivered messages so no listener fires after release.
     */
    private void cancelMessages() {
        if (handler!=null) {
            handler.removeMessages(MSG_ERROR);
            handler.removeMessages(MSG_PROGRESS);
            handler.removeMessages(MSG_FINISH);
        }
    }

    /**
     * The dialog is dismissed and queued messages removed before context and handler are nulled,
     * since both steps need them. This does not set cancelled, so DownloadTask keeps running and
     * its later posts are dropped.
     */
    @Override
    public void release() {
        dismissDialog();
        cancelMessages();
        context = null;
        handler=null;
        errorListener=null;
        completeListener=null;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Errors found here go straight to errorListener on the caller's thread, so listeners should
     * be set before calling.
     */
    public void start() {
        if (StringUtilsKt.isBlank(url) || StringUtilsKt.isBlank(savePath)) {
            if (errorListener != null) {
                errorListener.onError("地址为空");
            }
            return;
        }

        FileUtil.createDirectory(savePath);
        outputFile = new File(savePath, fileName);
        if (!outputFile.exists()) {
            try {
                // Creates an empty placeholder file whose length prepareDownload later compares
                // with the server size.
                outputFile.createNewFile();  //生成文件
            } catch (IOException e) {
                //文件创建失败
                e.printStackTrace();
                if (errorListener != null) {
                    errorListener.onError("无法生成文件" + e.toString());
                }

                return;
            }
        }
        showDialog("正在下载，请稍候");
        new DownloadTask().start();
    }

    /**
     * synchronized so concurrent workers' increments are not lost between the read and the write
     * of downloadedSize.
     */
    protected synchronized void addDownloaded(int len) {
        downloadedSize += len;
    }

    public int getFileSize() {
        return contentLength;
    }

    private void showDialog(String message) {
        if (context != null) {
            progressDialog = new DownloadProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Keeps the in-memory map and the database row in step under one lock; this saved value is
     * what a restarted DownloadThread is given as its starting length.
     */
    protected synchronized void saveThreadProgress(int threadId, int pos) {
        threadProgress.put(threadId, pos);
        dao.updateProgress(fileName, threadId, pos);
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void closeDao() {
        if (dao != null) {
            dao.close();
        }
    }

    /**
     * 判断文件是否可用
     *
     * @param path 下载地址
     * @return 如果当前文件可用 则返回的responseCode == 200 执行下载，否则不执行下载
     */
    public boolean isUrlReachable(String path) throws Exception {
        // Every exception inside the try is caught, so DNS or connection failures return false;
        // only a malformed URL from new URL is thrown.
        boolean isReachable = false;
        URL url = new URL(path);
        LogUtil.info(TAG, "下载地址：" + path);
        try {
            InetAddress address = InetAddress.getByName(url.getHost());
            String ip = address.getHostAddress();
            LogUtil.info(TAG, "ip地址" + ip);
            int responseCode = requestResponseCode(path, url);
            LogUtil.info(TAG, "响应码" + responseCode);
            //判断文件是否可用
            if (responseCode == HttpURLConnection.HTTP_OK) {
                isReachable = true;   //当前文件可用
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isReachable;
    }

    @Override
    public void setCompleteListener(CompleteListener listener) {
        this.completeListener = listener;
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * 请求URL并返回响应码
     */
    private int requestResponseCode(String path, URL url) throws IOException {
        // The connection is kept in the field, not returned, so prepareDownload can read its
        // Content-Length and disconnect it.
        int responseCode;
        connection = (HttpURLConnection) url.openConnection();//创建指向该路径的链接
        connection.setConnectTimeout(10 * 1000); //设置请求超时时间10秒钟
        connection.setReadTimeout(10 * 1000);//设置读取超时时间

        connection.setRequestMethod("GET"); //设置请求方式
        connection.setRequestProperty("Accept", "*/*"); //设置允许接收任意类型文件
        connection.setRequestProperty("Accept-Language", "zh-CN");//表示接受的语言类型是简体中文
        connection.setRequestProperty("Referer", path);//用来让被请求资源的服务器知道客户端当前资源的URL路径

        connection.setRequestProperty("Charset", "UTF-8"); //设置请求字符编码格式是UTF-8
        connection.setRequestProperty("User-Agent", "");//设置具体的User-Agent请求头""中可以填写浏览器使用的类型
        connection.setRequestProperty("Accept-Encoding", "identity"); //不指定压缩编码，服务器返回原文件
        connection.setRequestProperty("Connection", "Keep-Alive");//保持长连接

        connection.connect(); //进行阻塞连接

        responseCode = connection.getResponseCode();//返回请求该URL的状态码
        return responseCode;
    }

    /**
     * Background thread that drives the whole download; any exception ends in closeDao and
     * MSG_ERROR.
     */
    class DownloadTask extends Thread {
        @Override
        public void run() {
            try {
                prepareDownload();
                RandomAccessFile targetFile;
                //在本地创建一个可供读写的空文件
                targetFile = new RandomAccessFile(FileDownloader.this.targetFile, "rw");
                if (contentLength > 0)
                    targetFile.setLength(contentLength);//设置本地文件大小
                targetFile.close();
                URL url = new URL(FileDownloader.this.url);
                //如果原先未曾下载或者原先的下载线程数与现在的线程数不一致
                if (threadProgress.size() != blocks.length) { //比较缓存记录的线程数和定义的线程数是否一致
                    threadProgress.clear();//清除已缓存记录
                    for (int i = 0; i < blocks.length; i++) {
                        threadProgress.put(i + 1, 0);//所有线程都从0开始，重新下载
                    }
                    downloadedSize = 0;//设置已下载的长度为0
                }

                for (int i = 0; i < blocks.length; i++) {//开启线程进行下载
                    int downLength = threadProgress.get(i + 1);//通过特定的ID，就是线程ID拿到已经下载过的数据长度
                    // A block whose saved length already reaches blockSize gets no thread; its
                    // null slot counts as done in the poll loop.
                    if (downLength < blockSize && downloadedSize < contentLength) {
                        blocks[i] = new DownloadThread(FileDownloader.this, url, savePath,
                                fileName, blockSize, threadProgress.get(i + 1), i + 1);
                        blocks[i].setPriority(7); //设置线程的优先级
                        blocks[i].start(); //开启默认调用run方法
                    } else {
                        blocks[i] = null;
                    }
                }
                //先删除再添加
                dao.deleteByPath(fileName);
                // The rows now match threadProgress, so the updates from saveThreadProgress find
                // rows to change.
                dao.saveAll(fileName, threadProgress);
                while (running) {
                    Thread.sleep(sleepInterval);//休眠一段时间后检查各线程状态
                    // Assumes all blocks are done; any non-null unfinished block sets it back, so
                    // the loop ends only when every started block finishes or it is stopped below.
                    running = false;//设置标志为false
                    for (int i = 0; i < blocks.length; i++) {//循环判断所有的线程是否完成下载
                        if (blocks[i] != null && !blocks[i].isFinished()) {//如果发现线程未完成下载
                            running = true;
                            //重新启动下载失败的线程
                            if (blocks[i].isFailed()) {
                                blocks[i] = new DownloadThread(FileDownloader.this, url, savePath, fileName,
                                        blockSize, threadProgress.get(i + 1), i + 1);
                                blocks[i].setPriority(7);
                                blocks[i].start();
                            }
                        }
                    }
                    percent = (int) ((float) downloadedSize / contentLength * 100);
                    LogUtil.info(TAG, "已下载" + downloadedSize + "，百分比" + percent);
                    // Any growth in bytes resets the stall counter.
                    if (downloadedSize > lastDownloaded) {
                        stallCount = 0;
                        lastDownloaded = downloadedSize;
                    }
                    if (cancelled) {
                        running = false;
                    } else {
                        if (percent < 100) {
                            stallCount++;
                            if (lastDownloaded == downloadedSize && stallCount > MAX_STALL_COUNT) {
                                //长时间没有下载进度
                                postToHandler(MSG_ERROR, null);
                                running = false;
                                setCancelled(true);
                            } else {
                                //发消息通知界面更新进度
                                postToHandler(MSG_PROGRESS, percent);
                            }

                        }
                    }
                    // Completion is judged by byte count, not by the workers' state.
                    if (downloadedSize >= getFileSize()) {
                        postToHandler(MSG_FINISH, null);
                        running = false;
                        setCancelled(true);
                    }
                }
                // Rows are deleted on every normal exit (done, stalled or cancelled), so the next
                // run starts from zero.
                dao.deleteByPath(fileName);
                if (percent >= 100||cancelled) {
                    closeDao();
                }
            } catch (Exception e) {
                // Workers already started are not stopped here; only the database is closed and an
                // error is posted.
                e.printStackTrace();
                closeDao();
                postToHandler(MSG_ERROR, null);
                LogUtil.error(TAG, "下载失败");
            }
        }
    }
}
