/*
 * Builds LiveTvViewModel instances from a content repository, an XtreamApi and an EPG program DAO,
 * each held behind a provider. get fetches one value from each provider and hands them to
 * newInstance, which calls the constructor. create is a static shorthand that takes the providers
 * in the same order.
 */
package com.allavel.iptv.ui.livetv;

import com.allavel.iptv.data.local.dao.EpgProgramDao;
import com.allavel.iptv.data.remote.XtreamApi;
import com.allavel.iptv.data.repository.ContentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveTvViewModel_Factory implements Factory<LiveTvViewModel> {
  private final Provider<ContentRepository> contentRepoProvider;

  private final Provider<XtreamApi> xtreamApiProvider;

  private final Provider<EpgProgramDao> epgDaoProvider;

  public LiveTvViewModel_Factory(Provider<ContentRepository> contentRepoProvider,
      Provider<XtreamApi> xtreamApiProvider, Provider<EpgProgramDao> epgDaoProvider) {
    this.contentRepoProvider = contentRepoProvider;
    this.xtreamApiProvider = xtreamApiProvider;
    this.epgDaoProvider = epgDaoProvider;
  }

  @Override
  public LiveTvViewModel get() {
    // Each get produces a separate view model, and it queries all three providers again.
    return newInstance(contentRepoProvider.get(), xtreamApiProvider.get(), epgDaoProvider.get());
  }

  public static LiveTvViewModel_Factory create(Provider<ContentRepository> contentRepoProvider,
      Provider<XtreamApi> xtreamApiProvider, Provider<EpgProgramDao> epgDaoProvider) {
    return new LiveTvViewModel_Factory(contentRepoProvider, xtreamApiProvider, epgDaoProvider);
  }

  /**
   * The parameter order mirrors the LiveTvViewModel constructor: content repository, API client,
   * then EPG DAO.
   */
  public static LiveTvViewModel newInstance(ContentRepository contentRepo, XtreamApi xtreamApi,
      EpgProgramDao epgDao) {
    return new LiveTvViewModel(contentRepo, xtreamApi, epgDao);
  }
}
