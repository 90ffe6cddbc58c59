/*
 * Supplies TranslationService instances built from a PhraseDao taken from its provider. Each get()
 * constructs a new service, and the factory keeps no instance of its own.
 */
package com.ixlelio.app.service;

import com.ixlelio.app.data.PhraseDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TranslationService_Factory implements Factory<TranslationService> {
  private final Provider<PhraseDao> phraseDaoProvider;

  private TranslationService_Factory(Provider<PhraseDao> phraseDaoProvider) {
    this.phraseDaoProvider = phraseDaoProvider;
  }

  @Override
  public TranslationService get() {
    // The DAO is requested when get() runs, not when create() stores the provider.
    return newInstance(phraseDaoProvider.get());
  }

  public static TranslationService_Factory create(Provider<PhraseDao> phraseDaoProvider) {
    return new TranslationService_Factory(phraseDaoProvider);
  }

  public static TranslationService newInstance(PhraseDao phraseDao) {
    return new TranslationService(phraseDao);
  }
}
