package com.google.firebase.g;

/**
 * Component factory for {@link c_2}.
 *
 * <p>It depends on a set of {@link e_2} to produce a single
 * {@link g_2} component.
 */
final class b implements com.google.firebase.components.g_2 {
  /**
   * One stateless instance is enough, so a() always returns this same object.
   */
  private static final b a = new b();

  private b() {}

  public static com.google.firebase.components.g_2 a() {
    return a;
  }

  @Override
  public Object a(com.google.firebase.components.e_2 container) {
    // Each request builds a new c_2 from every e_2 the container holds at that moment.
    return new c_2(container.b(e_2.class), d_2.b());
  }
}
