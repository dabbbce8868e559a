/*
 * Creates SyncRepository objects for Dagger from four providers: a PanelApi, the watch history and
 * favorite DAOs, and the SessionDataStore. get resolves each provider at call time and forwards
 * the values to newInstance, which is the only caller of the constructor, so no repository is
 * cached here.
 */
package com.allavel.iptv.data.repository;

import com.allavel.iptv.data.local.SessionDataStore;
import com.allavel.iptv.data.local.dao.FavoriteDao;
import com.allavel.iptv.data.local.dao.WatchHistoryDao;
import com.allavel.iptv.data.remote.PanelApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncRepository_Factory implements Factory<SyncRepository> {
  private final Provider<PanelApi> panelApiProvider;

  private final Provider<WatchHistoryDao> historyDaoProvider;

  private final Provider<FavoriteDao> favoriteDaoProvider;

  private final Provider<SessionDataStore> sessionProvider;

  public SyncRepository_Factory(Provider<PanelApi> panelApiProvider,
      Provider<WatchHistoryDao> historyDaoProvider, Provider<FavoriteDao> favoriteDaoProvider,
      Provider<SessionDataStore> sessionProvider) {
    this.panelApiProvider = panelApiProvider;
    this.historyDaoProvider = historyDaoProvider;
    this.favoriteDaoProvider = favoriteDaoProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public SyncRepository get() {
    // Asks the four providers on every call, in the constructor's argument order. A provider that
    // throws stops construction before any SyncRepository exists.
    return newInstance(panelApiProvider.get(), historyDaoProvider.get(), favoriteDaoProvider.get(), sessionProvider.get());
  }

  public static SyncRepository_Factory create(Provider<PanelApi> panelApiProvider,
      Provider<WatchHistoryDao> historyDaoProvider, Provider<FavoriteDao> favoriteDaoProvider,
      Provider<SessionDataStore> sessionProvider) {
    return new SyncRepository_Factory(panelApiProvider, historyDaoProvider, favoriteDaoProvider, sessionProvider);
  }

  /**
   * Lets callers that already hold the four dependencies build a repository without wrapping them
   * in providers.
   */
  public static SyncRepository newInstance(PanelApi panelApi, WatchHistoryDao historyDao,
      FavoriteDao favoriteDao, SessionDataStore session) {
    return new SyncRepository(panelApi, historyDao, favoriteDao, session);
  }
}
