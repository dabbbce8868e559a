/*
 * Gives a subclass fragment a Hilt component and injects it on the first attach. onAttach wraps
 * the host context, and inject() then gets the component through componentManager and passes it to
 * the subclass's inject(Object), which casts it to that fragment's injector. getContext and the
 * layout inflater both hand out wrappers tied to this fragment rather than the raw host context.
 */
package com.allavel.iptv.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * What Hilt's Gradle plugin generates into each Hilt_*Fragment, written once by hand (this build has
 * no Hilt bytecode transform): it builds the fragment's component on attach, has the subclass inject
 * the fragment through FragmentC, and hands out Hilt's ViewModel factory.
 */
public abstract class HiltFragmentBase extends Fragment implements GeneratedComponentManagerHolder {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before the subclass injects, so a later re-attach of the same instance does not inject
   * again.
   */
  private boolean injected = false;

  protected HiltFragmentBase() {
    super();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // After detach, super.getContext() is null, and unless Hilt's flag disables the fix, this
    // returns null like a plain Fragment instead of the kept wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // The volatile field plus the lock means concurrent first callers still create exactly one
    // manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  private void inject() {
    if (!injected) {
      injected = true;
      inject(generatedComponent());
    }
  }

  /** Injects this fragment through the component's *_GeneratedInjector interface. */
  protected abstract void inject(Object component);

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory takes the default factory as its delegate, so ViewModels not set up for Hilt
    // are still created by it.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
