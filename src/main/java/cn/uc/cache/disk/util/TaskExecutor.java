/*
 * Runs submitted tasks one at a time, in FIFO order, on the thread that calls run, and lends out a
 * fixed pool of byte arrays. One lock guards the queue, pool, failure and running; notEmpty wakes
 * the worker, notFull wakes buffer takers. When run ends, by interrupt or a task's exception, it
 * records any non-interrupt exception, clears running and wakes all buffer waiters.
 */
package cn.uc.cache.disk.util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class TaskExecutor implements Runnable {
    public final LinkedList<Task> tasks = new LinkedList();
    private final LinkedList<byte[]> buffers = new LinkedList<>();
    public final ReentrantLock lock = new ReentrantLock();
    private final Condition notEmpty = this.lock.newCondition();
    private final Condition notFull = this.lock.newCondition();
    public Throwable failure;
    public boolean running;

    /**
     * The pool starts with numBuffers arrays of bufferSize bytes; only returnBuffer adds more.
     */
    private TaskExecutor(int numBuffers, int bufferSize) {
        for(int i = 0; i < numBuffers; ++i) {
            this.buffers.addLast(new byte[bufferSize]);
        }
        this.running = true;
    }

    public static TaskExecutor create(int numBuffers, int bufferSize) {
        return new TaskExecutor(numBuffers, bufferSize);
    }

    @Override
    public final void run() {
        try {
            while(true) {
                Task task;
                try {
                    this.lock.lock();//阻塞
                    while(this.tasks.isEmpty()) {
                        // await releases the lock so submit can enqueue; an interrupt here ends
                        // the loop.
                        this.notEmpty.await();
                    }
                    task = this.tasks.removeFirst();
                } finally {
                    this.lock.unlock();
                }
                if(task != null) {
                    // Runs outside the lock so a slow task never blocks submit or buffer calls; an
                    // IOException ends the worker.
                    task.execute();
                }
            }

        } catch(Throwable throwable) {//后台异常
            //中断异常
            if(!(throwable instanceof InterruptedException) && !(throwable instanceof InterruptedIOException)) {
                this.failure = throwable;//记录错误
            }
        } finally {
            try {
                this.lock.lock();
                // At most one more queued task runs here, its exceptions ignored.
                Task task = this.tasks.poll();//任务弹栈
                if(task != null) {//执行剩余任务
                    try {
                        task.execute();
                    } catch(Exception ignored) {
                    }
                }
                this.running = false;//程序未运行
                // Wakes every thread waiting in takeBuffer, which then sees running == false and
                // gets null.
                this.notFull.signalAll();
            } finally {
                this.lock.unlock();
            }
        }
    }

    public final void submit(Task task) throws IOException {
        try {
            this.lock.lock();

            // A recorded failure reaches every later submitter before the running check.
            if(this.failure != null) {//后台出现错误
                throw new IOException(this.failure);
            }

            // Once the worker has stopped, new tasks are dropped silently.
            if(!this.running) {//程序已执行完
                return;
            }

            this.tasks.addLast(task);//任务入栈
            this.notEmpty.signal();//唤醒
        } finally {
            this.lock.unlock();
        }
    }

    public final static void interruptCurrentThread() throws IOException {
        // If called on the worker thread, run ends the next time it waits for a task.
        Thread.currentThread().interrupt();
    }

    public final static void countDownAndInterrupt(CountDownLatch countDownLatch) throws IOException {
        countDownLatch.countDown();
        Thread.currentThread().interrupt();
    }

    /**
     * @return null when executor is closed
     * @throws Throwable the failure recorded by the executor thread
     */
    public final byte[] takeBuffer() throws Throwable {
        try {
            this.lock.lock();

            if(this.failure != null) {
                throw this.failure;
            }

            // After run ends, waiters return null, even if a failure was recorded after they began
            // waiting.
            while(this.running) {
                if(!this.buffers.isEmpty()) {
                    return this.buffers.removeFirst();
                }
                this.notFull.await();
            }

            return null;
        } finally {
            this.lock.unlock();
        }
    }

    public final void returnBuffer(byte[] buf) {
        try {
            this.lock.lock();

            // Wakes one thread blocked in takeBuffer.
            this.buffers.addLast(buf);
            this.notFull.signal();
        } finally {
            this.lock.unlock();
        }
    }

    public interface Task {
        void execute() throws IOException;
    }
}
