package com.google.firebase.platforminfo;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Component factory for {@link DefaultUserAgentPublisher}.
 *
 * <p>It depends on a set of {@link LibraryVersion} to produce a single
 * {@link UserAgentPublisher} component.
 */
final class DefaultUserAgentPublisherFactory implements ComponentFactory<UserAgentPublisher> {
  /**
   * One stateless instance is enough, so getInstance() always returns this same object.
   */
  private static final DefaultUserAgentPublisherFactory INSTANCE = new DefaultUserAgentPublisherFactory();

  private DefaultUserAgentPublisherFactory() {}

  public static ComponentFactory<UserAgentPublisher> getInstance() {
    return INSTANCE;
  }

  @Override
  public UserAgentPublisher create(ComponentContainer container) {
    // Each request builds a new DefaultUserAgentPublisher from every LibraryVersion the container holds at that moment.
    return new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
  }
}
