package app.fileedit;

import A3.f_2;

import C3.b_2;
import C3.c_2;
import C3.d_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

abstract class HiltFragment extends Fragment implements b_2 {
  private volatile f_2 componentManager;
  private final Object componentLock;
  private boolean injected;
  private ContextWrapper contextWrapper;
  private boolean contextFromParent;

  HiltFragment() {
    this.componentLock = new Object();
    this.injected = false;
  }

  private void ensureContext() {
    if (this.contextWrapper == null) {
      // The wrapper is built once and reused; contextFromParent is recorded from the same base
      // context.
      this.contextWrapper = f_2.b(super.getContext(), this);
      this.contextFromParent = w3.a_2.a(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(f_2.c(inflater, this));
  }

  /**
   * Double-checked locking: the volatile field lets other threads see the manager once it is
   * built, and the lock ensures createComponentManager runs only once.
   */
  public final f_2 getComponentManager() {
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

  protected f_2 createComponentManager() {
    return new f_2(this);
  }

  // Injects the fragment only once, on the first attach
  protected void injectIfNecessary() {
    if (!this.injected) {
      // The flag is set before inject runs, so a second onAttach never injects again, even if the
      // first inject failed.
      this.injected = true;
      ((Injector)this.e())
          .inject((FileEditFragment) d_2.a(this));
    }
  }

  @Override
  public final Object e() {
    return this.getComponentManager().e();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return z3.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = this.contextWrapper;
    // A repeat attach must come from the same activity the wrapper was built on; otherwise this
    // check fails.
    c_2.c(wrapper == null || f_2.d(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
    // Returns null only when there is no base context and it was not taken from a parent.
    if (super.getContext() == null && !this.contextFromParent) {
      return null;
    }
    this.ensureContext();
    return this.contextWrapper;
  }
}
