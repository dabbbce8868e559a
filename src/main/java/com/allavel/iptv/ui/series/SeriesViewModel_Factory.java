/*
 * Builds SeriesViewModel instances for Dagger from two providers, one for ContentRepository and
 * one for ClassificationEngine. create wraps the providers once; each get then pulls values from
 * both and passes them to newInstance, which calls the constructor with the repository first and
 * the engine second.
 */
package com.allavel.iptv.ui.series;

import com.allavel.iptv.data.merge.ClassificationEngine;
import com.allavel.iptv.data.repository.ContentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SeriesViewModel_Factory implements Factory<SeriesViewModel> {
  private final Provider<ContentRepository> contentRepoProvider;

  private final Provider<ClassificationEngine> classificationEngineProvider;

  public SeriesViewModel_Factory(Provider<ContentRepository> contentRepoProvider,
      Provider<ClassificationEngine> classificationEngineProvider) {
    this.contentRepoProvider = contentRepoProvider;
    this.classificationEngineProvider = classificationEngineProvider;
  }

  @Override
  public SeriesViewModel get() {
    // Both providers are resolved again on each call, and a new SeriesViewModel is constructed
    // every time, so repeated get calls never return the same view model.
    return newInstance(contentRepoProvider.get(), classificationEngineProvider.get());
  }

  public static SeriesViewModel_Factory create(Provider<ContentRepository> contentRepoProvider,
      Provider<ClassificationEngine> classificationEngineProvider) {
    return new SeriesViewModel_Factory(contentRepoProvider, classificationEngineProvider);
  }

  public static SeriesViewModel newInstance(ContentRepository contentRepo,
      ClassificationEngine classificationEngine) {
    return new SeriesViewModel(contentRepo, classificationEngine);
  }
}
