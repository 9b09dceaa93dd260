/*
 * Lets several modules share one HandlerThread and its Handler instead of each starting a thread.
 * register counts references per module name and creates the thread on demand. scheduleAtFixedRate
 * and schedule wrap callers' Runnables in ScheduledTask objects, post them and record them per
 * module, so unregister and cancel can withdraw them. A module must be registered before it can
 * schedule anything. Every change to the maps, the thread and the handler happens under one static
 * lock, and when the last module unregisters the thread is stopped and all state is reset, so a
 * later register starts a fresh thread.
 */
package org.webrtc.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 线程安全的共享Handler管理器。
 * 用于管理多个模块共享的Handler实例，减少线程数量。
 *
 * 特点：
 * 1. 静态管理，全局唯一
 * 2. 线程安全，支持多线程并发调用
 * 3. 引用计数，最后一个模块注销时自动清理资源
 * 4. 支持任务调度和取消
 */
public class SharedHandlerManager {
    // 已注册的模块名称和引用计数
    private static final Map<String, Integer> moduleRefCounts = new ConcurrentHashMap<>();

    // 每个模块注册的任务，用于后续取消
    private static final Map<String, Set<ScheduledTask>> moduleTasks = new ConcurrentHashMap<>();

    // 管理器级别的锁，用于保证线程安全
    private static final Object lock = new Object();

    // 共享的HandlerThread和Handler实例
    private static HandlerThread handlerThread;
    /**
     * Created and cleared together with handlerThread, so it is null whenever no module is
     * registered; the schedule methods check this.
     */
    private static Handler handler;

    // 标记是否正在关闭，避免重复关闭
    private static volatile boolean shuttingDown = false;

    /**
     * 注册模块以获取共享Handler实例。
     * 如果模块已注册，则增加引用计数。
     *
     * @param moduleName 模块名称，用于标识注册的模块
     * @return 共享的Handler实例，如果注册失败返回null
     */
    public static Handler register(String moduleName) {
        // Null or empty names are rejected before taking the lock and yield a null handler.
        if (TextUtils.isEmpty(moduleName)) {
            AlivcLog.w("SharedHandlerManager", "Cannot register: module name is null or empty");
            return null;
        }

        synchronized (lock) {
            if (shuttingDown) {
                AlivcLog.w("SharedHandlerManager", "Cannot register: SharedHandlerManager is shutting down");
                return null;
            }

            Integer count = moduleRefCounts.get(moduleName);
            // A repeated register of the same name only increments its count and returns the
            // existing handler. Each register needs a matching unregister before the module is
            // released.
            if (count != null) {
                // 模块已注册，增加引用计数
                moduleRefCounts.put(moduleName, count + 1);
                return handler;
            }

            // 如果Handler线程不存在或已停止，创建新的
            if (handlerThread == null || !handlerThread.isAlive()) {
                handlerThread = new HandlerThread("SharedMonitorWorker");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }

            moduleRefCounts.put(moduleName, 1);
            AlivcLog.i("SharedHandlerManager", "Module registered: " + moduleName + ", total: " + moduleRefCounts.size());
            return handler;
        }
    }

    /**
     * 注销模块。
     * 如果没有模块剩余，则清理Handler线程和相关资源。
     *
     * @param moduleName 模块名称，必须与注册时使用的一致
     */
    public static void unregister(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            AlivcLog.w("SharedHandlerManager", "Cannot unregister: module name is null or empty");
            return;
        }

