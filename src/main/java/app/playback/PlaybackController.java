/*
 * Counts a position down by one on every timer tick and reports each new value through the round's
 * game events. When the count reaches zero it calls the display's auto-play. setPosition starts a
 * new countdown, while pause and resume stop and restart the shared timer.
 */
package app.playback;

import app.game.round.BasicRoundController;

import app.util.TickScheduler;

public class PlaybackController
  implements TickScheduler.TickListener, PlaybackControl
{
  private final BasicRoundController display;
  private boolean finished;
  private int position;
  private final TickScheduler.Timer timer;
  /**
   * Set only when pause actually stops a running timer, so resume restarts only a timer that this
   * object paused.
   */
  private boolean wasPaused;
  
  public PlaybackController(BasicRoundController display, TickScheduler.Scheduler scheduler)
  {
    this.display = display;
    timer = scheduler.createTimer();
    timer.addListener(this);
    wasPaused = false;
    position = 0;
    finished = false;
  }
  
  private void notifyPosition()
  {
    display.game.events.notifyReshuffleTimerTick(position);
  }
  
  @Override
  public int getPosition()
  {
    return position;
  }
  
  @Override
  public boolean isFinished()
  {
    return finished;
  }
  
  @Override
  public void markFinished()
  {
    finished = true;
  }
  
  @Override
  public void onTick(int tick)
  {
    // Example: with position 3, ticks report 2, 1 and 0, and the third tick resets and calls
    // onAutoPlay. Ticking from 0 or below goes negative and never reaches the auto-play branch.
    position -= 1;
    notifyPosition();
    if (position == 0)
    {
      // reset runs first, so the timer is stopped and the position is zero when onAutoPlay is
      // called.
      reset();
      display.onAutoPlay();
    }
  }
  
  @Override
  public void pause()
  {
    if (!timer.isRunning()) {
      return;
    }
    wasPaused = true;
    timer.stop();
  }
  
  public void reset()
  {
    position = 0;
    timer.stop();
  }
  
  @Override
  public void resume()
  {
    if (!wasPaused) {
      return;
    }
    wasPaused = false;
    timer.start();
  }
  
  @Override
  public void setPosition(int newPosition)
  {
    position = newPosition;
    finished = false;
    // pause followed by start leaves the timer running for the new countdown whether or not it ran
    // before. The finished flag is cleared and the new value is reported at once.
    timer.pause();
    timer.start();
    notifyPosition();
  }
}
