/*
 * Provides delayed commands and one-second tick timers that all share one single-threaded
 * executor. A Scheduler either runs commands on that executor and hands out TickingTimers, or
 * ignores commands and hands out NoOpTimers that never tick. UiThreadScheduler waits on the
 * executor, then passes the command to a UiThreadRunner. A TickingTimer counts seconds while
 * started and sends each count to its listeners.
 */
package app.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import com.quavevan.app.main.UiThreadRunner;

import events.Listenable;
import events.ListenerSet;

public class TickScheduler {

  /**
   * There is one thread for every scheduled command and every TickingTimer, so a slow command or
   * listener delays all the others.
   */
  private static final ScheduledExecutorService executor =
      Executors.newScheduledThreadPool(1);

  public static interface Timer extends Listenable<TickListener> {
    public void start();
    public void stop();
    // Resets the tick counter to zero.
    public void pause();
    public int getTicks();
    public boolean isRunning();
  }

  public static interface Scheduler {
    public void schedule(Runnable command, int interval);
    public Timer createTimer();
  }

  public static class Schedulers {

    public static final ExecutorScheduler executorScheduler =
        new ExecutorScheduler();

    public static final NoOpScheduler noOpScheduler =
        new NoOpScheduler();

    public static class ExecutorScheduler implements Scheduler {

      private ExecutorScheduler() {}

      @Override
      public void schedule(Runnable command, int delay) {
        executor.schedule(command, delay, TimeUnit.MILLISECONDS);
      }

      @Override
      public Timer createTimer() {
        return new TickingTimer();
      }
    }

    public static class NoOpScheduler implements Scheduler {

      private NoOpScheduler() {}

      @Override
      public void schedule(Runnable command, int interval) {
        // no-op
      }

      @Override
      public Timer createTimer() {
        return new NoOpTimer();
      }
    }

    public static class UiThreadScheduler extends ExecutorScheduler {

      private final UiThreadRunner runner;

      public UiThreadScheduler(UiThreadRunner runner) {
        this.runner = runner;
      }

      /**
       * The delay is spent on the executor thread; only the command itself is handed to runner for
       * the UI thread.
       */
      public void postToUi(final Runnable command, int delay) {
        schedule(new Runnable() {

          @Override
          public void run() {
            runner.runOnUiThread(command);
          }

        }, delay);
      }
    }
  }

  public static interface TickListener {
    public void onTick(int ticks);
  }

  private static class TickingTimer extends ListenerSet<TickListener> implements Timer, Runnable {

    /**
     * Non-null exactly while the repeating task is scheduled; isRunning and start both rely on
     * this.
     */
    private ScheduledFuture task = null;
    private int ticks = 0;

    TickingTimer() { }

    @Override
    public int getTicks() {
      return this.ticks;
    }

    @Override
    public boolean isRunning() {
      return task != null;
    }

    @Override
    public void pause() {
      // The scheduled task is not cancelled, so ticking goes on and the next tick reports 1.
      this.ticks = 0;
    }

    @Override
    public void run() {
      ++ticks;
      // Listeners are called on the executor thread, not on the UI thread.
      for( TickListener listener : TickingTimer.this.listeners ) {
        listener.onTick(ticks);
      }
    }

    @Override
    public void start() {
      if( !isRunning() ) {
        // The first tick comes after one second, then one tick each second; calling start again
        // while running does nothing.
        task = executor.scheduleAtFixedRate(this, 1000, 1000, TimeUnit.MILLISECONDS);
      }
    }

    @Override
    public void stop() {
      if( task == null ) {
        return;
      }

      // cancel(true) may interrupt a tick that is running. Setting task to null lets start
      // schedule again, and ticks keep their current count because stop does not reset them.
      task.cancel(true);
      task = null;
    }
  }

  private static class NoOpTimer implements Timer {

    @Override
    public void pause() { }

    @Override
    public void addListener(TickListener listener) { }

    @Override
    public boolean isRunning() {
      return false;
    }

    @Override
    public void start() { }

    @Override
    public void stop() { }

    @Override
    public int getTicks() {
      // -1 shows that this timer never counts.
      return -1;
    }

  }

}
