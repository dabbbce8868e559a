/*
 * Builds LivePlayerOverlayViewModel instances from three providers: a content repository, a sync
 * repository and an EPG program DAO. get pulls one value from each provider and passes them to
 * newInstance, which calls the view model constructor. create is a static shorthand for the
 * constructor, and it keeps the same provider order.
 */
package com.allavel.iptv.ui.livetv;

import com.allavel.iptv.data.local.dao.EpgProgramDao;
import com.allavel.iptv.data.repository.ContentRepository;
import com.allavel.iptv.data.repository.SyncRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LivePlayerOverlayViewModel_Factory implements Factory<LivePlayerOverlayViewModel> {
  private final Provider<ContentRepository> contentRepoProvider;

  private final Provider<SyncRepository> syncRepoProvider;

  private final Provider<EpgProgramDao> epgDaoProvider;

  public LivePlayerOverlayViewModel_Factory(Provider<ContentRepository> contentRepoProvider,
      Provider<SyncRepository> syncRepoProvider, Provider<EpgProgramDao> epgDaoProvider) {
    this.contentRepoProvider = contentRepoProvider;
    this.syncRepoProvider = syncRepoProvider;
    this.epgDaoProvider = epgDaoProvider;
  }

  @Override
  public LivePlayerOverlayViewModel get() {
    // Each call builds a new view model and requests a value from all three providers again.
    return newInstance(contentRepoProvider.get(), syncRepoProvider.get(), epgDaoProvider.get());
  }

  public static LivePlayerOverlayViewModel_Factory create(
      Provider<ContentRepository> contentRepoProvider, Provider<SyncRepository> syncRepoProvider,
      Provider<EpgProgramDao> epgDaoProvider) {
    return new LivePlayerOverlayViewModel_Factory(contentRepoProvider, syncRepoProvider, epgDaoProvider);
  }

  /**
   * The argument order must match the view model constructor: content repository, sync repository,
   * then EPG DAO.
   */
  public static LivePlayerOverlayViewModel newInstance(ContentRepository contentRepo,
      SyncRepository syncRepo, EpgProgramDao epgDao) {
    return new LivePlayerOverlayViewModel(contentRepo, syncRepo, epgDao);
  }
}
