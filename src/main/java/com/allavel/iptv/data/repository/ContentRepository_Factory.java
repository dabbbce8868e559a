/*
 * Supplies ContentRepository objects to Dagger through eleven providers, one per constructor
 * argument, and resolves them only when get is called. create wraps the providers in a factory.
 * get asks each provider in turn and hands the results to newInstance, which is the only place
 * that calls the ContentRepository constructor. The factory keeps no state beyond the providers
 * and does not cache what it builds.
 */
package com.allavel.iptv.data.repository;

import com.allavel.iptv.data.local.AppDatabase;
import com.allavel.iptv.data.local.SessionDataStore;
import com.allavel.iptv.data.local.dao.CategoryDao;
import com.allavel.iptv.data.local.dao.ChannelDao;
import com.allavel.iptv.data.local.dao.MovieDao;
import com.allavel.iptv.data.local.dao.SeriesDao;
import com.allavel.iptv.data.local.dao.XtreamAccountDao;
import com.allavel.iptv.data.merge.ClassificationEngine;
import com.allavel.iptv.data.merge.MergeEngine;
import com.allavel.iptv.data.remote.PanelApi;
import com.allavel.iptv.data.remote.XtreamApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContentRepository_Factory implements Factory<ContentRepository> {
  private final Provider<PanelApi> panelApiProvider;

  private final Provider<XtreamApi> xtreamApiProvider;

  private final Provider<ChannelDao> channelDaoProvider;

  private final Provider<MovieDao> movieDaoProvider;

  private final Provider<SeriesDao> seriesDaoProvider;

  private final Provider<CategoryDao> categoryDaoProvider;

  private final Provider<XtreamAccountDao> accountDaoProvider;

  private final Provider<SessionDataStore> sessionProvider;

  private final Provider<MergeEngine> mergeEngineProvider;

  private final Provider<ClassificationEngine> classificationEngineProvider;

  private final Provider<AppDatabase> dbProvider;

  /**
   * Only stores the providers and resolves none of them, so dependencies that are costly to create
   * are not touched until get runs.
   */
  public ContentRepository_Factory(Provider<PanelApi> panelApiProvider,
      Provider<XtreamApi> xtreamApiProvider, Provider<ChannelDao> channelDaoProvider,
      Provider<MovieDao> movieDaoProvider, Provider<SeriesDao> seriesDaoProvider,
      Provider<CategoryDao> categoryDaoProvider, Provider<XtreamAccountDao> accountDaoProvider,
      Provider<SessionDataStore> sessionProvider, Provider<MergeEngine> mergeEngineProvider,
      Provider<ClassificationEngine> classificationEngineProvider,
      Provider<AppDatabase> dbProvider) {
    this.panelApiProvider = panelApiProvider;
    this.xtreamApiProvider = xtreamApiProvider;
    this.channelDaoProvider = channelDaoProvider;
    this.movieDaoProvider = movieDaoProvider;
    this.seriesDaoProvider = seriesDaoProvider;
    this.categoryDaoProvider = categoryDaoProvider;
    this.accountDaoProvider = accountDaoProvider;
    this.sessionProvider = sessionProvider;
    this.mergeEngineProvider = mergeEngineProvider;
    this.classificationEngineProvider = classificationEngineProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public ContentRepository get() {
    // Resolves all eleven providers on every call, in the same order as the ContentRepository
    // parameters. Each call costs whatever the providers cost, and if any provider throws, no
    // repository is built.
    return newInstance(panelApiProvider.get(), xtreamApiProvider.get(), channelDaoProvider.get(), movieDaoProvider.get(), seriesDaoProvider.get(), categoryDaoProvider.get(), accountDaoProvider.get(), sessionProvider.get(), mergeEngineProvider.get(), classificationEngineProvider.get(), dbProvider.get());
  }

  /**
   * Takes the providers in the same order as the constructor and newInstance. Adding a dependency
   * means extending the fields, constructor, create, get and newInstance together.
   */
  public static ContentRepository_Factory create(Provider<PanelApi> panelApiProvider,
      Provider<XtreamApi> xtreamApiProvider, Provider<ChannelDao> channelDaoProvider,
      Provider<MovieDao> movieDaoProvider, Provider<SeriesDao> seriesDaoProvider,
      Provider<CategoryDao> categoryDaoProvider, Provider<XtreamAccountDao> accountDaoProvider,
      Provider<SessionDataStore> sessionProvider, Provider<MergeEngine> mergeEngineProvider,
      Provider<ClassificationEngine> classificationEngineProvider,
      Provider<AppDatabase> dbProvider) {
    return new ContentRepository_Factory(panelApiProvider, xtreamApiProvider, channelDaoProvider, movieDaoProvider, seriesDaoProvider, categoryDaoProvider, accountDaoProvider, sessionProvider, mergeEngineProvider, classificationEngineProvider, dbProvider);
  }

  /**
   * Builds a repository directly from values that are already resolved, with no providers
   * involved. get delegates here, so both paths call the constructor the same way.
   */
  public static ContentRepository newInstance(PanelApi panelApi, XtreamApi xtreamApi,
      ChannelDao channelDao, MovieDao movieDao, SeriesDao seriesDao, CategoryDao categoryDao,
      XtreamAccountDao accountDao, SessionDataStore session, MergeEngine mergeEngine,
      ClassificationEngine classificationEngine, AppDatabase db) {
    return new ContentRepository(panelApi, xtreamApi, channelDao, movieDao, seriesDao, categoryDao, accountDao, session, mergeEngine, classificationEngine, db);
  }
}
