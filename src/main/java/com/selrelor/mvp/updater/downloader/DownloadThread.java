/*
 * Downloads one fixed-size block of a file with an HTTP Range request and writes it into the
 * shared target file at the block's offset. It starts from the number of block bytes already
 * saved, so a restart resumes mid-block. While reading, it reports its running total through
 * saveThreadProgress and each new chunk through addDownloaded, and it stops when the task is
 * cancelled. The finished and failed flags and getDownloadedBytes let the task judge the outcome.
 */
package com.selrelor.mvp.updater.downloader;

import com.selrelor.lib.tools.log.base.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {

    private static final String TAG = "DownloadThread";
    private File file;
    private URL url;
    /**
     * Ids count from 1: block id covers bytes (id - 1) * blockSize through id * blockSize - 1.
     */
    private int id = -1;
    private int blockSize;
    /**
     * Starts at the resumed count and grows as data is written.
     */
    private int downloadedBytes; //该线程已经下载的数据长度
    private boolean finished = false; //该线程是否完成下载
    private boolean failed = false; //该线程是否失败
    private FileDownloader task;

    public DownloadThread(FileDownloader task, URL url, String savePath, String fileName, int blockSize, int downloadedBytes, int id) {
        this.url = url;
        this.blockSize = blockSize;
        this.task = task;
        this.id = id;
        this.downloadedBytes = downloadedBytes;
        this.file = new File(savePath, fileName);
    }

    @Override
    public void run() {
        // A complete block skips all work and leaves both flags false. Example: blockSize 1000, id
        // 3 and 200 bytes done start the request at 2 * 1000 + 200 = 2200.
        if (downloadedBytes < blockSize) {//未下载完成
            //获得请求开始位置
            int startPosition = (id - 1) * blockSize + downloadedBytes;

            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(1000 * 10);
                connection.setReadTimeout(1000 * 10);
                connection.setRequestMethod("GET");//设置请求方法
                connection.setRequestProperty("Accept", "*/*");
                connection.setRequestProperty("Accept-Language", "zh-CN");
                connection.setRequestProperty("Referer", url.toString());
                connection.setRequestProperty("Charset", "UTF-8");
                // Inclusive last byte of the block, so id 3 with blockSize 1000 ends at 2999. For
                // the last block it is capped at the file size.
                int endPosition = id * blockSize - 1;
                if (endPosition > task.getFileSize()) {//设置结束位置
                    endPosition = task.getFileSize();
                }
                connection.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
                connection.setRequestProperty("Connection", "Keep-Alive");
                LogUtil.info(TAG, "线程id" + id + "开始位置" + startPosition + "，结束位置" + endPosition);
                connection.connect();
            } catch (IOException e) {
                e.printStackTrace();
                failed = true; //设置失败标志
                // Setup failures mark the thread failed and end it before any data is read.
                if (connection != null) {
                    connection.disconnect();
                }
                return;
            }
            InputStream inputStream = null;
            RandomAccessFile threadFile = null;
            try {
                int response = connection.getResponseCode();
                LogUtil.info(TAG, "线程id" + id + "，响应码=" + response);
                // Only 206 Partial Content is accepted, since a plain 200 with the whole file
                // would be written at the block offset. Any other code logs a warning and leaves
                // both flags false.
                if (response == HttpURLConnection.HTTP_PARTIAL) {
                    inputStream = connection.getInputStream();
                    byte[] buffer = new byte[100 * 1024];
                    int bytesRead = 0;
                    // "rwd" writes file content to storage on each write, so saved progress
                    // doesn't run ahead of data actually on disk.
                    threadFile = new RandomAccessFile(this.file, "rwd");
                    // Each thread seeks to its own offset, so several threads can write into the
                    // same file at once.
                    threadFile.seek(startPosition);
                    while ((bytesRead = inputStream.read(buffer, 0, 100 * 1024)) != -1) {//每次读取100KB
                        // On cancel the loop exits, and the lines after it still mark the thread
                        // finished.
                        if (task.isCancelled()) {
                            break; //退出下载
                        }
                        threadFile.write(buffer, 0, bytesRead);//写入文件保存
                        downloadedBytes += bytesRead;
                        // Progress is saved after the write, so a resume restarts from bytes
                        // already written.
                        task.saveThreadProgress(id, downloadedBytes); //保存该线程的下载进度
                        task.addDownloaded(bytesRead);  //在已下载数据的基础上把此次下载的文件长度累加起来
                    }
                    threadFile.close();
                    inputStream.close();
                    finished = true; //设置完成标志
                } else {
                    LogUtil.warn(TAG, "线程id" + id + "，异常状态码" + response);
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                failed = true; //设置失败标志
                LogUtil.error(TAG, "线程id" + id + "，异常" + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                failed = true; //设置失败标志
                LogUtil.error(TAG, "线程id" + id + "，异常" + e.toString());
            } finally {
                // Closes the file and stream again even after the normal path closed them; a
                // second close has no effect.
                if (threadFile != null) {
                    try {
                        threadFile.close();
                    } catch (IOException ignored) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                connection.disconnect();
            }
        }
    }

    /**
     * Counted as int but returned widened to long.
     */
    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isFinished() {
        return finished;
    }
}
