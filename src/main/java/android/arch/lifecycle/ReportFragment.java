/*
 * A headless fragment turns its host activity's lifecycle callbacks into Lifecycle events.
 * injectIfNeededIn adds it to an activity once, found again by a fixed tag. After that, each
 * lifecycle override calls the listener first, if one is set and the hook is create, start or
 * resume. It then forwards the matching event through dispatchEvent to the activity's
 * LifecycleRegistry.
 */
package android.arch.lifecycle;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

public class ReportFragment
  extends Fragment
{
  private ReportFragment.Callbacks listener;
  
  /**
   * The host activity decides the path. A LifecycleRegistryOwner's registry gets the event
   * directly. A plain LifecycleOwner's lifecycle gets it only if that lifecycle is a
   * LifecycleRegistry. Any other activity, or null when the fragment is detached, gets nothing.
   */
  private void dispatchEvent(Lifecycle.Event event)
  {
    Object target = getActivity();
    if ((target instanceof LifecycleRegistryOwner))
    {
      ((LifecycleRegistryOwner)target).getLifecycle().handleLifecycleEvent(event);
      return;
    }
    if ((target instanceof LifecycleOwner))
    {
      target = ((LifecycleOwner)target).getLifecycle();
      if ((target instanceof LifecycleRegistry)) {
        ((LifecycleRegistry)target).handleLifecycleEvent(event);
      }
    }
  }
  
  private void dispatchCreated(Callbacks callbacks)
  {
    if (callbacks != null) {
      callbacks.onCreate();
    }
  }
  
  private void dispatchResumed(Callbacks callbacks)
  {
    if (callbacks != null) {
      callbacks.onResume();
    }
  }
  
  private void dispatchStarted(Callbacks callbacks)
  {
    if (callbacks != null) {
      callbacks.onStart();
    }
  }
  
  public static void injectIfNeededIn(Activity activity)
  {
    FragmentManager fragmentManager = activity.getFragmentManager();
    // The tag lookup stops a repeat call on the same activity from adding a second fragment, which
    // would report every event twice.
    if (fragmentManager.findFragmentByTag("android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag") == null)
    {
      fragmentManager.beginTransaction().add(new ReportFragment(), "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
      // Running the pending transaction at once makes the fragment findable by tag straight away,
      // so an immediate second call also sees it.
      fragmentManager.executePendingTransactions();
    }
  }
  
  @Override
  public void onActivityCreated(Bundle bundle)
  {
    super.onActivityCreated(bundle);
    dispatchCreated(listener);
    dispatchEvent(Lifecycle.Event.ON_CREATE);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    dispatchEvent(Lifecycle.Event.ON_DESTROY);
    // Cleared only after ON_DESTROY is dispatched, so a destroyed fragment keeps no reference to
    // the callbacks.
    listener = null;
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    dispatchEvent(Lifecycle.Event.ON_PAUSE);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    dispatchResumed(listener);
    dispatchEvent(Lifecycle.Event.ON_RESUME);
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    dispatchStarted(listener);
    dispatchEvent(Lifecycle.Event.ON_START);
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
    dispatchEvent(Lifecycle.Event.ON_STOP);
  }
  
  interface Callbacks
  {
    void onCreate();
    
    void onResume();
    
    void onStart();
  }
}
