package app.playback;

/**
 * Operations to read and set a position, pause, resume and mark finished.
 */
public interface PlaybackControl
{
  int getPosition();
  
  boolean isFinished();
  
  void markFinished();
  
  void pause();
  
  void resume();
  
  void setPosition(int position);
}
