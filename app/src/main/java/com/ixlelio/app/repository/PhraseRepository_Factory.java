/*
 * Supplies PhraseRepository instances: each get() asks the PhraseDao provider for a DAO and passes
 * it to the constructor, caching nothing itself.
 */
package com.ixlelio.app.repository;

import com.ixlelio.app.data.PhraseDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PhraseRepository_Factory implements Factory<PhraseRepository> {
  private final Provider<PhraseDao> phraseDaoProvider;

  private PhraseRepository_Factory(Provider<PhraseDao> phraseDaoProvider) {
    this.phraseDaoProvider = phraseDaoProvider;
  }

  @Override
  public PhraseRepository get() {
    return newInstance(phraseDaoProvider.get());
  }

  public static PhraseRepository_Factory create(Provider<PhraseDao> phraseDaoProvider) {
    return new PhraseRepository_Factory(phraseDaoProvider);
  }

  /**
   * Lets a caller that already holds a PhraseDao build a repository without going through any
   * provider.
   */
  public static PhraseRepository newInstance(PhraseDao phraseDao) {
    return new PhraseRepository(phraseDao);
  }
}
