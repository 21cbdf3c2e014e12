/*
 * Base fragment that wires itself into a Hilt component. On attach it builds a context wrapper
 * around the host context once. It then asks the lazily created FragmentComponentManager for the
 * component and passes it to the subclass's inject, at most once per instance. The same wrapper is
 * returned from getContext and used for layout inflation, and view models come from a Hilt-aware
 * factory.
 */
package app.fileedit;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

public abstract class HiltFragment extends Fragment implements GeneratedComponentManager {
  /**
   * Created lazily by getComponentManager; volatile so the double-checked read outside the lock
   * sees a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;
  private final Object componentLock;
  private boolean injected;
  private ContextWrapper contextWrapper;
  /**
   * Set from a Hilt flag on the first ensureContext; when true, getContext keeps returning the
   * wrapper even after the fragment's own context is gone.
   */
  private boolean contextFromParent;

  protected HiltFragment() {
    this.componentLock = new Object();
    this.injected = false;
  }

  private void ensureContext() {
    if (this.contextWrapper == null) {
      // Built once; later calls keep the first wrapper, which onAttach(Activity) relies on to
      // detect a different activity.
      this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      this.contextFromParent = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated by this fragment get the Hilt wrapper as their context instead of the plain
    // host context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public final FragmentComponentManager getComponentManager() {
    if (this.componentManager == null) {
      Object lock = this.componentLock;
      synchronized (lock) {
        if (this.componentManager == null) {
          this.componentManager = this.createComponentManager();
        }
      }
    }

    return this.componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  // Injects the fragment only once, on the first attach
  protected void injectIfNecessary() {
    if (!this.injected) {
      // The flag is set before inject and never cleared, so a detach and re-attach does not inject
      // again.
      this.injected = true;
      inject(this.generatedComponent());
    }
  }

  /** Hands this fragment to its injector interface of the component. */
  protected abstract void inject(Object component);

  @Override
  public final Object generatedComponent() {
    return this.getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = this.contextWrapper;
    // A second attach to a different activity fails here rather than reusing a wrapper bound to
    // the old one.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    this.ensureContext();
    this.injectIfNecessary();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.ensureContext();
    this.injectIfNecessary();
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !this.contextFromParent) {
      return null;
    }
    this.ensureContext();
    return this.contextWrapper;
  }
}
