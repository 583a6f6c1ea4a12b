/*
 * Tracks every task in one of four places (the waiting queue, the running map, the completed list
 * and the paused list) and moves tasks between them. A consumer thread started by the constructor
 * takes tasks from the queue while fewer than maxConcurrent are counted as running, wraps each one
 * in a DownloadTask and submits it to a thread pool. changeStatus is the transition routine: it
 * looks up the current status, applies the requested target, sends the matching control operation
 * to the dispatcher, and turns unsupported moves into a FAIL dispatch. setDispatcher must be
 * called before tasks start, because each DownloadTask and every transition uses the dispatcher.
 */
package com.dratetia.support.downloader;

import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.downloader.model.ControlOperation;
import com.dratetia.support.downloader.model.DownloadStatus;
import com.dratetia.support.downloader.log.DownloadLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载框架的控制枢纽，控制各个任务的工作状态
 */

public class TaskScheduler {
    private DownloadConfig config;
    /**
     * Tasks waiting for a slot, in FIFO order; the consumer blocks on take when the queue is
     * empty.
     */
    private volatile BlockingQueue<DownloadInfo> waitingQueue = new LinkedBlockingQueue<>();

    //正在运行的任务  仅包括未完成的
    private volatile Map<DownloadInfo, DownloadTask> runningTasks = new ConcurrentHashMap<>();
    private volatile List<DownloadInfo> completedTasks = Collections.synchronizedList(new ArrayList<>());
    private volatile List<DownloadInfo> pausedTasks = Collections.synchronizedList(new ArrayList<>());
    /**
     * Ten pool threads, but runningCount and maxConcurrent limit how many tasks the consumer
     * submits at once.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);
    private int maxConcurrent = 3;

    private DownloadDispatcher dispatcher;
    /**
     * Number of occupied slots; only the consumer increments it, and takeWaiting and the SILENT
     * transitions decrement it.
     */
    private AtomicInteger runningCount;

    /**
     * The consumer thread starts here, so tasks can be taken as soon as the scheduler exists.
     */
    TaskScheduler(DownloadConfig config) {
        this.config = config;
        runningCount = new AtomicInteger(0);
        Runnable consumer = new Runnable() {
            @Override
            public void run() {
                while (true) {
                    DownloadInfo downloadInfo = takeNextTask();
                    if (downloadInfo == null) break;
                    // The task object is built before the paused check and is simply dropped when
                    // that check skips it.
                    DownloadTask downloadTaskTask = new DownloadTask(downloadInfo, config, dispatcher);

                    synchronized (runningTasks) {
                        // A task paused after it was taken from the queue is not started.
                        if (pausedTasks.contains(downloadInfo)) continue;
                        // The put and the increment happen together under the lock, so takeWaiting
                        // never removes a task whose slot is not yet counted.
                        runningTasks.put(downloadInfo, downloadTaskTask);
                        runningCount.getAndIncrement();
                    }

                    // 将任务提交到线程池执行
                    executor.submit(downloadTaskTask);
                }

            }

            // Sleeps in one-second steps while the count is at maxConcurrent, then blocks on the
            // queue; with 3 running, it waits until a transition brings the count down to 2. Only
            // this thread increments the count, and it checks before taking, so at most
            // maxConcurrent tasks are counted at once.
            DownloadInfo takeNextTask() {
                while (true) {
                    while (runningCount.get() >= maxConcurrent) {// 检查是否已经达到最大并发数
                        try {
                            Thread.sleep(1000); // 等待一段时间
                        } catch (InterruptedException e) {
                            // An interrupt during the sleep just repeats the count check.
                            continue;
                        }
                    }
                    try {
                        DownloadInfo downloadInfo = waitingQueue.take();
                        if (downloadInfo != null) {
                            DownloadLogger.info("get downloadInfo, url: " + downloadInfo.getUrl());
                            return downloadInfo;
                        }
                    } catch (Exception e) {
                        // 取任务失败时重新检查并发数后再取
                    }
                }
            }
        };
        Thread consumerThread = new Thread(consumer);
        consumerThread.start();
    }

    /**********************
     *      暴露给外部的操作接口，会由外部线程调用
     **********************/

    void start(DownloadInfo downloadInfo) {
        // A start is a request to move to WAITING; the current status decides what actually
        // happens.
        changeStatus(DownloadStatus.WAITING, downloadInfo);
    }

    void pause(DownloadInfo downloadInfo) {
        changeStatus(DownloadStatus.PAUSED, downloadInfo);
    }

    void cancel(DownloadInfo downloadInfo) {
        changeStatus(DownloadStatus.CANCELED, downloadInfo);
    }

