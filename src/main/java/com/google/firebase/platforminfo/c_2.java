package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/** Provider of library versions. */
public class c_2 implements UserAgentPublisher {

  private final String a;
  private final GlobalLibraryVersionRegistrar b_4;

  /** Initialize the firebase library version provider */
  c_2(Set<LibraryVersion> libraries, GlobalLibraryVersionRegistrar heartBeatInfo) {
    // The string is built once here, so LibraryVersion entries added to the set later never show up in it.
    this.a = a(libraries);
    this.b_4 = heartBeatInfo;
  }

  /** Build the library version string */
  private static String a(Set<LibraryVersion> libraries) {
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

  public static Component<UserAgentPublisher> b() {
    Component.Builder<UserAgentPublisher> builder = Component.builder(UserAgentPublisher.class);
    // Declares the set dependency so the container given to b.create() can supply all LibraryVersion entries.
    builder.add(Dependency.setOf(LibraryVersion.class));
    builder.factory(b.a());
    return builder.build();
  }

  /**
   * Return the library version string, followed by the versions from {@code b_4} when there are
   * any.
   */
  @Override
  public String getUserAgent() {
    Set<LibraryVersion> heartBeatInfos = b_4.getRegisteredVersions();
    // When b_4 reports nothing, the cached string is returned unchanged, with no trailing space.
    if (heartBeatInfos.isEmpty()) {
      return a;
    }

    return a + ' ' + a(b_4.getRegisteredVersions());
  }
}
