/*
 * Supplies the player-package PlayerFactory from Settings2 and the application, resolving both
 * providers on each get() through providePlayer before calling the module. Because create returns
 * a Factory of that player type, this class and the value it yields carry the same simple name.
 * MediaPlayerFactory takes the produced type as its player provider.
 */
package com.obrorix.player.radio.fm.di;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Shares its simple name with com.obrorix.player.radio.fm.player.PlayerFactory, so that type is
 * always written fully qualified in this file. It produces that type through the module's
 * providePlayerState.
 */
public final class PlayerFactory implements Factory {
  private final AppModule module;

  private final Provider<Settings2> settings;

  private final Provider<PocketcastsApplication> application;

  @Override
  public Object get() {
    return providePlayer();
  }

  public PlayerFactory(
      AppModule module,
      Provider<Settings2> settings,
      Provider<PocketcastsApplication> application) {  assert module != null;
    this.module = module;
    assert settings != null;
    this.settings = settings;
    assert application != null;
    this.application = application;
  }

  public com.obrorix.player.radio.fm.player.PlayerFactory providePlayer() {
    // settings is resolved before application; if providePlayerState returns null, checkNotNull
    // throws a NullPointerException with the message instead of returning.
    return Preconditions.checkNotNull(
    module.providePlayerState(settings.get(), application.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<com.obrorix.player.radio.fm.player.PlayerFactory> create(
      AppModule module,
      Provider<Settings2> settings,
      Provider<PocketcastsApplication> application) {
    return new PlayerFactory(module, settings, application);
  }
}