    /**********************
     *      尝试获取新任务，加入任务队列
     **********************/
    void enqueueAll(List<DownloadInfo> downloadInfoList) {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            downloadInfo.setStatus(DownloadStatus.WAITING);
            waitingQueue.offer(downloadInfo);
        }
    }

    /**
     * Setting the status on the object makes getStatus answer PAUSED from that field before it
     * looks at the list.
     */
    void addPaused(List<DownloadInfo> downloadInfoList) {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            downloadInfo.setStatus(DownloadStatus.PAUSED);
            pausedTasks.add(downloadInfo);
        }
    }

    void addCompleted(List<DownloadInfo> downloadInfoList) {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            downloadInfo.setStatus(DownloadStatus.COMPLETED);
            completedTasks.add(downloadInfo);
        }
    }

    void setDispatcher(DownloadDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * A status stored on the object wins; only UNKNOWN falls through to the queue, running map,
     * completed list and paused list in that order, and then to the disk. Example: an UNKNOWN task
     * whose file already exists under its own save path reports COMPLETED, so a start request
     * takes the COMPLETED branch and downloads it again.
     */
    DownloadStatus getStatus(DownloadInfo downloadInfo) {
        if (downloadInfo.getStatus() != DownloadStatus.UNKNOWN) {
            return downloadInfo.getStatus();
        }
        if (waitingQueue.contains(downloadInfo)) return DownloadStatus.WAITING;
        if (runningTasks.containsKey(downloadInfo)) return DownloadStatus.RUNNING;

        if (completedTasks.contains(downloadInfo)) return DownloadStatus.COMPLETED;

        if (pausedTasks.contains(downloadInfo)) return DownloadStatus.PAUSED;

        // Built from the task's own save path, not the configured one.
        File file = new File(downloadInfo.getSavePath(), config.getFileNameGenerator().generate(downloadInfo.getUrl()));
        if (file.exists() && file.isFile()) {
            // 文件已存在，视为下载完成
            return DownloadStatus.COMPLETED;
        }

        return DownloadStatus.UNKNOWN;
    }

    /**********************
     *      状态转移控制逻辑
     **********************/

    /**
     * Takes a WAITING task out of the queue, or, when the consumer has already started it, out of
     * the running set and returns it. Its status is still WAITING, so the PAUSE or CANCEL it sends
     * skips the SILENT step that frees the slot; the slot is freed here instead.
     */
    private DownloadTask takeWaiting(DownloadInfo downloadInfo) {
        synchronized (runningTasks) {
            // Example: if the task is still queued, the removal succeeds and null is returned, so
            // the caller dispatches PAUSE or CANCEL itself; if the consumer already took it, the
            // DownloadTask comes out of the map and the caller pauses or cancels it directly.
            DownloadTask taken = waitingQueue.remove(downloadInfo) ? null : runningTasks.remove(downloadInfo);
            if (taken != null) {
                // The slot is released only when a running task was actually removed.
                runningCount.getAndDecrement();
            }
            return taken;
        }
    }

    /**
     * Requests a move of the task to the given status; the allowed target depends on the current
     * status from getStatus, and any branch that throws DownloadException with code 1 ends in the
     * catch below.
     */
    void changeStatus(DownloadStatus status, DownloadInfo downloadInfo) {
        try {
            switch (getStatus(downloadInfo)) {
                case FAILED:
                case CANCELED:
                case UNKNOWN:
                    // From UNKNOWN, FAILED and CANCELED only WAITING is accepted; every other
                    // request becomes a FAIL dispatch.
                    if (status == DownloadStatus.WAITING) {
                        // The ADD dispatch goes out before the offer makes the task visible to the
                        // consumer.
                        dispatcher.dispatch(ControlOperation.ADD, downloadInfo);
                        waitingQueue.offer(downloadInfo);
                    } else {
                        throw new DownloadException("unsupported task control: UNKNOWN->" + status, 1);
                    }
                    break;

                case WAITING:
                    if (status == DownloadStatus.PAUSED) {
                        // Recorded first, so a consumer that has not yet started the task skips it.
                        pausedTasks.add(downloadInfo);
                        DownloadTask taken = takeWaiting(downloadInfo);
                        if (taken != null) {
                            taken.pause();
                        } else {
                            // A task still in the queue means nothing was running, so the PAUSE is
                            // dispatched here; the task stays in pausedTasks.
                            dispatcher.dispatch(ControlOperation.PAUSE, downloadInfo);
                        }
                    } else if (status == DownloadStatus.CANCELED) {
                        // Unlike a pause, a cancelled waiting task is not recorded in any list.
                        DownloadTask taken = takeWaiting(downloadInfo);
                        if (taken != null) {
                            taken.cancel();
                        } else {
                            dispatcher.dispatch(ControlOperation.CANCEL, downloadInfo);
                        }
                    } else {
                        throw new DownloadException("unsupported task control: WAITING->" + status, 1);
                    }
                    break;

                case BEFORE:
                    // Pause and cancel go to the DownloadTask, so these branches rely on the task
                    // being in runningTasks, and the SILENT transition releases the slot later; a
                    // repeated WAITING request only logs, and moving on to RUNNING needs nothing
                    // here.
                    if (status == DownloadStatus.PAUSED) {
                        runningTasks.get(downloadInfo).pause();
                    } else if (status == DownloadStatus.CANCELED) {
                        runningTasks.get(downloadInfo).cancel();
                    } else if (status == DownloadStatus.WAITING) {
                        //Do nothing
                        DownloadLogger.error("the task is running, ignore the new task!" + downloadInfo.getUrl());
                    } else if (status == DownloadStatus.RUNNING) {
                        //Do nothing
                    } else {
                        throw new DownloadException("unsupported task control: BEFORE->" + status, 1);
                    }
                    break;

                // Same handling as BEFORE, with AFTER accepted as the next phase.
                case RUNNING:
                    if (status == DownloadStatus.PAUSED) {
                        runningTasks.get(downloadInfo).pause();
                    } else if (status == DownloadStatus.CANCELED) {
                        runningTasks.get(downloadInfo).cancel();
                    } else if (status == DownloadStatus.WAITING) {
                        //Do nothing
                        DownloadLogger.error("the task is running, ignore the new task!" + downloadInfo.getUrl());
                    } else if (status == DownloadStatus.AFTER) {
                        //Do nothing
                    } else {
                        throw new DownloadException("unsupported task control: RUNNING->" + status, 1);
                    }
                    break;

                // Same handling again, with COMPLETED accepted as the next phase.
                case AFTER:
                    if (status == DownloadStatus.PAUSED) {
                        runningTasks.get(downloadInfo).pause();
                    } else if (status == DownloadStatus.CANCELED) {
                        runningTasks.get(downloadInfo).cancel();
                    } else if (status == DownloadStatus.WAITING) {
                        //Do nothing
                        DownloadLogger.error("the task is running, ignore the new task!" + downloadInfo.getUrl());
                    } else if (status == DownloadStatus.COMPLETED) {
                        //Do nothing
                    } else {
                        throw new DownloadException("unsupported task control: AFTER->" + status, 1);
                    }
                    break;

                case PAUSED:
                    if (status == DownloadStatus.WAITING) {
                        dispatcher.dispatch(ControlOperation.RESUME, downloadInfo);
                        // Removed from pausedTasks before the offer, because the consumer skips
                        // any task still in that list; the reverse order could leave a resumed
                        // task unstarted.
                        pausedTasks.remove(downloadInfo);
                        waitingQueue.offer(downloadInfo);
                    } else if (status == DownloadStatus.CANCELED) {
                        dispatcher.dispatch(ControlOperation.CANCEL, downloadInfo);
                        // A cancelled paused task is not queued again; it only leaves the paused
                        // list.
                        pausedTasks.remove(downloadInfo);
                    } else {
                        throw new DownloadException("unsupported task control: PAUSED->" + status, 1);
                    }
                    break;

                case COMPLETED:
                    if (status == DownloadStatus.WAITING) {
                        // A completed task asked to start again is downloaded anew and leaves the
                        // completed list.
                        dispatcher.dispatch(ControlOperation.ADD, downloadInfo);
                        waitingQueue.offer(downloadInfo);
                        completedTasks.remove(downloadInfo);
                    } else if (status == DownloadStatus.CANCELED) {
                        dispatcher.dispatch(ControlOperation.CANCEL, downloadInfo);
                        completedTasks.remove(downloadInfo);
                    } else {
                        throw new DownloadException("unsupported task control: COMPLETED->" + status, 1);
                    }
                    break;

                case SILENT:
                    // 任务结束：移出运行集合并释放一个并发名额
                    if (status == DownloadStatus.COMPLETED) {
                        // Each finishing outcome removes the task from the running map and frees
                        // one slot; only COMPLETED and PAUSED also record the task in a list.
                        completedTasks.add(downloadInfo);
                        runningTasks.remove(downloadInfo);
                        runningCount.getAndDecrement();
                    } else if (status == DownloadStatus.CANCELED) {
                        runningTasks.remove(downloadInfo);
                        runningCount.getAndDecrement();
                    } else if (status == DownloadStatus.PAUSED) {
                        pausedTasks.add(downloadInfo);
                        runningTasks.remove(downloadInfo);
                        runningCount.getAndDecrement();
                    } else if (status == DownloadStatus.FAILED) {
                        runningTasks.remove(downloadInfo);
                        runningCount.getAndDecrement();
                    } else {
                        throw new DownloadException("unsupported task control: SILENT->" + status, 1);
                    }
                    break;
            }
        } catch (DownloadException e) {
            // Every unsupported move lands here and is reported to the dispatcher as FAIL with the
            // exception, so callers of changeStatus never see it thrown.
            dispatcher.dispatch(ControlOperation.FAIL, downloadInfo, e);
        }

    }
}
