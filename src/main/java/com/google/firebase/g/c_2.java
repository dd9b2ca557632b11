package com.google.firebase.g;

import com.google.firebase.components.n;

import java.util.Iterator;
import java.util.Set;

/** Provider of library versions. */
public class c_2 implements g_2 {

  private final String a;
  private final d_2 b_4;

  /** Initialize the firebase library version provider */
  c_2(Set<e_2> libraries, d_2 heartBeatInfo) {
    // The string is built once here, so e_2 entries added to the set later never show up in it.
    this.a = a(libraries);
    this.b_4 = heartBeatInfo;
  }

  /** Build the library version string */
  private static String a(Set<e_2> libraries) {
    StringBuilder builder = new StringBuilder();
    Iterator<e_2> iterator = libraries.iterator();
    // Entries are joined as "a()/b()" pairs separated by single spaces, with no trailing space.
    // For example, two entries give "x/1 y/2", and an empty set gives "". The order follows the
    // set's iterator.
    while (iterator.hasNext()) {
      e_2 library = iterator.next();
      builder.append(library.a());
      builder.append('/');
      builder.append(library.b());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  public static com.google.firebase.components.d_2<g_2> b() {
    com.google.firebase.components.d_2.b builder =
        com.google.firebase.components.d_2.a(g_2.class);
    // Declares the set dependency so the container given to b.a() can supply all e_2 entries.
    builder.a(n.b(e_2.class));
    builder.a(b.a());
    return builder.b();
  }

  /**
   * Return the library version string, followed by the versions from {@code b_4} when there are
   * any.
   */
  @Override
  public String a() {
    Set<e_2> heartBeatInfos = b_4.a();
    // When b_4 reports nothing, the cached string is returned unchanged, with no trailing space.
    if (heartBeatInfos.isEmpty()) {
      return a;
    }

    return a + ' ' + a(b_4.a());
  }
}