        synchronized (lock) {
            if (!moduleRefCounts.containsKey(moduleName)) {
                AlivcLog.w("SharedHandlerManager", "Module not registered: " + moduleName);
                return;
            }

            // 减少引用计数或移除模块
            Integer storedCount = moduleRefCounts.get(moduleName);
            // Falls back to 1 if the entry is missing, which treats the call as the final release.
            int count = storedCount != null ? storedCount : 1;
            // For example, a name registered twice goes from 2 to 1 here and keeps its tasks; only
            // the next call reaches removal.
            if (count > 1) {
                moduleRefCounts.put(moduleName, count - 1);
                AlivcLog.w("SharedHandlerManager", "Module ref count decreased: " + moduleName + ", remaining: " + (count - 1));
                return;
            }

            // 最后一个引用，移除模块并取消其所有任务
            moduleRefCounts.remove(moduleName);
            // Tasks are cancelled before a possible shutdown, so their flags are set and their
            // posts removed while the handler still exists.
            cancelModuleTasks(moduleName);

            AlivcLog.i("SharedHandlerManager", "Module unregistered: " + moduleName + ", remaining: " + moduleRefCounts.size());

            // 如果没有模块了，关闭资源
            if (moduleRefCounts.isEmpty()) {
                shutdown();
            }
        }
    }

    /**
     * 取消模块的所有任务
     */
    private static void cancelModuleTasks(String moduleName) {
        // The module's set is taken out of the map. Marking each task cancelled stops a run
        // already in progress from reposting itself, and removeCallbacks drops any post still
        // pending. unregister calls this with the lock held.
        Set<ScheduledTask> tasks = moduleTasks.remove(moduleName);
        if (tasks != null) {
            for (ScheduledTask task : tasks) {
                task.cancelled = true;
                if (handler != null) {
                    handler.removeCallbacks(task);
                }
            }
        }
    }

    /**
     * 调度周期性任务。
     *
     * @param moduleName   模块名称
     * @param task         要执行的任务
     * @param initialDelay 初始延迟时间（毫秒）
     * @param period       重复周期时间（毫秒）
     * @return 是否成功调度任务
     */
    public static boolean scheduleAtFixedRate(String moduleName, Runnable task, long initialDelay, long period) {
        // A non-positive period is rejected because it would repost the task with no delay between
        // runs.
        if (TextUtils.isEmpty(moduleName) || task == null || period <= 0) {
            AlivcLog.w("SharedHandlerManager", "Invalid parameters for scheduleAtFixedRate");
            return false;
        }

        synchronized (lock) {
            // Scheduling is refused for unregistered modules or when no handler exists, so callers
            // must register first.
            if (shuttingDown || !moduleRefCounts.containsKey(moduleName) || handler == null) {
                AlivcLog.w("SharedHandlerManager", "Cannot schedule task: shutting down or module not registered");
                return false;
            }

            // run reposts this wrapper intervalMs after task.run returns, so the gap is measured
            // from the end of each run. For example, a 300 ms task with period 2000 starts every
            // 2300 ms.
            ScheduledTask scheduledTask = new ScheduledTask(moduleName, task, true, period);
            Set<ScheduledTask> tasks = getModuleTasks(moduleName);
            tasks.add(scheduledTask);

            // A negative initialDelay is clamped to 0. The return value is the Handler's result of
            // enqueuing the post.
            return handler.postDelayed(scheduledTask, Math.max(0, initialDelay));
        }
    }

    /**
     * 调度一次性任务。
     *
     * @param moduleName 模块名称
     * @param task       要执行的任务
     * @param delay      延迟时间（毫秒）
     * @return 是否成功调度任务
     */
    public static boolean schedule(String moduleName, Runnable task, long delay) {
        if (TextUtils.isEmpty(moduleName) || task == null) {
            return false;
        }

        synchronized (lock) {
            if (shuttingDown || !moduleRefCounts.containsKey(moduleName) || handler == null) {
                return false;
            }

            // repeating is false, so after its single run this wrapper removes itself from the
            // module's set.
            ScheduledTask scheduledTask = new ScheduledTask(moduleName, task, false, 0);
            Set<ScheduledTask> tasks = getModuleTasks(moduleName);
            tasks.add(scheduledTask);

            // Unlike scheduleAtFixedRate, delay is passed through without clamping.
            return handler.postDelayed(scheduledTask, delay);
        }
    }

    /**
     * 取消指定模块注册的特定任务。
     *
     * @param moduleName 模块名称
     * @param task       要取消的任务
     */
    public static void cancel(String moduleName, Runnable task) {
        if (TextUtils.isEmpty(moduleName) || task == null) {
            return;
        }

        synchronized (lock) {
            // Matches by the caller's Runnable through ScheduledTask.equals. Only the first match
            // is cancelled, and the break ends the loop right after the set is modified.
            Set<ScheduledTask> tasks = moduleTasks.get(moduleName);
            if (handler != null && tasks != null) {
                for (ScheduledTask scheduledTask : tasks) {
                    if (scheduledTask.task.equals(task)) {
                        // A run in progress sees the flag and does not post itself again.
                        scheduledTask.cancelled = true;
                        handler.removeCallbacks(scheduledTask);
                        tasks.remove(scheduledTask);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 获取模块的任务集合，如果不存在则创建。
     */
    private static Set<ScheduledTask> getModuleTasks(String moduleName) {
        // Only called with the lock held, so the get-then-put cannot create two sets for one
        // module. The set is backed by a ConcurrentHashMap.
        Set<ScheduledTask> tasks = moduleTasks.get(moduleName);
        if (tasks == null) {
            tasks = Collections.newSetFromMap(new ConcurrentHashMap<ScheduledTask, Boolean>());
            moduleTasks.put(moduleName, tasks);
        }
        return tasks;
    }

    /**
     * 关闭Handler线程和清理资源。
     */
    private static void shutdown() {
        // Runs only from unregister, with the lock held.
        if (shuttingDown) return;

        AlivcLog.i("SharedHandlerManager", "Shutting down SharedHandlerManager");
        shuttingDown = true;

        if (handler != null) {
            // A null token removes every pending callback and message on the shared handler.
            handler.removeCallbacksAndMessages(null);
        }

        if (handlerThread != null) {
            // quitSafely stops the looper once messages already due have been handled and lets the
            // thread end.
            handlerThread.quitSafely();
        }

        // State is cleared right away rather than after the thread ends, so a register that
        // follows creates a new thread while the old one may still be finishing.
        reset();
    }

    /**
     * 重置管理器状态
     */
    private static void reset() {
        // Clearing shuttingDown returns the manager to its initial state, so the next register is
        // accepted.
        handlerThread = null;
        handler = null;
        moduleRefCounts.clear();
        moduleTasks.clear();
        shuttingDown = false;
    }

    /**
     * 包装任务的内部类，用于周期性任务的重新调度
     */
    private static class ScheduledTask implements Runnable {
        /**
         * Kept so run can check that its module is still registered and can find the module's task
         * set.
         */
        final String moduleName;
        final Runnable task;
        final boolean repeating;
        /**
         * Delay before each repost; it is 0 and unused for one-shot tasks.
         */
        final long intervalMs;
        // Set under lock when the task is cancelled.
        boolean cancelled;

        ScheduledTask(String moduleName, Runnable task, boolean repeating, long intervalMs) {
            this.moduleName = moduleName;
            this.task = task;
            this.repeating = repeating;
            this.intervalMs = intervalMs;
        }

        @Override
        public void run() {
            // 检查管理器和模块状态
            boolean isValid;
            // State is checked under the lock, but the task itself runs outside the lock. This way
            // a slow task does not block register, schedule or cancel on other threads.
            synchronized (lock) {
                isValid = !shuttingDown && moduleRefCounts.containsKey(moduleName);
            }

            // A task whose module was unregistered ends here without running and without
            // reposting.
            if (!isValid) return;

            // 执行任务
            try {
                // Exceptions are caught and logged so one failing run does not stop a repeating
                // task from being rescheduled.
                task.run();
            } catch (Exception e) {
                AlivcLog.e("SharedHandlerManager", "Error in task for module: " + moduleName + ", task=" + task, e);
            }

            // 如果是周期性任务，重新调度
            synchronized (lock) {
                // Rechecked after the run because cancel, unregister or shutdown may have happened
                // while the task ran without the lock.
                if (repeating && !cancelled && !shuttingDown && moduleRefCounts.containsKey(moduleName) && handler != null) {
                    // 使用相同的任务对象重新调度
                    handler.postDelayed(this, intervalMs);
                } else {
                    // 非周期性任务或无法重新调度，从集合中移除
                    Set<ScheduledTask> tasks = moduleTasks.get(moduleName);
                    if (tasks != null) {
                        tasks.remove(this);
                    }
                }
            }
        }

        @Override
        public boolean equals(Object obj) {
            // Equality and hashCode follow only the wrapped Runnable. This lets cancel find a
            // wrapper by the caller's Runnable, and the module's set keeps one entry per Runnable.
            if (obj == this) return true;
            if (!(obj instanceof ScheduledTask)) return false;
            ScheduledTask other = (ScheduledTask) obj;
            return this.task.equals(other.task);
        }

        @Override
        public int hashCode() {
            return task.hashCode();
        }
    }
}
