/*
 * Builds MoviesViewModel instances from a content repository and a ClassificationEngine, each held
 * behind a provider. get fetches one value from each provider and passes them to newInstance,
 * which calls the constructor. create is a static shorthand for the constructor that takes the
 * providers in the same order.
 */
package com.allavel.iptv.ui.movies;

import com.allavel.iptv.data.merge.ClassificationEngine;
import com.allavel.iptv.data.repository.ContentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MoviesViewModel_Factory implements Factory<MoviesViewModel> {
  private final Provider<ContentRepository> contentRepoProvider;

  private final Provider<ClassificationEngine> classificationEngineProvider;

  public MoviesViewModel_Factory(Provider<ContentRepository> contentRepoProvider,
      Provider<ClassificationEngine> classificationEngineProvider) {
    this.contentRepoProvider = contentRepoProvider;
    this.classificationEngineProvider = classificationEngineProvider;
  }

  @Override
  public MoviesViewModel get() {
    // Each call creates a new view model and queries both providers again.
    return newInstance(contentRepoProvider.get(), classificationEngineProvider.get());
  }

  public static MoviesViewModel_Factory create(Provider<ContentRepository> contentRepoProvider,
      Provider<ClassificationEngine> classificationEngineProvider) {
    return new MoviesViewModel_Factory(contentRepoProvider, classificationEngineProvider);
  }

  /**
   * The argument order must match the MoviesViewModel constructor: content repository first, then
   * classification engine.
   */
  public static MoviesViewModel newInstance(ContentRepository contentRepo,
      ClassificationEngine classificationEngine) {
    return new MoviesViewModel(contentRepo, classificationEngine);
  }
}
