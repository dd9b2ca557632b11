package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/** Provider of library versions. */
public class DefaultUserAgentPublisher implements UserAgentPublisher {

  private final String javaSDKVersionUserAgent;
  private final GlobalLibraryVersionRegistrar gamesSDKRegistrar;

  /** Initialize the firebase library version provider */
  DefaultUserAgentPublisher(Set<LibraryVersion> libraries, GlobalLibraryVersionRegistrar gamesSDKRegistrar) {
    // The string is built once here, so LibraryVersion entries added to the set later never show up in it.
    this.javaSDKVersionUserAgent = toUserAgent(libraries);
    this.gamesSDKRegistrar = gamesSDKRegistrar;
  }

  /** Build the library version string */
  private static String toUserAgent(Set<LibraryVersion> libraries) {
    StringBuilder builder = new StringBuilder();
    Iterator<LibraryVersion> iterator = libraries.iterator();
    // Entries are joined as "name/version" pairs separated by single spaces, with no trailing space.
    // For example, two entries give "x/1 y/2", and an empty set gives "". The order follows the
    // set's iterator.
    while (iterator.hasNext()) {
      LibraryVersion library = iterator.next();
      builder.append(library.getLibraryName());
      builder.append('/');
      builder.append(library.getVersion());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  public static Component<UserAgentPublisher> component() {
    Component.Builder<UserAgentPublisher> builder = Component.builder(UserAgentPublisher.class);
    // Declares the set dependency so the container given to the factory's create() can supply all LibraryVersion entries.
    builder.add(Dependency.setOf(LibraryVersion.class));
    builder.factory(DefaultUserAgentPublisherFactory.getInstance());
    return builder.build();
  }

  /**
   * Return the library version string, followed by the versions from {@code gamesSDKRegistrar} when there are
   * any.
   */
  @Override
  public String getUserAgent() {
    Set<LibraryVersion> registeredVersions = gamesSDKRegistrar.getRegisteredVersions();
    // When gamesSDKRegistrar reports nothing, the cached string is returned unchanged, with no trailing space.
    if (registeredVersions.isEmpty()) {
      return javaSDKVersionUserAgent;
    }

    return javaSDKVersionUserAgent + ' ' + toUserAgent(gamesSDKRegistrar.getRegisteredVersions());
  }
}
