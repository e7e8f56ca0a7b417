/*
 * Fills BaseDialogFragment's translation, image and view-model-factory fields after construction.
 * injectMembers() forwards to injectFields(), which asks each provider once and stores the value
 * through a static setter. The setters are public so that injectors for subclasses can set the
 * same fields.
 */
package com.torrotia.book.base.ui;

import androidx.lifecycle.ViewModelProvider;

import com.torrotia.book.base.common.ImageLoader;
import com.torrotia.book.base.common.TranslationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Targets BaseDialogFragment. It sets three fields and has no analytics or auth value, unlike the
 * activity injector.
 */
public final class BaseDialogFragmentMembersInjector implements MembersInjector<BaseDialogFragment> {
  /**
   * Read first in injectFields; an exception from it stops injection before the other two fields
   * are set.
   */
  private Provider<TranslationManager> langManagerProvider;

  private Provider<ImageLoader> imagesManagerProvider;

  private Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public BaseDialogFragmentMembersInjector(Provider<TranslationManager> langManagerProvider, Provider<ImageLoader> imagesManagerProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.langManagerProvider = langManagerProvider;
    this.imagesManagerProvider = imagesManagerProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public void injectMembers(BaseDialogFragment instance) {
    // Only delegates, so framework injection and a direct injectFields call behave alike.
    injectFields(instance);
  }

  /**
   * Values are drawn from the providers on each call, so injecting the same instance again
   * replaces all three fields.
   */
  public void injectFields(BaseDialogFragment instance) {
    setLangManager(instance, langManagerProvider.get());
    setImagesManager(instance, imagesManagerProvider.get());
    setViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void setLangManager(BaseDialogFragment instance, TranslationManager langManager) {
    // Assigns the field directly, so the field must stay visible to this package for this line to
    // compile.
    instance.langManager = langManager;
  }

  public static void setImagesManager(BaseDialogFragment instance, ImageLoader imagesManager) {
    instance.imagesManager = imagesManager;
  }

  public static void setViewModelFactory(BaseDialogFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
