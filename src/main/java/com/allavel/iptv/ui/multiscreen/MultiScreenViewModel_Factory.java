/*
 * Supplies MultiScreenViewModel instances from four providers: the content repository, the
 * classification engine, MultiScreenPrefs and the sync repository. create only wraps the
 * providers. get() resolves each of them at call time and passes the results to newInstance, which
 * invokes the constructor. Every get() therefore returns a new view model, and any sharing or
 * scoping of the dependencies comes from the providers themselves.
 */
package com.allavel.iptv.ui.multiscreen;

import com.allavel.iptv.data.merge.ClassificationEngine;
import com.allavel.iptv.data.repository.ContentRepository;
import com.allavel.iptv.data.repository.SyncRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MultiScreenViewModel_Factory implements Factory<MultiScreenViewModel> {
  /**
   * The fields hold providers rather than values, so no dependency is resolved until get() runs.
   */
  private final Provider<ContentRepository> contentRepoProvider;

  private final Provider<ClassificationEngine> classificationEngineProvider;

  private final Provider<MultiScreenPrefs> prefsProvider;

  private final Provider<SyncRepository> syncRepoProvider;

  public MultiScreenViewModel_Factory(Provider<ContentRepository> contentRepoProvider,
      Provider<ClassificationEngine> classificationEngineProvider,
      Provider<MultiScreenPrefs> prefsProvider, Provider<SyncRepository> syncRepoProvider) {
    this.contentRepoProvider = contentRepoProvider;
    this.classificationEngineProvider = classificationEngineProvider;
    this.prefsProvider = prefsProvider;
    this.syncRepoProvider = syncRepoProvider;
  }

  @Override
  public MultiScreenViewModel get() {
    // The four providers are resolved left to right in constructor argument order, and all four
    // are resolved again on each call.
    return newInstance(contentRepoProvider.get(), classificationEngineProvider.get(), prefsProvider.get(), syncRepoProvider.get());
  }

  public static MultiScreenViewModel_Factory create(
      Provider<ContentRepository> contentRepoProvider,
      Provider<ClassificationEngine> classificationEngineProvider,
      Provider<MultiScreenPrefs> prefsProvider, Provider<SyncRepository> syncRepoProvider) {
    return new MultiScreenViewModel_Factory(contentRepoProvider, classificationEngineProvider, prefsProvider, syncRepoProvider);
  }

  /**
   * Keep this parameter order in step with the MultiScreenViewModel constructor, because get()
   * passes its arguments positionally.
   */
  public static MultiScreenViewModel newInstance(ContentRepository contentRepo,
      ClassificationEngine classificationEngine, MultiScreenPrefs prefs,
      SyncRepository syncRepo) {
    return new MultiScreenViewModel(contentRepo, classificationEngine, prefs, syncRepo);
  }
}
