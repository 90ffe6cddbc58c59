package com.ixlelio.app.di;

import com.ixlelio.app.data.PhraseDao;
import com.ixlelio.app.data.IxleLioDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvidePhraseDaoFactory implements Factory<PhraseDao> {
  private final Provider<IxleLioDatabase> databaseProvider;

  private DatabaseModule_ProvidePhraseDaoFactory(Provider<IxleLioDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PhraseDao get() {
    return providePhraseDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvidePhraseDaoFactory create(
      Provider<IxleLioDatabase> databaseProvider) {
    return new DatabaseModule_ProvidePhraseDaoFactory(databaseProvider);
  }

  /**
   * Throws if DatabaseModule.providePhraseDao returns null, so callers never get a null PhraseDao.
   * Nothing is cached: each get() asks the database provider and module again.
   */
  public static PhraseDao providePhraseDao(IxleLioDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePhraseDao(database));
  }
}
