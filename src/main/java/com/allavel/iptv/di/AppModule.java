package com.allavel.iptv.di;

import android.content.Context;
import androidx.room.Room;
import com.allavel.iptv.R;
import com.allavel.iptv.data.local.AppDatabase;
import com.allavel.iptv.data.local.SessionDataStore;
import com.allavel.iptv.data.local.dao.CategoryDao;
import com.allavel.iptv.data.local.dao.ChannelDao;
import com.allavel.iptv.data.local.dao.EpgProgramDao;
import com.allavel.iptv.data.local.dao.FavoriteDao;
import com.allavel.iptv.data.local.dao.MovieDao;
import com.allavel.iptv.data.local.dao.SeriesDao;
import com.allavel.iptv.data.local.dao.WatchHistoryDao;
import com.allavel.iptv.data.local.dao.XtreamAccountDao;
import com.allavel.iptv.data.remote.PanelApi;
import com.allavel.iptv.data.remote.PanelInterceptor;
import com.allavel.iptv.data.remote.XtreamApi;
import com.allavel.iptv.tmdb.TmdbApi;
import com.allavel.iptv.tmdb.TmdbCacheDao;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.hilt.components.SingletonComponent;
import javax.inject.Singleton;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * App-wide bindings. Written in Java so the Dagger pass writes its factories. The panel's base URL
 * is R.string.brand_panel_url and TMDB's is its public address; the system properties
 * iptv.panel.url and iptv.tmdb.url point them elsewhere (the stand-ins in stubs/).
 */
@Module
@InstallIn(SingletonComponent.class)
public final class AppModule {
  private AppModule() {
  }

  /** Classes that take a plain Context get the application's. */
  @Provides
  static Context context(@ApplicationContext Context context) {
    return context;
  }

  @Provides
  @Singleton
  static SessionDataStore sessionDataStore(@ApplicationContext Context context) {
    return new SessionDataStore(context);
  }

  /** The committed adapters serve their classes; the other Kotlin classes are read by reflection. */
  @Provides
  @Singleton
  static Moshi moshi() {
    return new Moshi.Builder().add(new KotlinJsonAdapterFactory()).build();
  }

  @Provides
  @Singleton
  static OkHttpClient okHttpClient() {
    return new OkHttpClient();
  }

  /** The panel's base URL, ending in /panel/. */
  public static String panelUrl(Context context) {
    return System.getProperty("iptv.panel.url", context.getString(R.string.brand_panel_url));
  }

  /** datos.php answers a plain string, so the scalars converter comes before Moshi. */
  @Provides
  @Singleton
  static PanelApi panelApi(@ApplicationContext Context context, OkHttpClient client, Moshi moshi) {
    return new Retrofit.Builder()
        .baseUrl(panelUrl(context))
        .client(client.newBuilder().addInterceptor(new PanelInterceptor()).build())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(PanelApi.class);
  }

  /** Every call names its full URL, so the base URL is never used. */
  @Provides
  @Singleton
  static XtreamApi xtreamApi(OkHttpClient client, Moshi moshi) {
    return new Retrofit.Builder()
        .baseUrl("http://localhost/")
        .client(client)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(XtreamApi.class);
  }

  @Provides
  @Singleton
  static TmdbApi tmdbApi(OkHttpClient client, Moshi moshi) {
    return new Retrofit.Builder()
        .baseUrl(System.getProperty("iptv.tmdb.url", "https://api.themoviedb.org/3/"))
        .client(client)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(TmdbApi.class);
  }

  @Provides
  @Singleton
  static AppDatabase appDatabase(@ApplicationContext Context context) {
    return Room.databaseBuilder(context, AppDatabase.class, "iptv.db").build();
  }

  @Provides
  static ChannelDao channelDao(AppDatabase db) {
    return db.channelDao();
  }

  @Provides
  static MovieDao movieDao(AppDatabase db) {
    return db.movieDao();
  }

  @Provides
  static SeriesDao seriesDao(AppDatabase db) {
    return db.seriesDao();
  }

  @Provides
  static CategoryDao categoryDao(AppDatabase db) {
    return db.categoryDao();
  }

  @Provides
  static XtreamAccountDao xtreamAccountDao(AppDatabase db) {
    return db.xtreamAccountDao();
  }

  @Provides
  static WatchHistoryDao watchHistoryDao(AppDatabase db) {
    return db.watchHistoryDao();
  }

  @Provides
  static FavoriteDao favoriteDao(AppDatabase db) {
    return db.favoriteDao();
  }

  @Provides
  static EpgProgramDao epgProgramDao(AppDatabase db) {
    return db.epgProgramDao();
  }

  @Provides
  static TmdbCacheDao tmdbCacheDao(AppDatabase db) {
    return db.tmdbCacheDao();
  }
}
