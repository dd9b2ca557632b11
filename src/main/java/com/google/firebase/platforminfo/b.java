package com.google.firebase.platforminfo;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Component factory for {@link c_2}.
 *
 * <p>It depends on a set of {@link LibraryVersion} to produce a single
 * {@link UserAgentPublisher} component.
 */
final class b implements ComponentFactory<UserAgentPublisher> {
  /**
   * One stateless instance is enough, so a() always returns this same object.
   */
  private static final b a = new b();

  private b() {}

  public static ComponentFactory<UserAgentPublisher> a() {
    return a;
  }

  @Override
  public UserAgentPublisher create(ComponentContainer container) {
    // Each request builds a new c_2 from every LibraryVersion the container holds at that moment.
    return new c_2(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
  }
}
