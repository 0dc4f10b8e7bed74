package com.quavevan.app.media;

/*
 * Feedback for the Eyes Free mode. All feedback operations are
 * currently no-ops.
 */
public class Feedback {
	private static Feedback instance = null;

	private Feedback(){
	}
	
	/**
	 * Lazily creates one shared instance. Every caller gets the same no-op object.
	 */
	public static Feedback getInstance() {
		if (instance == null)
			instance = new Feedback();
		return instance;		
	}
	
	public void startLoop() {		// no-op
	}
	
  public void stopLoop() {		// no-op
  }

	public void playCue(String cue) {	// no-op
	}
}
