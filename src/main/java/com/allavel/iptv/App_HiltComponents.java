/*
 * Declares the Hilt component tree for the app as Dagger components and subcomponents nested in
 * one holder class. SingletonC is the root: its modules install ActivityRetainedC and ServiceC.
 * ActivityRetainedC in turn installs ActivityC and ViewModelC, ActivityC installs FragmentC and
 * ViewC, and FragmentC installs ViewWithFragmentC. Each small builder module binds Hilt's generic
 * builder interface to the matching subcomponent builder, and each component implements
 * entry-point interfaces through which Hilt's component managers fetch those builders from the
 * parent. Injection methods for the application, the activity and the fragments come from the
 * inherited *_GeneratedInjector interfaces.
 */
package com.allavel.iptv;

import com.allavel.iptv.di.AppModule;
import com.allavel.iptv.ui.auth.AuthFragment_GeneratedInjector;
import com.allavel.iptv.ui.auth.AuthViewModel_HiltModules;
import com.allavel.iptv.ui.detail.DetailFragment_GeneratedInjector;
import com.allavel.iptv.ui.detail.DetailViewModel_HiltModules;
import com.allavel.iptv.ui.episodes.EpisodesFragment_GeneratedInjector;
import com.allavel.iptv.ui.episodes.EpisodesViewModel_HiltModules;
import com.allavel.iptv.ui.favorites.FavoritesFragment_GeneratedInjector;
import com.allavel.iptv.ui.favorites.FavoritesViewModel_HiltModules;
import com.allavel.iptv.ui.home.HomeFragment_GeneratedInjector;
import com.allavel.iptv.ui.home.HomeViewModel_HiltModules;
import com.allavel.iptv.ui.livetv.LivePlayerFragment_GeneratedInjector;
import com.allavel.iptv.ui.livetv.LivePlayerOverlayViewModel_HiltModules;
import com.allavel.iptv.ui.livetv.LiveTvFragment_GeneratedInjector;
import com.allavel.iptv.ui.livetv.LiveTvViewModel_HiltModules;
import com.allavel.iptv.ui.movies.MoviesFragment_GeneratedInjector;
import com.allavel.iptv.ui.movies.MoviesViewModel_HiltModules;
import com.allavel.iptv.ui.multiscreen.MultiScreenFragment_GeneratedInjector;
import com.allavel.iptv.ui.multiscreen.MultiScreenViewModel_HiltModules;
import com.allavel.iptv.ui.parental.ParentalSettingsFragment_GeneratedInjector;
import com.allavel.iptv.ui.profile.ProfileFragment_GeneratedInjector;
import com.allavel.iptv.ui.profile.ProfileViewModel_HiltModules;
import com.allavel.iptv.ui.search.SearchFragment_GeneratedInjector;
import com.allavel.iptv.ui.search.SearchViewModel_HiltModules;
import com.allavel.iptv.ui.series.SeriesFragment_GeneratedInjector;
import com.allavel.iptv.ui.series.SeriesViewModel_HiltModules;
import com.allavel.iptv.ui.settings.SettingsFragment_GeneratedInjector;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class App_HiltComponents {
  /**
   * Every member is a nested static type, so the private constructor keeps the holder from being
   * instantiated.
   */
  private App_HiltComponents() {
  }

  /**
   * Naming ViewModelC under subcomponents lets whichever component installs this module create it;
   * ActivityRetainedC installs it, so view model components hang off the retained component and
   * not off an activity.
   */
  @Module(
      subcomponents = App_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Maps Hilt's generic builder type to this app's ViewModelC.Builder, so code that asks for
     * ViewModelComponentBuilder receives the concrete builder; without it that request has no
     * binding and Dagger rejects the graph.
     */
    @Binds
    ViewModelComponentBuilder bind(App_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityC, so components for plain views are children of the activity component.
   */
  @Module(
      subcomponents = App_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(App_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed in FragmentC, so views built with a fragment get a component under that fragment's
   * component rather than under the activity.
   */
  @Module(
      subcomponents = App_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(
        App_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed directly in SingletonC, so service components see application-level bindings but
   * nothing from activities.
   */
  @Module(
      subcomponents = App_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(App_HiltComponents.ServiceC.Builder builder);
  }

  /**
   * Installed in SingletonC; this is the only route from the root down to activity, fragment, view
   * and view model components.
   */
  @Module(
      subcomponents = App_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(
        App_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityC, making each fragment component a child of the activity component that
   * hosts it.
   */
  @Module(
      subcomponents = App_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(App_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so an activity component is created under the retained
   * component and can reach its bindings.
   */
  @Module(
      subcomponents = App_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(App_HiltComponents.ActivityC.Builder builder);
  }

  @Component(
      modules = {
          AppModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements App_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
  }

  @Subcomponent
  @dagger.hilt.android.scopes.ServiceScoped
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    /**
     * Hilt creates the component through the inherited ServiceComponentBuilder methods; this
     * nested interface only ties them to ServiceC.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * One component type injects all fourteen fragments listed here. FragmentEntryPoint lets a
   * fragment obtain the default Hilt view model factory, and the ViewWithFragment builder entry
   * point hands out builders for views attached to the fragment.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  @dagger.hilt.android.scopes.FragmentScoped
  public abstract static class FragmentC implements AuthFragment_GeneratedInjector, DetailFragment_GeneratedInjector, EpisodesFragment_GeneratedInjector, FavoritesFragment_GeneratedInjector, HomeFragment_GeneratedInjector, LivePlayerFragment_GeneratedInjector, LiveTvFragment_GeneratedInjector, MoviesFragment_GeneratedInjector, MultiScreenFragment_GeneratedInjector, ParentalSettingsFragment_GeneratedInjector, ProfileFragment_GeneratedInjector, SearchFragment_GeneratedInjector, SeriesFragment_GeneratedInjector, SettingsFragment_GeneratedInjector,
          FragmentComponent,
          DefaultViewModelFactories.FragmentEntryPoint,
          ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
          GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  @Subcomponent
  @dagger.hilt.android.scopes.ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Child of FragmentC through ViewWithFragmentCBuilderModule, so its views can reach
   * fragment-scoped bindings that ViewC cannot.
   */
  @Subcomponent
  @dagger.hilt.android.scopes.ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * MainActivity_GeneratedInjector needs no import because it sits in this package. The two
   * activity modules add activity-level bindings and the default view model factory. The fragment
   * and view builder entry points let fragments and views create their child components from here.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  @dagger.hilt.android.scopes.ActivityScoped
  public abstract static class ActivityC implements MainActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    // Hilt's ActivityComponentManager reaches this builder through the entry point on
    // ActivityRetainedC.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          AuthViewModel_HiltModules.KeyModule.class,
          DetailViewModel_HiltModules.KeyModule.class,
          EpisodesViewModel_HiltModules.KeyModule.class,
          FavoritesViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          LivePlayerOverlayViewModel_HiltModules.KeyModule.class,
          LiveTvViewModel_HiltModules.KeyModule.class,
          MoviesViewModel_HiltModules.KeyModule.class,
          MultiScreenViewModel_HiltModules.KeyModule.class,
          ProfileViewModel_HiltModules.KeyModule.class,
          SearchViewModel_HiltModules.KeyModule.class,
          SeriesViewModel_HiltModules.KeyModule.class
      }
  )
  @dagger.hilt.android.scopes.ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          AuthViewModel_HiltModules.BindsModule.class,
          DetailViewModel_HiltModules.BindsModule.class,
          EpisodesViewModel_HiltModules.BindsModule.class,
          FavoritesViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          LivePlayerOverlayViewModel_HiltModules.BindsModule.class,
          LiveTvViewModel_HiltModules.BindsModule.class,
          MoviesViewModel_HiltModules.BindsModule.class,
          MultiScreenViewModel_HiltModules.BindsModule.class,
          ProfileViewModel_HiltModules.BindsModule.class,
          SearchViewModel_HiltModules.BindsModule.class,
          SeriesViewModel_HiltModules.BindsModule.class
      }
  )
  @dagger.hilt.android.scopes.ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Built through the ViewModelComponentBuilder binding in ViewModelCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }
}
