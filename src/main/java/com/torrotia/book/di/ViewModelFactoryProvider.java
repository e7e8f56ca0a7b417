/*
 * Builds a ViewModelFactory from the map of ViewModel classes to providers. get() and
 * createInstance call the map provider's get() and pass the resulting map to a new
 * ViewModelFactory. Each call makes a new factory, so sharing one relies on the DoubleCheck
 * wrapper in DaggerAppComponent.
 */
package com.torrotia.book.di;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactoryProvider implements Factory<ViewModelFactory> {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviders;

  public ViewModelFactoryProvider(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviders) {
    this.viewModelProviders = viewModelProviders;
  }

  @Override
  public ViewModelFactory get() {
    return createInstance(viewModelProviders);
  }

  public static ViewModelFactoryProvider create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviders) {
    return new ViewModelFactoryProvider(viewModelProviders);
  }

  public static ViewModelFactory createInstance(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviders) {
    return new ViewModelFactory(viewModelProviders.get());
  }
}
