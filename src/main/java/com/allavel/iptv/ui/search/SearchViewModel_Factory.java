/*
 * Creates SearchViewModel objects from providers of the content repository, the classification
 * engine and the parental control manager. get() resolves the three providers in constructor
 * order, and newInstance calls the constructor. Each call therefore yields a separate view model,
 * and the factory keeps no state beyond its providers.
 */
package com.allavel.iptv.ui.search;

import com.allavel.iptv.data.local.ParentalControlManager;
import com.allavel.iptv.data.merge.ClassificationEngine;
import com.allavel.iptv.data.repository.ContentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<ContentRepository> contentRepoProvider;

  private final Provider<ClassificationEngine> classificationEngineProvider;

  private final Provider<ParentalControlManager> parentalManagerProvider;

  public SearchViewModel_Factory(Provider<ContentRepository> contentRepoProvider,
      Provider<ClassificationEngine> classificationEngineProvider,
      Provider<ParentalControlManager> parentalManagerProvider) {
    this.contentRepoProvider = contentRepoProvider;
    this.classificationEngineProvider = classificationEngineProvider;
    this.parentalManagerProvider = parentalManagerProvider;
  }

  @Override
  public SearchViewModel get() {
    // All three providers are queried on every get(), and nothing is cached in this class.
    return newInstance(contentRepoProvider.get(), classificationEngineProvider.get(), parentalManagerProvider.get());
  }

  public static SearchViewModel_Factory create(Provider<ContentRepository> contentRepoProvider,
      Provider<ClassificationEngine> classificationEngineProvider,
      Provider<ParentalControlManager> parentalManagerProvider) {
    return new SearchViewModel_Factory(contentRepoProvider, classificationEngineProvider, parentalManagerProvider);
  }

  /**
   * The parameter order must match SearchViewModel's constructor, because get() passes its values
   * positionally.
   */
  public static SearchViewModel newInstance(ContentRepository contentRepo,
      ClassificationEngine classificationEngine, ParentalControlManager parentalManager) {
    return new SearchViewModel(contentRepo, classificationEngine, parentalManager);
  }
}
