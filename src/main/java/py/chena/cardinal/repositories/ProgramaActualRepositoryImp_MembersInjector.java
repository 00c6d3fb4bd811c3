/*
 * Fills the cardinalService field of a ProgramaActualRepositoryImp that has already been built,
 * using Dagger field injection. injectMembers asks the held Provider for a CardinalService on
 * every call and hands it to the static setter. The setter writes the field directly, so it can
 * also be used on its own, for example in a test.
 */
package py.chena.cardinal.repositories;

import dagger.MembersInjector;

import javax.inject.Provider;

import py.chena.cardinal.services.CardinalService;

public final class ProgramaActualRepositoryImp_MembersInjector implements MembersInjector<ProgramaActualRepositoryImp> {
  private final Provider<CardinalService> cardinalServiceProvider;

  public ProgramaActualRepositoryImp_MembersInjector(
      Provider<CardinalService> cardinalServiceProvider) {
    this.cardinalServiceProvider = cardinalServiceProvider;
  }

  public static MembersInjector<ProgramaActualRepositoryImp> create(
      Provider<CardinalService> cardinalServiceProvider) {
    return new ProgramaActualRepositoryImp_MembersInjector(cardinalServiceProvider);
  }

  @Override
  public void injectMembers(ProgramaActualRepositoryImp instance) {
    injectCardinalService(instance, cardinalServiceProvider.get());
  }

  public static void injectCardinalService(ProgramaActualRepositoryImp instance,
      CardinalService cardinalService) {
    // A direct assignment like this only compiles if cardinalService is not private, so keep that
    // field at package or wider visibility.
    instance.cardinalService = cardinalService;
  }
}
