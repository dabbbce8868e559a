/*
 * Fills four MainActivity fields from Dagger providers: content, sync and auth repositories plus
 * the session store. create only wraps the providers. injectMembers calls get() on each in a fixed
 * order and passes the result to a static setter that writes the field directly, so those fields
 * must stay visible within the package.
 */
package com.allavel.iptv;

import com.allavel.iptv.data.local.SessionDataStore;
import com.allavel.iptv.data.repository.AuthRepository;
import com.allavel.iptv.data.repository.ContentRepository;
import com.allavel.iptv.data.repository.SyncRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ContentRepository> contentRepoProvider;

  private final Provider<SyncRepository> syncRepoProvider;

  private final Provider<AuthRepository> authRepoProvider;

  private final Provider<SessionDataStore> sessionProvider;

  // Keeps the providers rather than instances, so nothing is created until injectMembers runs.
  public MainActivity_MembersInjector(Provider<ContentRepository> contentRepoProvider,
      Provider<SyncRepository> syncRepoProvider, Provider<AuthRepository> authRepoProvider,
      Provider<SessionDataStore> sessionProvider) {
    this.contentRepoProvider = contentRepoProvider;
    this.syncRepoProvider = syncRepoProvider;
    this.authRepoProvider = authRepoProvider;
    this.sessionProvider = sessionProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<ContentRepository> contentRepoProvider, Provider<SyncRepository> syncRepoProvider,
      Provider<AuthRepository> authRepoProvider, Provider<SessionDataStore> sessionProvider) {
    return new MainActivity_MembersInjector(contentRepoProvider, syncRepoProvider, authRepoProvider, sessionProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Order is content, sync, auth, then session. If a get() throws, the fields after it stay
    // unset while the earlier ones keep their values.
    injectContentRepo(instance, contentRepoProvider.get());
    injectSyncRepo(instance, syncRepoProvider.get());
    injectAuthRepo(instance, authRepoProvider.get());
    injectSession(instance, sessionProvider.get());
  }

  // Each static setter writes one field with no check, so whatever value is passed, null included,
  // is stored as given.
  public static void injectContentRepo(MainActivity instance, ContentRepository contentRepo) {
    instance.contentRepo = contentRepo;
  }

  public static void injectSyncRepo(MainActivity instance, SyncRepository syncRepo) {
    instance.syncRepo = syncRepo;
  }

  public static void injectAuthRepo(MainActivity instance, AuthRepository authRepo) {
    instance.authRepo = authRepo;
  }

  public static void injectSession(MainActivity instance, SessionDataStore session) {
    instance.session = session;
  }
}
